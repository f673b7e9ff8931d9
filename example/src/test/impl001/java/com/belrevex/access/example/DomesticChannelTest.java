/*
 * Drives the 001 channel as a player would, with GameActivity buttons and clicks on the SDK's own
 * screens, then checks the game's result text, toasts, dialogs and log lines. Each test gets a
 * fresh game in openGameAndInit, after the clock moves on and init has succeeded. Login goes
 * through loginWithCode, which reads the verification code back from the log. Screens.settle
 * follows every action so the SDK's background work can post its answers before anything is
 * asserted.
 */
package com.belrevex.access.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belrevex.access.account.ui.HLAccountActivity;
import com.belrevex.access.account.ui.HLSubAccountActivity;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.pay.ui.HLPayActivity;
import com.belrevex.access.pay.ui.PayWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The 001 channel's jobs, driven from the example game as a player would. */
@RunWith(RobolectricTestRunner.class)
public class DomesticChannelTest {
    /** Each test plays a minute after the one before (the SDK ignores fast repeated clicks). */
    private static long minutes;
    private GameActivity game;

    @Before
    public void openGameAndInit() throws Exception {
        // The static counter makes each test advance the clock further, by 1 minute, then 2, then
        // 3, so no press lands within the SDK's repeat-click window of an earlier test.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(++minutes));
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        HLFloatingBar.newInstance(game).onDestroy(); // the ball is process-wide: a new process has none
        // Every other button needs a successful init, so the test stops here when init fails.
        press("init");
        assertShown("onInitSuccess");
    }

    private void press(String button) throws Exception {
        game.press(button);
        Screens.settle();
    }

    /**
     * The failure message carries the whole result text, which shows what the game received
     * instead.
     */
    private void assertShown(String text) {
        assertTrue("game screen lacks " + text + ":\n" + game.results(), game.results().toString().contains(text));
    }

    /**
     * Searches the log lines of every tag, skipping entries whose message is null.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(item -> item.msg != null && item.msg.contains(text));
    }

    /**
     * ResUtils resolves the SDK's view id from its resource name, and the assert makes a missing
     * view fail with that name instead of a NullPointerException.
     */
    private static <T extends View> T view(Activity activity, String idName) {
        T view = activity.findViewById(ResUtils.getViewId(idName));
        assertNotNull(idName, view);
        return view;
    }

    private static void click(Activity activity, String idName) throws Exception {
        view(activity, idName).performClick();
        Screens.settle();
    }

    /** Opens the phone-code login screen (the one-key screen offers it as the other way). */
    private Activity phoneLoginScreen() throws Exception {
        // The login button first opens the one-key login screen, and its other-way button opens
        // the phone screen.
        press("login");
        Activity login = Screens.top(game);
        assertTrue(login instanceof HLAccountActivity);
        click(login, "hl_account_default_btn_other");
        // The top activity is read again because the click started a new screen.
        return Screens.top(game);
    }

    /** Phone-code login: the code comes from the platform's "SMS" (the log); wrongCode spoils it. */
    private void loginWithCode(boolean wrongCode) throws Exception {
        Activity login = phoneLoginScreen();
        ((TextView) view(login, "hl_account_main_et_phone")).setText("13912345678");
        // Pressing the countdown button makes the platform send a code, which appears in the log.
        click(login, "hl_account_main_counterdownbtn");
        String code = null;
        Pattern sms = Pattern.compile("SMS to 13912345678 .*verify code (\\d{6})");
        // The loop keeps the last match, so a resent code replaces an earlier one.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            Matcher m = sms.matcher(String.valueOf(item.msg));
            if (m.find()) {
                code = m.group(1);
            }
        }
        assertNotNull("no verification code was sent", code);
        if (wrongCode) {
            // Any value other than the sent code will do: 000000 becomes 111111, and every other
            // code becomes 000000.
            code = code.equals("000000") ? "111111" : "000000";
        }
        ((TextView) view(login, "hl_account_main_et_vcode")).setText(code);
        ((CheckBox) view(login, "hl_account_main_checkbox")).setChecked(true);
        // The agreement box is ticked first, because login stops without it (see
        // uncheckedAgreementStopsTheLogin).
        click(login, "hl_account_main_btn_login");
    }

    @Test
    public void applicationHooksStartTheOneKeyPreFetch() {
        // Both lines are written while the application and init start, before the test body runs.
        assertTrue(logged("isExtendChannelApplication: true"));
        assertTrue(logged("one-key login pre-fetch: 0"));
    }

    @Test
    public void loginWithTheSentCodeTellsTheGameOnceAndShowsTheBall() throws Exception {
        loginWithCode(false);
        String results = game.results().toString();
        // With limit -1 the split keeps trailing empty parts, so parts minus one equals the number
        // of occurrences; "a onLoginSuccess" splits into 2 parts, giving 1.
        assertEquals(results, 1, results.split("onLoginSuccess", -1).length - 1);
        // (?s) lets .* match across the newlines between results.
        assertTrue(results, results.matches("(?s).*onLoginSuccess uid=\\d+ token=\\S+.*"));
        assertTrue(HLFloatingBar.newInstance(game).isShowing());
        assertFalse(Screens.top(game) instanceof HLAccountActivity);
    }

    @Test
    public void wrongCodeFailsWithATip() throws Exception {
        loginWithCode(true);
        assertShown("onLoginFailed");
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void uncheckedAgreementStopsTheLogin() throws Exception {
        Activity login = phoneLoginScreen();
        ((TextView) view(login, "hl_account_main_et_phone")).setText("13912345678");
        ((TextView) view(login, "hl_account_main_et_vcode")).setText("123456");
        click(login, "hl_account_main_btn_login");
        // Without the ticked agreement no sign-in is logged and the login screen stays on top.
        assertFalse(logged("signed in uid"));
        assertTrue(Screens.top(game) instanceof HLAccountActivity);
    }

    @Test
    public void logoutHidesTheBallAndTellsTheGame() throws Exception {
        loginWithCode(false);
        press("logout");
        assertShown("onLogout");
        assertFalse(HLFloatingBar.newInstance(game).isShowing());
        assertTrue(logged("GameInvoke M_LOGOUT"));
    }

    /** Logs in, pays with WeChat's H5 page and closes it: the platform answers unpaid. */
    private Activity payWithWeChatPage() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package named com.tencent.mm is installed before login, so the pay chooser has it
        // installed when it builds its rows.
        shadowOf(game.getPackageManager()).installPackage(weChat);
        loginWithCode(false);
        press("pay");
        Activity chooser = Screens.top(game);
        assertTrue(chooser instanceof HLPayActivity);
        android.view.ViewGroup rows = view(chooser, "hl_pay_layout");
        // The chooser must list a second row, although the test goes on with the first.
        assertNotNull(rows.findViewWithTag("hl_pay_btn_2"));
        rows.findViewWithTag("hl_pay_btn_1").performClick();
        Screens.settle();
        Activity page = Screens.top(game);
        // Backing out of the payment page without paying is what makes the platform answer unpaid.
        Screens.back(page);
        return page;
    }

    @Test
    public void aPlatformSideLogoutReachesTheGame() throws Exception {
        loginWithCode(false);
        // The logout comes from the platform library directly, not from the game's button.
        com.access.platform.library.AccessUserMgr.userInstance().Logout();
        Screens.settle();
        assertShown("onLogout");
        press("login");
        // After that logout the next login shows the saved-account list instead of signing in by
        // itself.
        assertNotNull("the saved-account list, no auto login", view(Screens.top(game), "hl_account_quicklogin_account"));
    }

    @Test
    public void theNextLoginSignsInByItselfUntilALogout() throws Exception {
        loginWithCode(false);
        press("login");
        assertTrue(logged("-> auto login"));
        String results = game.results().toString();
        // The automatic sign-in reports a second login to the game, giving two occurrences.
        assertEquals(results, 2, results.split("onLoginSuccess", -1).length - 1);
        assertFalse(Screens.top(game) instanceof HLAccountActivity);
        press("logout");
        press("login");
        // After the game's own logout, login goes back to the saved-account list.
        assertNotNull(view(Screens.top(game), "hl_account_quicklogin_account"));
    }

    @Test
    public void payListsTheTypesAndTheWeChatPageEndsUnpaid() throws Exception {
        Activity page = payWithWeChatPage();
        assertTrue(page.getClass().getName(), page instanceof PayWebViewActivity);
        assertShown("onPayFailed unpaid");
    }

    @Test
    public void trackersReportPaymentsInYuanAndGdtStripsDigitsFromTheName() throws Exception {
        // Request code 10001 with READ_PHONE_STATE granted is the answer that lets the
        // permission-gated tracker start, so it can log the payment too.
        game.onRequestPermissionsResult(10001, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        payWithWeChatPage();
        assertTrue(logged("appsflyer submitted key:af_purchase"));
        assertTrue("TouTiao", logged("\"currency_amount\":6"));
        assertTrue("Kuaishou", logged(" pay amount=6"));
        // The GDT item name keeps its leading space once its digits are stripped.
        assertTrue("GDT", logged("CHECKOUT") && logged("\"name\":\" gems\"") && logged("\"num\":1"));
    }

    @Test
    public void aCustomReportWithoutItsActionIsDroppedWhereTheTrackersCatchIt() throws Exception {
        // GameActivity.player(null) gives a report with no action, and the trackers log and catch
        // their exceptions instead of failing the call.
        com.belrevex.access.open.fastaccess.channel.FastSdk.report(
                com.belrevex.access.open.fastaccess.channel.request.EventType.CustomerAction, GameActivity.player(null));
        assertTrue(logged("appsflyer send Data exception"));
        assertTrue(logged("kauishou send data Exception"));
    }

    @Test
    public void payWithAlipayReachesThePaymentListener() throws Exception {
        loginWithCode(false);
        press("pay");
        android.view.ViewGroup rows = view(Screens.top(game), "hl_pay_layout");
        rows.findViewWithTag("hl_pay_btn_2").performClick();
        Screens.settle();
        // One settle runs about half a second (20 rounds of 25 ms), and this path needs extra time
        // before its answer posts.
        Thread.sleep(500);
        Screens.settle();
        assertShown("onPayFailed");
    }

    @Test
    public void payOfZeroShowsItsToast() throws Exception {
        loginWithCode(false);
        // Zero is refused by the SDK with a toast before any listener is needed, so null is
        // passed.
        com.belrevex.access.open.fastaccess.channel.FastSdk.pay(game, GameActivity.payParams("gem_60", 0), null);
        Screens.settle();
        assertEquals("金额不能为0!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitDialogConfirmsWithTerminate() throws Exception {
        press("exit");
        // The exit button opens the SDK's dialog, which is the latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResUtils.getViewId("hl_exit_btn")).performClick();
        Screens.settle();
        assertShown("onExitSuccess");
        assertTrue(logged("AppStatus TERMINATE"));
    }

    @Test
    public void exitDialogCancelKeepsPlaying() throws Exception {
        press("exit");
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(ResUtils.getViewId("hl_cancel_btn")).performClick();
        Screens.settle();
        assertFalse(dialog.isShowing());
        assertFalse(game.results().toString().contains("onExitSuccess"));
    }

    @Test
    public void realNameChecksItsInputThenAsksThePlatform() throws Exception {
        loginWithCode(false);
        press("realName");
        Activity screen = Screens.top(game);
        // Committing with empty fields only shows a toast and sends nothing to the platform.
        click(screen, "hl_account_realname_commit");
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertFalse(logged("real name"));
        ((TextView) view(screen, "hl_account_realname_et_name")).setText("张三");
        ((TextView) view(screen, "hl_account_realname_et_idcard")).setText("110101199003074518");
        click(screen, "hl_account_realname_commit");
        assertTrue(logged("RealName"));
    }

    @Test
    public void subAccountRowSwitchesAccount() throws Exception {
        press("subAccount");
        // Signed out, the list is empty, and Screens.back finishes and destroys that screen before
        // the login.
        assertEquals("signed out: none", 0, subAccounts().getAdapter().getItemCount());
        Screens.back(Screens.top(game));
        loginWithCode(false);
        press("subAccount");
        androidx.recyclerview.widget.RecyclerView list = subAccounts();
        assertEquals(2, list.getAdapter().getItemCount());
        // Entering through the first sub-account row signs in again, so the game sees a second
        // login and the screen closes.
        list.getChildAt(0).findViewById(ResUtils.getViewId("hl_account_item_sub_enter")).performClick();
        Screens.settle();
        String results = game.results().toString();
        assertEquals(results, 2, results.split("onLoginSuccess", -1).length - 1);
        assertFalse(Screens.top(game) instanceof HLSubAccountActivity);
    }

    /** The sub-account screen on top, its list laid out. */
    private androidx.recyclerview.widget.RecyclerView subAccounts() {
        Activity screen = Screens.top(game);
        assertTrue(screen instanceof HLSubAccountActivity);
        androidx.recyclerview.widget.RecyclerView list = view(screen, "hl_sdk_sub_recyclerView");
        // The list has no child views until it is measured and laid out, and getChildAt(0) needs
        // one.
        list.measure(0, 0);
        list.layout(0, 0, 360, 640);
        return list;
    }

    @Test
    public void reportsReachEveryTracker() throws Exception {
        press("createRole");
        press("customAction");
        assertTrue(logged("appsflyer submitted key:af_initiated_checkout")); // sent at init, after AppsFlyer's own init
        assertTrue(logged("appsflyer submitted key:create_role"));
        assertTrue(logged("appsflyer submitted key:open_chest"));
        assertTrue(logged("game send toutiao data:"));
        assertTrue(logged("game send kuaishou data:"));
        assertTrue(logged("GDT"));
    }

    @Test
    public void lifecycleSetsAppStatusAndKuaishouWaitsForThePermissionAnswer() throws Exception {
        game.onPause();
        game.onResume();
        // Pausing and resuming the game sets the platform's app status for both transitions.
        assertTrue(logged("AppStatus BACKGROUND"));
        assertTrue(logged("AppStatus ACTIVE"));
        // The permission-gated tracker has not started yet, and it only starts once the permission
        // answer for request 10001 arrives.
        assertFalse(logged("kuaishou init end"));
        game.onRequestPermissionsResult(10001, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Screens.settle();
        assertTrue(logged("kuaishou init end"));
    }
}
