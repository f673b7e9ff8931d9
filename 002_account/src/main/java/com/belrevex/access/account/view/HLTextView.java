/*
 * Compound row view that inflates a three-part layout made of a left icon, a title and a right
 * icon, and fills it from styled attributes: title text, size, colour and optional drawables.
 * Clicks on the title, and on the right icon only when a right drawable was supplied, go to
 * listeners stored in fields. Each click reads its field and does nothing while it is null, so
 * listeners may be attached at any time. Callers can read or replace the displayed account text
 * and the left image. As with the single-context constructor, no layout is inflated unless
 * attributes are passed.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrevex.access.account.R;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

/**
 * 类名：HLTextView.java
 * 功能：显示当前通行证用户
 * 含左中右
 * 左：显示图标
 * 中：显示当前通行证
 * 右：可点击图标
 */
public class HLTextView extends LinearLayout {
    private View mView;
    private ImageView leftImgBtn;
    private TextView mTitleView;
    private OnRightImgClickListener imgClickListener;
    private OnTextClickListener textClickListener;

    /**
     * Without initView, mTitleView stays null. getAccountName and setAccount would then throw,
     * setLeftImg does nothing, and getViewWidth returns 0.
     */
    public HLTextView(Context context) {
        super(context);
    }

    public HLTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HLTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because attachToRoot is true, inflate returns this view itself, so mView is the row and
        // not the inflated child.
        mView = inflater.inflate(ResUtils.getLayoutId("hl_account_view_textview"), this, true);

        leftImgBtn = (ImageView) mView.findViewById(ResUtils.getViewId("hl_view_textview_left"));
        ImageView rightImgBtn = (ImageView) mView.findViewById(ResUtils.getViewId("hl_view_textview_right"));
        mTitleView = (TextView) mView.findViewById(ResUtils.getViewId("hl_view_textview_textview"));

		/*使用命名空间获取自定义属性图片*/
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HLTextView);

        // getString returns null when titleText is absent, and TextView shows null as empty text.
        String title = typedArray.getString(R.styleable.HLTextView_titleText);
        Drawable leftDrawable = typedArray.getDrawable(R.styleable.HLTextView_icon_left);
        Drawable rightDrawable = typedArray.getDrawable(R.styleable.HLTextView_icon_right);

        // This value is later passed to setTextSize(float), which treats it as sp, so the default
        // gives 14sp.
        float titleSize = typedArray.getFloat(R.styleable.HLTextView_titleTextSize, 14);
        int titleColor = typedArray.getColor(R.styleable.HLTextView_titleTextColor, Color.GRAY);


        // Every attribute is read before recycle, since the array may not be used afterwards.
        typedArray.recycle();

        if (leftDrawable != null) {
            leftImgBtn.setBackground(leftDrawable);
        }

        // Without a right drawable, the right icon gets no click handler at all.
        if (rightDrawable != null) {
            rightImgBtn.setBackground(rightDrawable);

            rightImgBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != imgClickListener) {
                        imgClickListener.onImgClick();
                    }
                }
            });
        }

        mTitleView.setText(title);
        mTitleView.setTextColor(titleColor);
        mTitleView.setTextSize(titleSize);

        // The title is always clickable, but the click only reaches textClickListener once one has
        // been set.
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != textClickListener) {
                    textClickListener.onTextClick();
                }
            }
        });
    }

    /**
     * Returns whatever the title currently shows: the titleText attribute or the last setAccount
     * value.
     */
    public String getAccountName() {
        return mTitleView.getText().toString();
    }

    public void setImgClickListener(OnRightImgClickListener imgClickListener) {
        this.imgClickListener = imgClickListener;
    }

    public void setTextClickListener(OnTextClickListener textClickListener) {
        this.textClickListener = textClickListener;
    }

    public void setAccount(String account) {
        mTitleView.setText(account);
    }

    /**
     * The id is passed to setImageResource, so it must be a drawable resource. It sets the image
     * content, and any background from icon_left stays drawn behind it.
     */
    public void setLeftImg(int viewId) {
        if (leftImgBtn != null) {
            leftImgBtn.setImageResource(viewId);
        }
    }

    /**
     * The width is 0 until the view has been laid out.
     */
    public int getViewWidth() {
        if (mView != null) {
            return mView.getWidth();
        }
        return 0;
    }

    public interface OnRightImgClickListener {
        void onImgClick();
    }

    public interface OnTextClickListener {
        void onTextClick();
    }
}
