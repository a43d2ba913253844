/*
 * Checks the device-info collector under Robolectric: init with and without ids, the merging of
 * init ids and game-set common values into results, single-key and null-key requests, the battery
 * receiver, network location, the oaid and the SharedPreferences cache. Results arrive
 * asynchronously through a callback subclass, so await idles the main looper and polls until the
 * map appears. The collector keeps its state in static fields, so reset clears them by reflection
 * before and after every test. Without that, a test would inherit the previous test's context, ids
 * and values.
 */
package com.bilibili.deviceutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import com.bilibili.deviceutils.helper.DeviceUtilIm;
import com.bilibili.deviceutils.helper.LocationUtils;
import com.bilibili.deviceutils.interfaces.BilibiliDeviceCallBack;
import com.bilibili.deviceutils.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BilibiliDeviceTest {
    private Application app;
    private BilibiliDevice device;

    @Before
    public void setUp() throws Exception {
        reset();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        reset();
    }

    /** BilibiliDevice keeps init state in statics that outlive one test in the same sandbox. */
    private static void reset() throws Exception {
        // Each named static is nulled, the init flag cleared and both maps emptied, so every test
        // starts as if the class had never been initialised.
        for (String name : new String[]{"mContext", "deviceUtils", "deviceUtilIm", "deviceMessageHandler"}) {
            field(name).set(null, null);
        }
        field("isInited").set(null, false);
        ((Map<?, ?>) field("commonMap").get(null)).clear();
        ((Map<?, ?>) field("initMap").get(null)).clear();
        // oaid goes back to empty because several tests assert that it becomes non-empty.
        BilibiliDevice.oaid = "";
        // Dropping the receiver lets the battery test check that a full request registers a new
        // one.
        DeviceUtilIm.batterReciever = null;
    }

    private static Field field(String name) throws Exception {
        Field f = BilibiliDevice.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * The fields are volatile so that await's polling loop sees values written by the thread that
     * runs the callback.
     */
    private static class Result extends BilibiliDeviceCallBack {
        volatile String code;
        volatile Map<String, String> map;
        volatile String errorCode;

        /**
         * The tag is passed on to the base callback; each request in these tests uses a different
         * number.
         */
        Result(int tag) {
            super(tag);
        }

        @Override
        public void success(String code, Map<String, String> map) {
            this.code = code;
            this.map = map;
        }

        @Override
        public void error(String code, String message) {
            this.errorCode = code;
        }
    }

    /**
     * Polls every 10 ms for up to 10 s, idling the main looper on each round so that anything
     * posted there can run, then requires the success code C0000.
     */
    private static Map<String, String> await(Result cb) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (cb.map == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no device info within 10 s", cb.map);
        assertEquals("C0000", cb.code);
        return cb.map;
    }

    private Map<String, String> request(int tag, String... keys) throws InterruptedException {
        Result cb = new Result(tag);
        // With no keys the full set is requested; otherwise only the listed keys are.
        if (keys.length == 0) {
            device.getDeviceInfoAsync(cb);
        } else {
            device.getDeviceInfoAsync(cb, keys);
        }
        return await(cb);
    }

    @SuppressWarnings("unchecked")
    private List<String> allKeys() throws Exception {
        // The private list of every key that a full request collects, read by reflection.
        Method m = BilibiliDevice.class.getDeclaredMethod("getAllDeviceInfoType");
        m.setAccessible(true);
        return (List<String>) m.invoke(device);
    }

    // Every key, the init values and the game's common values, which override collected ones.
    @Test
    public void fullInfoHasEveryKeyInitValuesAndCommonValues() throws Exception {
        BilibiliDevice.init(app, "m1", "a1", "s1", "k1");
        device = BilibiliDevice.getInstance();
        // model and brand are keys the collector fills itself, so these game-set values must win
        // over the collected ones.
        device.setValue("model", "game-model");
        Map<String, String> values = new HashMap<>();
        values.put("brand", "game-brand");
        values.put("channel", "c9");
        device.setValues(values);

        Map<String, String> map = request(5);

        List<String> keys = allKeys();
        for (String key : keys) {
            assertFalse(key, TextUtils.isEmpty(map.get(key)));
        }
        // The 5 extra entries are the four init ids plus channel, a common value that is not in
        // the collected key list.
        assertEquals(keys.size() + 5, map.size());
        assertEquals("m1", map.get("merchant_id"));
        assertEquals("a1", map.get("app_id"));
        assertEquals("s1", map.get("server_id"));
        assertEquals("k1", map.get("app_key"));
        assertEquals("game-model", map.get("model"));
        assertEquals("game-brand", map.get("brand"));
        assertEquals("c9", map.get("channel"));
        assertFalse(BilibiliDevice.oaid.isEmpty());
        assertEquals(BilibiliDevice.oaid, map.get("oa_id"));
        assertEquals("Android", map.get("os"));
        assertEquals(app.getPackageName(), map.get("pkg_name"));
        // With no advertising id available the value is the placeholder unknown.
        assertEquals("unknown", map.get("gad_id"));
    }

    // Chosen keys get the init and common values; one key comes back alone; null is an error.
    @Test
    public void selectedKeysSingleKeyAndNullKeys() throws Exception {
        BilibiliDevice.init(app, "m1", "a1", "s1", "k1");
        device = BilibiliDevice.getInstance();
        device.setValue("channel", "c9");

        Map<String, String> two = request(6, "model", "os");
        assertEquals(Build.MODEL, two.get("model"));
        assertEquals("Android", two.get("os"));
        assertEquals("m1", two.get("merchant_id"));
        assertEquals("c9", two.get("channel"));
        // 7 entries: model and os, the four init ids and channel.
        assertEquals(7, two.size());

        // A single key comes back with no init ids and no channel merged in, just the API level as
        // a string.
        assertEquals(Collections.singletonMap("osapi", String.valueOf(Build.VERSION.SDK_INT)), request(7, "osapi"));

        // A null key array fails at once: errorCode is C0001 straight after the call, with no
        // looper idling, and no success map is set.
        Result none = new Result(8);
        device.getDeviceInfoAsync(none, (String[]) null);
        assertEquals("C0001", none.errorCode);
        assertNull(none.map);
    }

    // The receiver that a full request registers hands the battery values to later results.
    @Test
    public void batteryBroadcastReachesLaterFullResult() throws Exception {
        BilibiliDevice.init(app);
        device = BilibiliDevice.getInstance();
        // This first full request registers the battery receiver; no broadcast has arrived yet, so
        // the level reads unknown.
        assertEquals("unknown", request(9).get("battery_level"));

        // Android reports temperature in tenths of a degree, so 305 must come out as 30.5.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_LEVEL, 76)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305);
        assertTrue(shadowOf(app).getReceiversForIntent(battery).contains(DeviceUtilIm.batterReciever));
        // Delivered once, as Android does: the getters register the receiver several times and
        // Android drops the deliveries queued after it is unregistered; Robolectric would not.
        DeviceUtilIm.batterReciever.onReceive(app, battery);
        // Handling the broadcast unregisters the receiver, so nothing is left registered for this
        // intent.
        assertTrue(shadowOf(app).getReceiversForIntent(battery).isEmpty());

        Map<String, String> map = request(10);
        assertEquals(String.valueOf(BatteryManager.BATTERY_HEALTH_GOOD), map.get("battery_health"));
        assertEquals("76", map.get("battery_level"));
        assertEquals("30.5", map.get("battery_temp"));
    }

    // Without GPS the location is asked of the network, with one listener however often it is read.
    @Test
    public void networkLocationKeepsOneListener() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        LocationUtils.initLocation(app);
        // Called twice on purpose; a count of 1 proves that the second call adds no listener.
        LocationUtils.initLocation(app);
        assertEquals(1, shadowOf(manager).getLocationRequests(LocationManager.NETWORK_PROVIDER).size());
    }

    // DeviceUtilIm.getOaid goes through the OAID helper into BilibiliDevice.oaid.
    @Test
    public void getOaidSetsBilibiliDeviceOaid() throws Exception {
        BilibiliDevice.init(app);
        device = BilibiliDevice.getInstance();

        // Runs on a fresh helper instance; the result is read from the static field it fills, and
        // a single-key request must then return that same value.
        new DeviceUtilIm(app).getOaid();

        String oaid = BilibiliDevice.oaid;
        assertFalse(oaid.isEmpty());
        assertEquals(Collections.singletonMap("oa_id", oaid), request(11, "oa_id"));
    }

    // Stable keys are read once and kept in SharedPreferences; changing keys are never stored.
    @Test
    public void stableKeysComeFromTheCache() throws Exception {
        // A pre-seeded cache value, which must be returned instead of Build.MODEL.
        SPUtils.put(app, "model", "cached-model");
        BilibiliDevice.init(app);
        device = BilibiliDevice.getInstance();

        Map<String, String> map = request(12, "model", "brand", "times_tamp");
        assertEquals("cached-model", map.get("model"));
        assertEquals(Build.BRAND, map.get("brand"));
        // brand was not cached, so it is read from Build and then written to the cache.
        assertEquals(Build.BRAND, SPUtils.get(app, "brand", ""));
        // times_tamp changes on every read and is never written, so the default empty string comes
        // back.
        assertEquals("", SPUtils.get(app, "times_tamp", ""));
    }

    // A later init replaces the ids; setOaid overrides the collected oa_id only in merged results.
    @Test
    public void laterInitAndSetOaidOverrideMergedResults() throws Exception {
        BilibiliDevice.init(app, "m1", "a1", "s1", "k1");
        // A second init with other ids; merged results must carry the m2 and k2 set.
        BilibiliDevice.init(app, "m2", "a2", "s2", "k2");
        device = BilibiliDevice.getInstance();

        Map<String, String> first = request(13, "oa_id", "os");
        String collected = first.get("oa_id");
        assertFalse(TextUtils.isEmpty(collected));
        assertEquals("m2", first.get("merchant_id"));
        assertEquals("k2", first.get("app_key"));

        // Two-key requests are merged with the init values, so they show the game's oaid; the
        // single-key request below skips merging and still gives the collected value.
        BilibiliDevice.setOaid("oaid-from-game");
        assertEquals("oaid-from-game", request(14, "oa_id", "os").get("oa_id"));
        assertEquals(Collections.singletonMap("oa_id", collected), request(15, "oa_id"));
    }
}
