/*
 * Checks the account SDK's other screens on the base fixture. A test that needs a user signs in
 * through AccessUserMgr first, which sets user via the recording proxy. It then opens a screen
 * through HLAccountSDK or Robolectric and checks views, toasts, log lines and recorded platform
 * events. It covers the account manager and phone binding, the HLWebView bridge in both directions
 * through ShadowWebView, docking of the floating bar with looper time, tip timing, the demo
 * buttons, the exit dialog and real-name entry.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.access.platform.library.AccessFetchMgr;
import com.access.platform.library.AccessUserMgr;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.HLExitCallback;
import com.belrevex.access.account.ui.AccountManagerFragment;
import com.belrevex.access.account.ui.LoginPhoneFragment;
import com.belrevex.access.account.ui.WebviewActivity;
import com.belrevex.access.account.view.HLEditPwd;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.account.view.HLTipView;
import com.belrevex.access.account.view.HLWebView;
import com.belrevex.access.open.fastaccess.utils.ResUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

/** Account manager and bind, user centre bridge, floating ball, demo; exit and real name. */
public class ScreensTest extends AccountTestBase {

    @Test
    public void managerBindAndLogout() throws Exception {
        // Direct auth raises LoginSuccess through the proxy, so user is set before the manager
        // opens.
        AccessUserMgr.userInstance().UsernamePwdAuth("dave001", "secret1");
        HLAccountSDK.getInstance().manager(main);
        Activity acc = next(main);
        // The manager shows uid * 100 + 1 as the name, e.g. "501" for uid 5.
        assertEquals(String.valueOf(user.getUid() * 100 + 1), ((TextView) view(acc, "hl_account_manager_name")).getText());
        click(view(acc, "hl_account_manager_bind"));
        Button bind = view(acc, "hl_account_bind_btn_bind");
        EditText phone = view(acc, "hl_account_bind_et_phone");
        assertFalse(bind.isEnabled());
        // Asking for a code with a 3-digit number gives the number-format toast; binding with a
        // 2-digit code gives the code-format toast.
        phone.setText("123");
        click(view(acc, "hl_account_bind_counterdownbtn"));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        phone.setText("13900139000");
        ((EditText) view(acc, "hl_account_bind_et_vcode")).setText("12");
        click(bind);
        assertEquals("验证码格式不正确", ShadowToast.getTextOfLatestToast());
        // Back returns to the manager screen, whose logout reaches the listener and closes the
        // screen.
        click(view(acc, "hl_account_btn_back"));
        click(view(acc, "hl_account_manager_logout"));
        assertTrue(heard.contains("logout"));
        assertTrue(acc.isFinishing());

        // Opened again while signed out, the manager shows a sign-in-first toast and finishes at
        // once.
        HLAccountSDK.getInstance().manager(main);
        Activity signedOut = next(main);
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertTrue(signedOut.isFinishing());
    }

    @Test
    public void userCentreBridge() throws Exception {
        AccessUserMgr.userInstance().UsernamePwdAuth("erin001", "secret1");
        // The uid is saved now, before later logins can replace user.
        long uid = user.getUid();
        String centre = AccessFetchMgr.fetchInstance().ServerDynamicVal("userCenterUrl");
        WebviewActivity web = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        HLWebView page = view(web, "hl_account_webview_content");
        ShadowWebView shadow = shadowOf(page);
        assertEquals(centre, shadow.getLastLoadedUrl());
        // Calling onPageFinished by hand runs HLWebViewClient, which calls onPageLoaded: the
        // bridge script goes in first, then the queued calls follow. The last evaluated script is
        // therefore the functionInJs call the activity queued before the page loaded.
        shadow.getWebViewClient().onPageFinished(page, centre);
        assertTrue("waiting call sent", shadow.getLastEvaluatedJavascript().contains("\"handlerName\":\"functionInJs\""));

        HLWebView.NativeBridge bridge = (HLWebView.NativeBridge) shadow.getJavascriptInterface(HLWebView.NATIVE);
        // send posts to the main looper, so the idle must run before the reply can be seen. The
        // reply carries the page's callbackId as its responseId.
        bridge.send("{\"handlerName\":\"submitFromWeb\",\"data\":\"hi\",\"callbackId\":\"js_cb_1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("{\"responseId\":\"js_cb_1\",\"responseData\":\"这是java执行的结果\"}"));
        // An unknown handler name falls back to DefaultHandler, whose answer still goes back under
        // the page's callbackId.
        bridge.send("{\"handlerName\":\"noSuchHandler\",\"data\":\"x\",\"callbackId\":\"js_cb_2\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadow.getLastEvaluatedJavascript().contains("\"js_cb_2\",\"responseData\":\"DefaultHandler response data\""));
        // java_cb_1 matches the first Java callback id, since uniqueId starts at 0 and is
        // incremented before use. The activity's callback therefore gets "page-ok" and logs it.
        bridge.send("{\"responseId\":\"java_cb_1\",\"responseData\":\"page-ok\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("FastAccess").stream().anyMatch(l -> l.msg.equals("web传回来的结果：page-ok")));

        WebviewActivity.HLJavascriptInterface script = (WebviewActivity.HLJavascriptInterface) shadow.getJavascriptInterface("injectJavaMethod");
        // Under the shadow, loadUrl only records the URL. CallInfo checks that URL and gives no
        // setAccount to a page outside the user centre.
        page.loadUrl("https://other.example.org/");
        script.CallInfo();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no token for other pages", shadow.getLastEvaluatedJavascript().contains("setAccount"));
        page.loadUrl(centre + "/profile");
        script.CallInfo();
        shadowOf(Looper.getMainLooper()).idle();
        // A page under the centre URL gets setAccount with the uid as both arguments.
        assertEquals("javascript:setAccount(" + uid + "," + uid + ")", shadow.getLastEvaluatedJavascript());

        // A value that is not a uid is ignored and the page stays open. The signed-in uid signs in
        // again, raising LoginSuccess, and closes the page.
        script.RefreshAccount("not-a-uid");
        assertFalse(web.isFinishing());
        events.clear();
        script.RefreshAccount(String.valueOf(uid));
        assertTrue(has("LoginSuccess"));
        assertTrue(web.isFinishing());
        script.Logout();
        assertTrue(heard.contains("logout"));
    }

    @Test
    public void floatingBallAfterLogin() throws Exception {
        AccessUserMgr.userInstance().UsernamePwdAuth("finn001", "secret1");
        HLFloatingBar ball = HLFloatingBar.newInstance(main);
        assertTrue(ball.isShowing());
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) ball.getLayoutParams();
        // Docked means half the ball is off the left edge: x = -width/2, e.g. -60 for a width of
        // 120.
        int half = lp.width / 2;
        assertEquals("docked half hidden at the left edge", -half, lp.x);
        // The first tap pulls the ball out to x 0. A tap while it is out opens the user centre,
        // and after 1100 ms it docks again.
        ball.getChildAt(0).performClick();
        assertEquals("a tap pulls it out", 0, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        ball.getChildAt(0).performClick();
        assertEquals(WebviewActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("docks again", -half, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        // Logging out while the ball is pulled out hides it before it can dock. Once the 1100 ms
        // have passed, show still puts it back docked.
        ball.getChildAt(0).performClick(); // pulled out, then hidden before it tucks again
        HLAccountSDK.getInstance().logout();
        assertNull("hidden after logout", ball.getParent());
        assertFalse(ball.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        ball.show();
        assertEquals("shown docked", -half, ((WindowManager.LayoutParams) ball.getLayoutParams()).x);
        ball.onDestroy();
        assertNull("destroy takes the window away", ball.getParent());
    }

    @Test
    public void passwordRowMadeInCodeToggles() {
        // Built in code without attributes, the row starts with an empty name; each tap on its
        // switch flips the password between shown and hidden.
        HLEditPwd row = new HLEditPwd(main);
        assertEquals("", row.getAccountName());
        EditText edit = row.findViewById(ResUtils.getViewId("hl_view_pwdview_et"));
        click(row.findViewById(ResUtils.getViewId("hl_view_pwdview_switch")));
        assertFalse("shown", edit.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(row.findViewById(ResUtils.getViewId("hl_view_pwdview_switch")));
        assertTrue("hidden again", edit.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void tipHidesOnceASecondAfterItsLastText() throws Exception {
        Activity acc = openLogin();
        // The tip is the second child of the parent of the fragment container.
        HLTipView tipView = (HLTipView) ((ViewGroup) view(acc, "hl_account_main_fragment").getParent()).getChildAt(1);
        // Drawing into this bitmap's canvas runs the tip's onDraw as the screen would.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 60, Bitmap.Config.ARGB_8888));
        ((EditText) view(acc, "hl_account_main_et_phone")).setText("13800138000");
        click(view(acc, "hl_account_main_btn_login"));
        tipView.draw(canvas);
        tipView.draw(canvas);
        click(view(acc, "hl_account_main_btn_login")); // the same tip again 600ms later
        tipView.draw(canvas);
        // Each click adds 600 ms, so the tip shows at 0 and again at 600. It must still show at
        // 1700 and be gone at 2300, and a single "tip hidden" log proves that repeated shows and
        // draws lead to only one hide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("请先阅读并同意隐私条款及用户协议", tip(tipView));
        tipView.draw(canvas); // a redraw of the same text
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertNull(tip(tipView));
        assertEquals(1, ShadowLog.getLogsForTag("FastAccess").stream().filter(l -> l.msg.equals("tip hidden")).count());
    }

    @Test
    public void demoButtons() throws Exception {
        // Each demo button starts the account host with the fragment to show as an extra.
        click(view(main, "login"));
        assertEquals(LoginPhoneFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("hl_real_fragment_name"));
        click(view(main, "manager"));
        assertEquals(AccountManagerFragment.class.getName(), shadowOf(main).getNextStartedActivity().getStringExtra("hl_real_fragment_name"));
        click(view(main, "subAccount"));
        // The sub-account button opens a plugin screen, where two taps on its button change the
        // text to "Demo2".
        Activity plugin = next(main);
        click(plugin.findViewById(ResUtils.getViewId("demo_btn")));
        click(plugin.findViewById(ResUtils.getViewId("demo_btn")));
        assertEquals("Demo2", ((TextView) plugin.findViewById(ResUtils.getViewId("demo_text"))).getText());
        click(view(main, "exit"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(ResUtils.getViewId("hl_exit_btn")));
        assertFalse(dialog.isShowing());
        // Choosing that radio option, then init and logout, leads to the log line about deleting
        // the auto-login account.
        click(view(main, "radio_wanda"));
        click(view(main, "init"));
        click(view(main, "logout"));
        assertTrue(ShadowLog.getLogsForTag("FastAccess").stream().anyMatch(l -> l.msg.equals("删除自动登录的账号")));
    }

    @Test
    public void exitDialogAndRealName() throws Exception {
        // A one-element array lets the anonymous callback store the kpId it receives.
        String[] exited = {null};
        HLExitCallback callback = new HLExitCallback() {
            public void onExitSuccess(String kpId) { exited[0] = kpId; }
            public void onCustomExit(String company) { }
        };
        HLAccountSDK.getInstance().exit("kp1", callback);
        // Cancel closes the dialog without calling back; the exit button passes the same kpId
        // back.
        click(ShadowDialog.getLatestDialog().findViewById(ResUtils.getViewId("hl_cancel_btn")));
        assertNull(exited[0]);
        HLAccountSDK.getInstance().exit("kp1", callback);
        click(ShadowDialog.getLatestDialog().findViewById(ResUtils.getViewId("hl_exit_btn")));
        assertEquals("kp1", exited[0]);

        AccessUserMgr.userInstance().UsernamePwdAuth("gina001", "secret1");
        HLAccountSDK.getInstance().realName(main);
        Activity acc = next(main);
        // Back is ignored on the real-name screen, so it stays open.
        acc.onBackPressed();
        assertFalse("back is blocked on the real-name screen", acc.isFinishing());
        Button commit = view(acc, "hl_account_realname_commit");
        // Commit checks the name first, then the ID card, showing a toast for the first one that
        // is empty.
        click(commit);
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) view(acc, "hl_account_realname_et_name")).setText("张三");
        click(commit);
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        ((EditText) view(acc, "hl_account_realname_et_idcard")).setText("11010519491231002X");
        click(commit);
        // A valid entry gives a true RealNameResult, after which the platform closes the dialog
        // and the screen finishes.
        waitFor("real name result", () -> has("RealNameResult[true"));
        assertTrue(has("CloseDialog[false]"));
        assertTrue("closed by the platform", acc.isFinishing());
    }
}
