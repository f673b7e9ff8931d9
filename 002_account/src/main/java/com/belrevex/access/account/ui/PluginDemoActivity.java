/*
 * Shows a demo layout whose button, on each tap, replaces the text view's text with "Demo"
 * followed by a running count that starts at 1.
 */
package com.belrevex.access.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belrevex.access.account.R;

public class PluginDemoActivity extends Activity {
    TextView mTv;
    Button mBtn;
    int mClickCount=1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_activity);
        mTv=findViewById(R.id.demo_text);
        mBtn=findViewById(R.id.demo_btn);
        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Post-increment shows the current count and then bumps it, so the first tap shows
               // Demo1 and the second Demo2.
               mTv.setText("Demo"+mClickCount++);
            }
        });
    }
}
