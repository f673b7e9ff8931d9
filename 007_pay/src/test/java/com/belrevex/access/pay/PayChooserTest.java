package com.belrevex.access.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Parcel;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.access.platform.library.AccessConfigMgr;
import com.access.platform.library.model.PayType;
import com.access.platform.library.model.notify.CoreNotify;
import com.belrevex.access.open.fastaccess.utils.ResUtils;
import com.belrevex.access.pay.interf.HLPayListener;
import com.belrevex.access.pay.model.HLPayParams;
import com.belrevex.access.pay.ui.HLPayActivity;
import com.belrevex.access.pay.ui.PayWebViewActivity;
import com.belrevex.access.pay.utils.HLPayUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * The pay chooser with the platform stand-in; the platform's events reach the pay helpers as the
 * 001 channel hands them (CheckPayOk → startPay, CreateOrderSuccess → payWX / payALi).
 */
@RunWith(RobolectricTestRunner.class)
public class PayChooserTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private volatile String failed;
    private Activity game;

    @Before
    public void setUp() {
        game = Robolectric.buildActivity(Activity.class).setup().get();
        HLPayListener listener = new HLPayListener() {
            public void onPaySuccess(String msg) { failed = "paid?" + msg; }
            public void onPayFailed(String msg) { failed = msg; }
        };
        AccessConfigMgr.cfgInstance().SetNotify((CoreNotify) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{CoreNotify.class}, (proxy, method, args) -> {
                    events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    if (method.getName().equals("CheckPayOk")) {
                        HLPayUtils.getInstance().startPay(game, (List<PayType>) args[0], listener);
                    } else if (method.getName().equals("CreateOrderSuccess")) {
                        if (args[0] == PayType.WxPay) HLPayUtils.getInstance().payWX();
                        else HLPayUtils.getInstance().payALi();
                    }
                    return null;
                }));
    }

    private HLPayActivity open(int price) throws InterruptedException {
        HLPayParams params = new HLPayParams();
        params.setItemId("gem60");
        params.setItemName("60 gems");
        params.setAmount(price);
        HLPayUtils.getInstance().checkPay(params);
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(HLPayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
    }

    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("timed out; platform events: " + events);
    }

    private TextView row(HLPayActivity pay, int type) {
        return pay.getWindow().getDecorView().findViewWithTag("hl_pay_btn_" + type);
    }

    @Test
    public void rowsPerPayTypeAndClose() throws Exception {
        HLPayActivity pay = open(1999);
        assertEquals("¥19.99", ((TextView) pay.findViewById(ResUtils.getViewId("hl_pay_tv_price"))).getText());
        assertEquals("60 gems", ((TextView) pay.findViewById(ResUtils.getViewId("hl_pay_tv_desc"))).getText());
        assertEquals("微信支付", row(pay, 1).getText());
        assertEquals("支付宝支付", row(pay, 2).getText());
        assertNotNull("pay icon", row(pay, 2).getCompoundDrawables()[0]);
        assertNotNull("arrow", row(pay, 2).getCompoundDrawables()[2]);
        pay.getWindow().getDecorView().findViewWithTag("hl_pay_btn_close").performClick();
        assertEquals("支付已取消", failed);
        assertTrue(pay.isFinishing());
    }

    @Test
    public void paramsKeepExtendAndCurrencyThroughAParcel() {
        HLPayParams params = new HLPayParams("60 gems", 600, "cb");
        params.addExtendParam("server", "s1");
        params.setCurrency("USD");
        Parcel parcel = Parcel.obtain();
        params.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HLPayParams copy = HLPayParams.CREATOR.createFromParcel(parcel);
        assertEquals("s1", copy.getExtendParam("server"));
        assertEquals("USD", copy.getCurrency());
    }

    @Test
    public void priceZeroShowsNoRows() throws Exception {
        HLPayActivity pay = open(0);
        assertEquals("金额不能为0!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) pay.findViewById(ResUtils.getViewId("hl_pay_layout"))).getChildCount());
    }

    @Test
    public void weChatH5PageThenUnpaidOrder() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(game.getPackageManager()).installPackage(weChat);
        HLPayActivity pay = open(600);
        row(pay, 1).performClick();
        waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null);
        Intent h5 = shadowOf(pay).getNextStartedActivity();
        String url = h5.getStringExtra(PayWebViewActivity.EXTRA_URL);
        assertTrue(url, url.startsWith("https://pay.example.com/h5pay?orderId=AP") && url.endsWith("&payType=1&price=600"));
        assertTrue(pay.isFinishing());
        ActivityController<PayWebViewActivity> page = Robolectric.buildActivity(PayWebViewActivity.class, h5).setup();
        WebView web = (WebView) ((ViewGroup) page.get().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        page.get().finish();
        page.pause().stop().destroy();
        assertTrue(events.toString(), events.stream().anyMatch(e -> e.startsWith("PayResult[false, AP") && e.endsWith(", unpaid]")));
    }

    @Test
    public void aliPayAnswersThroughTheListener() throws Exception {
        HLPayActivity pay = open(600);
        row(pay, 2).performClick();
        waitFor(() -> failed != null);
        assertTrue(events.stream().anyMatch(e -> e.startsWith("CreateOrderSuccess[AliPay")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pay.isFinishing());
    }
}
