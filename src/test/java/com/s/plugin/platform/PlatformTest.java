/*
 * Checks the plug-in through SPlatformWrapper under Robolectric. Each test inits it with a params
 * string, drives game calls or KyzhManager's account events, then compares the collected reports
 * or the last log line under a tag. signIn gives most tests a logged-in start with an empty report
 * list. The last test checks BackgroundTask through Sum.
 */
package com.s.plugin.platform;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.kyzh.sdk2.init.KyzhManager;
import com.s.plugin.platform.ExampleGame.Reports;
import com.s.plugin.platform.ExampleGame.Sum;
import com.s.plugin.platform.entity.PlatformError;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    /**
     * Matches a report such as "onLoginSuccess uid=1 token=ab-12": the uid must be digits, and the
     * token any run of non-space characters.
     */
    private static final String LOGIN = "onLoginSuccess uid=\\d+ token=\\S+";
    private final Reports game = new Reports();
    private final SPlatformWrapper sdk = new SPlatformWrapper();

    private void init(SPlatformWrapper wrapper, String params) throws Exception {
        // Params are written in relaxed JSON such as {app_id:a}, which org.json's parser accepts
        // without quotes.
        wrapper.onInit(Robolectric.buildActivity(Activity.class).setup().get(), new JSONObject(params), game);
    }

    private void signIn() throws Exception {
        init(sdk, "{app_id:a,login_key:k}");
        sdk.onLogin();
        // Index 0 is onInitSuccess and index 1 the login; clearing lets each test count its own
        // reports from 0.
        assertTrue(game.get(1).matches(LOGIN));
        game.clear();
    }

    private static String lastLog(String tag) {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
        // Takes the newest entry, and throws if nothing was logged under that tag.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void appStartsAndInits() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SPlatformApplication);
        init(sdk, "{app_id:a,login_key:k}");
        assertEquals(Arrays.asList("onInitSuccess"), game);
        assertEquals("xuanfengwan 1.0", sdk.getChannelName() + " " + sdk.getSdkVersion());
    }

    @Test
    public void initFailures() throws Exception {
        init(sdk, "{app_id:a}");
        // A missing login_key is expected to be logged under SLog's tag with the parameter
        // message.
        assertEquals("SDK 初始化失败: 参数出问题啦", lastLog("SPlatform"));
        init(new SPlatformWrapper(), "{app_id:'',login_key:k}");
        // Each failed init reports once with code 30: first for the missing key, then for the
        // empty app_id.
        assertEquals(Arrays.asList("onInitFailed 30 SDK 初始化失败: 参数出问题啦", "onInitFailed 30 SDK 初始化失败！"), game);
    }

    @Test
    public void loginAskedWhileInitFailedRunsOnceInitSucceeds() throws Exception {
        init(sdk, "{app_id:a}");
        sdk.onLogin();
        init(sdk, "{app_id:a,login_key:k}");
        // Indexes 0 and 1 come from the failed init and the early login; the login asked for while
        // not ready then runs right after onInitSuccess.
        assertEquals(4, game.size());
        assertEquals("onInitSuccess", game.get(2));
        assertTrue(game.get(3).matches(LOGIN));
    }

    @Test
    public void loginAndItsFailure() throws Exception {
        signIn();
        // A second wrapper's failed init is expected to make the signed-in wrapper's next login
        // fail; index 0 holds that init's report.
        init(new SPlatformWrapper(), "{app_id:'',login_key:k}");
        sdk.onLogin();
        assertEquals("onLoginFailed 11 登录失败", game.get(1));
    }

    @Test
    public void roleReportAndLevelUp() throws Exception {
        signIn();
        sdk.onRoleInfo(ExampleGame.map(new JSONObject("{roleName:r,charId:c,level:5,serverId:s,serverName:n}")));
        // The logged role shows power=0 even though the role map has no power key.
        assertEquals("role roleName=r, charId=c, level=5, power=0, serverId=s, serverName=n", lastLog("KyzhManager"));
        sdk.onLevelUp(6);
        // onLevelUp is expected to resend the whole role with the new level.
        assertEquals("role roleName=r, charId=c, level=6, power=0, serverId=s, serverName=n", lastLog("KyzhManager"));
    }

    @Test
    public void payUnpaidThenPaid() throws Exception {
        signIn();
        sdk.onPay(ExampleGame.map(new JSONObject("{orderId:o1,amount:6,serverId:s1,charId:c1}")));
        // extinfo repeats the order id.
        assertEquals("pay cpOrderId=o1, serverId=s1, amount=6, charid=c1, extinfo=o1", lastLog("KyzhManager"));
        // The flag is static, so finally resets it even if onPay throws, and later tests see
        // unpaid billing again.
        KyzhManager.paid = true;
        try {
            sdk.onPay(ExampleGame.map(new JSONObject("{orderId:o2}")));
        } finally {
            KyzhManager.paid = false;
        }
        // The unpaid order fails with code 21; the paid one succeeds.
        assertEquals(Arrays.asList("onPayFailed 21 支付失败", "onPaySuccess"), game);
    }

    @Test
    public void logoutThenLogoutAgainFails() throws Exception {
        signIn();
        sdk.onLogout();
        sdk.onLogout();
        assertEquals(Arrays.asList("onLogoutSuccess", "onLogoutFailed"), game);
    }

    @Test
    public void subAccountSwitchLogsInAfter1000ms() throws Exception {
        signIn();
        KyzhManager.getInstance().switchSmallAccount();
        // After 999 ms only the switch has been reported; one more ms brings the login, so the
        // delay is exactly 1000 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(Arrays.asList("onSwitchAccount"), game);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(game.get(1).matches(LOGIN));
    }

    @Test
    public void accountChangeLogsInAgainOrFails() throws Exception {
        signIn();
        // onAmountChanged is expected to hook the account-change event, so changeAccount gives
        // onSwitchAccount and then a new login.
        sdk.onAmountChanged();
        KyzhManager.getInstance().changeAccount();
        assertEquals("onSwitchAccount", game.get(0));
        assertTrue(game.get(1).matches(LOGIN));
        sdk.onLogout();
        KyzhManager.getInstance().changeAccount();
        // After logout, index 2 holds onLogoutSuccess, and the account change fails with code 13
        // at index 3.
        assertEquals("onSwitchAccountFailed 13 帐号切换失败", game.get(3));
    }

    @Test
    public void errorFallbacks() throws Exception {
        // Even with no keys, init sets LanguageManager's context; null messages fall back to
        // default texts, while a given message is kept.
        init(sdk, "{}");
        assertEquals("初始化失败", PlatformError.createInitError(null).message);
        assertEquals("支付失败", PlatformError.paymentFailedWithMessage(null).message);
        assertEquals("x", PlatformError.paymentFailedWithMessage("x").message);
    }

    @Test
    public void backgroundTask() throws Exception {
        Sum task = new Sum();
        task.execute(1, 2, 3);
        task.await();
        // Running totals of 1, 2 and 3; no line has the off-main-thread suffix, so every callback
        // ran on the main looper.
        assertEquals(Arrays.asList("progress 1", "progress 3", "progress 6", "result 6"), task.seen);
        assertThrows(IllegalStateException.class, () -> task.execute(1));

        Sum cancelled = new Sum();
        // Cancelled before execute, so the only callback is onCancelled, with no progress or
        // result.
        cancelled.cancel(true);
        cancelled.execute(1);
        cancelled.await();
        assertEquals(Arrays.asList("onCancelled"), cancelled.seen);

        Sum noExecutor = new Sum();
        noExecutor.pool = null;
        // With no executor, execute is expected to return null.
        assertNull(noExecutor.execute(1));
    }
}
