/*
 * Image view subclass with helpers for rounded images and unit conversion. getCircleBitmap masks a
 * bitmap to a rounded rectangle of fixed size using the shared mPaint. The static dp2px and px2dp
 * helpers convert with the application's display metrics rather than the view's own context.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrevex.access.open.fastaccess.utils.AppUtils;

public class HLImageView extends androidx.appcompat.widget.AppCompatImageView {

    private Paint mPaint;
    private Context mContext;
    private int radius = 20;

    public HLImageView(@NonNull Context context) {
        this(context, null);
    }

    public HLImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HLImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mContext = context;
    }


    @Override
    protected void onDraw(Canvas canvas) {
        Path clip = new Path();
        super.onDraw(canvas);
    }

    /**
     * The rounded rectangle is drawn first, then the bitmap is drawn with SRC_IN, so only the
     * pixels that fall inside the rectangle survive.
     */
    private Bitmap getCircleBitmap(Bitmap bmp, int index) {
        // The output is always 330 by 310 dp, no matter how big the view or the source bitmap is.
        Bitmap output = Bitmap.createBitmap(dp2px(330), dp2px(310), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Rect rect = new Rect(0, 0, dp2px(330), dp2px(310));
        mPaint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);   //给画布颜色

        RectF rectF = new RectF(0, 0, dp2px(330), dp2px(310));
        // The corner radii are 24 raw pixels and are not converted from dp.
        canvas.drawRoundRect(rectF, 24, 24, mPaint);
        // The xfermode stays set on the shared mPaint after this call returns.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // The same rect is used as source and destination, so the top-left region of bmp is copied
        // without scaling.
        canvas.drawBitmap(bmp, rect, rect, mPaint);
        return output;
    }


    /**
     * At density 2.0, dp2px(330) gives 660. Fractional results are truncated by the int cast.
     */
    public static int dp2px(final int dpVal) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, AppUtils.getApp().getResources().getDisplayMetrics());

    }

    /**
     * At density 2.0, px2dp(45) gives 22.5, which the cast truncates to 22.
     */
    public static int px2dp(final int px) {
        return (int) (px / AppUtils.getApp().getResources().getDisplayMetrics().density);
    }

}
