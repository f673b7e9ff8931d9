/*
 * Runs the 003 channel's jobs through the example GameActivity under Robolectric, with the game,
 * its controller and helpers such as press, screen and share from ChannelJobsBase. Each check
 * reads what reached the game's screen text, or the per-tag log text that Screens collects for the
 * platform and each plugin. Login goes through SwitchAccountActivity, whose fields are found by
 * their view tags. Payment goes through an AlertDialog chooser that can show up only after
 * worker-thread work, so choose polls for it before clicking.
 */
package com.belrevex.access.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.EditText;

import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.oversea.activity.SwitchAccountActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The 003 channel's jobs, run from the example game as a player and a game run them. */
public class ChannelJobsTest extends ChannelJobsBase {

    @Test
    public void initStartsThePluginsOfTheRegister() {
        // screen() is the failure message, so a failed check prints the whole screen text.
        assertTrue(screen(), screen().contains("onInitSuccess"));
        // The udid is captured from the platform's ReportData line, so that the Crashlytics check
        // below can require that same id.
        String udid = Screens.logged("FastAccess", "ReportData Access:.*\"udid\":\"([^\"]+)\"");
        assertTrue(Screens.log("Crashlytics").contains("collection enabled"));
        assertTrue(Screens.log("Crashlytics").contains("udid=" + udid));
        assertTrue(Screens.log("Appsflyer").contains("started, devKey=exampleAfDevKey0003 host=appsflyer-cn.com"));
        assertTrue(Screens.log("Aihelp").contains("init appId=example_app_003 domain=example.aihelp.net"));
        // The game was started without a link, so openInstall reports empty data and an empty
        // channel.
        assertTrue(Screens.log("FastAccess").contains("openInstall data:,channel:"));
        assertTrue(Screens.log("AccessPlatform").contains("UpdateAdData GOOGLE_AID"));
        // no "pgs" auth type: Play Games stays off and the SDK's own login is used
        assertEquals("", Screens.log("GgPgsLogin"));
    }

    @Test
    public void aDeepLinkReachesTheGameAndOpenInstall() throws Exception {
        String link = "https://game.example.com/open?channelCode=ch7&invite=42";
        // Replaces the inherited game with one launched by ACTION_VIEW on the link, so the init
        // pressed next runs on it. The channelCode ch7 becomes the channel, and the rest of the
        // query, invite=42, becomes the data.
        game = Robolectric.buildActivity(GameActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        press("init");
        assertTrue(screen(), screen().contains("deepLinkSuccess " + link));
        assertTrue(Screens.log("FastAccess").contains("openInstall data:{\"invite\":\"42\"},channel:ch7"));
    }

    @Test
    public void loginThroughTheAccountIdScreen() throws Exception {
        // Only this password succeeds. The uid that comes back must appear as the Crashlytics user
        // id, and goods are fetched after the login.
        String uid = login("hero003", "secret");
        assertTrue(Screens.log("Crashlytics").contains("user id " + uid));
        assertTrue(Screens.lines("FastAccess").contains("fetchGoods"));
        // With a wrong password, the failure reaches the game's screen and also a toast.
        login("hero003", "wrong");
        assertTrue(screen(), screen().contains("onLoginFailed wrong password for hero003"));
        assertEquals("wrong password for hero003", ShadowToast.getTextOfLatestToast());
        // A split with limit -1 keeps trailing empty pieces, so the pieces minus one count the
        // matches: "a onLoginSuccess b" gives 2 pieces, so 1 match. Exactly one success means the
        // failed login added none.
        assertEquals(1, screen().split("onLoginSuccess", -1).length - 1);
    }

    @Test
    public void lifecycleReachesTheChannel() throws Exception {
        // Init asked for POST_NOTIFICATIONS. It is answered twice: once granted, and once with an
        // empty result array, which the channel logs as refused.
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertEquals("android.permission.POST_NOTIFICATIONS", asked.requestedPermissions[0]);
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[0]);
        // The pause then resume must give adjacent onPause and onResume lines. newIntent gives the
        // running activity the ch7 link, which openInstall handles as in the deep-link test.
        controller.pause().resume()
                .newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example.com/open?channelCode=ch7&invite=42")));
        controller.pause().stop().destroy();
        String log = Screens.log("FastAccess");
        assertTrue(log.contains("用户授权成功:[android.permission.POST_NOTIFICATIONS]"));
        assertTrue(log.contains("用户拒绝该权限:[android.permission.POST_NOTIFICATIONS]"));
        assertTrue(log.contains("onPause\nonResume"));
        assertTrue(log.contains("onNewIntent openInstall data:{\"invite\":\"42\"},channel:ch7"));
        assertTrue(Screens.log("GgPgsLogin").contains("disconnected"));
    }

    @Test
    public void goodsThenPayThroughTheChooserEndUnpaid() throws Exception {
        queryGoods();
        // FastSdk.pay is called directly with an empty item id, so it is refused before any order
        // exists.
        FastSdk.pay(game, GameActivity.payParams("", 600), FastSdk.hlPaymentListener);
        assertTrue(screen(), screen().endsWith("onPayFailed PayParams ItemId is empty!\n"));

        press("pay");
        // The pay button's order carries gem_60 at 199 cents in USD.
        assertTrue(Screens.log("FastAccess").contains("\"amount\":199,\"callbackInfo\":\"role-1001|server-1\",\"currency\":\"USD\",\"itemId\":\"gem_60\",\"itemName\":\"60 gems\""));
        // Item 0 of the two-item chooser is Google Pay. Its purchase ends user-canceled, and the
        // failure names the AP order id.
        choose(0, "Please select your payment method", "Google Pay, Catappult");
        assertTrue(screen(), screen().matches("(?s).*onPayFailed purchase not paid \\(user canceled\\), order AP\\d+\n"));
        // the platform's payment event reaches AppsFlyer as af_purchase, cents turned into dollars
        String purchase = Screens.logged("Appsflyer", "(logEvent af_purchase .*)");
        // Besides revenue, 199 cents becoming 1.99, the event is marked unsuccessful because
        // nothing was paid.
        assertTrue(purchase, purchase.contains("af_revenue=1.99") && purchase.contains("af_success=false"));

        press("pay");
        // The second choice, with the title and items not checked again, opens a web pay page for
        // the order. The page reports unpaid.
        choose(1, null, null);
        Intent page = Screens.started();
        assertTrue(page.getStringExtra("url").startsWith("https://pay.example.com/h5?orderId=AP"));
        assertTrue(screen(), screen().endsWith("onPayFailed unpaid\n"));
    }

    @Test
    public void reportsReachAppsFlyerAndFirebaseByName() throws Exception {
        press("createRole", "levelUp", "enterServer", "customAction");
        assertReportsByName();
        assertTrue(Screens.log("Appsflyer").contains("logEvent open_chest {"));
    }

    @Test
    public void shareThroughFacebookAndTheSystemSheet() throws Exception {
        // The share button sends plain text through the system chooser, which wraps the real
        // intent in EXTRA_INTENT.
        press("share");
        Intent chooser = Screens.started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Come and play", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        String image = Screens.file(game, "shot.png");
        share(ShareType.SYSTEM, ShareType.ChildType.SYSTEM_IMG, "Screenshot", image);
        Intent sent = Screens.started().getParcelableExtra(Intent.EXTRA_INTENT);
        // The image goes out as a content uri through the app's provider, not as a raw file path.
        assertEquals("content://com.belrevex.access.example.provider/files/shot.png", sent.getParcelableExtra(Intent.EXTRA_STREAM).toString());
        // From here the screen's tail is traced in order. An empty title gives "picPath or title
        // is empty!", and Facebook without the app gives "not installed".
        share(ShareType.SYSTEM, ShareType.ChildType.SYSTEM_FILE, "", image);
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_LINK, "Join me", null);

        // Once Facebook is installed, a share starts a screen, and Screens.answer finishes it with
        // a result. RESULT_OK gives onShareSuccess, and RESULT_CANCELED gives onCancel.
        Screens.installFacebook(game);
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_LINK, "Join me", null);
        Screens.answer(game, Activity.RESULT_OK);
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_IMG, "Screenshot", image);
        Screens.answer(game, Activity.RESULT_CANCELED);
        // An empty video path fails at once, with no screen started.
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_VIDEO, "Clip", "");
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_VIDEO, "Clip", Screens.file(game, "clip.mp4"));
        assertEquals("video/*", Screens.answer(game, Activity.RESULT_OK).getType());
        assertTrue(screen(), screen().endsWith("onShareFailed picPath or title is empty!\n"
                + "onShareFailed Facebook app is not installed\nonShareSuccess\nonShareFailed onCancel\n"
                + "onShareFailed video path is empty!\nonShareSuccess\n"));
    }

    @Test
    public void accountCentreAndCustomerService() throws Exception {
        press("accountCenter");
        assertEquals("https://account.example.com/user-center", Screens.started().getStringExtra("url"));
        press("service");
        // Before login, customer service takes the udid, as logged by the platform, as its userId.
        String udid = Screens.logged("FastAccess", "userId:null,mUdid:(.+)");
        String page = Screens.started().getStringExtra("url");
        assertTrue(page, page.startsWith("https://example.aihelp.net?appId=example_app_003&userId=" + udid));
        String uid = login("hero003", "secret");
        press("service");
        // After login, the page's userId is the game's uid instead.
        assertEquals(uid, Uri.parse(Screens.started().getStringExtra("url")).getQueryParameter("userId"));
    }

    /** Logs in on the channel's account-id screen; the uid the game got, if any. */
    private String login(String account, String password) throws Exception {
        press("login");
        // The login press must have put the account-id screen on top of the game.
        Activity screen = Screens.top(game);
        assertTrue(screen instanceof SwitchAccountActivity);
        ((EditText) screen.getWindow().getDecorView().findViewWithTag("account")).setText(account);
        ((EditText) screen.getWindow().getDecorView().findViewWithTag("password")).setText(password);
        screen.getWindow().getDecorView().findViewWithTag("login").performClick();
        // Lets the sign-in sent by the screen reach the game before its log is read.
        Screens.settle();
        // The success line must carry a numeric uid and a 32-character token. The uid is what
        // comes back.
        return Screens.logged("Game", "onLoginSuccess uid=(\\d+) token=\\w{32}");
    }

    private void choose(int item, String title, String items) throws Exception {
        // The latest dialog can still be null or already closed, because it only appears after the
        // pay check.
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Tries at most 20 settles before giving up on the dialog.
        for (int i = 0; i < 20 && (dialog == null || !dialog.isShowing()); i++) {
            Screens.settle(); // the chooser follows the platform's CheckPay, made on a worker thread
            dialog = ShadowAlertDialog.getLatestAlertDialog();
        }
        ShadowAlertDialog chooser = shadowOf(dialog);
        // A null title skips both the title check and the items check.
        if (title != null) {
            assertEquals(title, chooser.getTitle().toString());
            assertEquals(items, String.join(", ", chooser.getItems()));
        }
        chooser.clickOnItem(item);
        // Settles so that the outcome of the chosen payment reaches the game.
        Screens.settle();
    }

    private void share(ShareType type, ShareType.ChildType child, String title, String path) throws Exception {
        // Every share in this class uses the same invite link.
        share(type, child, title, "https://game.example.com/invite", path);
    }
}
