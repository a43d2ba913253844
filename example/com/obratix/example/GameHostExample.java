/*
 * Runs one scripted game session as a Robolectric test. It starts local servers through
 * LocalServer, points the three SDK host system properties at that address, and then drives
 * several modules on a Robolectric Activity: the channel adapter (init, login, role reports, pay,
 * logout), the Track reporter, the device-info module and watchman. Channel callbacks are posted
 * to the main looper and run only when the test idles it. Each step therefore polls, idling the
 * looper until a result appears or 15 seconds pass, and then prints what came back.
 */
package com.obratix.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.belvazo.msdk.api.sdk.Bilibili;
import com.bilibili.deviceutils.BilibiliDevice;
import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.track.Track;
import com.netease.mobsec.rjsb.watchman;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import localserver.CollectorStub;
import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A small game-like host: starts the local stand-in servers, points the SDK at them and goes
 * through the public entry points in the order a game would, printing what comes back.
 * Run it with the README's example command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    /** Remembers the last answer of a channel call. */
    static class Answer implements SQResultListener {
        /**
         * Set by whichever callback fires last; await polls it for non-null, so it is the
         * completion signal for the step.
         */
        final AtomicReference<String> text = new AtomicReference<>();
        /**
         * Read later for the login uid; it stays null when the call failed or never answered.
         */
        Bundle bundle;

        @Override
        public void onSuccess(Bundle bundle) {
            // Stored before text is set, so the AtomicReference write publishes it and a thread
            // that sees text non-null also sees this bundle.
            this.bundle = bundle;
            StringBuilder sb = new StringBuilder("onSuccess {");
            for (String key : bundle.keySet()) {
                // Each key appears as " key=value", so a bundle holding only uid u1 prints
                // "onSuccess { uid=u1 }".
                sb.append(' ').append(key).append('=').append(bundle.get(key));
            }
            text.set(sb.append(" }").toString());
        }

        @Override
        public void onFailture(int code, String msg) {
            // A failure with code 204 and message x becomes "onFailture 204 x".
            text.set("onFailture " + code + " " + msg);
        }
    }

    private static void print(String step, Object result) {
        System.out.println("[game] " + step + " -> " + result);
    }

    /** Runs main-thread work until the condition holds (at most 15 s). */
    private static void await(AtomicReference<?> ref) throws InterruptedException {
        // The deadline is wall-clock time; on timeout the method returns quietly with the
        // reference still null, and the caller prints null.
        long end = System.currentTimeMillis() + 15000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            // Runs work posted to the main looper, such as MRequestManager's handler posts;
            // without it those callbacks would never fire here.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives OkHttp's background threads time to finish before the next poll.
            Thread.sleep(50);
        }
    }

    /**
     * Returns the same text it prints, which is null when no callback arrived within the wait.
     */
    private static String call(String step, Answer answer) throws InterruptedException {
        await(answer.text);
        print(step, answer.text.get());
        return answer.text.get();
    }

    /** Whether the collector stand-in got an event (the two above are forced: sent at once). */
    private static boolean sent(String eventId) {
        // Scans every log the collector recorded; a log without an event_id simply does not match.
        for (Map<String, String> log : CollectorStub.logs()) {
            if (eventId.equals(log.get("event_id"))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playOneSession() throws Exception {
        String host = LocalServer.start();
        // MRequestManager reads its host property on each request, so setting it before the first
        // channel call is enough.
        System.setProperty("bilibili.track.host", host);
        System.setProperty("obratix.sdk.host", host);
        System.setProperty("belvazo.msdk.host", host);
        print("stand-in servers", host);

        // setup() creates, starts and resumes the Activity, giving the channel and watchman a
        // Context with a main looper.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // channel adapter: init, login
        Answer init = new Answer();
        // serverId "1" is passed here; debug and ucDebug stay 0 because no setter is called.
        Bilibili channel = new Bilibili(activity, new InitBean("merchant-1", "app-1", "1", "key-1"), init);
        channel.init();
        call("init", init);
        Answer login = new Answer();
        channel.login(activity, login);
        // The login answer's bundle is read again later for its uid, so this step must succeed
        // before the tracking step.
        call("login", login);

        // roles
        HashMap<String, String> role = new HashMap<>();
        // Both role calls below store roleId r-100 in the channel, and pay later sends that id as
        // role_id.
        role.put("roleId", "r-100");
        role.put("roleName", "Hero");
        role.put("serverName", "");
        channel.creatRoleInfo(role);
        channel.submitRoleInfo(role);
        print("roles", "created and submitted r-100");

        // pay: the billing stand-in answers unpaid
        Answer pay = new Answer();
        // Arguments map in order to order_id, product name, description, regin_id "1", regin_name,
        // role name, grade "10", product_id, count 1, unit price 6.0 and vip 0; payPlatform runs
        // only if the order reply has state 1.
        channel.pay(activity, "order-1", "60 gems", "a pack of gems", "1", "zone 1", "Hero", "10", "gems60", 1, 6.0f, 0, pay);
        call("pay", pay);

        // tracking: reporting is on after login; forced events go out at once, with the user id
        Track.getInstance().trackLogin(login.bundle.getString("uid"));
        Map<String, String> extension = new HashMap<>();
        extension.put("level", "3");
        Track.getInstance().reportCustomEvent(true, "battle", "level_up", "", "1", extension);
        Track.getInstance().reportClickEvent(true, "shop", "open_shop", "", "1", null);
        // The loop ends when both ids are logged or 15 s pass; a timeout does not fail the test.
        long end = System.currentTimeMillis() + 15000;
        while (!(sent("level_up") && sent("open_shop")) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Prints every log received so far, including any sent before this step.
        for (Map<String, String> log : CollectorStub.logs()) {
            print("collector received", log.get("log_type") + " " + log.get("event_id") + " user_id=" + log.get("user_id"));
        }

        // device info
        final AtomicReference<Map<String, String>> device = new AtomicReference<>();
        // Tag 7 identifies this request's callback.
        BilibiliDevice.getInstance().getDeviceInfoAsync(new BilibiliDeviceCallBack(7) {
            @Override
            public void success(String code, Map<String, String> map) {
                device.set(map);
            }

            @Override
            public void error(String code, String message) {
                // The error path stores an empty map so that await ends at once instead of waiting
                // the full 15 s.
                device.set(new HashMap<String, String>());
            }
        }, "model", "os", "app_id", "appName");
        await(device);
        print("device info", device.get());

        // device token
        watchman.setChannel("example-channel");
        // The channel is set before init, in that order.
        watchman.init(activity, "app-1");
        print("watchman device id", watchman.GetDeviceID());
        print("watchman token", watchman.getToken("app-1"));

        // lifecycle and logout
        channel.onResume();
        // In Platform these lifecycle hooks only write a log line.
        channel.onStop();
        Answer logout = new Answer();
        channel.logout(activity, logout);
        call("logout", logout);
        channel.onDestroy();
        // Stops the local servers only after the last callback has been awaited.
        LocalServer.stop();
    }
}
