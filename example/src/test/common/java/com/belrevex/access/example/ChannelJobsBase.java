package com.belrevex.access.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

/** What the overseas channel tests share: the game opened and initialised, its buttons and results. */
@RunWith(RobolectricTestRunner.class)
public abstract class ChannelJobsBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @Before
    public void startGame() throws Exception {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        press("init");
    }

    /** Both overseas channels: logout is a toast, exit and back reach the game's own exit. */
    @Test
    public void logoutToastsAndExitAndBackReachCustomExit() throws Exception {
        press("logout", "exit");
        assertEquals("This channel Logout interface function is not enabled.", ShadowToast.getTextOfLatestToast());
        game.onBackPressed();
        assertEquals("onInitSuccess\nonCustomExit\nonCustomExit\n", screen());
    }

    protected void press(String... names) throws Exception {
        for (String name : names) {
            game.press(name);
            Screens.settle();
        }
    }

    protected String screen() {
        return game.results().toString();
    }

    /** Asks for the goods twice (the first ask loads the store's catalogue): the store's prices come back. */
    protected void queryGoods() throws Exception {
        press("goods", "goods");
        assertTrue(screen(), screen().endsWith("onQuerySuccess gem_60=199USD gem_300=999USD\n"));
    }

    protected void share(ShareType type, ShareType.ChildType child, String title, String url, String picPath) throws Exception {
        ShareParams params = new ShareParams();
        params.setTitle(title);
        params.setShareUrl(url);
        params.setPicPath(picPath);
        FastSdk.share(game, type, child, params, new HLShareListener() {
            public void onShareSuccess() { game.show("onShareSuccess"); }
            public void onShareFailed(String reason) { game.show("onShareFailed " + reason); }
        });
        Screens.settle();
    }

    /** After createRole, levelUp and enterServer: AppsFlyer gets create_role again as REGISTER, Firebase each by its name. */
    protected static void assertReportsByName() {
        String[] af = Screens.log("Appsflyer").split("\n");
        int pairs = 0;
        for (int i = 0; i < af.length; i++) {
            if (af[i].startsWith("logEvent create_role ")) {
                assertEquals("logEvent REGISTER " + af[i].substring("logEvent create_role ".length()), af[i + 1]);
                pairs++;
            }
        }
        assertTrue(pairs > 0);
        // the NotifyData form has no event name: Firebase's comes from the report type
        for (String name : new String[]{"create_role", "level_up", "enter_server"}) {
            assertTrue(name, Screens.lines("Firebase").stream().anyMatch(l -> l.startsWith("logEvent " + name + " ") && !l.contains("ACTION=")));
        }
    }
}
