/*
 * Shows a single-line tip that resets to 15sp on every setText and shrinks on each draw to fit a
 * fixed 600px width. setText marks the text as new. The next onDraw clears that flag as it starts
 * a sideways shake and schedules the hide. Later redraws, including the one the resize itself
 * causes, don't replay them. Empty text hides the view at once.
 */
package com.belrevex.access.account.view;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrevex.access.open.fastaccess.utils.Logger;

/*
 * @类描述：提示文字，显示后抖动并在1秒后隐藏
 */
@SuppressLint("AppCompatCustomView")
public class HLTipView extends TextView {
    /**
     * Sizing, the shake and the auto-hide all run in onDraw, the last two once per new text;
     * setCloseListener must be called before the view first draws.
     */
    private Context mContext;
    private CloseListener closeListener;
    private boolean isNewText;
    /**
     * Built without a Looper argument, so it posts to the looper of the thread that creates the
     * view, and the hide runnable runs there.
     */
    private final Handler mhandler = new Handler();

    public interface CloseListener {
         void showEnd();
    }

    public HLTipView(Context context) {
        this(context, null);
    }

    public HLTipView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HLTipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        setMaxLines(1);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Resetting to 15sp undoes any shrink onDraw applied to earlier text, so each message is
        // fitted from the same starting size.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
        isNewText = true;
        super.setText(text, type);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint mTextPaint = getPaint();
        float textSize = getTextSize();
        float textWidth;

        // From Android Q the glyph bounds are measured, otherwise the advance width; either way
        // the result is in pixels and is compared with the 600px limit below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            Rect bounds = new Rect();
            mTextPaint.getTextBounds(getText(), 0, getText().length(), bounds);
            textWidth = bounds.width();
        }else {
            textWidth = mTextPaint.measureText(getText().toString());
        }

        float widthPixels = 600F;

        Logger.i("字号（像素）= " + textSize + "， 字实际长度= " + textWidth + "，组件宽度= " + widthPixels);

        // 文字超出宽度时按比例缩小字号
        if (textWidth > widthPixels) {
            // Scales the size by the width ratio: 45px text measured at 900px becomes 45 × 600 /
            // 900 = 30px, which fits about 600px on the next draw.
            float mTextSize = textSize * widthPixels / textWidth;

            // px转dp
            float scaledDensity = mContext.getResources().getDisplayMetrics().scaledDensity;
            // setTextSize(float) takes sp, so the pixel size is divided by the scaled density; at
            // density 2 and font scale 1, 40px becomes 20.
            setTextSize(mTextSize / scaledDensity);
        }

        // setTextSize above triggers another draw; returning here keeps that draw from starting a
        // second shake or timer.
        if (!isNewText) {
            return;
        }
        isNewText = false;
        // Moves 10px right, 10px left and back in 100ms, played six times (one run plus five
        // repeats), about 600ms in all.
        ObjectAnimator mObjectAnimator =
                ObjectAnimator.ofFloat(this, "translationX", 0, 10, -10, 0);
        // 动画的重复次数
        mObjectAnimator.setRepeatCount(5);
        // 动画的持续时间（100毫秒）
        mObjectAnimator.setDuration(100);
        mObjectAnimator.start();

        // 1000ms after the last new text is drawn, hides the view and calls showEnd().
        mhandler.removeCallbacksAndMessages(null);
        mhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
                closeListener.showEnd();
            }
        }, 1000);
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }
}
