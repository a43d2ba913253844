/*
 * Drives the ObraTix facade against the local server: setUp initializes it and waits for the init
 * answer, so each test's answers start at index 1. One test checks that a stored session rejected
 * at login keeps its uid but loses its token, and that the next login gives a different uid. The
 * other checks that exit without a listener reaches the init exit listener, and that pay
 * afterwards errors as not logged in.
 */
package com.obratix.android;

import static com.bilibili.track.TrackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;

import com.bilibili.track.TrackTestSupport;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStorage;

import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Facade paths the channel adapter does not take. */
@RunWith(RobolectricTestRunner.class)
public class ObraTixTest {

    /** Every answer as text, e.g. "login:10001", "failed:-101", "exit". */
    private final List<String> answers = new ArrayList<>();
    private Activity activity;

    /**
     * Records each login outcome as text, in arrival order.
     */
    private final CallbackListener loginListener = new CallbackListener() {
        @Override
        public void onSuccess(Bundle data) {
            answers.add("login:" + data.getString("uid"));
        }

        @Override
        public void onFailed(ObraTixError reason) {
            answers.add("failed:" + reason.getErrorCode());
        }

        @Override
        public void onError(ObraTixError error) {
            answers.add("error:" + error.getErrorCode());
        }
    };

    @Before
    public void setUp() throws Exception {
        TrackTestSupport.freshStart();
        System.setProperty("obratix.sdk.host", LocalServer.start());
        // setup drives the activity through create, start and resume, so the SDK gets a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The final lambda is the exit listener, which later answers exit(null).
        ObraTix.initialize(false, activity, "m1", "app1", "1", "key1", new InitCallbackListener() {
            @Override
            public void onSuccess() {
                answers.add("init");
            }

            @Override
            public void onFailed() {
                answers.add("init failed");
            }
        }, () -> answers.add("exit"));
        awaitAnswers(1);
    }

    private void awaitAnswers(int count) {
        // The check uses at least count, so an extra answer does not stall the wait.
        waitFor(count + " answers", () -> answers.size() >= count);
    }

    @Test
    public void storedSessionRejectedAtLoginIsDroppedAndTheNextLoginIsATouristLogin() {
        TouristUserParceable stale = new TouristUserParceable();
        stale.uid_long = 9;
        stale.uid = "9";
        stale.access_token = "stale-token";
        // A saved session with a token the server will reject.
        new TouristUserStorage(activity).save(stale);

        ObraTix.getInstance().login(loginListener);
        awaitAnswers(2);
        assertEquals("failed:-101", answers.get(1));
        TouristUserParceable kept = new TouristUserStorage(activity).load();
        assertEquals("9", kept.uid);
        // The uid stays but the token is cleared, which is what makes the next login take the
        // tourist path.
        assertNull(kept.access_token);

        ObraTix.getInstance().login(loginListener);
        awaitAnswers(3);
        // The tourist login stores a new user, whose uid differs from the stale 9.
        assertEquals("login:" + new TouristUserStorage(activity).load().uid, answers.get(2));
        assertNotEquals("login:9", answers.get(2));
    }

    @Test
    public void exitWithoutListenerAnswersTheInitExitListenerAndEndsTheSession() {
        ObraTix.getInstance().login(loginListener);
        awaitAnswers(2);
        // With a null listener, exit answers through the exit listener passed to initialize.
        ObraTix.getInstance().exit(null);
        awaitAnswers(3);
        assertEquals("exit", answers.get(2));

        ObraTix.getInstance().pay(1, "u", "o1", "1", 600, 60, "r1", "hero", "钻石", "r1", "", "", new OrderCallbackListener() {
            @Override
            public void onSuccess(String outTradeNo, String extra) {
                answers.add("paid");
            }

            @Override
            public void onFailed(String outTradeNo, ObraTixError reason) {
                answers.add("pay failed:" + reason.getErrorCode());
            }

            @Override
            public void onError(String outTradeNo, ObraTixError error) {
                answers.add("pay error:" + error.getErrorCode() + " " + error.getErrorMessage());
            }
        });
        awaitAnswers(4);
        // After exit there is no session, so pay fails with -101 and this exact message.
        assertEquals("pay error:-101 未登录", answers.get(3));
    }
}
