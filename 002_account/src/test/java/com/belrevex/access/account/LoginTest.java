/*
 * Drives the login screens end to end on the base fixture. Each test opens a screen, fills fields,
 * clicks as a player would, waits for LoginSuccess or LoginFailure among the recorded platform
 * events, and checks the signed-in user's passport. The flows covered are phone code, account and
 * password, QQ, picking and deleting saved accounts, one-key login and auto login.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.HideReturnsTransformationMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessUserMgr;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.shanyan.PhoneQuickLogin;
import com.belrevex.access.account.ui.AutoLoginActivity;
import com.belrevex.access.account.ui.QuickLoginFragment;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.account.view.HLTextView;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.webview.HLBrowserActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.stream.Collectors;

/** The login screens. */
public class LoginTest extends AccountTestBase {

    @Test
    public void phoneCodeLogin() throws Exception {
        Activity acc = openLogin();
        EditText phone = view(acc, "hl_account_main_et_phone");
        EditText vcode = view(acc, "hl_account_main_et_vcode");
        Button codeBtn = view(acc, "hl_account_main_counterdownbtn");
        Button login = view(acc, "hl_account_main_btn_login");
        // "12345" is not a valid number, so both the code button and the login button stay
        // disabled.
        phone.setText("12345");
        assertFalse("bad number: no code", codeBtn.isEnabled());
        assertFalse(login.isEnabled());
        phone.setText("13800138000");
        click(codeBtn);
        // The code is written to the log from a pool thread, so the test waits for it. Meanwhile
        // the code button counts down in seconds.
        waitFor("the SMS", () -> smsCode() != null);
        assertTrue(codeBtn.getText().toString().endsWith("秒"));
        String code = smsCode();
        vcode.setText(code);
        click(login);
        // Without the agreement box checked, login only shows the agreement tip and sends no login
        // to the platform.
        assertEquals("请先阅读并同意隐私条款及用户协议", tip(acc.getWindow().getDecorView()));
        assertFalse(has("LoginSuccess"));
        ((CheckBox) view(acc, "hl_account_main_checkbox")).setChecked(true);
        // Picks a code that always differs from the sent one: "111111" when the sent code is
        // "000000", otherwise "000000".
        vcode.setText(code.equals("000000") ? "111111" : "000000");
        click(login);
        waitFor("wrong code refused", () -> has("LoginFailure[verify code is wrong"));
        vcode.setText(code);
        click(login);
        waitFor("login", () -> has("LoginSuccess"));
        assertEquals("13800138000", user.getPassport());
        assertTrue("login screen closed", acc.isFinishing());
        assertTrue(HLFloatingBar.newInstance(main).isShowing());
        // Exactly one login callback is expected, with an empty channel and a channelUid equal to
        // the uid; for uid 42 that is "login HLLoginResult{uid=42, channel=, channelUid=42}".
        assertEquals(Arrays.asList("login HLLoginResult{uid=" + user.getUid() + ", channel=, channelUid=" + user.getUid() + "}"),
                heard.stream().filter(h -> h.startsWith("login")).collect(Collectors.toList()));
    }

    @Test
    public void accountPasswordQqAndAgreement() throws Exception {
        Activity acc = openLogin();
        TextView agreement = view(acc, "hl_account_main_agreement");
        ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class)[0].onClick(agreement);
        Intent browser = shadowOf(acc).getNextStartedActivity();
        assertEquals(HLBrowserActivity.class.getName(), browser.getComponent().getClassName());
        assertEquals("https://account.example.com/privacy", browser.getStringExtra(HLBrowserActivity.EXTRA_URL));

        // Switches to account mode, which shows the password row.
        clickImage(view(acc, "hl_account_main_user"));
        ((CheckBox) view(acc, "hl_account_main_checkbox")).setChecked(true);
        assertEquals(View.VISIBLE, view(acc, "hl_account_main_pwdview_layout").getVisibility());
        ((EditText) view(acc, "hl_account_main_et_phone")).setText("player01");
        EditText pwd = view(acc, "hl_account_main_pwdview_et");
        pwd.setText("secret1");
        // The eye switch turns on the HideReturns transformation, so the password shows as plain
        // text.
        click(view(acc, "hl_account_main_switch_layout"));
        assertTrue("eye shows the password", pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        click(view(acc, "hl_account_main_btn_login"));
        // An account name not yet known is registered and signed in within one login.
        waitFor("registered and signed in", () -> has("LoginSuccess"));
        assertEquals("player01", user.getPassport());
        HLAccountSDK.getInstance().logout();
        assertTrue(heard.contains("logout"));

        // The login screen is still open after logout, so a second attempt with a wrong password
        // must give LoginFailure.
        pwd.setText("wrong99");
        click(view(acc, "hl_account_main_btn_login"));
        waitFor("wrong password", () -> has("LoginFailure[wrong password for player01"));

        // Clearing the events keeps the earlier LoginSuccess from satisfying the QQ wait.
        events.clear();
        assertEquals(View.VISIBLE, view(acc, "hl_account_main_wx").getVisibility());
        clickImage(view(acc, "hl_account_main_qq"));
        waitFor("QQ login", () -> has("LoginSuccess"));
        assertTrue(user.getPassport().startsWith("qq_"));
    }

    @Test
    public void longAccountKeptAcrossModeSwitch() throws Exception {
        // A 13-character account name must survive switching to phone mode and back.
        Activity acc = openLogin();
        EditText field = view(acc, "hl_account_main_et_phone");
        clickImage(view(acc, "hl_account_main_user"));
        field.setText("player0123456");
        clickImage(view(acc, "hl_account_main_phone"));
        clickImage(view(acc, "hl_account_main_user"));
        assertEquals("player0123456", field.getText().toString());
    }

    @Test
    public void savedAccountsPickDeleteAndTokenLogin() throws Exception {
        // Three accounts signed in 5 ms apart, which gives them distinct times. The quick-login
        // screen then shows the latest one, carl001.
        for (String name : new String[]{"alice01", "bob0001", "carl001"}) {
            AccessUserMgr.userInstance().UsernamePwdAuth(name, "secret1");
            Thread.sleep(5);
        }
        HLAccountSDK.getInstance().logout();
        events.clear();
        Activity acc = openLogin();
        HLTextView account = view(acc, "hl_account_quicklogin_account");
        assertEquals("carl001", account.getAccountName());

        click(account.findViewById(ResUtils.getViewId("hl_view_textview_right")));
        // The content of the popup is the account list. The idle lays out its rows, so that
        // findViewHolderForAdapterPosition finds them.
        RecyclerView list = (RecyclerView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getItemCount());
        // Row 2 is alice01, so the list runs newest first: carl001, bob0001, alice01.
        click(list.findViewHolderForAdapterPosition(2).itemView);
        assertEquals("alice01", account.getAccountName());
        // a row above the picked one goes, then the picked one: the field moves to the first
        for (int row = 0; row < 2; row++) {
            click(account.findViewById(ResUtils.getViewId("hl_view_textview_right")));
            shadowOf(Looper.getMainLooper()).idle();
            click(list.findViewHolderForAdapterPosition(row).itemView.findViewById(ResUtils.getViewId("hl_account_item_delete")));
        }
        assertEquals("bob0001", account.getAccountName());
        // bob0001 signs in by its saved token, with no password typed.
        click(view(acc, "hl_account_quicklogin_login"));
        waitFor("token login", () -> has("LoginSuccess"));
        assertEquals("bob0001", user.getPassport());

        click(account.findViewById(ResUtils.getViewId("hl_view_textview_right")));
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting the last saved account empties the platform's auth list, and the screen falls
        // back to the phone login layout.
        click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(ResUtils.getViewId("hl_account_item_delete")));
        assertEquals(0, AccessFetchMgr.fetchInstance().AuthVector().size());
        assertNotNull("last one gone: phone login", view(acc, "hl_account_main_et_phone"));
    }

    @Test
    public void oneKeyLogin() throws Exception {
        // -9 is a value init never reports here, so the assert proves that init called back with
        // 0.
        int[] result = {-9};
        PhoneQuickLogin.getInstance(main).init(main, AccessFetchMgr.fetchInstance().LocalConfigVal("shanyanAppId"),
                (code, msg) -> result[0] = code);
        assertEquals(0, result[0]);
        Activity acc = openLogin();
        // The screen shows the one-key number masked in the middle.
        assertEquals("138****8000", ((TextView) view(acc, "hl_account_default_phonenum")).getText().toString());
        Button login = view(acc, "hl_account_default_btn_login");
        // Without the agreement, this screen shows a toast instead of the tip.
        login.performClick();
        assertEquals("请先阅读并同意隐私条款及用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(acc, "hl_account_default_checkbox")).setChecked(true);
        click(login);
        waitFor("one-key login", () -> has("LoginSuccess"));
        assertEquals("the shown number's account", "13800138000", user.getPassport());
        // One-key login sets this flag; startDemo clears it again for the next test.
        assertTrue(Config.hasShanYanLogin);
    }

    @Test
    public void autoLogin() throws Exception {
        // Signing in and out leaves carol01 saved, which auto login then uses.
        AccessUserMgr.userInstance().UsernamePwdAuth("carol01", "secret1");
        HLAccountSDK.getInstance().logout();
        events.clear();
        Activity auto = Robolectric.buildActivity(AutoLoginActivity.class).setup().get();
        // Closing the auto-login screen starts the quick-login host, still signs in the saved
        // account by token, and finishes the screen.
        click(view(auto, "hl_account_autologin_close"));
        Intent quick = shadowOf(auto).getNextStartedActivity();
        assertEquals(QuickLoginFragment.class.getName(), quick.getStringExtra("hl_real_fragment_name"));
        waitFor("token login of the saved account", () -> has("LoginSuccess"));
        assertEquals("carol01", user.getPassport());
        assertTrue(auto.isFinishing());
    }
}
