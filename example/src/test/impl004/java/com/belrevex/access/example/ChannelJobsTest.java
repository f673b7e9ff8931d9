/*
 * Runs the 004 channel's jobs through the example game, reading outcomes from the screen text and
 * the per-tag logs. Its config lists "pgs", so Play Games connects at init, and a press on login
 * signs in through it without opening the account-id screen. Catappult is its only pay type, so a
 * pay press starts the order at once, and the AppcoinsBilling stub leaves every purchase unpaid.
 */
package com.belrevex.access.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The 004 channel's jobs, run from the example game as a player and a game run them. Its config
 * offers Play Games ("pgs"), so every login goes through it: only one test logs in, since the
 * platform's session outlives a test and a second Play Games login binds instead.
 */
public class ChannelJobsTest extends ChannelJobsBase {

    @Test
    public void initStartsThePluginsPlayGamesAndCatappult() {
        assertTrue(screen(), screen().contains("onInitSuccess"));
        assertTrue(Screens.log("Crashlytics").contains("collection enabled"));
        assertTrue(Screens.log("Appsflyer").contains("started, devKey=exampleAfDevKey0004 host=appsflyer-cn.com"));
        assertTrue(Screens.log("Aihelp").contains("init appId=example_app_004 domain=example.aihelp.net"));
        // Play Games is connected during init, before any login.
        assertTrue(Screens.log("GgPgsLogin").startsWith("connected player g"));
        String log = Screens.log("FastAccess");
        assertTrue(log.contains("AuthType:[\"belrevexUname\",\"pgs\"]"));
        assertTrue(log.contains("catapp---Setup successful. Querying inventory."));
        assertTrue(log.contains("openInstall data:,channel:"));
    }

    @Test
    public void loginThroughPlayGamesThenBindNoticesAndService() throws Exception {
        press("login");
        String uid = Screens.logged("Game", "onLoginSuccess uid=(\\d+) token=\\w{32}");
        // No login screen was opened, so the game is still the top activity.
        assertSame(game, Screens.top(game));
        assertTrue(Screens.log("GgPgsLogin").contains(" for client 000000000004-example.apps.googleusercontent.com"));
        // logged in: the pending Catappult purchases are checked again
        assertEquals(2, Screens.lines("FastAccess").stream().filter("catapp---checkPendingConsumables"::equals).count());

        // A second login in the same session becomes a bind. The game gets the same uid again,
        // then a PGS bind notice, and then an onBindSucc naming pgs_ plus the Play Games player
        // id.
        press("login");
        String player = Screens.logged("GgPgsLogin", "connected player (\\w+)");
        assertTrue(screen(), screen().endsWith("onLoginSuccess uid=" + uid + " token=" + Screens.logged("Game", "token=(\\w+)")
                + "\nonNotifyBindAccount PGS\nonBindSucc account pgs_" + player + " is bound to PGS\n"));

        press("service");
        assertEquals(uid, Uri.parse(Screens.started().getStringExtra("url")).getQueryParameter("userId"));
    }

    @Test
    public void lifecycleReachesTheChannel() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        // The grant reaches the channel with request code 11001.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example.com/open?channelCode=ch9&invite=7")));
        controller.pause().stop().destroy();
        String log = Screens.log("FastAccess");
        assertTrue(log.contains("onRequestPermissionsResult code:11001"));
        assertTrue(log.contains("onNewIntent openInstall data:{\"invite\":\"7\"},channel:ch9"));
        assertTrue(Screens.log("GgPgsLogin").endsWith("disconnected"));
    }

    @Test
    public void goodsThenPayStraightToCatappultEndUnpaid() throws Exception {
        queryGoods();
        // An empty item id is refused before any order.
        FastSdk.pay(game, GameActivity.payParams("", 600), FastSdk.hlPaymentListener);
        assertTrue(screen(), screen().endsWith("onPayFailed PayParams ItemId is empty!\n"));

        // Catappult is the only pay type: its order starts at once, with no chooser
        press("pay");
        // No AlertDialog was ever created, since no chooser is needed.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // The order uses payType 4, and its price tag comes from the goods: gem_60 at $1.99.
        assertTrue(Screens.logged("FastAccess", "(payType:4,orderInfo:.*)").contains("\"priceTag\":\"$1.99\""));
        // The order's AP id is passed to the billing stub as the developer payload. The stub
        // answers user-canceled, which the game sees as "Pay Failed".
        assertTrue(Screens.log("AppcoinsBilling").matches("purchase gem_60 payload=AP\\d+: not paid"));
        assertTrue(screen(), screen().endsWith("onPayFailed Pay Failed\n"));
        String purchase = Screens.logged("Appsflyer", "(logEvent af_purchase .*)");
        assertTrue(purchase, purchase.contains("af_revenue=1.99") && purchase.contains("currency=USD"));

        // not among the goods: the game's price stays, and the price tag falls back to "<price> <currency>"
        FastSdk.pay(game, GameActivity.payParams("chest_1", 600), FastSdk.hlPaymentListener);
        // Lets the directly called pay finish before its log lines are read.
        Screens.settle();
        assertTrue(Screens.logged("FastAccess", "(payType:4,orderInfo:.*)").contains("\"priceTag\":\"600 CNY\""));
        // chest_1 is not in the store catalogue, so launchBillingFlow returns ITEM_UNAVAILABLE,
        // whose value is 4.
        assertTrue(screen(), screen().endsWith("onPayFailed Error launching purchase flow with response code : 4\n"));
    }

    @Test
    public void reportsReachAppsFlyerAndFirebaseByName() throws Exception {
        press("createRole", "levelUp", "enterServer");
        assertReportsByName();
    }

    @Test
    public void shareAndAccountCentreAndService() throws Exception {
        press("share");
        assertEquals(Intent.ACTION_CHOOSER, Screens.started().getAction());
        // A text share with null content fails with "title or content is empty!".
        share(ShareType.SYSTEM, ShareType.ChildType.SYSTEM_TEXT, "Join me", null, null);
        Screens.installFacebook(game);
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_LINK, "Join me", "https://game.example.com/invite", null);
        Screens.answer(game, Activity.RESULT_OK);
        // The link must be a valid url: "not a link" is refused without starting a screen.
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_LINK, "Join me", "not a link", null);
        assertTrue(screen(), screen().endsWith("onShareFailed title or content is empty!\nonShareSuccess\n"
                + "onShareFailed link url is invalid: not a link\n"));

        press("accountCenter");
        assertEquals("https://account.example.com/user-center", Screens.started().getStringExtra("url"));
        press("service");
        // This test never logs in, so customer service uses the udid as its userId.
        String udid = Screens.logged("FastAccess", "userId:null,mUdid:(.+)");
        assertEquals(udid, Uri.parse(Screens.started().getStringExtra("url")).getQueryParameter("userId"));
    }
}
