/*
 * Names a fixed set of string keys and one int code. It holds no logic or state, so changing a
 * value changes it everywhere the constant is referenced.
 */
package com.bilibili.deviceutils.constant;

public class ExcetConstant {

    /**
     * Most values are lowercase snake_case, but a few use camelCase, such as "startPay",
     * "originCode" and "originMessage", so match the exact text when looking one up.
     */
    public final static String METHOD = "method";

    public final static String CODE = "code";

    public final static String MESSAGE = "message";

    public final static String START_PAY_MESSAGE = "startPay";

    public final static String ACCOUNT = "account";

    public final static String USERNAME = "username";

    public final static String BILIPAYMENT = "bilipayment";

    public final static String ORIGINCODE = "originCode";

    public final static String ORIGINMESSAGE = "originMessage";

    /**
     * Java names and values differ in places: WEBLOADURL holds "web_url" and CURBUVID holds
     * "cur_buvid". Search by value when tracing where a key appears.
     */
    public final static String WEBLOADURL = "web_url";

    public final static String WEBTYPE = "web_type";

    public final static String AD_LOACTION_ID = "ad_location_id";

    public final static String AD_F = "ad_f";

    public final static String AD_EXT = "ad_ext";

    public final static String EXTERNAL_UID = "external_uid";

    public final static String UID_NOT_SAME_MESSAGE = "uid_not_same";

    public final static String NOT_NOTIFY_ZONE_MESSAGE = "not_notify_zone";

    public final static String ERROR_LOG = "error_log";

    public final static String SDK_TYPE = "sdk_type";

    public final static String CHANNEL_ID = "channel_id";

    public final static String AD_CHANNEL_ID = "ad_channel_id";

    public final static String SDK_LOG_TYPE = "sdk_log_type";

    public final static String PRODUCT = "product";

    /**
     * NO_ORIGIN_CODE is the String "-9999", while START_PAY_CODE is the int 9999. They differ in
     * both type and sign, so they cannot be compared directly.
     */
    public final static String NO_ORIGIN_CODE = "-9999";

    public final static int START_PAY_CODE = 9999;

    public final static String RES = "res";

    public final static String PLATFORM_TYPE = "platform_type";

    public final static String PAY_METHOD = "pay_method";

    public final static String CONTENT = "content";

    public final static String ACTIONNAME = "actionname";

    public final static String ROLE = "role";

    public final static String UID = "uid";

    public final static String EMAIL = "email";

    public static final String FLAG = "flag";

    public static final String GAME_MONEY = "game_money";

    public static final String SUBJECT = "subject";

    public static final String ORDER_SIGN = "order_sign";

    public static final String TYPE = "type";

    public static final String TOTAL_FEE = "total_fee";

    public static final String PAYMENT_ID = "payment_id";

    public static final String MCODE = "mcode";

    public static final String VER = "ver";

    public static final String SDK_VER = "sdk_ver";

    public static final String LOCAL_CHECK = "local_check";

    public static final String SERVER_CHECK = "server_check";

    public static final String REQUEST_ID = "request_id";

    public static final String UDID = "udid";

    public static final String CURBUVID = "cur_buvid";

    public static final String OLDBUVID = "old_buvid";

    /**
     * The quick-pay keys are not uniform: four start with "quickpay_", but QUICK_PAYPAL holds
     * "quick_paypal", so a prefix match on "quickpay_" misses it.
     */
    public static final String QUICKPAY_ALIPAY = "quickpay_alipay";

    public static final String QUICKPAY_WECHAT = "quickpay_wechat";

    public static final String QUICKPAY_WECHATH5 = "quickpay_wechath5";

    public static final String QUICKPAY_HEEPAY = "quickpay_heepay";

    public static final String OUT_TRADE_NO = "out_trade_no";

    public static final String QUICK_PAYPAL = "quick_paypal";

    public static final String VERSION_CODE = "version_code";

    public static final String ROLE_ID = "role_id";

    public static final String SOURCE_URL = "source_url";

    public static final String TARGET_URL = "target_url";

    public static final String RECHARGE_ORDER_NO = "recharge_order_no";


}
