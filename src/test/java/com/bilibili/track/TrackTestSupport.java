/*
 * Test helpers for the tracking SDK. freshStart points the track host at the local server, empties
 * the collector and calls restart, which clears the SDK's static fields by reflection while
 * leaving preferences and the database on disk. Because restart leaves the collector alone,
 * calling it mid-test behaves like a process restart that keeps what was already posted.
 * storeConfig needs a cleared PersistentLoader, so call it after freshStart or restart and before
 * init. waitFor, posted and unsent then let a test check outcomes in the collector or the
 * database.
 */
package com.bilibili.track;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.config.TrackConfigHelper;
import com.bilibili.track.dispather.TrackActions;
import com.bilibili.track.dispather.TrackTimer;
import com.bilibili.track.dispather.TrackWindowCallBack;
import com.bilibili.track.report.ReportTrackInfo;
import com.bilibili.track.storage.database.BaseBean;
import com.bilibili.track.storage.database.BiliDataBaseManager;
import com.bilibili.track.storage.presistent.config.PersistentLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import com.google.gson.Gson;
import localserver.CollectorStub;
import localserver.LocalServer;

/**
 * Robolectric keeps the SDK's static singletons for the whole run but gives every test a new
 * Application, so each test starts here as a fresh process would: singletons cleared, collector
 * stand-in reset and the track host pointed at it.
 */
public final class TrackTestSupport {

    public static void freshStart() throws Exception {
        System.setProperty("bilibili.track.host", LocalServer.start());
        CollectorStub.reset();
        restart();
    }

    /** Clears the SDK's in-memory state; what the app stored (preferences, database) stays. */
    public static void restart() throws Exception {
        TrackTimer.getInstance().shutdownTimerTask();
        // Each name must match a declared static field of Track exactly; a rename makes
        // getDeclaredField throw NoSuchFieldException, so the test fails instead of silently
        // keeping old state.
        for (String name : new String[]{"track", "trackActions", "mContext", "commonInfo", "fullCommonInfo", "trackConfig", "remoteSDKConfig", "trackClazz"}) {
            setStatic(Track.class, name, null);
        }
        // These two fields are set to false rather than null, because setting a primitive field to
        // null through reflection throws IllegalArgumentException.
        setStatic(Track.class, "isOpen", false);
        setStatic(Track.class, "isInit", false);
        Track.user_id = null;
        setStatic(TrackActions.class, "trackActions", null);
        setStatic(ReportTrackInfo.class, "reportTrackInfo", null);
        setStatic(PersistentLoader.class, "instance", null);
        // The helper is closed before the instance is dropped, so the next getInstance opens its
        // own connection to the same file and the rows survive.
        Object db = getStatic(BiliDataBaseManager.class, "instance");
        if (db != null) {
            Field helper = BiliDataBaseManager.class.getDeclaredField("helper");
            helper.setAccessible(true);
            ((android.database.sqlite.SQLiteOpenHelper) helper.get(db)).close();
        }
        setStatic(BiliDataBaseManager.class, "instance", null);
        // pressValue is reset directly rather than by reflection.
        TrackWindowCallBack.pressValue = "";
    }

    /**
     * A null receiver works because the field is static, and setAccessible reaches private fields.
     */
    private static Object getStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    private static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The config a previous run stored, with the given timer interval (s) and log_enable. */
    public static void storeConfig(Application app, String interval, String logEnable) {
        TrackConfig config = TrackConfigHelper.toJsonConfig(null);
        config.setInterval(interval);
        config.setLog_enable(logEnable);
        // initLoader must run before loadPersistent, because restart clears the loader singleton.
        PersistentLoader.initLoader(app);
        // The config is written as JSON under TRACK_CONFIG, the form a previous run would have
        // left.
        PersistentLoader.loadPersistent("TRACK_CONFIG").commit(new Gson().toJson(config));
        // The collector gets the same two values, so the stored config and the collector's config
        // agree.
        CollectorStub.setConfig("interval", interval);
        CollectorStub.setConfig("log_enable", logEnable);
    }

    public static void init(boolean open, Application app) {
        Track.init(open, app, "buvid1", "app1", "udid1", "srv1", "ch1", "m1", "sdk1");
    }

    /** Polls (running main-looper work) for up to 15 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Robolectric does not run work posted to the paused main looper until it is idled, so
            // main-thread callbacks run only here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The pause gives background threads time to progress, for about 300 polls in 15 s.
            sleep(50);
        }
        // fail throws an AssertionError that names the condition which never held.
        fail("timed out waiting for " + what);
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // An interruption is rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** The collector's logs for an event id. */
    public static List<Map<String, String>> posted(String eventId) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> log : CollectorStub.logs()) {
            // The call is made on eventId, so a log without event_id never matches. A null eventId
            // throws NullPointerException.
            if (eventId.equals(log.get("event_id"))) {
                found.add(log);
            }
        }
        return found;
    }

    /** Unsent rows of the track database for an event id. */
    public static List<BaseBean> unsent(Application app, String eventId) {
        List<BaseBean> found = new ArrayList<>();
        // query(1000) returns at most 1000 unsent rows, oldest first, so any later rows are not
        // seen.
        for (BaseBean bean : BiliDataBaseManager.getInstance(app).query(1000)) {
            if (eventId.equals(bean.getEventId())) {
                found.add(bean);
            }
        }
        return found;
    }
}
