// Stand-in for the overseas SDK's account-id login screen: account id + password → the platform's UsernamePwdAuth.
package com.belrevex.oversea.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.access.platform.library.AccessUserMgr;

/** Views carry the tags "account", "password" and "login"; the screen closes once the sign-in is sent. */
public class SwitchAccountActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText account = new EditText(this);
        account.setTag("account");
        account.setHint("Account ID");
        account.setSingleLine();
        final EditText password = new EditText(this);
        password.setTag("password");
        password.setHint("Password");
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        Button login = new Button(this);
        login.setTag("login");
        login.setText("Login");
        login.setOnClickListener(v -> {
            String id = account.getText().toString().trim();
            String pwd = password.getText().toString();
            if (id.isEmpty() || pwd.isEmpty()) {
                Toast.makeText(this, "Please enter your account ID and password", Toast.LENGTH_SHORT).show();
                return;
            }
            AccessUserMgr.userInstance().UsernamePwdAuth(id, pwd);
            finish();
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(account);
        layout.addView(password);
        layout.addView(login);
        setContentView(layout);
    }
}
