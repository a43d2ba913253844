/*
 * Static client for the account and payment server. Each public method builds a parameter map and
 * sends it through post, which either yields the reply's data object or throws. The login variants
 * all end in login(), which turns data into an ObraTixAuth and then saves the account. Password
 * logins first fetch an RSA key and send the password encrypted. reportRole and the payment calls
 * use post directly and store nothing.
 */
package com.obratix.android.request;

import android.content.Context;
import android.util.Base64;

import com.obratix.android.api.ApiManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RsaAuthInfo;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStorage;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStorage;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.UserinfoCacheStorage;

import org.apache.http.HttpException;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 账号与计费服务器的客户端。每个请求都是表单 POST，回复为 {"code":0,"message":"","data":{}}；
 * code 非 0 时抛出 ObraTixExceptionCode（newConfig 为 data），HTTP 状态非 2xx 或回复无法解析时
 * 抛出 HttpException，连不上时抛出 IOException。服务器地址取系统属性 obratix.sdk.host。
 * 登录成功后保存账号：游客存 TouristUserStorage，其他存 UserStorage，密码登录另把密码存入
 * UserinfoCacheStorage，供缓存登录与离线登录读取。
 */
public class SdkApi {

    /**
     * A system property can replace the server address for the whole process. It is read on every
     * request.
     */
    public static final String HOST_PROPERTY = "obratix.sdk.host";
    public static final String DEFAULT_HOST = "https://sdk.obratix.example";

    private static String host() {
        return System.getProperty(HOST_PROPERTY, DEFAULT_HOST);
    }

    // 游客登录：带上保存的游客 uid，服务器沿用该游客，否则新建
    public static ObraTixAuth loginAsTourist(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        // Without a saved tourist, the request has no parameters.
        Map<String, String> params = new HashMap<String, String>();
        TouristUserParceable tourist = new TouristUserStorage(context).load();
        if (tourist != null) {
            params.put("tourist_uid", tourist.uid);
        }
        return login(context, "/api/client/login/tourist", params, null);
    }

    public static ObraTixAuth loginWithPassword(Context context, String username, String password, String uid,
                                                String accessKey, CaptchModel captchModel) throws ObraTixExceptionCode, HttpException, IOException {
        // getRsaAuth runs while the arguments are evaluated, so a password login makes two
        // requests: key first, then login.
        Map<String, String> params = passwordParams(context, username, password, getRsaAuth(context), captchModel);
        params.put("uid", uid);
        // A null uid or accessKey is simply left out by post.
        params.put("access_key", accessKey);
        return login(context, "/api/client/login", params, password);
    }

    // 用保存的 access_key 换新的 access_key
    public static ObraTixAuth refreshLogin(Context context, String accessKey, CaptchModel captchModel) throws ObraTixExceptionCode, HttpException, IOException {
        // With a null captchModel this starts as an empty map.
        Map<String, String> params = captchaParams(captchModel);
        params.put("access_key", accessKey);
        return login(context, "/api/client/login/refresh", params, null);
    }

    public static ObraTixAuth loginWithAccessKey(Context context, String accessKey) throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_key", accessKey);
        return login(context, "/api/client/login/access_key", params, null);
    }

    // open_id 已绑定时登录其账号；未绑定时绑定到 access_key 的账号
    public static ObraTixAuth loginWithOpenId(Context context, String accessKey, String openId) throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_key", accessKey);
        params.put("open_id", openId);
        return login(context, "/api/client/login/open_id", params, null);
    }

    // 用户名密码登录并绑定 open_id；rsaAuth 为 null 时先取公钥
    public static ObraTixAuth loginWithOpenIdPassword(Context context, String username, String password, String openId,
                                                      ObraTixAuth rsaAuth, CaptchModel captchModel) throws ObraTixExceptionCode, HttpException, IOException {
        // A caller that already holds an RSA key can pass it in to save one request. It must carry
        // both hash and rsa_key.
        Map<String, String> params = passwordParams(context, username, password,
                rsaAuth != null ? rsaAuth : getRsaAuth(context), captchModel);
        params.put("open_id", openId);
        return login(context, "/api/client/login/open_id_password", params, password);
    }

    // id_token 未绑定账号时，错误的 data 中带 openId
    public static ObraTixAuth loginWithIdToken(Context context, String idToken) throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id_token", idToken);
        return login(context, "/api/client/login/id_token", params, null);
    }

    public static ObraTixAuth loginWithToken(Context context, String accessKey, CaptchModel captchModel) throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = captchaParams(captchModel);
        params.put("access_key", accessKey);
        return login(context, "/api/client/login/token", params, null);
    }

    public static ObraTixAuth getRsaAuth(Context context) throws ObraTixExceptionCode, HttpException, IOException {
        JSONObject data = post(host(), "/api/client/rsa", new HashMap<String, String>());
        // The server's "key" field becomes rsa_key. Missing fields become empty strings, not null.
        RsaAuthInfo rsa = new RsaAuthInfo(data.optString("hash"), data.optString("key"));
        ObraTixAuth auth = new ObraTixAuth();
        auth.hash = rsa.hash;
        auth.rsa_key = rsa.rsa_key;
        return auth;
    }

    /**
     * 查询 PayPal 订单状态（1 待支付，3 已完成）；capture 为 true 时服务器对已付款的订单
     * 收款。orderHost 为空时用默认服务器。
     */
    public static int queryPaypalOrder(Context context, String orderHost, String orderNo, String paymentId,
                                       String requestId, boolean capture) throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = new HashMap<String, String>();
        params.put("recharge_order_no", orderNo);
        params.put("payment_id", paymentId);
        params.put("request_id", requestId);
        params.put("capture", capture ? "1" : "0");
        // Both null and "" select the default server.
        String base = orderHost == null || orderHost.length() == 0 ? host() : orderHost;
        // A missing status reads as 0.
        return post(base, "/api/client/paypal/query", params).optInt("status");
    }

    /**
     * 用会话 accessKey 下支付订单；已支付时返回服务器的交易号，未支付或订单有误时抛出
     * ObraTixExceptionCode（未支付时 newConfig 带 order_no）。
     */
    public static String payOrder(Context context, String accessKey, Map<String, String> order) throws ObraTixExceptionCode, HttpException, IOException {
        // The caller's map is copied, so adding access_key does not change it.
        Map<String, String> params = new HashMap<String, String>(order);
        params.put("access_key", accessKey);
        // A missing order_no returns an empty string.
        return post(host(), "/api/client/pay/order", params).optString("order_no");
    }

    // action 为 create_role、notify_zone，或应用状态 app_online、app_offline、app_destroy
    public static void reportRole(Context context, String accessKey, String action, Map<String, String> role) throws ObraTixExceptionCode, HttpException, IOException {
        Map<String, String> params = new HashMap<String, String>(role);
        // These keys are put after the copy, so they override the same keys in role.
        params.put("access_key", accessKey);
        params.put("action", action);
        post(host(), "/api/client/role", params);
    }

    private static Map<String, String> captchaParams(CaptchModel captchModel) {
        Map<String, String> params = new HashMap<String, String>();
        // Every field is put even when null; post later skips null values.
        if (captchModel != null) {
            params.put("captcha_type", captchModel.captcha_type);
            params.put("captcha_token", captchModel.token);
            params.put("captcha", captchModel.captcha);
            params.put("challenge", captchModel.challenge);
            params.put("validate", captchModel.validate);
            params.put("seccode", captchModel.seccode);
            params.put("captcha_userid", captchModel.userid);
            params.put("captcha_extra", captchModel.captcha_extra);
        }
        return params;
    }

    // 密码以 hash + 密码 用服务器公钥 RSA 加密后提交
    private static Map<String, String> passwordParams(Context context, String username, String password,
                                                      ObraTixAuth rsa, CaptchModel captchModel) throws IOException {
        Map<String, String> params = captchaParams(captchModel);
        params.put("username", username);
        params.put("hash", rsa.hash);
        try {
            // An invalid Base64 key throws IllegalArgumentException, and a malformed key throws
            // InvalidKeySpecException. Both are rethrown below as IOException.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(rsa.rsa_key, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // PKCS#1 padding limits the plaintext to the key size in bytes minus 11. For example,
            // a 2048-bit key allows 245 bytes of hash plus password. Longer input fails and
            // becomes an IOException.
            byte[] encrypted = cipher.doFinal((rsa.hash + password).getBytes(StandardCharsets.UTF_8));
            params.put("pwd", Base64.encodeToString(encrypted, Base64.NO_WRAP));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("password encryption failed", e);
        }
        return params;
    }

    private static ObraTixAuth login(Context context, String path, Map<String, String> params, String password)
            throws ObraTixExceptionCode, HttpException, IOException {
        JSONObject data = post(host(), path, params);
        // Only the value 1 marks a tourist. Missing or any other value saves a regular account.
        boolean isTourist = data.optInt("is_tourist") == 1;
        UserParcelable user = isTourist ? new TouristUserParceable() : new UserParcelable();
        user.uid_long = data.optLong("uid");
        // A missing uid gives 0, so uid becomes "0".
        user.uid = String.valueOf(user.uid_long);
        user.username = data.optString("username");
        user.nickname = data.optString("nickname");
        user.access_token = data.optString("access_token");
        user.expires = data.optLong("expires");
        ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(user);
        // Without need_captch in the reply, the result holds "0".
        auth.need_captch = data.optString("need_captch", "0");

        if (isTourist) {
            // A tourist login never touches UserStorage or the password cache.
            new TouristUserStorage(context).save((TouristUserParceable) user);
        } else {
            new UserStorage(context).save(user);
            if (password != null) {
                // The password is set only after UserStorage.save, so it reaches the cache but not
                // the stored account. The returned auth was copied earlier and has no password.
                user.password = password;
                UserinfoCacheStorage cacheStorage = new UserinfoCacheStorage(context);
                UserinfoCache cache = cacheStorage.load();
                // Keyed by username, so logging in again with the same username replaces the
                // cached password.
                cache.mUserinfoList.put(user.username, user);
                cacheStorage.save(cache);
            }
        }
        return auth;
    }

    /**
     * Shared by every request. It returns data on code 0 and otherwise throws, and it always
     * closes the response.
     */
    private static JSONObject post(String base, String path, Map<String, String> params)
            throws ObraTixExceptionCode, HttpException, IOException {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are dropped, so optional fields and a null captcha never appear as empty
            // form fields.
            if (entry.getValue() != null) {
                form.add(entry.getKey(), entry.getValue());
            }
        }
        // base and path are concatenated directly, so base must not end with a slash.
        Request request = new Request.Builder().url(base + path).post(form.build()).build();
        Response response = ApiManager.getInstance().getClient().newCall(request).execute();
        try {
            // Any non-2xx status throws before the body is read.
            if (!response.isSuccessful()) {
                throw new HttpException("HttpCode:" + response.code());
            }
            JSONObject reply;
            try {
                reply = new JSONObject(response.body().string());
            } catch (JSONException e) {
                throw new HttpException("bad reply from " + path, e);
            }
            // A reply without code reads as 0 and counts as success.
            int code = reply.optInt("code");
            if (code != 0) {
                throw new ObraTixExceptionCode(code, reply.optString("message"), reply.optJSONObject("data"));
            }
            JSONObject data = reply.optJSONObject("data");
            // A missing data object becomes an empty object, so callers' opt* lookups return
            // defaults instead of failing.
            return data != null ? data : new JSONObject();
        } finally {
            // Runs on both success and failure, releasing the connection.
            response.close();
        }
    }
}
