package com.belrevex.access.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.belrevex.access.account.interf.IWebCallback;
import com.belrevex.access.account.interf.IWebHandler;
import com.belrevex.access.account.utils.DefaultHandler;
import com.belrevex.access.account.utils.HLWebViewClient;
import com.belrevex.access.open.fastaccess.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a two-way bridge to its page. Messages are JSON objects
 * {handlerName, data, callbackId} one way and {responseId, responseData} back.
 * <p>
 * Page to Java: the page calls {@code HLBridge.callHandler(name, data, function(answer){...})},
 * which hands the message to {@link #NATIVE} ({@code send(json)}); the handler registered under
 * that name ({@link DefaultHandler} for unknown names) gets the data, and its callback answers the
 * page. Java to page: {@link #callHandler} sends a message to the handler the page registered with
 * {@code HLBridge.registerHandler}; the page's answer reaches the Java callback. Messages sent
 * before the first page has finished loading wait and go out once the bridge script is in the page.
 */
public class HLWebView extends WebView {

    /** Name of the Java object the page script talks to. */
    public static final String NATIVE = "HLNativeBridge";

    /** The page side of the bridge, put into every page when it has loaded. */
    static final String BRIDGE_JS = "javascript:(function(){if(window.HLBridge)return;"
            + "var h={},c={},n=0;"
            + "window.HLBridge={registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,f){var m={handlerName:k,data:d};"
            + "if(f){var id='js_cb_'+(++n);c[id]=f;m.callbackId=id;}" + NATIVE + ".send(JSON.stringify(m));},"
            + "_handleMessageFromJava:function(m){if(m.responseId){var f=c[m.responseId];delete c[m.responseId];"
            + "if(f)f(m.responseData);return;}"
            + "var r=function(d){if(m.callbackId)" + NATIVE + ".send(JSON.stringify({responseId:m.callbackId,responseData:d}));};"
            + "if(h[m.handlerName])h[m.handlerName](m.data,r);else r(null);}};"
            + "document.dispatchEvent(new Event('HLBridgeReady'));})();";

    private final Map<String, IWebHandler> handlers = new HashMap<>();
    private final Map<String, IWebCallback> callbacks = new HashMap<>();
    private final IWebHandler defaultHandler = new DefaultHandler();
    /** Messages waiting for the first page; null once it has loaded. */
    private List<JSONObject> startupMessages = new ArrayList<>();
    private long uniqueId = 0;

    public HLWebView(Context context) {
        super(context);
        init();
    }

    public HLWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HLWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE);
        setWebViewClient(new HLWebViewClient(this));
    }

    /** The handler the page reaches under this name. */
    public void registerHandler(String handlerName, IWebHandler handler) {
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of this name with the data; its answer goes to the callback. */
    public void callHandler(String handlerName, String data, IWebCallback callback) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callback != null) {
                String callbackId = "java_cb_" + (++uniqueId);
                callbacks.put(callbackId, callback);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            Logger.e("bridge message: " + e.getMessage());
        }
        queueMessage(message);
    }

    /** Called by {@link HLWebViewClient} when a page has loaded: puts the bridge in, then sends the waiting messages. */
    public void onPageLoaded() {
        evaluateJavascript(BRIDGE_JS, null);
        if (startupMessages != null) {
            List<JSONObject> waiting = startupMessages;
            startupMessages = null;
            for (JSONObject message : waiting) {
                dispatchMessage(message);
            }
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        evaluateJavascript("javascript:HLBridge._handleMessageFromJava(" + message + ");", null);
    }

    /** A message from the page: an answer to a Java call, or a call of a Java handler. */
    private void handleMessage(String json) {
        try {
            JSONObject message = new JSONObject(json);
            String responseId = message.optString("responseId");
            if (!responseId.isEmpty()) {
                IWebCallback callback = callbacks.remove(responseId);
                if (callback != null) {
                    callback.onCallback(message.isNull("responseData") ? null : message.optString("responseData"));
                }
                return;
            }
            final String callbackId = message.optString("callbackId");
            IWebCallback answer = new IWebCallback() {
                @Override
                public void onCallback(String data) {
                    if (callbackId.isEmpty()) {
                        return;
                    }
                    JSONObject response = new JSONObject();
                    try {
                        response.put("responseId", callbackId);
                        response.put("responseData", data);
                    } catch (JSONException e) {
                        Logger.e("bridge answer: " + e.getMessage());
                    }
                    queueMessage(response);
                }
            };
            IWebHandler handler = handlers.get(message.optString("handlerName"));
            (handler != null ? handler : defaultHandler)
                    .handler(message.isNull("data") ? null : message.optString("data"), answer);
        } catch (JSONException e) {
            Logger.e("bridge: bad message " + json);
        }
    }

    /** The Java object the page script calls; its calls arrive off the main thread. */
    public class NativeBridge {
        @JavascriptInterface
        public void send(final String json) {
            post(new Runnable() {
                @Override
                public void run() {
                    handleMessage(json);
                }
            });
        }
    }
}
