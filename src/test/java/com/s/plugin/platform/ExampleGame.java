/*
 * Runs one full session against SPlatformWrapper from a JSON file: init, login, role and level
 * reports, each order, a sub-account switch, an account change and logout, with Reports printing
 * each report. The sub-account login comes later, so the main looper is advanced 1000 ms before
 * going on. It then runs Sum on the file's numbers, shows that a second execute on the same task
 * throws, and cancels a task that never started.
 */
package com.s.plugin.platform;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.kyzh.sdk2.init.KyzhManager;
import com.s.core.entity.ErrorEntity;
import com.s.netease.LDNetDiagnoService.BackgroundTask;
import com.s.plugin.platform.base.PlatformListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The game's part: runs every job of the plug-in from the JSON file named by -Dinput. */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured log lines to standard output, so logged messages show up
        // among the printed reports.
        ShadowLog.stream = System.out;
        // The file must hold the objects params and role and the arrays levels, orders and
        // numbers; a missing key makes the getJSONObject or getJSONArray call below throw
        // JSONException.
        JSONObject in = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("input"))), StandardCharsets.UTF_8));
        SPlatformWrapper sdk = new SPlatformWrapper();
        System.out.println("channel " + sdk.getChannelName() + ", SDK version " + sdk.getSdkVersion());
        // setup takes the activity through its start-up lifecycle, so the plug-in gets a running
        // Activity.
        sdk.onInit(Robolectric.buildActivity(Activity.class).setup().get(), in.getJSONObject("params"), new Reports());
        sdk.onLogin();
        sdk.onRoleInfo(map(in.getJSONObject("role")));
        JSONArray levels = in.getJSONArray("levels"), orders = in.getJSONArray("orders"), numbers = in.getJSONArray("numbers");
        for (int i = 0; i < levels.length(); i++) sdk.onLevelUp(levels.getInt(i));
        for (int i = 0; i < orders.length(); i++) sdk.onPay(map(orders.getJSONObject(i)));
        // Stands for the player switching sub-account; PlatformTest expects onSwitchAccount at
        // once and a fresh login 1000 ms later, which the idle below lets through.
        KyzhManager.getInstance().switchSmallAccount();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1000));
        // Called before changeAccount, since the account-change report is expected only after it.
        sdk.onAmountChanged();
        KyzhManager.getInstance().changeAccount();
        sdk.onLogout();

        // Boxed into Integer[] to match Sum's Integer... parameter.
        Integer[] n = new Integer[numbers.length()];
        for (int i = 0; i < n.length; i++) n[i] = numbers.getInt(i);
        Sum task = new Sum();
        task.execute(n);
        task.await();
        // A task runs only once, so this second execute is expected to throw
        // IllegalStateException, and its message is printed.
        try {
            task.execute(n);
        } catch (IllegalStateException e) {
            System.out.println(e.getMessage());
        }
        new Sum().cancel(true);
        // Drains whatever is still posted to the main looper before the run ends.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Reads each value with getString, so every value reaches the plug-in as a string.
     */
    static Map<String, String> map(JSONObject o) throws JSONException {
        Map<String, String> m = new HashMap<>();
        for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
            String k = keys.next();
            m.put(k, o.getString(k));
        }
        return m;
    }

    /** Prints each report as one line and keeps it. */
    static class Reports extends ArrayList<String> implements PlatformListener {
        void say(String line) {
            System.out.println(line);
            add(line);
        }

        /**
         * An error with code 30 gives "onInitFailed 30 " followed by its message.
         */
        private void say(String report, ErrorEntity e) {
            say(report + " " + e.code + " " + e.message);
        }

        public void onInitSuccess() { say("onInitSuccess"); }
        public void onInitFailed(ErrorEntity e) { say("onInitFailed", e); }
        /**
         * A missing uid or token prints as "null".
         */
        public void onLoginSuccess(Map<String, String> d) { say("onLoginSuccess uid=" + d.get("uid") + " token=" + d.get("token")); }
        public void onLoginFailed(ErrorEntity e) { say("onLoginFailed", e); }
        public void onSwitchAccount() { say("onSwitchAccount"); }
        public void onSwitchAccountFailed(ErrorEntity e) { say("onSwitchAccountFailed", e); }
        public void onLogoutSuccess() { say("onLogoutSuccess"); }
        public void onLogoutFailed() { say("onLogoutFailed"); }
        public void onPaySuccess() { say("onPaySuccess"); }
        public void onPayFailed(ErrorEntity e) { say("onPayFailed", e); }
    }

    /** A caller of BackgroundTask: adds up numbers on a pool, publishing each running total. */
    static class Sum extends BackgroundTask<Integer, Integer, Integer> {
        /**
         * One thread with an unbounded queue, so work runs in submission order; it is not final,
         * so a test can set it to null.
         */
        ThreadPoolExecutor pool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        final Reports seen = new Reports();

        @Override
        protected ThreadPoolExecutor getExecutor() {
            return pool;
        }

        @Override
        protected Integer doInBackground(Integer... numbers) {
            // With 1, 2, 3 this publishes 1, 3 and 6 and returns 6.
            int sum = 0;
            for (int n : numbers) publishProgress(sum += n);
            return sum;
        }

        @Override
        protected void onProgressUpdate(Integer... values) { seen.say(onMain("progress " + values[0])); }

        @Override
        protected void onPostExecute(Integer result) { seen.say(onMain("result " + result)); }

        @Override
        protected void onCancelled() { seen.say(onMain("onCancelled")); }

        private static String onMain(String line) {
            // Adds a suffix to any line produced off the main looper's thread, so tests can spot
            // such callbacks.
            return Looper.getMainLooper().isCurrentThread() ? line : line + " off the main thread";
        }

        /** Waits for the work, then lets the main thread take what it posted. */
        void await() throws InterruptedException {
            // shutdown lets queued work finish but accepts no more; awaitTermination waits up to
            // 10 s, and idle then runs the callbacks posted to the main looper.
            pool.shutdown();
            pool.awaitTermination(10, TimeUnit.SECONDS);
            shadowOf(getMainLooper()).idle();
        }
    }
}
