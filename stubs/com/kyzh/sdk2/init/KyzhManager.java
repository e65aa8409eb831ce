// Stand-in for the channel SDK, which no registry serves: only what the plug-in calls.
// The agreement is accepted at once, sign-in makes guest accounts, and billing answers unpaid.
package com.kyzh.sdk2.init;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.kyzh.sdk2.beans.PayBean;
import com.kyzh.sdk2.beans.RoleBean;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;

import java.util.UUID;

public final class KyzhManager {
    private static final String TAG = "KyzhManager";
    private static final KyzhManager INSTANCE = new KyzhManager();
    /** Billing answers unpaid; only test code sets this. */
    public static boolean paid;
    private Application app;
    private boolean ready;
    private int lastUid;
    private String uid;
    private AccountListener changeSmall;
    private LogoutListener changeAmount;

    public static KyzhManager getInstance() {
        return INSTANCE;
    }

    public void onKyzhAppCreate(Application app) {
        this.app = app;
    }

    public void onKyzhShowPact(InitListener listener) {
        listener.success();
    }

    public void onKyzhInit(Activity activity, String appId, String loginKey, InitListener listener) {
        ready = app != null && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(loginKey);
        if (ready) listener.success(); else listener.error();
    }

    public void onKyzhLogin(AccountListener listener) {
        if (ready) signIn(listener); else listener.error("SDK 未初始化");
    }

    private void signIn(AccountListener listener) {
        uid = String.valueOf(++lastUid);
        listener.success(UUID.randomUUID().toString(), uid);
    }

    public void onKyzhUpRole(RoleBean role, GuestLoginListener listener) {
        if (uid == null) { listener.error("未登录"); return; }
        Log.i(TAG, "role " + role);
        listener.success();
    }

    public void onKyzhLogout(LogoutListener listener) {
        if (uid == null) { listener.error("未登录"); return; }
        uid = null;
        listener.success();
    }

    public void onKyzhPay(PayBean pay, PayListener listener) {
        Log.i(TAG, "pay " + pay);
        if (paid) listener.success("支付成功"); else listener.error("未支付");
    }

    public void setChangeSmallListener(AccountListener listener) {
        changeSmall = listener;
    }

    public void setChangeAmountListener(LogoutListener listener) {
        changeAmount = listener;
    }

    /** The player switches to a sub-account in the SDK's window. */
    public void switchSmallAccount() {
        signIn(changeSmall);
    }

    /** The player changes account in the SDK's window. */
    public void changeAccount() {
        onKyzhLogout(changeAmount);
    }
}
