/*
 * Draggable floating ball shown in its own window through WindowManager and kept as one shared
 * instance. Construction reads the screen size and orientation, builds the icon and places it half
 * tucked against the left edge in portrait or the top edge in landscape. Touches move the window.
 * On release, an animation slides the ball to the nearer edge, and a second later the refresh
 * listener tucks it half out of view. A tap on a tucked ball pulls it fully in for a second, and a
 * tap on a fully shown ball goes to the FloatCilckListener.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belrevex.access.open.fastaccess.channel.GlobalConfig;
import com.belrevex.access.open.fastaccess.utils.Logger;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLFloatingBar extends RelativeLayout{

	private Context mContext;
	private RelativeLayout mFrameLayout;
	public static final int LEFTTOP = 1;
	public static final int RIGHTTOP = 2;
	public static final int LEFTBOTTOM = 3;
	public static final int RIGHTBOTTOM = 4;
	/**
	 * Edge chosen by the last release; restorePosition sets it and the animation callback reads it
	 * to pick the slide target.
	 */
	private int mDirection = LEFTTOP;
	/**
	 * Ball size in pixels, converted from 44 dip in initParams; all edge and tuck offsets derive
	 * from it.
	 */
	private int ICONSIZE;
	/**
	 * Last raw touch point, set on ACTION_DOWN in onInterceptTouchEvent and after each
	 * ACTION_MOVE, so a move applies only the change since the previous event.
	 */
	private int mPrevX = 0;
	private int mPrevY = 0;
	/**
	 * The singleton and its window state are static and shared by every newInstance caller until
	 * onDestroy clears myFloat.
	 */
	private static HLFloatingBar myFloat;
	private static WindowManager windowManager;
	private static WindowManager.LayoutParams iconparams;
	/**
	 * Screen size in pixels, captured in initParams when the ball is built.
	 */
	public static int m_screenHeight;
	public static int m_screenWidth;
	private boolean isVisible = false;// 是否显示
	/**
	 * Delay in ms before a pulled-out or freshly docked ball is tucked again.
	 */
	private static final int HIDE_DURATION = 1000;
	private FloatCilckListener floatCilckListener;
	private FloatRefreshListener floatRefreshListener;
	/**
	 * Read once in initParams; it decides which axis is clamped, which edges the ball docks to and
	 * which coordinate the animations move.
	 */
	private boolean isPortrait;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	private HLFloatingBar(Context context) {
		super(context);
		mContext = context;
		setPadding(0, 0, 0, 0);
		// Order matters: initParams creates the window parameters, screen size and ICONSIZE that
		// createIcon's click handler and setupWindowLayout rely on.
		initParams();
		createIcon();
		setupWindowLayout(mDirection);
	}



	public static HLFloatingBar newInstance(Context context) {
		// Only the first call builds the ball, using that call's context; later calls return the
		// same instance and ignore their context until onDestroy clears it.
		if (myFloat == null) {
			myFloat = new HLFloatingBar(context);
			// The id is the hash of a fixed name, so every instance gets the same id.
			int anInt = "hl_account_floatbar_parentlayout".hashCode();
			myFloat.setId(anInt);
		}
		return myFloat;
	}

	/**
	 * 初始化窗口参数
	 */
	private void initParams() {
		windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		iconparams = new WindowManager.LayoutParams();
		iconparams.format = PixelFormat.RGBA_8888;
		// Not focusable, so keys still reach the app window; not touch modal, so touches outside
		// the ball pass through; and no layout limits, so negative or overflowing coordinates can
		// leave half the ball off screen.
		iconparams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
				| WindowManager.LayoutParams.FLAG_FULLSCREEN;

		// Top-left gravity makes iconparams.x and y plain offsets from the screen's top-left
		// corner.
		iconparams.gravity = Gravity.LEFT | Gravity.TOP;
		Display display = windowManager.getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		m_screenWidth = outMetrics.widthPixels;
		m_screenHeight = outMetrics.heightPixels;

		// 横竖屏判断
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			// 竖屏
			isPortrait = true;
		} else {
			// 横屏
			isPortrait = false;
		}

		// At density 3.0 this is 44 * 3 + 0.5 = 132.5, cast to 132.
		ICONSIZE = dip2px(mContext, 44);

		// 给悬浮球设置动画结束的监听，动画结束后，重新定位，根据悬浮球的位置给出响应
		setFloatRefreshListener(new FloatRefreshListener() {
			@Override
			public void refresh(int position) {
				// Portrait moves x and landscape moves y; the other coordinate is kept.
				if (isPortrait) {
					updateIconParams(position == 0
									? 0 - ICONSIZE / 2
									: position + ICONSIZE / 2,
							iconparams.y);
				} else {
					updateIconParams(iconparams.x,
							position == 0
									? 0 - ICONSIZE / 2
									: position + ICONSIZE / 2);
				}
			}
		});
	}

	/**
	 * 创建Icon
	 */
	private void createIcon() {
		setBackgroundColor(Color.TRANSPARENT);
		setPadding(0, 0, 0, 0);

		// Layout and id are looked up by name at run time, so renaming the resources breaks this
		// lookup.
		int resource = mContext.getResources().getIdentifier("hl_account_floatbar", "layout",
												    mContext.getPackageName());
		mFrameLayout = (RelativeLayout) inflate(mContext,resource, null);
		final int liveID = mContext.getResources().getIdentifier("hl_account_floatbar_icon","id",
																 mContext.getPackageName());
		ImageView icon = mFrameLayout.findViewById(liveID);

        try {
			// A uiType of "belrevex" or "wanda" selects the wanda icon, and anything else the other
			// icon; any failure here is printed and the layout's own image stays.
			boolean isWanda = TextUtils
					.equals(GlobalConfig.uiType, "belrevex")
					|| TextUtils.equals(GlobalConfig.uiType, "wanda");
			int drawableId = ResUtils
					.getDrawableId("icon_hl_floatbar_" + (isWanda ? "wanda" : "other"));
			icon.setImageDrawable(mContext.getResources().getDrawable(drawableId));
        } catch (Exception e) {
            e.printStackTrace();
        }

		/**
		 * 悬浮使用，添加点击事件
		 */
		mFrameLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Logger.i("点击了悬浮球");
				if (isPortrait) {
					// 横向left和right
					if (iconparams.x == 0 - ICONSIZE/2) {
						updateIconParams(0, iconparams.y);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (iconparams.x == 0) {
									floatRefreshListener.refresh(iconparams.x);
								}
							}
						}, HIDE_DURATION);
					} else if (iconparams.x > m_screenWidth - ICONSIZE) {
						updateIconParams(m_screenWidth - ICONSIZE, iconparams.y);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (iconparams.x == m_screenWidth - ICONSIZE) {
									floatRefreshListener.refresh(iconparams.x);
								}
							}
						}, HIDE_DURATION);
					} else {
						// Only a fully shown ball forwards the tap; setFloatCilckListener must
						// have been called first, since the listener is used without a null check.
						floatCilckListener.onFloatClick();
					}
				} else {
					// Landscape applies the same pull-out and re-tuck rule to y against the top
					// and bottom edges.
					if (iconparams.y == 0 - ICONSIZE/2) {
						updateIconParams(iconparams.x, 0);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (iconparams.y == 0) {
									floatRefreshListener.refresh(iconparams.y);
								}
							}
						},HIDE_DURATION);
					} else if (iconparams.y > m_screenHeight - ICONSIZE) {
						updateIconParams(iconparams.x, m_screenHeight -ICONSIZE);
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (iconparams.y == m_screenHeight - ICONSIZE) {
									floatRefreshListener.refresh(iconparams.y);
								}
							}
						}, HIDE_DURATION);
					} else {
						floatCilckListener.onFloatClick();
					}
				}
			}
		});
		
		addView(mFrameLayout);
	}

	/**
	 * 手指移动和拖拽球移动的X，Y轴的坐标判定，设置上下左右四周不可抵达，防止抢占某个view的事件
	 *
	 * @param x int
	 * @param y int
	 */
	private void updateIconParams(int x, int y) {
		// 上下左右各保留100的空间不可到达
		if (isPortrait) {
			// 竖屏
			if (y < 100) {
				// Portrait clamps only y, to [100, height - 235], so y 2200 on a 2340-pixel screen
				// becomes 2105; x stays free so the ball can reach its tuck positions.
				y = 100;
			} else if (y > m_screenHeight - 235) {
				y = m_screenHeight - 235;
			}
		} else {
			// 横屏
			if (x < 100) {
				// Landscape clamps only x, to [100, width - 235], leaving y free for tucking.
				x = 100;
			} else if (x > m_screenWidth - 235) {
				x = m_screenWidth - 235;
			}
		}

		iconparams.x = x;
		iconparams.y = y;
		// Every position change ends here, whether from a drag, click, animation frame or refresh;
		// a ball that hide() removed (a refresh due after it) only keeps the position for show().
		if (getParent() != null) {
			windowManager.updateViewLayout(this, iconparams);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Watches the gesture without taking it until a move exceeds 10 pixels on either axis;
		// returning true then takes the stream from the child frame, so a drag is not treated as a
		// click.
		switch ((ev.getAction() & MotionEvent.ACTION_MASK)) {
		case MotionEvent.ACTION_DOWN:
			// The down point seeds mPrevX and mPrevY for the move deltas in onTouchEvent.
			mPrevX = (int) ev.getRawX();
			mPrevY = (int) ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getRawX() - mPrevX) > 10
					|| Math.abs(ev.getRawY() - mPrevY) > 10) {
				//拖拽开始
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean performClick() {
		super.performClick();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int rawX = (int) event.getRawX();
		int rawY = (int) event.getRawY();
		switch ((event.getAction() & MotionEvent.ACTION_MASK)) {
		case MotionEvent.ACTION_DOWN:
			performClick();
			break;
		case MotionEvent.ACTION_UP: //fall-through
		case MotionEvent.ACTION_CANCEL:
			//拖拽结束
			// 判断当前的朝向，竖屏和横屏分别判定，竖屏：上下有效，横屏左右有效
			if (isPortrait) {
				restorePosition(rawX);
			} else {
				restorePosition(rawY);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Adds the raw movement since the last event to the window position, so a finger
			// moving from 400 to 430 with x at 200 gives x 230, then stores the new point.
			updateIconParams(rawX - mPrevX + iconparams.x, rawY - mPrevY + iconparams.y);
			mPrevX = rawX;
			mPrevY = rawY;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 位置恢复
	 *
	 * @param x int
	 */
	private void restorePosition(float x) {
		// Portrait docks right when x passes half the width, e.g. 700 > 540 on a 1080 screen, and
		// left otherwise. Landscape compares y with half the height and uses RIGHTBOTTOM or
		// LEFTTOP. In both cases the animation starts from the ball's window position.
		if (isPortrait) {
			// 竖屏显示
			if (x > (m_screenWidth / 2F)) {
				// 右边显示
				mDirection = RIGHTTOP;
				WindowAnimation windowAnimation = new WindowAnimation(m_AnimationCallback, iconparams.x);
				mFrameLayout.startAnimation(windowAnimation);
			} else {
				// 左边显示
				mDirection = LEFTTOP;
				WindowAnimation windowAnimation = new WindowAnimation(m_AnimationCallback, iconparams.x);
				mFrameLayout.startAnimation(windowAnimation);
			}
		} else {
			// 横屏显示
			if (x > (m_screenHeight / 2F)) {
				// 表示右下角显示，向左弹出
				mDirection = RIGHTBOTTOM;
				WindowAnimation windowAnimation = new WindowAnimation(m_AnimationCallback, iconparams.y);
				mFrameLayout.startAnimation(windowAnimation);
			} else {
				mDirection = LEFTTOP;
				WindowAnimation windowAnimation = new WindowAnimation(m_AnimationCallback, iconparams.y);
				mFrameLayout.startAnimation(windowAnimation);
			}
		}
	}
	
	/**
	 * On each frame, percent blends the start coordinate x toward the docking edge: toward 0 for
	 * the left or top, and toward screen size - ICONSIZE otherwise. With start 700, percent 0.5,
	 * width 1080 and ICONSIZE 132, that gives 700 + 248 * 0.5 = 824.
	 */
	private WindowAnimation.AnimationCallback m_AnimationCallback = new WindowAnimation.AnimationCallback() {

		@Override
		public void callback(float percent, final int x) {
			if (isPortrait) {
				// 横向left和right
				int temp;
				if (mDirection == LEFTBOTTOM || mDirection == LEFTTOP) {
					temp = (int) ((x) * (1 - percent));
				} else {
					temp = (int) (x + (m_screenWidth - ICONSIZE - x) * percent);
					Logger.i("弹性动画时x坐标= (" + temp + ")");
				}

				updateIconParams(temp, iconparams.y);

				// The right-edge test accepts temp within one pixel of screenWidth - ICONSIZE; on
				// arrival at either edge the ball is tucked after HIDE_DURATION.
				if (temp == m_screenWidth - ICONSIZE || temp + ICONSIZE -1 == m_screenWidth || temp+ICONSIZE+1 == m_screenWidth) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							floatRefreshListener.refresh(temp);
						}
					}, HIDE_DURATION);
				} else if (temp == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							floatRefreshListener.refresh(temp);
						}
					}, HIDE_DURATION);
				}
			} else {
				int temp;
				if (mDirection == LEFTBOTTOM || mDirection == LEFTTOP) {
					temp = (int) ((x) * (1 - percent));
				} else {
					temp = (int) (x + (m_screenHeight - ICONSIZE - x) * percent);
					Logger.i("弹性动画时y坐标= (" + temp + ")");
				}
				updateIconParams(iconparams.x, temp);

				// Docking at the bottom in landscape needs temp + ICONSIZE to equal the screen
				// height exactly.
				if (m_screenHeight == temp + ICONSIZE) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							floatRefreshListener.refresh(temp);
						}
					}, HIDE_DURATION);
				} else if (temp == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							floatRefreshListener.refresh(temp);
						}
					}, HIDE_DURATION);
				}
			}
		}
	};

	private void setupWindowLayout(int direction) {
		// The starting size wraps the content; show later fixes it to an ICONSIZE square.
		iconparams.width = LayoutParams.WRAP_CONTENT;
		iconparams.height = LayoutParams.WRAP_CONTENT;
		// Portrait starts half tucked at the left or right edge, a third of the height from the
		// top or bottom, so 1080 by 2340 with ICONSIZE 132 and LEFTTOP gives x -66, y 780.
		if (isPortrait) {
			/*
			竖屏状态下的位置，显示和隐藏状态
			 */
			int tempHeight = m_screenHeight / 3;

			switch (direction) {
				case LEFTBOTTOM:
					iconparams.x = 0 - ICONSIZE/2;
					iconparams.y = m_screenHeight - tempHeight;
					break;
				case LEFTTOP:
					iconparams.x = 0 - ICONSIZE/2;
					iconparams.y = tempHeight;
					break;
				case RIGHTBOTTOM:
					iconparams.x = m_screenWidth - ICONSIZE/2;
					iconparams.y = m_screenHeight - tempHeight;
					break;
				case RIGHTTOP:
					iconparams.x = m_screenWidth - ICONSIZE/2;
					iconparams.y = tempHeight;
					break;
			}
		} else {
			/*
			横屏状态下的位置，显示和隐藏状态
			 */
			int tempWidth = m_screenWidth / 3;

			switch (direction) {
				case LEFTBOTTOM:
					iconparams.x = tempWidth;
					iconparams.y = m_screenHeight - ICONSIZE/2;
					break;
				case LEFTTOP:
					iconparams.x = tempWidth;
					iconparams.y = 0 - ICONSIZE/2;
					break;
				case RIGHTBOTTOM:
					iconparams.x = m_screenWidth - tempWidth;
					iconparams.y = m_screenHeight - ICONSIZE/2;
					break;
				case RIGHTTOP:
					iconparams.x = m_screenWidth - tempWidth;
					iconparams.y = 0 - ICONSIZE/2;
					break;
			}
		}
	}

	/**
	 * 是否显示
	 */
	public boolean isShowing() {
		return isVisible;
	}

	/**
	 * 显示浮点
	 */
	public void show() {
		// The window size becomes exactly an ICONSIZE square each time the ball is shown.
		iconparams.width = ICONSIZE;
		iconparams.height = ICONSIZE;
		
		// A ball that is already attached is removed first, so repeated show calls re-add it
		// instead of adding the same view twice.
		if (getParent() != null) {
			windowManager.removeView(this);
		}
		windowManager.addView(this, iconparams);
		isVisible = true;
	}

	/**
	 * 隐去浮点
	 */
	public void hide() {
		// Removes the window only when it is attached, so hiding a ball that is not shown does
		// nothing.
		if (getParent() != null) {
			windowManager.removeView(this);
		}
		isVisible = false;
	}

	/**
	 * 销毁窗口
	 */
	public void onDestroy() {
		hide();
		mFrameLayout =null;
		// Clearing myFloat lets the next newInstance build a new ball with a fresh context.
		myFloat =null;
	}

	/**
	 * dp--px
	 * @param context 上下文
	 * @param dipValue dp值
	 * @return int 返回值
	 */
	public int dip2px(Context context,float dipValue) {
		final float scale = context.getResources()
			.getDisplayMetrics().density;
		// Adding 0.5 before the cast rounds positive values to the nearest pixel.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * px--dp
	 * @param mContext 上下文
	 * @param pxValue 像素值
	 * @return int 返回值
	 */
	public static int px2dip(Context mContext, float pxValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		Logger.i("屏幕密度：" + scale);
		// Same rounding in the other direction: 132 px at density 3.0 gives 44.5, cast to 44.
		return (int) (pxValue / scale + 0.5f);
	}

	public void setFloatCilckListener(FloatCilckListener floatCilckListener) {
		this.floatCilckListener = floatCilckListener;
	}

	public void setFloatRefreshListener(FloatRefreshListener floatRefreshListener) {
		this.floatRefreshListener = floatRefreshListener;
	}

	/**
	 * Set in initParams; every delayed tuck from a click or an animation goes through this
	 * listener.
	 */
	private interface FloatRefreshListener {
		/**
		 * 刷新
		 * @param position 当前悬浮窗所在的x或y坐标，竖屏时为x，横屏时为y
		 */
		void refresh(int position);
	}

	/**
	 * 悬浮球点击监听接口
	 */
	public interface FloatCilckListener {
        /**
         * 悬浮窗点击
         */
        void onFloatClick();
	}
}
