/*
 * Builds a full-screen message dialog with two buttons, configured through chained setters before
 * it is shown. The setters only store strings and listeners. onCreate inflates the layout, then
 * initView copies the strings into the views and initData attaches the button handlers. Setter
 * calls made after the dialog is first created therefore don't reach the views. A long press on
 * the content copies it to the clipboard.
 */
package com.belrevex.access.account.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.access.account.utils.ClipUtils;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ToastUtils;

public class VersionInfoDialog extends Dialog {

    private Context mContext;
    private TextView titleTv , contentTv;
    private Button cancelBtn,confirmBtn;
    private View centerLine;

    private String titleStr, contentStr, cancelBtnStr, confirmBtnStr;
    private OnConfirmClickListener confirmClickListener;
    private OnCancelClickListener cancelClickListener;

    // 定义一个取消操作的回调接口，在dialog中使用
    public interface OnCancelClickListener {
        void cancel();
    }

    // 定义一个确认操作的回调接口，通过相对应的set*（）方法设置
    public interface OnConfirmClickListener {
        void confirm();
    }

    public VersionInfoDialog(Context context) {
        super(context, ResUtils.getStyleId("HlSplashTransparent"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtils.getLayoutId("hl_version_dialog"));
        // 点击外部不可取消
        this.setCanceledOnTouchOutside(false);

        // 禁用返回键
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes every key, so back never closes the dialog; with outside touches also
                // off, only a button handler or code calling dismiss closes it.
                return true;
            }
        });

        // 隐藏底部导航栏
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

        // 设置 UI可见性更改的监听器，用于恢复全屏沉浸式的可见性标志
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 隐藏状态栏和底部导航栏，内容布局延伸到其区域
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_FULLSCREEN;

                // 粘性沉浸模式
                uiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                // Runs on every change of system bar visibility, for example when a swipe reveals
                // the bars, and reapplies the full-screen sticky immersive flags so the bars hide
                // again.
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }
        });

        // initView must come first, because initData sets click handlers on the buttons that
        // initView looks up.
        initView();
        initData();
    }

    /**
     * dialog视图创建
     */
    private void initView() {
        titleTv = findViewById(ResUtils.getViewId("hl_version_dialog_title"));
        contentTv = findViewById(ResUtils.getViewId("hl_version_dialog_content"));
        cancelBtn = findViewById(ResUtils.getViewId("hl_version_dialog_cancel"));
        confirmBtn = findViewById(ResUtils.getViewId("hl_version_dialog_confirm"));
        centerLine = findViewById(ResUtils.getViewId("hl_version_dialog_line"));

        // If setTitle or setContent was never called the field is still null and the view shows
        // nothing; the default texts come only from those setters when they get empty input.
        titleTv.setText(titleStr);
        contentTv.setText(contentStr);
        contentTv.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copies what the view currently shows: contentStr, or the default that setContent
                // substituted.
                ClipUtils.copyText(mContext,contentTv.getText().toString());
                ToastUtils.toast("已复制到粘贴板");
                return true;
            }
        });

        // 存在按钮的字符串则设置文字
        if (!TextUtils.isEmpty(cancelBtnStr)) {
            cancelBtn.setText(cancelBtnStr);
        }

        if (!TextUtils.isEmpty(confirmBtnStr)) {
            confirmBtn.setText(confirmBtnStr);
        }
    }

    /**
     * A handler is attached only for a listener that was set. A button without a listener gets no
     * handler, so a click on it neither calls back nor dismisses.
     */
    private void initData() {
        if (confirmClickListener != null) {
            confirmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmClickListener.confirm();
                    dismiss();
                }
            });
        }

        if (cancelClickListener != null) {
            // Only this line makes the button and divider visible, so without a cancel listener
            // both keep whatever visibility the layout gives them.
            cancelBtn.setVisibility(View.VISIBLE);
            centerLine.setVisibility(View.VISIBLE);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelClickListener.cancel();
                    dismiss();
                }
            });
        }
    }

    /**
     * Returns this so calls chain, as in new
     * VersionInfoDialog(ctx).setTitle(t).setContent(c).show().
     */
    public VersionInfoDialog setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleStr = "温馨提示";
        } else {
            titleStr = title;
        }
        return this;
    }

    public VersionInfoDialog setContent(String content) {
        if (TextUtils.isEmpty(content)) {
            contentStr = "内容一共七个字";
        } else {
            contentStr = content;
        }
        return this;
    }

    /**
     * Empty or null input is ignored and any earlier value is kept, unlike setTitle and
     * setContent, which substitute a default.
     */
    public VersionInfoDialog setCancelBtnStr(String str) {
        if (!TextUtils.isEmpty(str)) {
            cancelBtnStr = str;
        }
        return this;
    }

    public VersionInfoDialog setConfirmBtnStr(String str) {
        if (!TextUtils.isEmpty(str)) {
            confirmBtnStr = str;
        }
        return this;
    }

    public VersionInfoDialog setConfirmClickListener(OnConfirmClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
        return this;
    }

    public VersionInfoDialog setCancelClickListener(OnCancelClickListener cancelClickListener) {
        this.cancelClickListener = cancelClickListener;
        return this;
    }
}
