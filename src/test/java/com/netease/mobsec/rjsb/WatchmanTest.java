/*
 * Exercises the static watchman API under Robolectric: empty answers before init, a stable device
 * id, tokens with the call's wait time, Wi-Fi name, and the JSON from getNdInfo that reflects
 * channel, extra data, running and senior flags. It also covers how timeouts become milliseconds
 * by unit, and how callbacks and a net-client init behave. setUp nulls the core field, so each
 * test starts uninitialised.
 */
package com.netease.mobsec.rjsb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class WatchmanTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // watchman keeps its core in a static field, which outlives a test method
        Field core = watchman.class.getDeclaredField("core");
        core.setAccessible(true);
        core.set(null, null);
    }

    /**
     * The wait time is the third dot-separated part of a token, so "G2.x.5000" gives "5000".
     */
    private static String waitMs(String token) {
        return token.split("\\.")[2];
    }

    private static JSONObject nd(String info) throws Exception {
        return new JSONObject(info);
    }

    @Test
    public void initThenDeviceIdTokenWifiLocalIdAndCacheClean() throws Exception {
        // Before init, each of these calls returns an empty string rather than throwing.
        assertEquals("", watchman.GetDeviceID());
        assertEquals("", watchman.getToken("G1"));
        assertEquals("", watchman.getNdInfo());

        // The SSID is set on a shadow connection, so getWifi reports it.
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("GameNet");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);

        watchman.setChannel("bili");
        watchman.setExtraData("server", "s1");
        watchman.init(app, "G1");

        String id = watchman.GetDeviceID();
        // The id has 32 characters and repeats unchanged across calls.
        assertEquals(32, id.length());
        assertEquals(id, watchman.GetDeviceID());
        assertTrue(watchman.getToken("G1").startsWith("G1."));
        assertTrue(watchman.getToken("G1", 2).startsWith("G1."));
        assertTrue(watchman.getToken("G1", 2, 1).startsWith("G1."));
        assertEquals("GameNet", watchman.getWifi(app));
        assertEquals(32, watchman.getLocalID(app).length());

        JSONObject info = nd(watchman.getNdInfo());
        assertEquals("bili", info.getString("channel"));
        assertEquals("s1", info.getJSONObject("extra").getString("server"));
        assertTrue(info.getBoolean("running"));
        watchman.stop();
        // The running and senior flags can be changed independently; stop clears running, and
        // start sets it again.
        watchman.setSeniorStatus(true);
        info = nd(watchman.getNdInfo());
        assertEquals(false, info.getBoolean("running"));
        assertTrue(info.getBoolean("senior"));
        watchman.start();
        assertTrue(nd(watchman.getNdInfo()).getBoolean("running"));

        // Clearing the cache yields a different device id, which then stays stable.
        watchman.cleanSDKCache();
        String fresh = watchman.GetDeviceID();
        assertNotEquals(id, fresh);
        assertEquals(fresh, watchman.GetDeviceID());
    }

    @Test
    public void timeoutsBecomeMillisecondsByUnit() throws Exception {
        watchman.init(app, "G2");
        // With no timeout the wait is 9876. Units 1 and default multiply by 1000 (5 gives 5000),
        // unit 2 keeps 5 as milliseconds, and an unknown unit such as 7 gives 3000.
        assertEquals("9876", waitMs(watchman.getToken("G2")));
        assertEquals("5000", waitMs(watchman.getToken("G2", 5)));
        assertEquals("5000", waitMs(watchman.getToken("G2", 5, 1)));
        assertEquals("5", waitMs(watchman.getToken("G2", 5, 2)));
        assertEquals("3000", waitMs(watchman.getToken("G2", 5, 7)));
        assertEquals(9876, nd(watchman.getNdInfo()).getInt("waitMs"));
        assertEquals(5000, nd(watchman.getNdInfo(5)).getInt("waitMs"));
        assertEquals(5, nd(watchman.getNdInfo(5, 2)).getInt("waitMs"));
        assertEquals(3000, nd(watchman.getNdInfo(5, 7)).getInt("waitMs"));
    }

    @Test
    public void callbacksGetTheTokenAndNetClientInitKeepsEnvironment() throws Exception {
        final String[] got = new String[1];
        RequestCallback cb = new RequestCallback() {
            @Override
            public void onResult(String token) {
                got[0] = token;
            }
        };
        watchman.init(app, "G3", cb);
        // The callback receives the same token that getToken returns.
        assertEquals(watchman.getToken("G3"), got[0]);

        // The net client is an empty subclass; the environment string "test" is still reported in
        // the info.
        watchman.init(app, "G4", new AbstractNetClient() {
        }, true, "test");
        assertEquals(watchman.getToken("G4", cb), got[0]);
        assertEquals(watchman.getToken("G4", 5, cb), got[0]);
        String token = watchman.getToken("G4", 5, 2, cb);
        assertEquals(token, got[0]);
        // Unit 2 keeps 5 as milliseconds here too.
        assertEquals("5", waitMs(token));
        assertEquals("test", nd(watchman.getNdInfo()).getString("environment"));
    }
}
