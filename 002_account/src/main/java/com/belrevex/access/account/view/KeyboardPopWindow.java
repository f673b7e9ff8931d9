/*
 * Puts a custom keyboard layout in a screen-wide popup shown below an anchor view and links it to
 * the given ID-card edit text in both directions. The keyboard gets the field, and the field gets
 * the keyboard. When the keyboard's OK fires, the popup dismisses itself and then calls the
 * listener set through setHlPopuClickListener, so that listener must be set before OK can be
 * pressed.
 */
package com.belrevex.access.account.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.belrevex.access.account.utils.DensityUtils;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

public class KeyboardPopWindow extends PopupWindow {

    // 点击键盘的完成回调
    private HLPopuClickListener hlPopuClickListener;

    public KeyboardPopWindow(Activity mContext, HLIDCardEditText hlIDCardEditText) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View contentView =
                inflater.inflate(ResUtils.getLayoutId("hl_account_keyboardview"), null);

        setContentView(contentView);

        setWidth(DensityUtils.getScreenWidth(mContext));
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Not focusable and not closed by outside touches, so focus stays with the edit text and
        // the popup stays open until OK or an explicit dismiss.
        setFocusable(false);
        setOutsideTouchable(false);
        update();

        // Transparent background, so only the inflated layout's own drawing shows.
        ColorDrawable dw = new ColorDrawable(0);
        setBackgroundDrawable(dw);

        setAnimationStyle(ResUtils.getStyleId("HlAccountPopuAnimation"));

        HLKeyboardView hlKeyboardView =
                contentView.findViewById(ResUtils.getViewId("keyboardview"));
        hlKeyboardView.setEditText(hlIDCardEditText);
        hlKeyboardView.setOnClickOKListener(new HLKeyboardView.OnClickOKListener() {
                                                @Override
                                                public void click() {
                                                    dismiss();
                                                    hlPopuClickListener.clickOK();
                                                }
                                            }
        );
        hlIDCardEditText.setKeyboardView(hlKeyboardView);

    }

    public void showPopupWindow(View parent) {
        // Does nothing while already showing, so repeated calls neither re-anchor nor toggle it.
        if (!this.isShowing()) {
            this.showAsDropDown(parent, 0, 0);
        }
    }

    public HLPopuClickListener getHlPopuClickListener() {
        return hlPopuClickListener;
    }

    public void setHlPopuClickListener(HLPopuClickListener hlPopuClickListener) {
        this.hlPopuClickListener = hlPopuClickListener;
    }

    public interface HLPopuClickListener {
        void clickOK();
    }

}
