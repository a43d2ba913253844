/*
 * Exercises the tracking SDK under Robolectric against a local collector: storing the remote
 * config, writing event rows to the local database, forced sends versus timer batches, backoff
 * after failed posts, login ids, opening and closing, activity lifecycle events, and rebuilding
 * the trace id after time in the background. Each test begins with TrackTestSupport.freshStart,
 * and tearDown calls restart so that no timer or singleton carries over. Tests that store "false"
 * for log_enable keep timer sends off until they set log_enable to "true" on the live config,
 * which releases the queued rows.
 */
package com.bilibili.track;

import static com.bilibili.track.TrackTestSupport.init;
import static com.bilibili.track.TrackTestSupport.posted;
import static com.bilibili.track.TrackTestSupport.sleep;
import static com.bilibili.track.TrackTestSupport.storeConfig;
import static com.bilibili.track.TrackTestSupport.unsent;
import static com.bilibili.track.TrackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.Window;
import android.view.MotionEvent;

import com.bilibili.deviceutils.BilibiliDevice;
import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.config.TrackConfigHelper;
import com.bilibili.track.dispather.TrackActions;
import com.bilibili.track.dispather.TrackLifecycle;
import com.bilibili.track.dispather.TrackWindowCallBack;
import com.bilibili.track.storage.database.BaseBean;
import com.bilibili.track.storage.database.BiliDataBaseManager;
import com.bilibili.track.storage.presistent.config.PersistentLoader;
import com.bilibili.track.utils.TrackIdTimer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import localserver.CollectorStub;

@RunWith(RobolectricTestRunner.class)
public class TrackTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TrackTestSupport.freshStart();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // leave no running timer or half-used singletons to later test classes
        TrackTestSupport.restart();
    }

    private Track track() {
        return Track.getInstance();
    }

    @Test
    public void initStoresRemoteConfigAndReportsInitEventWithFullDeviceInfo() {
        // The remote value 7 must replace the stored batch_count and be persisted under
        // TRACK_CONFIG.
        storeConfig(app, "1", "true");
        CollectorStub.setConfig("batch_count", "7");
        init(true, app);
        // a second system event in the same turn gets its own device info request
        track().reportSystemEvent(false, "boot", "c_sys_after_init", "", "2", null);

        waitFor("remote config stored", () -> "7".equals(Track.getTrackConfig().getBatch_count())
                && PersistentLoader.loadPersistent("TRACK_CONFIG").get().contains("\"batch_count\":\"7\""));
        Map<String, String> form = CollectorStub.lastConfigRequest();
        assertEquals("sdk1", form.get("sdk_type_id"));
        assertEquals("app1", form.get("game_id"));
        assertEquals("udid1", form.get("udid"));

        waitFor("init event posted", () -> !posted("init").isEmpty());
        Map<String, String> log = posted("init").get(0);
        assertEquals("system", log.get("log_type"));
        assertEquals("srv1", log.get("server_id"));
        // device fields only the full device info carries
        assertTrue(log.containsKey("cpu_cnt"));
        assertTrue(log.containsKey("pkg_name"));
        waitFor("system event posted", () -> !posted("c_sys_after_init").isEmpty());
        // Exactly one post each: the system event's own device-info request must not make init
        // post a second time.
        assertEquals(1, posted("init").size());
        assertEquals(1, posted("c_sys_after_init").size());
    }

    @Test
    public void eachForcedReplyMarksItsOwnRowSoEveryRowIsSentOnce() {
        storeConfig(app, "1", "false");
        init(true, app);
        // Forced reports (true) are posted at once, and each reply marks its own row as sent.
        track().reportClickEvent(true, "p", "f_click", "", "1", null);
        track().reportCustomEvent(true, "p", "f_custom", "", "1", null);
        track().reportClickH5Event(true, "p", "f_h5click", "", "1", null);

        BiliDataBaseManager db = BiliDataBaseManager.getInstance(app);
        // four rows (init and the three forced ones), only init left unsent
        waitFor("forced rows marked sent", () -> db.queryCount() == 4 && db.queryCountUploaded() == 1);
        // Turning log_enable on lets the timer send the only row still unsent, init.
        Track.getTrackConfig().setLog_enable("true");
        waitFor("timer sent init", () -> db.queryCountUploaded() == 0 && !posted("init").isEmpty());
        // The sleep gives any duplicate send time to show up before each id is counted as posted
        // once.
        sleep(1500);
        for (String id : new String[]{"f_click", "f_custom", "f_h5click", "init"}) {
            assertEquals(id, 1, posted(id).size());
        }
    }

    @Test
    public void eachReportLandsAsRowForcedIsPostedAtOnceTimerPostsTheRest() {
        storeConfig(app, "1", "false");
        init(true, app);
        // Waiting for the init row first makes the ten-row count below equal init plus the nine
        // reports.
        waitFor("init row", () -> !unsent(app, "init").isEmpty());

        track().reportClickEvent(false, "p", "t2_click", "", "1", null);
        track().reportClickH5Event(false, "p", "t2_clickh5", "", "1", null);
        track().reportCustomEvent(true, "p", "t2_custom", "", "1", null);
        track().reportPageViewEvent(false, "p", "t2_pv", "", "1", null);
        track().reportPageViewH5Event(false, "p", "t2_pvh5", "", "1", "title", "https://h5.example/a", null);
        track().reportExposureEvent(false, "p", "t2_exposure", "", "1", null, 1000, 4000);
        track().reportExposureH5Event(false, "p", "t2_exposureh5", "", "1", "title", "https://h5.example/b", null, 1000, 4000);
        track().reportFlutterEvent(false, "p", "t2_flutter", "", "1", null);
        track().reportSystemEvent(false, "p", "t2_system", "", "1", null);

        BiliDataBaseManager db = BiliDataBaseManager.getInstance(app);
        // Ten rows: init plus one row from each of the nine report methods.
        waitFor("ten rows and the forced post", () -> db.queryCount() == 10 && !posted("t2_custom").isEmpty());
        // log_enable "false": the timer sends nothing, only the forced event went out
        sleep(1500);
        // A timer-only row such as t2_pv must still be unsent.
        assertTrue(posted("t2_pv").isEmpty());

        Track.getTrackConfig().setLog_enable("true");
        waitFor("timer posted every row", () -> db.queryCountUploaded() == 0 && !posted("t2_system").isEmpty());
        Set<String> types = new HashSet<>();
        for (Map<String, String> log : CollectorStub.logs()) {
            types.add(log.get("log_type"));
        }
        // Each report method gives its own log_type, and the names differ from the method names,
        // e.g. reportClickH5Event gives h5click and reportPageViewH5Event gives h5pv.
        for (String type : new String[]{"click", "h5click", "custom", "pv", "h5pv", "exposure", "h5exposure", "flutter", "system"}) {
            assertTrue(type, types.contains(type));
        }
        // The exposure end time 4000 lands in extensions as a string.
        assertTrue(posted("t2_exposure").get(0).get("extensions").contains("\"end\":\"4000\""));
    }

    @Test
    public void failedBatchBacksOffTimerAndGoodOneResetsIt() throws Exception {
        storeConfig(app, "1", "true");
        init(true, app);
        // The collector now rejects posts, so the timer's batch fails and the interval must grow
        // above its configured 1.
        CollectorStub.setFailing(true);
        track().reportCustomEvent(false, "p", "backoff", "", "1", null);

        waitFor("backoff", () -> currentInterval() > 1);
        assertFalse(unsent(app, "backoff").isEmpty());

        CollectorStub.setFailing(false);
        // One successful batch puts the interval back to 1 and posts the waiting row.
        waitFor("reset after success", () -> currentInterval() == 1 && !posted("backoff").isEmpty());
        waitFor("row marked sent", () -> unsent(app, "backoff").isEmpty());
    }

    /**
     * Reads TrackActions' private interval by reflection; reflection errors are rethrown unchecked
     * so the helper fits inside waitFor lambdas.
     */
    private long currentInterval() {
        try {
            Field field = TrackActions.class.getDeclaredField("currentInterval");
            field.setAccessible(true);
            return field.getLong(TrackActions.getInstance(app));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void trackLoginKeepsUserIdAndSendsItWithEventsAndConfig() throws Exception {
        // Passing false to init leaves tracking closed, so setup has not run yet.
        init(false, app);
        // a game logs in as soon as it opens tracking, before setup has run
        track().setIsOpen(app, true);
        // The login id is persisted under LOGINID at once, while setup is still pending.
        track().trackLogin("u1");
        assertEquals("u1", PersistentLoader.loadPersistent("LOGINID").get());

        waitFor("setup ran", () -> Track.getTrackConfig() != null);
        track().reportCustomEvent(true, "p", "t3", "", "1", null);
        waitFor("t3 posted", () -> !posted("t3").isEmpty());
        assertEquals("u1", posted("t3").get(0).get("user_id"));

        // next launch: the config request carries the stored id
        TrackTestSupport.restart();
        init(true, app);
        waitFor("config request", () -> "u1".equals(CollectorStub.lastConfigRequest().get("user_id")));
    }

    // A stored config with log level "4" and no wifi_only: the rows left unsent go out at start.
    @Test
    public void rowsLeftUnsentGoOutAtStartUnderLogLevelFourWithoutWifiOnly() throws Exception {
        // With log_enable "false" the row is stored and stays unsent.
        storeConfig(app, "30", "false");
        init(true, app);
        track().reportCustomEvent(false, "p", "left", "", "1", null);
        waitFor("row left unsent", () -> !unsent(app, "left").isEmpty());

        TrackTestSupport.restart();
        TrackConfig config = TrackConfigHelper.toJsonConfig(null);
        config.setLog_enable("true");
        config.setLog_level("4");
        config.setWifi_only(null);
        PersistentLoader.initLoader(app);
        PersistentLoader.loadPersistent("TRACK_CONFIG").commit(new Gson().toJson(config));
        // The collector is given the same values, so the config fetched at start matches the
        // stored one and the rows go out under level 4.
        CollectorStub.setConfig("log_enable", "true");
        CollectorStub.setConfig("log_level", "4");
        CollectorStub.setConfig("wifi_only", null);
        init(true, app);
        waitFor("left row sent at start", () -> !posted("left").isEmpty() && unsent(app, "left").isEmpty());
    }

    @Test
    public void setIsOpenRunsSetupThenClosingStopsTimerAndDropsReports() {
        storeConfig(app, "1", "false");
        init(false, app);
        track().reportCustomEvent(true, "p", "before", "", "1", null);
        // While tracking is closed nothing is sent, not even the config request.
        assertTrue(CollectorStub.lastConfigRequest().isEmpty());

        track().setIsOpen(app, true);
        waitFor("setup ran", () -> "app1".equals(CollectorStub.lastConfigRequest().get("game_id")) && !unsent(app, "init").isEmpty());

        // Closing stops the timer, so turning log_enable on afterwards must still send nothing.
        track().setIsOpen(app, false);
        Track.getTrackConfig().setLog_enable("true");
        track().reportCustomEvent(true, "p", "closed", "", "1", null);
        sleep(2500);
        // no timer tick sent the init row, the closed report never landed
        assertTrue(CollectorStub.logs().isEmpty());
        // Reports made while closed are dropped rather than stored; that also holds for the report
        // made before the first open.
        assertTrue(unsent(app, "closed").isEmpty() && unsent(app, "before").isEmpty());
        // The init row written by setup is still there, unsent.
        assertEquals(1, unsent(app, "init").size());

        track().setIsOpen(app, true);
        track().reportCustomEvent(false, "p", "reopened", "", "1", null);
        waitFor("timer sends again", () -> !posted("reopened").isEmpty() && !posted("init").isEmpty());
    }

    @Test
    public void activityLifecycleGivesPvAndExposureWithSpanAndPressureAndNewTraceIdAfterBackground() throws Exception {
        storeConfig(app, "30", "false");
        init(true, app);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start().resume();
        Activity activity = controller.get();
        // A touch with pressure 0.5 passes through the window callback, which records the pressure
        // for the exposure row.
        activity.getWindow().getCallback().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0.5f, 1, 0, 1, 1, 0, 0));
        // Pausing ends the page, which writes the pv and exposure rows.
        controller.pause();

        // expourse is the event id the exposure row is stored under; its log_type is exposure.
        waitFor("pv and exposure rows", () -> !unsent(app, "pv").isEmpty() && !unsent(app, "expourse").isEmpty());
        BaseBean pv = unsent(app, "pv").get(0);
        assertEquals(activity.getLocalClassName(), pv.getPageName());
        BaseBean exposure = unsent(app, "expourse").get(0);
        assertEquals("exposure", exposure.getLogType());
        Map<String, String> detail = new Gson().fromJson(exposure.getTrackDetail(),
                new TypeToken<Map<String, String>>() {
                }.getType());
        assertEquals("0.5", detail.get("pressValue"));
        // start is a positive time and end is not before it.
        assertTrue(Long.parseLong(detail.get("end")) >= Long.parseLong(detail.get("start")));
        assertTrue(Long.parseLong(detail.get("start")) > 0);

        // to the background: the rebuild is scheduled; coming back cancels it
        String traceId = Track.track_id;
        // stop sends the app to the background and schedules the rebuild; restart cancels it and
        // the trace id stays the same.
        controller.stop();
        assertTrue(traceIdRebuildScheduled());
        controller.restart();
        assertFalse(traceIdRebuildScheduled());
        assertEquals(traceId, Track.track_id);

        // five minutes in the background: the scheduled task runs, later events carry a new id
        controller.stop();
        assertTrue(traceIdRebuildScheduled());
        // The task is run directly instead of waiting out its delay.
        traceIdRebuild().run();
        track().reportCustomEvent(false, "p", "t5_later", "", "1", null);
        waitFor("later row", () -> !unsent(app, "t5_later").isEmpty());
        assertNotEquals(traceId, unsent(app, "t5_later").get(0).getTrace_id());
    }

    /** Wraps its window's callback before the SDK sees the activity, as compat delegates do. */
    public static class WrappingActivity extends Activity {
        /**
         * Names of the Window.Callback methods that passed through the wrapper.
         */
        final List<String> wrapperCalls = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The wrapper is installed before super.onCreate, so when the SDK sees the activity
            // the wrapper is already in place and must be kept in the chain.
            final Window.Callback own = getWindow().getCallback();
            getWindow().setCallback((Window.Callback) Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{Window.Callback.class},
                    (proxy, method, args) -> {
                        wrapperCalls.add(method.getName());
                        // Every call is forwarded to the window's original callback.
                        return method.invoke(own, args);
                    }));
            super.onCreate(savedInstanceState);
        }
    }

    // The SDK's window callback keeps an earlier wrapper in the chain
    @Test
    public void touchPressureIsKeptWithoutCuttingOutAnEarlierWindowWrapper() {
        init(true, app);
        WrappingActivity activity = Robolectric.buildActivity(WrappingActivity.class).create().get();
        activity.getWindow().getCallback().dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0.25f, 1, 0, 1, 1, 0, 0));
        // The SDK recorded pressure 0.25 and the wrapper still saw the touch, so the SDK passed it
        // on to the callback it replaced.
        assertEquals("0.25", TrackWindowCallBack.pressValue);
        assertTrue(activity.wrapperCalls.contains("dispatchTouchEvent"));
    }

    /**
     * The rebuild counts as scheduled while TrackIdTimer holds an executor that is not shut down.
     */
    private static boolean traceIdRebuildScheduled() throws Exception {
        Field field = TrackIdTimer.class.getDeclaredField("mScheduledExecutorService");
        field.setAccessible(true);
        ExecutorService executor = (ExecutorService) field.get(TrackIdTimer.getInstance());
        return executor != null && !executor.isShutdown();
    }

    /** The task the registered TrackLifecycle scheduled, as its timer would run it. */
    private Runnable traceIdRebuild() throws Exception {
        // Searches the application's registered lifecycle callbacks for the TrackLifecycle and
        // returns its timer field as a Runnable.
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        for (Object callback : (List<?>) callbacks.get(app)) {
            if (callback instanceof TrackLifecycle) {
                Field timer = TrackLifecycle.class.getDeclaredField("timer");
                timer.setAccessible(true);
                return (Runnable) timer.get(callback);
            }
        }
        throw new AssertionError("no TrackLifecycle registered");
    }

    @Test
    public void getOaidEndsInBilibiliDevice() {
        // oaid is cleared first, so the wait proves that getOaid filled it.
        BilibiliDevice.oaid = "";
        track().getOaid(app);
        waitFor("oaid", () -> !BilibiliDevice.oaid.isEmpty());
    }
}
