/*
 * Password input row that inflates the hl_view_pwdview layout into itself and exposes the typed
 * text and the inflated view's width. A tap on the switch area shows the password as plain text
 * with the icon_hl_pwd_on image, and the next tap masks it again with icon_hl_pwd_off. Every
 * constructor inflates the layout, and both getters read views found during that inflation.
 */
package com.belrevex.access.account.view;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class HLEditPwd extends LinearLayout {

    private View mView;

    private HLEditText mEditView;
    private boolean showPwdOn = false;

    private OnRightImgClickListener imgClickListener;
    private OnTextClickListener textClickListener;

    public HLEditPwd(Context context) {
        super(context);
        initView(context, null);
    }

    public HLEditPwd(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public HLEditPwd(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the layout becomes a child of this view and inflate returns
        // this LinearLayout, on which the following findViewById calls run.
        mView = inflater.inflate(ResUtils.getLayoutId("hl_view_pwdview"),this,true);

        LinearLayout llSwitch = mView.findViewById(ResUtils.getViewId("hl_view_pwdview_switch"));
        final ImageView iv = mView.findViewById(ResUtils.getViewId("hl_view_pwdview_iv"));
        mEditView = mView.findViewById(ResUtils.getViewId("hl_view_pwdview_et"));

        llSwitch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click flips between plain text and masked text, and the icon follows.
                showPwdOn = !showPwdOn;
                mEditView.setInputType(InputType.TYPE_CLASS_TEXT | (showPwdOn
                        ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                iv.setImageResource(ResUtils.getMipmapId(showPwdOn ? "icon_hl_pwd_on" : "icon_hl_pwd_off"));
            }
        });

    }


    public String getAccountName() {
        // Returns the edit field's current text, from the layout every constructor inflates.
        return mEditView.getText().toString();
    }

    public int getViewWidth(){
        // Reports 0 until the view has been laid out.
        return mView.getWidth();
    }

    public interface OnRightImgClickListener{
        void onImgClick();
    }

    public interface OnTextClickListener{
        void onTextClick();
    }

}
