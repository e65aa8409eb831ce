/*
 * Receives the ten reports that PlatformBase forwards: a success and a failure each for init,
 * login, account switch, logout and pay. Every failure except logout's carries an ErrorEntity.
 */
package com.s.plugin.platform.base;

import com.s.core.entity.ErrorEntity;

import java.util.Map;

/** The game's side: hears every report of the plug-in. */
public interface PlatformListener {
    void onInitSuccess();

    void onInitFailed(ErrorEntity error);

    void onLoginSuccess(Map<String, String> data);

    void onLoginFailed(ErrorEntity error);

    void onSwitchAccount();

    void onSwitchAccountFailed(ErrorEntity error);

    void onLogoutSuccess();

    void onLogoutFailed();

    void onPaySuccess();

    void onPayFailed(ErrorEntity error);
}
