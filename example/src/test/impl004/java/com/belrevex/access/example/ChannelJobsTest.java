package com.belrevex.access.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The 004 channel's jobs, run from the example game as a player and a game run them. Its config
 * offers Play Games ("pgs"), so every login goes through it: only one test logs in, since the
 * platform's session outlives a test and a second Play Games login binds instead.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    private ActivityController<GameActivity> controller;
    private GameActivity game;

    @Before
    public void startGame() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        press("init");
    }

    @Test
    public void initStartsThePluginsPlayGamesAndCatappult() {
        assertTrue(screen(), screen().contains("onInitSuccess"));
        assertTrue(Screens.log("Crashlytics").contains("collection enabled"));
        assertTrue(Screens.log("Appsflyer").contains("started, devKey=exampleAfDevKey0004 host=appsflyer-cn.com"));
        assertTrue(Screens.log("Aihelp").contains("init appId=example_app_004 domain=example.aihelp.net"));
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
        assertSame(game, Screens.top(game));
        assertTrue(Screens.log("GgPgsLogin").contains(" for client 000000000004-example.apps.googleusercontent.com"));
        // logged in: the pending Catappult purchases are checked again
        assertEquals(2, Screens.lines("FastAccess").stream().filter("catapp---checkPendingConsumables"::equals).count());

        press("login");
        String player = Screens.logged("GgPgsLogin", "connected player (\\w+)");
        assertTrue(screen(), screen().endsWith("onLoginSuccess uid=" + uid + " token=" + Screens.logged("Game", "token=(\\w+)")
                + "\nonNotifyBindAccount PGS\nonBindSucc account pgs_" + player + " is bound to PGS\n"));

        press("service");
        assertEquals(uid, Uri.parse(Screens.started().getStringExtra("url")).getQueryParameter("userId"));
    }

    @Test
    public void logoutToastsAndExitAndBackReachCustomExit() throws Exception {
        press("logout", "exit");
        assertEquals("This channel Logout interface function is not enabled.", ShadowToast.getTextOfLatestToast());
        game.onBackPressed();
        assertEquals("onInitSuccess\nonCustomExit\nonCustomExit\n", screen());
    }

    @Test
    public void lifecycleReachesTheChannel() throws Exception {
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://game.example.com/open?channelCode=ch9&invite=7")));
        controller.pause().stop().destroy();
        String log = Screens.log("FastAccess");
        assertTrue(log.contains("onRequestPermissionsResult code:11001"));
        assertTrue(log.contains("onNewIntent openInstall data:{\"invite\":\"7\"},channel:ch9"));
        assertTrue(Screens.log("GgPgsLogin").endsWith("disconnected"));
    }

    @Test
    public void goodsComeFromTheCatappultCatalogue() throws Exception {
        press("goods", "goods");
        assertTrue(screen(), screen().endsWith("onQuerySuccess gem_60=199USD gem_300=999USD\n"));
    }

    @Test
    public void payGoesToGooglePayOrCatappultAndEndsUnpaid() throws Exception {
        press("goods", "goods");
        FastSdk.pay(game, GameActivity.payParams("", 600), FastSdk.hlPaymentListener);
        assertTrue(screen(), screen().endsWith("onPayFailed PayParams ItemId is empty!\n"));

        // not among the goods: the game's price stays, and the price tag falls back to "<price> <currency>"
        FastSdk.pay(game, GameActivity.payParams("chest_1", 600), FastSdk.hlPaymentListener);
        choose(0);
        assertTrue(Screens.logged("FastAccess", "(payType:3,orderInfo:.*)").contains("\"priceTag\":\"600 CNY\""));
        assertTrue(screen(), screen().endsWith("onPayFailed item unavailable: chest_1\n"));

        press("pay");
        choose(1);
        assertTrue(Screens.logged("FastAccess", "(payType:4,orderInfo:.*)").contains("\"priceTag\":\"$1.99\""));
        assertTrue(screen(), screen().endsWith("onPayFailed Pay Failed\n"));
        String purchase = Screens.logged("Appsflyer", "(logEvent af_purchase .*)");
        assertTrue(purchase, purchase.contains("af_revenue=1.99") && purchase.contains("currency=USD"));
    }

    @Test
    public void reportsReachAppsFlyerAndFirebaseByName() throws Exception {
        press("createRole", "levelUp", "enterServer");
        String[] af = Screens.log("Appsflyer").split("\n");
        int pairs = 0;
        for (int i = 0; i < af.length; i++) {
            if (af[i].startsWith("logEvent create_role ")) {
                assertEquals("logEvent REGISTER " + af[i].substring("logEvent create_role ".length()), af[i + 1]);
                pairs++;
            }
        }
        assertTrue(pairs > 0);
        for (String name : new String[]{"create_role", "level_up", "enter_server"}) {
            assertTrue(name, Screens.lines("Firebase").stream().anyMatch(l -> l.startsWith("logEvent " + name + " ") && !l.contains("ACTION=")));
        }
    }

    @Test
    public void shareAndAccountCentreAndService() throws Exception {
        press("share");
        assertEquals(Intent.ACTION_CHOOSER, Screens.started().getAction());
        share(ShareType.SYSTEM, ShareType.ChildType.SYSTEM_TEXT, "Join me", null);
        Screens.installFacebook(game);
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_LINK, "Join me", "https://game.example.com/invite");
        Screens.answer(game, Activity.RESULT_OK);
        share(ShareType.FACEBOOK, ShareType.ChildType.FACEBOOK_LINK, "Join me", "not a link");
        assertTrue(screen(), screen().endsWith("onShareFailed title or content is empty!\nonShareSuccess\n"
                + "onShareFailed link url is invalid: not a link\n"));

        press("accountCenter");
        assertEquals("https://account.example.com/user-center", Screens.started().getStringExtra("url"));
        press("service");
        String udid = Screens.logged("FastAccess", "userId:null,mUdid:(.+)");
        assertEquals(udid, Uri.parse(Screens.started().getStringExtra("url")).getQueryParameter("userId"));
    }

    private void choose(int item) throws Exception {
        Screens.settle();
        ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Google Pay, Catappult", String.join(", ", chooser.getItems()));
        chooser.clickOnItem(item);
        Screens.settle();
    }

    private void share(ShareType type, ShareType.ChildType child, String title, String url) throws Exception {
        ShareParams params = new ShareParams();
        params.setTitle(title);
        params.setShareUrl(url);
        FastSdk.share(game, type, child, params, new HLShareListener() {
            public void onShareSuccess() { game.show("onShareSuccess"); }
            public void onShareFailed(String reason) { game.show("onShareFailed " + reason); }
        });
        Screens.settle();
    }

    private void press(String... names) throws Exception {
        for (String name : names) {
            game.press(name);
            Screens.settle();
        }
    }

    private String screen() {
        return game.results().toString();
    }
}
