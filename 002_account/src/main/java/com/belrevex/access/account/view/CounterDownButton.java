/*
 * Button that runs a 60-second verification-code cooldown. Start disables it and shows the
 * remaining seconds once a second. When the timer finishes or cancel is called, the prompt text
 * returns, the button is re-enabled and the optional FinishCallback runs. Enabled state and
 * background change together, and isCountingDown reports the flag kept by start, cancel and
 * onFinish.
 */
package com.belrevex.access.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.Button;

import com.belrevex.access.account.utils.ColorUtils;
import com.belrevex.access.account.utils.StringUtils;

@SuppressLint("AppCompatCustomView")
public class CounterDownButton extends Button {

    private CounterDown counterDown;
    private boolean isRunning = false;
    private FinishCallback mFinishCallback;

    public CounterDownButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CounterDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CounterDownButton(Context context) {
        super(context);
        init();
    }


    private void init() {
        // One timer is built per button and reused by every start call: 60,000 ms in total,
        // ticking every 1,000 ms.
        counterDown = new CounterDown(60 * 1000, 1000);
    }

    public void start() {
        if (counterDown != null) {
            counterDown.start();
            isRunning = true;
        }
        // Disabling goes through the overridden setEnabled, so the background switches to the
        // disabled drawable as well.
        setEnabled(false);
    }

    public void setListener(FinishCallback l) {
        this.mFinishCallback = l;
    }

    public void cancel() {
        if (counterDown != null) {
            counterDown.cancel();
            isRunning = false;
        }
        setText(StringUtils.getString("getVerifyCode"));
        // Unlike onFinish, cancel also resets the text size to 12 dip.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        setEnabled(true);
        if (this.mFinishCallback != null)
            this.mFinishCallback.finish();
    }

    public interface FinishCallback {
        void finish();
    }

    private class CounterDown extends CountDownTimer {

        public CounterDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            CounterDownButton.this.setText(StringUtils.getString("getVerifyCode"));
            CounterDownButton.this.setEnabled(true);
            isRunning = false;
            if (mFinishCallback != null)
                mFinishCallback.finish();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction, so 59,400 ms left shows as "59秒".
            String temp = "%s秒";
            CounterDownButton.this.setText(String.format(temp,
                    (millisUntilFinished / 1000)));
        }
    }

    /**
     * 重写设置Enabled方法，动态改变缓存时间的背景
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Every enable change goes through here, including those in start, cancel and onFinish, so
        // the background follows the enabled state.
        setBackground(ColorUtils.getVCodeBtnDrawable(enabled));
    }

    public boolean isCountingDown() {
        return isRunning;
    }
}
