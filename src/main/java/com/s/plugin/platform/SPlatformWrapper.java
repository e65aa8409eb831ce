/*
 * Adapts the platform base class to the SDK manager. showAgreement shows the SDK's agreement, and
 * on acceptance initSdk starts the SDK with keys from the platform params and reports init success
 * or failure. onLogin goes through that path while the SDK isn't ready, otherwise it calls the SDK
 * login and passes uid and token up. Role and level changes push role data, pay builds an order
 * from the current role, and account switches notify the base before logging in again. It shares
 * the inherited flags pactShown, sdkReady and loginRequested and the role fields with the base
 * class.
 */
package com.s.plugin.platform;

import android.os.Handler;
import android.os.Looper;

import com.kyzh.sdk2.beans.PayBean;
import com.kyzh.sdk2.beans.RoleBean;
import com.kyzh.sdk2.init.KyzhManager;
import com.kyzh.sdk2.listener.AccountListener;
import com.kyzh.sdk2.listener.GuestLoginListener;
import com.kyzh.sdk2.listener.InitListener;
import com.kyzh.sdk2.listener.LogoutListener;
import com.kyzh.sdk2.listener.PayListener;
import com.s.core.common.SLog;
import com.s.plugin.platform.base.PlatformBase;
import com.s.plugin.platform.entity.PayInfo;
import com.s.plugin.platform.entity.PlatformError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public final class SPlatformWrapper extends PlatformBase {

    @Override
    protected void onExtraHook() {

    }

    /**
     * Builds the role record from roleInfo and sends it to the SDK. Both callbacks are empty, so
     * an upload failure is not reported back. Level is turned into a string by concatenation (12
     * becomes "12") and power is always "0".
     */
    private void uploadRole() {
        RoleBean roleBean = new RoleBean()
                .setRoleName(roleInfo.roleName)
                .setCharId(roleInfo.charId)
                .setLevel(roleInfo.level + "")
                .setPower("0")
                .setServerId(roleInfo.serverId)
                .setServerName(roleInfo.serverName);
        KyzhManager.getInstance().onKyzhUpRole(roleBean, new GuestLoginListener() {
            @Override
            public void success() {

            }

            @Override
            public void error(String msg) {

            }
        });
    }

    @Override
    protected void showAgreement() {
        // Skips only when both flags are set; while sdkReady is false, each call shows the
        // agreement again.
        if (pactShown && sdkReady) {
            return;
        }
        pactShown = true;
        KyzhManager.getInstance().onKyzhShowPact(new InitListener() {
            @Override
            public void success() {
                // Initialization goes through runOnUiThread, so it runs on the activity's UI
                // thread whichever thread delivers this callback.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        initSdk();
                    }
                });
            }

            @Override
            public void error() {
                // Declining the agreement closes the activity and ends the process.
                getActivity().finish();
                System.exit(0);
            }
        });
    }

    private void initSdk() {
        try {
            // Both keys come from the platform params JSON; a missing key throws JSONException,
            // which is reported as an init failure.
            KyzhManager.getInstance().onKyzhInit(getActivity(), getPlatformParams().getString("app_id"), getPlatformParams().getString("login_key"), new InitListener() {
                @Override
                public void success() {
                    onInitSuccess();
                }

                @Override
                public void error() {
                    onInitFailed(PlatformError.createInitError("SDK 初始化失败！"));
                }
            });
        } catch (JSONException e) {
            SLog.e("SDK 初始化失败: 参数出问题啦");
            onInitFailed(PlatformError.createInitError("SDK 初始化失败: 参数出问题啦"));
            e.printStackTrace();
        }

        // Registered after the init call even when the params failed, so a sub-account switch
        // reported by the SDK is always handled.
        KyzhManager.getInstance().setChangeSmallListener(new AccountListener() {

            @Override
            public void error(String msg) {
                SLog.e("切换小号 error=" + msg);
            }

            @Override
            public void success(final String token, final String uid) {
                notifySwitchAccount();
                // onLoginSuccess runs on the main thread at least 1000 ms after
                // notifySwitchAccount, so the switch notice comes first.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Map<String, String> map = new HashMap<>();
                        map.put("uid", uid);
                        map.put("token", token);
                        onLoginSuccess(map);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onLogin() {
        super.onLogin();
        // The request is recorded before the readiness check; while the SDK isn't ready, the
        // agreement and init path starts instead of the SDK login.
        loginRequested = true;
        if (!sdkReady) {
            showAgreement();
            return;
        }
        KyzhManager.getInstance().onKyzhLogin(new AccountListener() {
            @Override
            public void success(String token, String uid) {
                Map<String, String> map = new HashMap<>();
                map.put("uid", uid);
                map.put("token", token);
                // The base class gets uid and token in a map keyed "uid" and "token", the same
                // shape the account-switch path builds.
                onLoginSuccess(map);
            }

            @Override
            public void error(String msg) {
                // The SDK's error message is dropped; only the generic login failure reaches the
                // base class.
                onLoginFailed(PlatformError.loginFailed());
            }
        });
    }

    @Override
    public void onLevelUp(int level) {
        super.onLevelUp(level);
        uploadRole();
    }

    @Override
    public void onLogout() {
        super.onLogout();
        KyzhManager.getInstance().onKyzhLogout(new LogoutListener() {
            @Override
            public void success() {
                onLogoutSuccess();
            }

            @Override
            public void error(String msg) {
                onLogoutFailed();
            }
        });
    }


    @Override
    public void onRoleInfo(Map<String, String> data) {
        super.onRoleInfo(data);
        // The base call runs first, then the role record is uploaded from roleInfo.
        uploadRole();
    }

    @Override
    public void onAmountChanged() {
        super.onAmountChanged();
        // Registers a new listener on each call; on success the switch is announced and a fresh
        // login starts through onLogin.
        KyzhManager.getInstance().setChangeAmountListener(new LogoutListener() {

            @Override
            public void success() {
                notifySwitchAccount();
                onLogin();
            }

            @Override
            public void error(String msg) {
                onSwitchAccountFailed(PlatformError.accountSwitchFailed());
            }
        });
    }

    @Override
    protected void pay(PayInfo info) {
        // The order id is sent both as the order id and as the extra info. Server, amount and
        // character come from currentRole, not from info; an amount of 6 is sent as "6".
        PayBean pay = new PayBean()
                .setCpOrderId(info.orderId)
                .setServerId(currentRole.serverId)
                .setAmount(currentRole.amount + "")
                .setCharid(currentRole.charId)
                .setExtinfo(info.orderId);
        KyzhManager.getInstance().onKyzhPay(pay, new PayListener() {

            @Override
            public void success(String msg) {
                onPaySuccess();
            }

            @Override
            public void error(String msg) {
                onPayFailed(PlatformError.paymentFailed());
            }
        });
    }

    /**
     * Fixed channel name and version string reported to the platform layer.
     */
    @Override
    public String getChannelName() {
        return "xuanfengwan";
    }

    @Override
    public String getSdkVersion() {
        return "1.0";
    }
}
