/*
 * Every constructor calls init, which adds one TextWatcher to the field. That watcher's
 * afterTextChanged passes the field's full current text to the single onHLTextWatcher set through
 * setHLTextWatcher. Setting a new watcher replaces the old one, and a change made while no watcher
 * is set is dropped.
 */
package com.belrevex.access.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input field that reports its whole text to one watcher after every change.
 */
@SuppressLint("AppCompatCustomView")
public class HLEditText extends EditText {

    /**
     * Null until setHLTextWatcher is called, so changes made before that reach no one.
     */
    private onHLTextWatcher mWatcher;

    public HLEditText(Context context) {
        super(context);
        init();
    }

    public HLEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HLEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Also runs for setText calls from code, not only for typing, so the watcher hears
                // text set by a program too.
                if (mWatcher != null) {
                    mWatcher.getText(s.toString());
                }
            }
        });
    }

    /** Replaces the watcher; it hears every later change. */
    public void setHLTextWatcher(onHLTextWatcher watcher) {
        mWatcher = watcher;
    }

    public interface onHLTextWatcher {
        void getText(String str);
    }
}
