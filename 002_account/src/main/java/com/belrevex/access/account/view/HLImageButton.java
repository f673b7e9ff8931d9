/*
 * Compound view that inflates a layout holding a single image and forwards clicks on that image to
 * the listener's doLogin. Only the constructors that receive attributes inflate the layout; they
 * also apply the optional icon attribute as the image's background. The listener is plain shared
 * state that callers set after construction, and the click handler reads it at click time.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belrevex.access.account.R;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLImageButton extends LinearLayout {
    private View mView;
    private ImgOnClickListener imgOnClickListener;

    /**
     * This constructor skips initView, so no child image is inflated and clicks are never
     * forwarded.
     */
    public HLImageButton(Context context) {
        super(context);
    }

    public HLImageButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public HLImageButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(ResUtils.getLayoutId("hl_view_imgbutton"),  this, true);
        ImageView imgBtn = (ImageView) mView.findViewById(ResUtils.getViewId("hl_view_imgbtn_iv"));
        imgBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so setImgOnClickListener must be
                // called before the first click.
                imgOnClickListener.doLogin();
            }
        });

        /*使用命名空间获取自定义属性图片*/
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HLImageButton);
        Drawable drawable = typedArray.getDrawable(R.styleable.HLImageButton_icon);
        // The drawable is read before recycle because the typed array may not be used after it is
        // recycled.
        typedArray.recycle();
        // When the icon attribute is absent, the background from the inflated layout stays in
        // place.
        if (drawable != null) {
            imgBtn.setBackground(drawable);
        }
    }

    public ImgOnClickListener getImgOnClickListener() {
        return imgOnClickListener;
    }

    public void setImgOnClickListener(ImgOnClickListener imgOnClickListener) {
        this.imgOnClickListener = imgOnClickListener;
    }

    public interface ImgOnClickListener {
        void doLogin();
    }
}
