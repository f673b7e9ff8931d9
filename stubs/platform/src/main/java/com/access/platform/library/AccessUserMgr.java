package com.access.platform.library;

import android.text.TextUtils;
import android.util.Log;

import com.access.platform.library.model.Account;
import com.access.platform.library.model.AccountType;
import com.access.platform.library.model.ChildAccount;
import com.access.platform.library.model.DataType;
import com.access.platform.library.model.UserInfo;
import com.access.platform.library.model.VerifyCodeType;

import org.json.JSONArray;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the platform core's account service. Accounts are kept in the device state (see
 * Store); the session lasts for the process. A sign-in answers CoreNotify.LoginSuccess (and sends
 * the "login" data event) or LoginFailure with the reason. Logout() is this stand-in's way for the
 * framework to sign out: it answers LogoutSuccess.
 */
public class AccessUserMgr {
    private static final AccessUserMgr INSTANCE = new AccessUserMgr();
    private static final int CHILDREN = 2;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private JSONObject session;
    private long currentUid;

    public static AccessUserMgr userInstance() {
        return INSTANCE;
    }

    /** "Sends" a new 6-digit code: it is written to the log, as the SMS would carry it. */
    public synchronized void SendVerifyCode(String phone, VerifyCodeType type) {
        String code = String.format(Locale.US, "%06d", random.nextInt(1_000_000));
        codes.put(phone, code);
        Log.i(Store.TAG, "SMS to " + phone + " (" + type + "): verify code " + code);
    }

    /** Accepts only the last code sent to this phone, once. */
    public synchronized void PhoneLogin(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) {
            fail("verify code is wrong or expired");
            return;
        }
        codes.remove(phone);
        signIn("phone:" + phone, phone, null);
    }

    /** First use of a name registers the passport; later uses need the same password. */
    public synchronized void UsernamePwdAuth(String passport, String password) {
        if (TextUtils.isEmpty(passport) || TextUtils.isEmpty(password)) {
            fail("account and password must not be empty");
            return;
        }
        signIn("user:" + passport, passport, password);
    }

    /** Signs a saved account in again with its token. */
    public synchronized void TokenAuth(long uid) {
        JSONObject user = Store.obj("users").optJSONObject(String.valueOf(uid));
        if (user == null || !user.optBoolean("saved") || user.optString("token").isEmpty()) {
            fail("account " + uid + " is not saved on this device, please sign in again");
            return;
        }
        start(user, uid);
    }

    /** One-key login: the token carries the operator's number after its last '.'; signs in that number's account. */
    public synchronized void QuickPhone(String token) {
        String phone = token == null ? "" : token.substring(token.lastIndexOf('.') + 1);
        if (TextUtils.isEmpty(phone) || phone.equals(token)) {
            fail("one-key login token carries no number");
            return;
        }
        signIn("phone:" + phone, phone, null);
    }

    /**
     * Signs in by the channel's open id (WeChat: by its session token, which names the player), or,
     * while signed in, binds it to the account.
     */
    public synchronized void ChannelLogin(AccountType type, String openId, String token) {
        boolean valid = !TextUtils.isEmpty(openId) && !TextUtils.isEmpty(token) && !"null".equals(token);
        String key = type == AccountType.WECHAT ? token : openId;
        String id = type.name() + ":" + key;
        if (session == null) {
            if (valid) signIn(id, type.name().toLowerCase(Locale.US) + "_" + key, null);
            else fail(type + " login gave no open id or token");
            return;
        }
        AccessConfigMgr.cfgInstance().sink().ChannelAuth(type);
        JSONObject ids = Store.obj("ids");
        String uid = session.optString("uid");
        boolean ok = valid && (ids.optString(id).isEmpty() || ids.optString(id).equals(uid));
        if (ok) {
            Store.put(ids, id, uid);
            if (!bound().contains(type.name())) session.optJSONArray("bound").put(type.name());
            Store.save();
        }
        Log.i(Store.TAG, "bind " + id + " to " + uid + ": " + ok);
        AccessConfigMgr.cfgInstance().sink().Binding(type, ok);
    }

    /** Needs a name and an 18-character id card number. */
    public synchronized void RealName(String name, String idCard) {
        boolean ok = false;
        String msg;
        if (session == null) msg = "not signed in";
        else if (TextUtils.isEmpty(name)) msg = "name is empty";
        else if (idCard == null || idCard.length() != 18) msg = "id card number must have 18 characters";
        else {
            Store.put(session, "realName", true);
            Store.save();
            ok = true;
            msg = "real name verified";
        }
        AccessConfigMgr.cfgInstance().sink().RealNameResult(ok, msg);
    }

    /** Switches to the main account or one of its children. */
    public synchronized void SwitchAccount(long uid) {
        if (session == null || !owns(uid)) fail("account " + uid + " is not a sub account of the signed-in account");
        else start(session, uid);
    }

    /** Issues a new token for the account (signed in or saved). */
    public synchronized void RefreshAccount(long uid) {
        if (session != null && owns(uid)) start(session, uid);
        else TokenAuth(uid);
    }

    /** Signs out: LogoutSuccess and the "logout" data event. */
    public void Logout() {
        endSession();
        AccessConfigMgr.cfgInstance().sink().LogoutSuccess();
    }

    /** Drops the session; true (and the "logout" data event) when there was one. */
    synchronized boolean endSession() {
        if (session == null) return false;
        Log.i(Store.TAG, "signed out " + currentUid);
        AccessDataMgr.dataInstance().dispatch(DataType.CUSTOMER_ACTION, "logout", true, new HashMap<>());
        session = null;
        currentUid = 0;
        return true;
    }

    synchronized long currentUid() {
        return session == null ? 0 : currentUid;
    }

    /** Saved accounts of this device, newest sign-in first. */
    synchronized List<Account> savedAccounts() {
        List<JSONObject> users = new ArrayList<>();
        JSONObject all = Store.obj("users");
        for (Iterator<String> it = all.keys(); it.hasNext(); ) {
            JSONObject user = all.optJSONObject(it.next());
            if (user != null && user.optBoolean("saved")) users.add(user);
        }
        users.sort((a, b) -> Long.compare(b.optLong("time"), a.optLong("time")));
        List<Account> accounts = new ArrayList<>();
        for (JSONObject user : users) accounts.add(new Account(user.optLong("uid"), user.optString("passport")));
        return accounts;
    }

    synchronized void removeAccount(long uid) {
        JSONObject user = Store.obj("users").optJSONObject(String.valueOf(uid));
        if (user == null) return;
        Store.put(user, "saved", false);
        Store.save();
    }

    /** The signed-in account's children; signed out: one null entry (the caller shows "please sign in"). */
    synchronized List<ChildAccount> children() {
        if (session == null) return new ArrayList<>(Collections.singletonList(null));
        List<ChildAccount> list = new ArrayList<>();
        long main = session.optLong("uid");
        for (int i = 1; i <= CHILDREN; i++) list.add(new ChildAccount(main * 100 + i, session.optString("passport") + " #" + i));
        return list;
    }

    synchronized String bindingDescription() {
        if (session == null) return "not signed in";
        String passport = session.optString("passport");
        List<String> bound = bound();
        if (bound.isEmpty()) return "account " + passport + " is not bound to any channel";
        return "account " + passport + " is bound to " + TextUtils.join(", ", bound);
    }

    /** Names of the account types bound to the signed-in account. */
    private List<String> bound() {
        List<String> names = new ArrayList<>();
        JSONArray bound = session.optJSONArray("bound");
        for (int i = 0; bound != null && i < bound.length(); i++) names.add(bound.optString(i));
        return names;
    }

    private boolean owns(long uid) {
        long main = session.optLong("uid");
        return uid == main || (uid / 100 == main && uid % 100 >= 1 && uid % 100 <= CHILDREN);
    }

    /** Finds the account of a sign-in id (made on first use) and checks its password, if any. */
    private void signIn(String id, String passport, String password) {
        JSONObject ids = Store.obj("ids");
        JSONObject users = Store.obj("users");
        JSONObject user = users.optJSONObject(ids.optString(id));
        if (user == null) {
            long uid;
            do {
                uid = 10_000_000L + random.nextInt(90_000_000);
            } while (users.has(String.valueOf(uid)));
            user = Store.put(new JSONObject(), "uid", uid);
            Store.put(user, "passport", passport);
            Store.put(user, "bound", new JSONArray());
            if (password != null) Store.put(user, "password", password);
            Store.put(users, String.valueOf(uid), user);
            Store.put(ids, id, String.valueOf(uid));
            Log.i(Store.TAG, "registered " + id + " as uid " + uid);
        } else if (password != null && !password.equals(user.optString("password"))) {
            fail("wrong password for " + passport);
            return;
        }
        start(user, user.optLong("uid"));
    }

    /** A good sign-in as uid (the account or one of its children): new token, saved, LoginSuccess. */
    private void start(JSONObject user, long uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        Store.put(user, "token", token);
        Store.put(user, "saved", true);
        Store.put(user, "time", System.currentTimeMillis());
        Store.save();
        session = user;
        currentUid = uid;
        Map<String, String> opt = new HashMap<>();
        opt.put("passport", user.optString("passport"));
        opt.put("mainUid", user.optString("uid"));
        opt.put("realName", String.valueOf(user.optBoolean("realName")));
        Log.i(Store.TAG, "signed in uid " + uid + " (" + user.optString("passport") + ")");
        AccessConfigMgr.cfgInstance().sink().LoginSuccess(new UserInfo(uid, token, user.optString("passport"), opt));
        AccessDataMgr.dataInstance().dispatch(DataType.CUSTOMER_ACTION, "login", true, new HashMap<>());
    }

    private void fail(String reason) {
        Log.i(Store.TAG, "login failed: " + reason);
        AccessConfigMgr.cfgInstance().sink().LoginFailure(reason);
    }
}
