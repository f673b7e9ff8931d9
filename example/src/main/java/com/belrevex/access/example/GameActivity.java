/*
 * Builds a scrolling column with one button per FastSdk call, and press turns a button name into
 * that call. Results come back through one of three listener fields or a fresh share listener, and
 * each reaches show, which logs it and appends it to the on-screen text. Activity lifecycle,
 * result, intent, permission and back events are passed on to FastSdk. The channel's own set-up
 * (ChannelSetup) runs last in onCreate. Tests drive press and read results() directly.
 */
package com.belrevex.access.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrevex.access.open.fastaccess.channel.FastSdk;
import com.belrevex.access.open.fastaccess.channel.request.EventType;
import com.belrevex.access.open.fastaccess.channel.request.GoodsInfo;
import com.belrevex.access.open.fastaccess.channel.request.PayParams;
import com.belrevex.access.open.fastaccess.channel.request.PlayerInfo;
import com.belrevex.access.open.fastaccess.channel.request.ShareParams;
import com.belrevex.access.open.fastaccess.channel.request.ShareType;
import com.belrevex.access.open.fastaccess.channel.result.LoginResult;
import com.belrevex.access.open.fastaccess.interf.HLAccountListener;
import com.belrevex.access.open.fastaccess.interf.HLPaymentListener;
import com.belrevex.access.open.fastaccess.interf.HLShareListener;
import com.belrevex.access.open.fastaccess.interf.HLSystemListener;

import java.util.List;

/**
 * A short game screen that does the host's part: one button per FastSdk call (its tag is its
 * name), every result shown on screen and in the log (tag "Game"), lifecycle calls forwarded.
 */
public class GameActivity extends Activity {
    static final String TAG = "Game";
    /**
     * The order here is the order on screen; each name needs a matching case in press, or pressing
     * it only shows "no button".
     */
    static final String[] BUTTONS = {"init", "login", "logout", "pay", "createRole", "levelUp",
            "enterServer", "customAction", "exit", "realName", "subAccount", "goods", "share",
            "accountCenter", "service"};
    private TextView results;

    /**
     * The same listener instance is passed on every init, so repeated init results all land on
     * this screen.
     */
    private final HLSystemListener systemListener = new HLSystemListener() {
        public void onInitSuccess() { show("onInitSuccess"); }
        public void onInitFailed(String reason) { show("onInitFailed " + reason); }
        public void onExitSuccess(String msg) { show("onExitSuccess " + msg); }
        public void onCustomExit() { show("onCustomExit"); }
    };

    private final HLAccountListener accountListener = new HLAccountListener() {
        public void onLoginSuccess(LoginResult result) {
            show("onLoginSuccess uid=" + result.getUid() + " token=" + result.getAccessToken());
        }
        public void onLoginFailed(String reason) { show("onLoginFailed " + reason); }
        // The logout arguments are ignored; only the event is shown.
        public void onLogout(Object... objects) { show("onLogout"); }
    };

    private final HLPaymentListener paymentListener = new HLPaymentListener() {
        public void onPaySuccess(String orderId) { show("onPaySuccess " + orderId); }
        public void onPayFailed(String reason) { show("onPayFailed " + reason); }
        // Builds " id=priceCurrency" per item: for example, gem_60 at 199 in USD gives
        // "onQuerySuccess gem_60=199USD".
        public void onQuerySuccess(List<GoodsInfo> goods) {
            StringBuilder text = new StringBuilder("onQuerySuccess");
            for (GoodsInfo info : goods) {
                text.append(' ').append(info.getItemId()).append('=').append(info.getItemPrice()).append(info.getCurrency());
            }
            show(text.toString());
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        for (String name : BUTTONS) {
            Button button = new Button(this);
            button.setText(name);
            // The tag repeats the name, so a button can be found by its call name.
            button.setTag(name);
            button.setOnClickListener(v -> press(name));
            column.addView(button);
        }
        // The results view must exist before ChannelSetup.onCreate below, since the listeners it
        // registers call show, which appends to this view.
        results = new TextView(this);
        column.addView(results);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(column);
        setContentView(scroll);
        // Runs after the screen is built, so anything the channel set-up shows at once already has
        // a view to go to.
        ChannelSetup.onCreate(this);
    }

    /** What each button does. */
    void press(String name) {
        switch (name) {
            case "init": FastSdk.init(this, systemListener); break;
            case "login": FastSdk.login(this, accountListener); break;
            case "logout": FastSdk.logout(); break;
            // Always buys the same item, gem_60, with amount 600 and the fixed details from
            // payParams.
            case "pay": FastSdk.pay(this, payParams("gem_60", 600), paymentListener); break;
            // Role reports carry no extend action; only customAction passes one ("open_chest").
            case "createRole": FastSdk.report(EventType.CreateRole, player(null)); break;
            case "levelUp": FastSdk.report(EventType.LevelUp, player(null)); break;
            case "enterServer": FastSdk.report(EventType.EnterServer, player(null)); break;
            case "customAction": FastSdk.report(EventType.CustomerAction, player("open_chest")); break;
            case "exit": FastSdk.exit(); break;
            case "realName": FastSdk.realName(this); break;
            case "subAccount": FastSdk.startSubAccount(this); break;
            // Reuses paymentListener, so the goods list arrives in onQuerySuccess.
            case "goods": FastSdk.queryGoodsInfo(paymentListener); break;
            case "share": FastSdk.share(this, ShareType.SYSTEM, ShareType.ChildType.SYSTEM_TEXT, shareParams(), shareListener()); break;
            case "accountCenter": FastSdk.openAccountCenter(this); break;
            case "service": FastSdk.openService(this); break;
            default: show("no button " + name);
        }
    }

    static PayParams payParams(String itemId, int amount) {
        PayParams params = new PayParams();
        params.setItemId(itemId);
        params.setItemName("60 gems");
        params.setAmount(amount);
        params.setCurrency("CNY");
        // A fixed string passed with the order.
        params.setCallbackInfo("role-1001|server-1");
        return params;
    }

    /**
     * Fixed role values, all given as strings; extendAction may be null.
     */
    static PlayerInfo player(String extendAction) {
        PlayerInfo player = new PlayerInfo();
        player.setRoleId("1001");
        player.setRoleName("Hero");
        player.setRoleLevel("12");
        player.setServerId("1");
        player.setServerName("S1");
        player.setVipLevel("2");
        player.setExtendAction(extendAction);
        return player;
    }

    private static ShareParams shareParams() {
        ShareParams params = new ShareParams();
        params.setTitle("Join me");
        params.setContent("Come and play");
        params.setShareUrl("https://game.example.com/invite");
        return params;
    }

    private HLShareListener shareListener() {
        return new HLShareListener() {
            public void onShareSuccess() { show("onShareSuccess"); }
            public void onShareFailed(String reason) { show("onShareFailed " + reason); }
        };
    }

    /** Shows a result on screen and in the log. */
    void show(String text) {
        Log.i(TAG, text);
        // One line per result, so screen text reads, for example, "onInitSuccess\nonCustomExit\n".
        results.append(text + "\n");
    }

    /**
     * Package-private so tests can read everything shown so far.
     */
    CharSequence results() {
        return results.getText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FastSdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FastSdk.onPause();
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before the activity's own teardown.
        FastSdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FastSdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FastSdk.onNewIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FastSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never finishes the activity by itself; what happens is left
        // to FastSdk.
        FastSdk.onBackPressed();
    }
}
