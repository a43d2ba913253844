package com.obratix.android.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.obratix.android.SdkInitializer;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.helper.PaypalOrderHelper;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.model.TouristUserStorage;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStorage;
import com.obratix.android.model.UserinfoCacheStorage;
import com.obratix.android.request.SdkApi;
import com.obratix.android.utils.LogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import localserver.AccountStub;
import localserver.BillingSwitch;
import localserver.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTasksTest {
    private static final String[] OK = {"start", "success", "finish"};
    private static final String[] FAILED = {"start", "failed", "finish"};
    private Context context;
    private String host;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        startServer();
        AccountStub.setDemotion(0);
        BillingSwitch.setPaid(false);
    }

    @After
    public void tearDown() throws Exception {
        AccountStub.setDemotion(0);
        BillingSwitch.setPaid(false);
        startServer();
    }

    private void startServer() throws Exception {
        host = LocalServer.start();
        System.setProperty("obratix.sdk.host", host);
    }

    private static Bundle bundle(String... kv) {
        Bundle b = new Bundle();
        for (int i = 0; i < kv.length; i += 2) {
            b.putString(kv[i], kv[i + 1]);
        }
        return b;
    }

    private static ObraTixAuth expect(TaskProbe probe, String[] events) {
        assertEquals(Arrays.asList(events), probe.events);
        return probe.bundle.getParcelable("auth");
    }

    private ObraTixAuth password(String user, String pwd) throws InterruptedException {
        return expect(TaskProbe.run((l, b) -> new PasswordLoginTask(context, l, b), bundle("username", user, "", pwd)), OK);
    }

    @Test
    public void touristLoginStoresAndReusesTourist() throws Exception {
        ObraTixAuth first = expect(TaskProbe.run((l, b) -> new TouristLoginTask(context, l, b), new Bundle()), OK);
        assertTrue(first.uid_long > 0);
        assertEquals(first.access_token, new TouristUserStorage(context).load().access_token);
        ObraTixAuth again = expect(TaskProbe.run((l, b) -> new TouristLoginTask(context, l, b), new Bundle()), OK);
        assertEquals(first.uid_long, again.uid_long);
        assertEquals(again.uid, AccountStub.uidOfSession(again.access_token));
    }

    @Test
    public void passwordLoginFallsBackToCacheOfflineAndRetries() throws Exception {
        String name = "alice" + System.nanoTime();
        ObraTixAuth online = password(name, "pw1");
        assertEquals(name, online.username);
        assertEquals("0", online.need_captch);
        assertEquals("pw1", new UserinfoCacheStorage(context).load().mUserinfoList.get(name).password);
        TaskProbe wrong = TaskProbe.run((l, b) -> new PasswordLoginTask(context, l, b), bundle("username", name, "", "bad"));
        expect(wrong, FAILED);
        assertEquals(-629, wrong.bundle.getInt("e_code"));

        LocalServer.stop();
        ObraTixAuth offline = password(name, "pw1");
        assertEquals(online.uid_long, offline.uid_long);
        assertEquals(online.access_token, offline.access_token);
        TaskProbe offlineWrong = TaskProbe.run((l, b) -> new PasswordLoginTask(context, l, b), bundle("username", name, "", "bad"));
        expect(offlineWrong, FAILED);
        assertEquals(1, offlineWrong.bundle.getInt("e_code"));

        // PasswordLoginThread logs in again once the server is back and stores the new session.
        startServer();
        OfflineLoginHelper.passwordLoginThread.join(10000);
        String stored = new UserStorage(context).load().access_token;
        assertNotEquals(online.access_token, stored);
        assertEquals(online.uid, AccountStub.uidOfSession(stored));
    }

    @Test
    public void cachedLoginRefreshesOrFallsBack() throws Exception {
        ObraTixAuth user = SdkApi.loginWithPassword(context, "bob" + System.nanoTime(), "pw", null, null, null);
        ObraTixAuth tourist = SdkApi.loginAsTourist(context);
        TaskProbe.TaskFactory cached = (l, b) -> new CachedLoginTask(context, l, b);

        ObraTixAuth refreshed = expect(TaskProbe.run(cached, bundle("accessKey", user.access_token)), OK);
        assertEquals(user.uid_long, refreshed.uid_long);
        assertNotEquals(user.access_token, refreshed.access_token);
        assertEquals(refreshed.access_token, new UserStorage(context).load().access_token);
        TaskProbe rejected = TaskProbe.run(cached, bundle("accessKey", user.access_token));
        expect(rejected, FAILED);
        assertEquals(-101, rejected.bundle.getInt("e_code"));

        AccountStub.setDemotion(60005);
        TaskProbe demoted = TaskProbe.run(cached, bundle("accessKey", refreshed.access_token));
        assertEquals(refreshed.access_token, expect(demoted, OK).access_token);
        assertEquals("other_demotion", demoted.bundle.getString("demotion"));
        AccountStub.setDemotion(60006);
        Bundle touristIn = bundle("accessKey", tourist.access_token);
        touristIn.putBoolean("isTourist", true);
        TaskProbe touristDemoted = TaskProbe.run(cached, touristIn);
        assertEquals(tourist.uid_long, expect(touristDemoted, OK).uid_long);
        assertEquals("tourist_demotion", touristDemoted.bundle.getString("demotion"));

        AccountStub.setDemotion(0);
        LocalServer.stop();
        TaskProbe offline = TaskProbe.run(cached, bundle("accessKey", refreshed.access_token));
        assertEquals(refreshed.uid_long, expect(offline, OK).uid_long);
        assertNotNull(OfflineLoginHelper.userLoginThread);
        OfflineLoginHelper.userLoginThread.interrupt();
        Bundle mustRefresh = bundle("accessKey", refreshed.access_token);
        mustRefresh.putBoolean("needRefreshToken", true);
        expect(TaskProbe.run(cached, mustRefresh), FAILED);
    }

    @Test
    public void accessKeyAndTokenLogins() throws Exception {
        ObraTixAuth user = SdkApi.loginWithPassword(context, "carol" + System.nanoTime(), "pw", null, null, null);
        ObraTixAuth byKey = expect(TaskProbe.run((l, b) -> new AccessKeyLoginTask(context, l, b), bundle("access_key", user.access_token)), OK);
        assertEquals(user.uid_long, byKey.uid_long);
        TaskProbe badKey = TaskProbe.run((l, b) -> new AccessKeyLoginTask(context, l, b), bundle("access_key", "nope"));
        expect(badKey, FAILED);
        assertEquals(-101, badKey.bundle.getInt("e_code"));

        UserParcelable storedUser = new UserStorage(context).load();
        Bundle stored = new Bundle();
        stored.putSerializable("user", storedUser);
        ObraTixAuth byToken = expect(TaskProbe.run((l, b) -> new LoginTask(context, l, b), stored), OK);
        assertEquals(user.username, byToken.username);
        LocalServer.stop();
        TaskProbe offline = TaskProbe.run((l, b) -> new LoginTask(context, l, b), stored);
        expect(offline, FAILED);
        assertEquals(1, offline.bundle.getInt("e_code"));
        // the failed login is reported under the account name, never with the token
        ShadowLog.LogItem event = ShadowLog.getLogsForTag(LogUtils.TAG).stream()
                .filter(item -> item.msg.startsWith("login event")).reduce((a, b) -> b).get();
        assertTrue(event.msg, event.msg.contains(" account=" + storedUser.username + " "));
        assertFalse(event.msg, event.msg.contains(storedUser.access_token));
    }

    @Test
    public void idTokenBindsThroughUsernameOpenIdThenOpenIdLogsIn() throws Exception {
        String name = "dave" + System.nanoTime();
        SdkApi.loginWithPassword(context, name, "pw", null, null, null);
        Bundle token = bundle("id_token", "idt-" + name);
        TaskProbe unbound = TaskProbe.run((l, b) -> new IdTokenLoginTask(context, l, b), token);
        expect(unbound, FAILED);
        assertEquals(-102, unbound.bundle.getInt("e_code"));
        String openId = unbound.bundle.getString("openId");
        assertTrue(openId.startsWith("oid_"));

        ObraTixAuth bound = expect(TaskProbe.run((l, b) -> new UsernameOpenIdLoginTask(context, l, b),
                bundle("username", name, "", "pw", "open_id", openId)), OK);
        assertEquals(name, bound.username);
        assertEquals(bound.uid_long, expect(TaskProbe.run((l, b) -> new IdTokenLoginTask(context, l, b),
                bundle("id_token", "idt-" + name)), OK).uid_long);
        assertEquals(bound.uid_long, expect(TaskProbe.run((l, b) -> new OpenIdLoginTask(context, l, b),
                bundle("open_id", openId)), OK).uid_long);
        TaskProbe wrong = TaskProbe.run((l, b) -> new UsernameOpenIdLoginTask(context, l, b),
                bundle("username", name, "", "bad", "open_id", "oid_other"));
        expect(wrong, FAILED);
        assertEquals(-629, wrong.bundle.getInt("e_code"));
    }

    @Test
    public void rsaAuthGivesKeyAndHash() throws Exception {
        TaskProbe probe = TaskProbe.run((l, b) -> new RsaAuthTask(context, l, b), new Bundle());
        assertEquals(Arrays.asList(OK), probe.events);
        ObraTixAuth rsa = probe.bundle.getParcelable("rsaauth");
        assertEquals(16, rsa.hash.length());
        assertTrue(rsa.rsa_key.length() > 100);
    }

    @Test
    public void paypalOrderKeptWhilePendingRemovedWhenFinished() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkInitializer.initSdk(activity);
        ObraTixAuth user = SdkApi.loginWithPassword(context, "erin" + System.nanoTime(), "pw", null, null, null);
        Map<String, String> order = new HashMap<>();
        order.put("out_trade_no", "G1");
        order.put("money", "600");
        String orderNo = null;
        try {
            SdkApi.payOrder(context, user.access_token, order);
            fail("billing answers unpaid");
        } catch (ObraTixExceptionCode e) {
            assertEquals(800, e.mCode);
            orderNo = e.newConfig.getString("order_no");
        }
        Bundle query = bundle("payment_id", "PAY-1", "recharge_order_no", orderNo, "orderHost", host, "request_id", "r1");
        TaskProbe pending = TaskProbe.run((l, b) -> new PaypalOrderTask(activity, l, b), query);
        expect(pending, OK);
        assertEquals(1, pending.bundle.getInt("result"));
        assertEquals(orderNo, PaypalOrderHelper.instance.getOrders().get(0).getOrderNo());

        BillingSwitch.setPaid(true);
        TaskProbe finished = TaskProbe.run((l, b) -> new PaypalOrderTask(activity, l, b), query);
        expect(finished, OK);
        assertEquals(3, finished.bundle.getInt("result"));
        assertTrue(PaypalOrderHelper.instance.getOrders().isEmpty());

        PaypalOrderHelper.instance.saveOrder(new PaypalOrderInfo("T-unknown", "PAY-2"));
        TaskProbe unknown = TaskProbe.run((l, b) -> new PaypalOrderTask(activity, l, b),
                bundle("payment_id", "PAY-2", "recharge_order_no", "T-unknown", "orderHost", host));
        expect(unknown, FAILED);
        assertEquals(-500, unknown.bundle.getInt("e_code"));
        assertTrue(PaypalOrderHelper.instance.getOrders().isEmpty());
    }
}
