/*
 * Stores what onInit is given (activity, params, listener) and the game's role data, and passes
 * each report from a subclass straight on to the game's PlatformListener. onInit sets
 * LanguageManager's context, then calls onExtraHook and showAgreement in that order. Login, logout
 * and account-change calls are empty here for subclasses to fill in. Pay builds a RoleInfo and a
 * PayInfo from one map and hands the PayInfo to pay.
 */
package com.s.plugin.platform.base;

import android.app.Activity;

import com.s.core.entity.ErrorEntity;
import com.s.core.language.LanguageManager;
import com.s.plugin.platform.entity.PayInfo;
import com.s.plugin.platform.entity.RoleInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/** Adapts a channel SDK to the game's calls and hands its reports on to the game's listener. */
public abstract class PlatformBase {
    /**
     * Starts from an empty map, so every field is null and onLevelUp can write a level before any
     * role has been sent.
     */
    protected RoleInfo roleInfo = new RoleInfo(new HashMap<String, String>());
    /**
     * Set only by onPay, from the same map as the PayInfo, so it holds the paying role rather than
     * the last reported one.
     */
    protected RoleInfo currentRole;
    protected boolean pactShown, sdkReady, loginRequested;
    private Activity activity;
    private JSONObject params;
    private PlatformListener listener;

    public void onInit(Activity activity, JSONObject params, PlatformListener listener) {
        this.activity = activity;
        this.params = params;
        this.listener = listener;
        // Done before the subclass hooks run, so they can already look up strings.
        LanguageManager.getInstance().setContext(activity);
        onExtraHook();
        showAgreement();
    }

    public void onLogin() {
    }

    public void onLogout() {
    }

    public void onAmountChanged() {
    }

    public void onRoleInfo(Map<String, String> data) {
        roleInfo = new RoleInfo(data);
    }

    public void onLevelUp(int level) {
        // Stored as text, so level 6 becomes "6"; the other role fields keep their values.
        roleInfo.level = String.valueOf(level);
    }

    public void onPay(Map<String, String> data) {
        currentRole = new RoleInfo(data);
        pay(new PayInfo(data));
    }

    protected Activity getActivity() {
        return activity;
    }

    protected JSONObject getPlatformParams() {
        return params;
    }

    protected abstract void onExtraHook();

    protected abstract void showAgreement();

    protected abstract void pay(PayInfo info);

    public abstract String getChannelName();

    public abstract String getSdkVersion();

    protected void onInitSuccess() {
        // Set before the listener hears of it, so a call back into the plug-in from onInitSuccess
        // finds the SDK ready.
        sdkReady = true;
        listener.onInitSuccess();
        // A login asked for before the SDK was ready is carried out now.
        if (loginRequested) {
            onLogin();
        }
    }

    /**
     * listener stays null until onInit, so these report methods must only run after it.
     */
    protected void onInitFailed(ErrorEntity error) {
        listener.onInitFailed(error);
    }

    protected void onLoginSuccess(Map<String, String> data) {
        listener.onLoginSuccess(data);
    }

    protected void onLoginFailed(ErrorEntity error) {
        listener.onLoginFailed(error);
    }

    protected void notifySwitchAccount() {
        listener.onSwitchAccount();
    }

    protected void onSwitchAccountFailed(ErrorEntity error) {
        listener.onSwitchAccountFailed(error);
    }

    protected void onLogoutSuccess() {
        listener.onLogoutSuccess();
    }

    protected void onLogoutFailed() {
        listener.onLogoutFailed();
    }

    protected void onPaySuccess() {
        listener.onPaySuccess();
    }

    protected void onPayFailed(ErrorEntity error) {
        listener.onPayFailed(error);
    }
}
