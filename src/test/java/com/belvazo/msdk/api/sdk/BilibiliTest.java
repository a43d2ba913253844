/*
 * Drives the channel adapter through Robolectric the way a game would: init, login, pay, logout,
 * account change, role reporting and lifecycle calls, each checked against local test servers
 * started in setUp. Every SDK call answers asynchronously, so each answer is caught in a Rec
 * listener and the test blocks in waitFor until enough callbacks have arrived. setUp points both
 * SDK host properties at the local server before the adapter is built. tearDown puts the billing
 * and account-server switches back, because some tests change them.
 */
package com.belvazo.msdk.api.sdk;

import static com.bilibili.track.TrackTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.SQResultListener;
import com.bilibili.track.Track;
import com.bilibili.track.TrackTestSupport;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStorage;
import com.obratix.android.request.SdkApi;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.AccountStub;
import localserver.BillingSwitch;
import localserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The channel adapter as a game drives it, against the local stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class BilibiliTest {

    /**
     * Records each success bundle and each failure as "code:msg", so a test can compare its whole
     * failure list as one string such as "[203:...]".
     */
    static class Rec implements SQResultListener {
        final List<Bundle> ok = new ArrayList<>();
        final List<String> failed = new ArrayList<>();

        @Override
        public void onSuccess(Bundle bundle) {
            ok.add(bundle);
        }

        @Override
        public void onFailture(int code, String msg) {
            failed.add(code + ":" + msg);
        }

        /**
         * Total callbacks of either kind; the await helpers poll this until it reaches the
         * expected number.
         */
        int count() {
            return ok.size() + failed.size();
        }
    }

    private Activity activity;
    private Bilibili bili;
    private Rec init;

    @Before
    public void setUp() throws Exception {
        TrackTestSupport.freshStart();
        String host = LocalServer.start();
        // Both hosts are set before the adapter is constructed and initialised, so its first
        // request already goes to the local server.
        System.setProperty("obratix.sdk.host", host);
        System.setProperty("belvazo.msdk.host", host);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        init = new Rec();
        bili = new Bilibili(activity, new InitBean("m1", "app1", "1", "key1"), init);
        bili.init();
        // init answers asynchronously, and every test assumes it has finished, so setup blocks
        // until the init listener has received any callback, success or failure.
        waitFor("init", () -> init.count() > 0);
    }

    @After
    public void tearDown() {
        BillingSwitch.setPaid(false);
        AccountStub.setDemotion(0);
    }

    /**
     * Blocks until rec holds at least count callbacks in total, then returns rec so that calls can
     * chain, as in login().ok.get(0).
     */
    private Rec await(String what, Rec rec, int count) {
        waitFor(what, () -> rec.count() >= count);
        return rec;
    }

    private Rec login() {
        Rec rec = new Rec();
        bili.login(activity, rec);
        return await("login", rec, 1);
    }

    private Rec pay(String orderId) {
        Rec rec = new Rec();
        // Product, server and role arguments are fixed and only the order id differs, so
        // AccountStub.orderFor can find each order by that id.
        bili.pay(activity, orderId, "钻石", "60钻石", "1", "一区", "hero", "10", "p60", 1, 6.48f, 0, rec);
        return await("pay " + orderId, rec, 1);
    }

    private static HashMap<String, String> role(String roleId, String roleName, String serverName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("serverName", serverName);
        return map;
    }

    /**
     * Reads a private field by reflection; pass null as the target for a static field, as
     * trackOpen does.
     */
    private static Object field(Class<?> clazz, Object target, String name) throws Exception {
        Field f = clazz.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    private static boolean trackOpen() throws Exception {
        return (Boolean) field(Track.class, null, "isOpen");
    }

    private String storedToken() {
        return new TouristUserStorage(activity).load().access_token;
    }

    @Test
    public void initAnswersTheListenerAndStoresTheIdsWithTrackingClosed() throws Exception {
        // The init listener already fired in setUp; this pause plus idling the main looper gives
        // any second callback time to arrive, so the size check of 1 also proves that init
        // answered only once.
        TrackTestSupport.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, init.ok.size());
        assertEquals("app1", Track.appId);
        assertEquals("m1", Track.merchatId);
        assertEquals("1", Track.serverId);
        // Tracking stays closed until a login succeeds.
        assertFalse(trackOpen());
    }

    @Test
    public void loginVerifiesTheTokenFillsServersAndStartsReporting() throws Exception {
        Rec rec = login();
        // The failure list is the assertion message, so a failed login shows its code and text.
        assertEquals(rec.failed.toString(), 1, rec.ok.size());
        assertEquals(new TouristUserStorage(activity).load().uid, rec.ok.get(0).getString("uid"));
        Map<?, ?> servers = (Map<?, ?>) field(Bilibili.class, bili, "serverMap");
        assertEquals("bilibili一区", servers.get("1"));
        assertEquals("bilibili二区", servers.get("2"));
        assertTrue(trackOpen());
        // The logging-in flag is cleared again once the login has answered.
        assertFalse(Platform.isLoggingIn);
    }

    @Test
    public void tokenRejectedByTheChannelServerGives203() throws Exception {
        // The account server is busy (demotion), so the stored account logs in offline with its
        // old token, which the channel server does not know.
        TouristUserParceable stale = new TouristUserParceable();
        stale.uid_long = 9;
        stale.uid = "9";
        stale.access_token = "stale-token";
        new TouristUserStorage(activity).save(stale);
        AccountStub.setDemotion(60005);
        Rec rec = login();
        assertEquals("[203:token无效]", rec.failed.toString());
        // A rejected login leaves the server map unset and tracking closed.
        assertNull(field(Bilibili.class, bili, "serverMap"));
        assertFalse(trackOpen());
    }

    @Test
    public void payNeedsAVerifiedLoginAndAPaidOrder() {
        // Before any login, pay fails with code 204 and the server-id message, because no verified
        // login has filled the server map.
        assertEquals("[204:服务器ID不正确]", pay("o1").failed.toString());
        login();
        // After login the order reaches the server, but billing still reports it unpaid, so pay
        // fails with 204 and the unpaid message.
        assertEquals("[204:订单未支付]", pay("o2").failed.toString());
        // the order goes out under the game's order id, role name and product name
        Map<String, String> order = AccountStub.orderFor("o2");
        assertEquals("hero", order.get("role_name"));
        assertEquals("钻石", order.get("subject"));
        // From here the local billing server reports orders as paid, so o3 succeeds; tearDown
        // switches this back.
        BillingSwitch.setPaid(true);
        Rec paid = pay("o3");
        assertEquals(paid.failed.toString(), 1, paid.ok.size());

        Rec bad = new Rec();
        // A malformed JSON argument makes payPlatform answer 204 through the listener instead of
        // throwing.
        bili.payPlatform(activity, "o4", "钻石", "60钻石", "1", "一区", "hero", "10", "p60", 1, 6.48f, 0, "r1", "{not json", bad);
        assertEquals("[204:支付失败]", bad.failed.toString());
    }

    @Test
    public void logoutChangeAccountAndInvalidSessionLogInAgain() throws Exception {
        String uid = login().ok.get(0).getString("uid");
        // logout() returns before any callback arrives, so its listener is awaited here.
        Rec out = await("logout", logout(), 1);
        assertEquals(1, out.ok.size());
        assertFalse(trackOpen());

        Rec again = new Rec();
        // changeAccount logs in again and reopens tracking; the stored tourist survives logout, so
        // the same uid comes back.
        bili.changeAccount(activity, again);
        await("changeAccount", again, 1);
        assertEquals(uid, again.ok.get(0).getString("uid"));
        assertTrue(trackOpen());

        // The session is refreshed elsewhere, so the server rejects the one the SDK holds.
        SdkApi.refreshLogin(activity, storedToken(), null);
        // The next server call meets the dropped session, and creatRoleInfo is that trigger; the
        // automatic re-login answers the listener given to changeAccount, so again reaches two
        // callbacks.
        bili.creatRoleInfo(role("r1", "hero", "一区"));
        await("re-login", again, 2);
        assertEquals(again.failed.toString(), 2, again.ok.size());
        // only the session was dropped: the same tourist comes back
        assertEquals(uid, again.ok.get(1).getString("uid"));
    }

    private Rec logout() {
        Rec rec = new Rec();
        bili.logout(activity, rec);
        return rec;
    }

    @Test
    public void rolesReachTheServerAndTheZoneOncePerLogin() {
        String uid = login().ok.get(0).getString("uid");
        String nickname = new TouristUserStorage(activity).load().nickname;
        bili.creatRoleInfo(role("r1", "hero", "一区"));
        bili.submitRoleInfo(role("r1", "", ""));
        bili.submitRoleInfo(role("r1", "hero", "一区"));
        // Three calls but only two rows: create_role from creatRoleInfo and a single notify_zone
        // from the first submit; the sleep gives a wrongly sent third row time to show up.
        waitFor("roles", () -> AccountStub.rolesOf(uid).size() >= 2);
        TrackTestSupport.sleep(300);
        List<Map<String, String>> roles = AccountStub.rolesOf(uid);
        assertEquals(2, roles.size());
        assertEquals("create_role", roles.get(0).get("action"));
        assertEquals("hero", roles.get(0).get("role_name"));
        assertEquals("notify_zone", roles.get(1).get("action"));
        // The zone row comes from the first submit, which had empty names, and it carries the
        // account nickname as its role name.
        assertEquals(nickname, roles.get(1).get("role_name"));
        assertEquals("bilibili区", roles.get(1).get("zone_name"));
        assertEquals("1", roles.get(1).get("server_id"));

        // A new login allows one more zone row, and this one carries the submitted server name.
        login();
        bili.submitRoleInfo(role("r1", "hero", "一区"));
        waitFor("zone after the next login", () -> AccountStub.rolesOf(uid).size() == 3);
        assertEquals("一区", AccountStub.rolesOf(uid).get(2).get("zone_name"));
    }

    @Test
    public void lifecycleReportsAppStatesToTheServerEvenAfterTheStop() throws Exception {
        String uid = login().ok.get(0).getString("uid");
        // onResume, onStop and onDestroy each yield one state row, in call order; onDestroy closes
        // tracking, yet the rows still reach the server.
        bili.onResume();
        bili.onStop();
        bili.onDestroy();
        assertFalse(trackOpen());
        waitFor("app states", () -> AccountStub.rolesOf(uid).size() == 3);
        List<Map<String, String>> states = AccountStub.rolesOf(uid);
        assertEquals("app_online", states.get(0).get("action"));
        assertEquals("app_offline", states.get(1).get("action"));
        assertEquals("app_destroy", states.get(2).get("action"));
    }
}
