/*
 * Shared Robolectric fixture for the account tests. Before each test it resets static state,
 * builds the demo's MainActivity, wraps the platform's notify sink in a recording proxy, logs out
 * and initialises the account SDK with a listener that records its callbacks. Tests drive screens
 * through the helpers (openLogin, next, click, view) and check results through events, heard and
 * user. They use waitFor because SDK work finishes on pool threads and posts back to the main
 * looper. The order in startDemo matters: the proxy wraps whatever sink building the activity
 * installed, and it is in place before logout and init so their events pass through it.
 */
package com.belrevex.access.account;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.access.platform.library.AccessConfigMgr;
import com.access.platform.library.AccessUserMgr;
import com.access.platform.library.model.SdkViewFlag;
import com.access.platform.library.model.UserInfo;
import com.access.platform.library.model.notify.CoreNotify;
import com.belrevex.access.account.common.Config;
import com.belrevex.access.account.common.HLAccountSDK;
import com.belrevex.access.account.interf.HLAccountListener;
import com.belrevex.access.account.model.HLLoginResult;
import com.belrevex.access.account.test.MainActivity;
import com.belrevex.access.account.view.HLFloatingBar;
import com.belrevex.access.account.view.HLTipView;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.open.fastaccess.utils.ViewUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The demo app (its manifest, FastApplication, assets config) with the platform stand-in. The
 * platform's events are recorded on their way to the account SDK's own sink (no FastSdk here).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    /**
     * Each platform notify call is kept in order as "MethodName[args]". The list is copy-on-write
     * because the proxy can be called off the test thread while the test thread reads it.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * The init listener's callbacks, as "init", "initFailed", "login <result>", "failed:<msg>" or
     * "logout".
     */
    protected final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * The UserInfo of the latest LoginSuccess event. It is volatile because the proxy sets it,
     * possibly on a pool thread, and the test thread reads it.
     */
    protected volatile UserInfo user;
    protected MainActivity main;

    @Before
    public void startDemo() throws Exception {
        // LAST_CLICKS is a static map, so it outlives a test within one JVM. It is cleared by
        // reflection so clicks from an earlier test cannot affect this one.
        Field clicks = ViewUtils.class.getDeclaredField("LAST_CLICKS");
        clicks.setAccessible(true);
        ((Map<?, ?>) clicks.get(null)).clear();
        // These static Config values also carry over between tests; oneKeyLogin sets
        // hasShanYanLogin, so both are reset here.
        Config.hasShanYanLogin = false;
        Config.shanYanPhoneNum = "";
        AccessConfigMgr.cfgInstance().SetNotify(null); // a new process has no sink yet
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Takes down the floating bar for main, so each test starts without one on screen.
        HLFloatingBar.newInstance(main).onDestroy();
        CoreNotify account = AccessConfigMgr.cfgInstance().GetNotify();
        // Every CoreNotify call is recorded and then forwarded with the same arguments to the sink
        // captured just above, so the SDK still receives it. For example, LoginFailure("x") is
        // recorded as "LoginFailure[x]", and a call without arguments as the bare method name.
        AccessConfigMgr.cfgInstance().SetNotify((CoreNotify) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CoreNotify.class}, (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    if (method.getName().equals("LoginSuccess")) {
                        // The first argument of LoginSuccess is the UserInfo; tests read its
                        // passport and uid.
                        user = (UserInfo) args[0];
                    }
                    return method.invoke(account, args);
                }));
        // Signs out any user left from an earlier test; the idle runs the work the logout posted
        // before init starts.
        AccessUserMgr.userInstance().Logout();
        shadowOf(Looper.getMainLooper()).idle();
        HLAccountSDK.getInstance().init(main, new HLAccountListener() {
            public void onInitSuccess() { heard.add("init"); }
            public void onInitFailed() { heard.add("initFailed"); }
            public void onLoginSuccess(HLLoginResult result) { heard.add("login " + result); }
            public void onLoginFailed(String msg) { heard.add("failed:" + msg); }
            public void onLogout(Object... results) { heard.add("logout"); }
        });
        // Drops the events of setup, so that has() only sees what the test itself caused.
        events.clear();
    }

    /** Runs the main looper until the condition holds (work runs on the SDK's pool threads too). */
    protected void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds, each an idle plus a 20 ms sleep (at least about 5 s), then fails and
        // prints the recorded events to help find the cause.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what + "; platform events: " + events);
    }

    protected boolean has(String event) {
        // Matches by prefix, so callers can pass just the start of the arguments, e.g.
        // "LoginFailure[wrong password for player01".
        return events.stream().anyMatch(e -> e.startsWith(event));
    }

    /** A click as a player makes it: only on an enabled view; then time passes (double-click guard). */
    protected void click(View view) {
        assertTrue("disabled: " + view, view.isEnabled());
        view.performClick();
        // After each click, 600 ms of looper time passes, so the next click is not taken for a
        // double click and delayed work due by then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Clicks the image inside an HLImageButton / HLTextView part. */
    protected void clickImage(View compound) {
        // The image is the child at index 0 of the compound view.
        click(((ViewGroup) compound).getChildAt(0));
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(Activity activity, String name) {
        // Finds the view by its resource name through ResUtils. The cast is unchecked, so a wrong
        // type only fails as a ClassCastException where the caller assigns the result.
        return (T) activity.findViewById(ResUtils.getViewId(name));
    }

    /** Builds the activity the given one started last. */
    protected Activity next(Activity from) throws Exception {
        // Robolectric only records the intent. The target activity is built here from the intent's
        // component class name and with the intent itself, so it sees the extras.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity started = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return started;
    }

    protected Activity openLogin() throws Exception {
        // login starts the login activity from main; next builds it.
        HLAccountSDK.getInstance().login(main, SdkViewFlag.PHONE_CODE_LOGIN);
        return next(main);
    }

    /** The text of the tip shown over the screen, null when none shows. */
    protected String tip(View root) {
        // Depth-first search that returns the text of the first visible HLTipView. A hidden tip
        // does not count, so null means no tip is on screen.
        if (root instanceof HLTipView && root.getVisibility() == View.VISIBLE) {
            return ((HLTipView) root).getText().toString();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String text = tip(((ViewGroup) root).getChildAt(i));
                if (text != null) return text;
            }
        }
        return null;
    }

    /** The last verify code the platform "sent by SMS" (it writes it to the log). */
    protected String smsCode() {
        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AccessPlatform")) {
            // Every matching log line overwrites the code, so after a resend the newest code is
            // returned; without a match the result is null.
            Matcher m = Pattern.compile("verify code (\\d{6})").matcher(item.msg);
            if (m.find()) code = m.group(1);
        }
        return code;
    }
}
