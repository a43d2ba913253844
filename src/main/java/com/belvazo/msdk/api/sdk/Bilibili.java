/*
 * Adapts the ObraTix SDK to the Platform base class. initPlatform reads the InitBean keys,
 * initializes ObraTix and fetches the gameSdk instance that every later call uses, so it must run
 * first. Login runs from gameSdk.login to login2SQ, which verifies the access token with the
 * backend and, on state 1, fills serverMap and arms the one-shot role report in submitRoleInfo.
 * Payment runs from pay, which builds pdata, through the base class, then payPlatform and
 * startBiliPay. Login and payment failures are posted as message codes to BiliHandler, which
 * reports them to the stored listener on the handler's thread.
 */
package com.belvazo.msdk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.data.sdk.domain.model.DataParamsModel;
import com.obratix.android.ObraTix;
import com.obratix.android.callbacklistener.AccountCallBackListener;
import com.obratix.android.callbacklistener.ObraTixError;
import com.obratix.android.callbacklistener.CallbackListener;
import com.obratix.android.callbacklistener.ExitCallbackListener;
import com.obratix.android.callbacklistener.InitCallbackListener;
import com.obratix.android.callbacklistener.OrderCallbackListener;
import com.belvazo.msdk.BelvaZoCore;
import com.belvazo.msdk.api.InitBean;
import com.belvazo.msdk.api.MRequestCallBack;
import com.belvazo.msdk.api.MRequestManager;
import com.belvazo.msdk.api.SQResultListener;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *@Description ： B站渠道
*/

public class Bilibili extends Platform {
    /**
     * Listener from the latest loginPlatform or changeAccount call; BiliHandler sends login
     * failures (message codes 1 and 2) to it, or drops them while it is null.
     */
    private  SQResultListener loginHanderListener;
    /**
     * Set in payPlatform to that call's callback; BiliHandler sends payment failures (codes 3 and
     * 4) to it.
     */
    private  SQResultListener payHanderListener;
    private  String merchant_id;
    private  String  app_id;
    private  String  blibli_server_id;
    private  String app_key;
    /**
     * Created when the Bilibili object is built; the no-argument Handler constructor binds it to
     * that thread's Looper, so construction needs a thread that has one, and messages are handled
     * there.
     */
    private Handler biliHandler=new BiliHandler();
    /**
     * Assigned in initPlatform right after ObraTix.initialize; login, pay, exit and report calls
     * all dereference it, so they need initPlatform to have run.
     */
    private ObraTix gameSdk;
    /**
     * Filled from the login result bundle; startBiliPay parses puid as a long, so it must hold a
     * decimal number by then, and submitRoleInfo falls back to pnickname when no role name is
     * given.
     */
    private String puid;
    private String puserName;
    private String pnickname;
    private HashMap<String, String> serverMap;//封装服务器ID和服务器的map
    /*是否需要上传角色信息。true表示需要上传，false表示不需要上传，接口只接受一次创建角色信息和提交角色信息。 */
    private boolean isNeedUploadRoleInfo=false;

    /**
     * Passes everything to Platform; SDK setup happens later in initPlatform.
     */
    public Bilibili(Context context, InitBean init, SQResultListener listener) {
        super(context, init, listener);
    }

    /**
     * 初始化SDK
     */
    @Override
    protected void initPlatform() {
        //第一步：获取初始化参数
        merchant_id = init.getMerchantId();
        // Values from InitBean are passed unchanged to ObraTix.initialize and are reused later
        // by pay and notifyZone.
        app_id = init.getAppid();
        blibli_server_id = init.getServerId();
        app_key = init.getAppkey();

        BelvaZoCore.sendLog("B站初始化：appid="+app_id+" server_id="+blibli_server_id+" merchant_id="+merchant_id);

        //第二步：调用BiliBili的初始化SDK的方法
        ObraTix.initialize(init.getDebug() == 1, (Activity) context, merchant_id, app_id, blibli_server_id, app_key, new InitCallbackListener() {

            @Override
            public void onSuccess() {//初始化接口回调，不代表登录是否成功
                if (initListener != null) {
                    initListener.onSuccess(new Bundle());
                }else {
                    System.err.println("SQ initListener is NULL!");
                }
                BelvaZoCore.sendLog("B站初始化完成");
            }

            @Override
            public void onFailed() {//用于描述初始化是否成功
                // Unlike onSuccess, this path calls initListener without a null check, reporting
                // code 203.
                initListener.onFailture(203, "初始化失败");
            }
        }, new ExitCallbackListener() {//此回调在玩家需要退出游戏时回调

            @Override
            public void onExit() {//退出接口回调
                //玩家就自动退出游戏，利用此回调退出时调用数据收集SDK的stop()
                BelvaZoCore.sendLog("退出游戏，调用数据sdk的stop方法");
                // gameSdk is read when this callback runs; the field is assigned only after
                // initialize returns. The process then ends with System.exit(0).
                gameSdk.stop((Activity) context);
                System.exit(0);
            }
        });

        gameSdk = ObraTix.getInstance();//获得游戏SDK
        //账号登出回调监听
        gameSdk.setAccountListener(new AccountCallBackListener() {
            @Override
            public void onAccountInvalid() {
                //账号退出登录后重新登录
                BelvaZoCore.sendLog("bilibili账号登出");
                // Restarts login with the base class's static listener rather than
                // loginHanderListener, so results go to whatever Platform.listener holds.
                loginPlatform(Platform.listener);//调用登录接口
            }
        });

        // The result reaches initListener once, from the InitCallbackListener above.
        if (initListener == null) {
            System.err.println("SQ initListener is NULL!");
        }
    }

    /**
     *初始化数据收集SDK
     */
    private void initDataCollectSDK(String uid) {
        DataParamsModel model=new DataParamsModel();
        model.setApp_id(app_id);
        model.setServer_id(blibli_server_id);
        model.setMerchant_id(merchant_id);
        model.setUid(uid);
        // Starts data collection on the host activity; login2SQ calls this after a state-1
        // verification, and logout, changeAccount, onDestroy and the exit callback stop it.
        gameSdk.start((Activity) context);

    }

    /**
     * 登录
     *
     * @param loginHanderListener
     */
    @Override
    protected void loginPlatform(SQResultListener loginHanderListener) {
        BelvaZoCore.sendLog("B站登录");
        // Stored before calling login so BiliHandler can report failures; the success path passes
        // the same listener on to login2SQ explicitly.
        this.loginHanderListener = loginHanderListener;
        gameSdk.login(new CallbackListener(){

            @Override
            public void onSuccess(Bundle data) {
                BelvaZoCore.sendLog("B站登录成功");
                puid = data.getString("uid");//返回用户的uid
                puserName = data.getString("username");//返回用户名
                pnickname = data.getString("nickname");
                BelvaZoCore.sendLog("B站登录成："+"puid=" + puid+" pusername="+puserName+"  pnickname="+pnickname);
                // The access_token goes to login2SQ on the activity's UI thread, where the backend
                // verifies it.
                final String access_token = data.getString("access_token");
                /**
                 * 登录成功，回调值中存在access_token,需要拿到access_token值
                 * 然后在UI线程中交给login2SQ进行验证
                 * */
                ((Activity) context).runOnUiThread(new Runnable() {
                    public void run() {
                        try {
                            login2SQ(access_token, loginHanderListener);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });


            }

            @Override
            public void onFailed(ObraTixError reason) {
                BelvaZoCore.sendLog("onFailed"+"\n" +
                        "ErrorCode : "+reason.getErrorCode()+"\n" +
                        "ErrorMessage : "+reason.getErrorMessage());
                // Message code 1 makes BiliHandler clear isLoggingIn and report code 203; onError
                // below posts code 2, reported as 204.
                biliHandler.obtainMessage(1,reason.getErrorMessage()).sendToTarget();
            }

            @Override
            public void onError(ObraTixError error) {
                BelvaZoCore.sendLog("onError"+"\n" +
                        "ErrorCode : "+error.getErrorCode()+"\n" +
                        "ErrorMessage : "+error.getErrorMessage());

                biliHandler.obtainMessage(2,error.getErrorMessage()).sendToTarget();
            }
        });
    }

    /**
     * Verifies the access_token with the backend via MRequestManager, sending a JSON body built
     * from a map holding only the version key.
     */
    private void login2SQ(final String access_token,final  SQResultListener loginHanderListener) {
        MRequestManager manager=new MRequestManager(context);
        HashMap<String, String> map=new HashMap<>();
        map.put("version", "1.4.3");
        manager.verifyTokenRequst(mapToJson(map), access_token, new MRequestCallBack() {
                    @Override
                    public void onRequestSuccess(String json) {
                        // isLoggingIn is cleared on both outcomes; loginSuccessCallBack receives
                        // the raw response before its state is checked, so only serverMap and the
                        // role-upload flag depend on state being 1.
                        Platform.isLoggingIn=false;
                        loginSuccessCallBack(json,loginHanderListener);
                        try {
                            JSONObject jobj=new JSONObject(json);
                            int state=jobj.getInt("state");
                            if (state==1){
                                // server_info is itself a JSON string that is parsed again; each
                                // key maps a server id to a name, e.g. {"1":"S1"} gives serverMap
                                // 1 -> S1, which payPlatform looks up. A fresh map replaces any
                                // earlier one on each verified login.
                                String data=jobj.getJSONObject("data").getString("server_info");
                                JSONObject formatobj=new JSONObject(data);
                                BelvaZoCore.sendLog("-------->"+formatobj.toString());
                                serverMap=new HashMap<>();
                                Iterator<String> it = formatobj.keys();
                                while (it.hasNext()) {// 遍历JSONObject
                                    String key = it.next();
                                    String servername = formatobj.getString(key);
                                    serverMap.put(key,servername);
                                    BelvaZoCore.sendLog("bili解析服务器-"+"key="+key+" value="+servername);
                                }
                                BelvaZoCore.sendLog("登录成功，设置isNeedUploadRoleInfo为true");
                                isNeedUploadRoleInfo=true;//上传角色信息变为true
                                initDataCollectSDK(puid);
                            }
                        } catch (JSONException e) {
                            // Reached when state, data or server_info is missing or not valid
                            // JSON; it posts code 1, after loginSuccessCallBack has already been
                            // called above.
                            e.printStackTrace();
                            biliHandler.obtainMessage(1,"登录验证失败").sendToTarget();//登录验证失败
                        }
                    }

                    @Override
                    public void onRequestError(String errorjson) {
                        Platform.isLoggingIn=false;
                        biliHandler.obtainMessage(1,"登录验证失败").sendToTarget();
                    }
                },false
        );
    }

    /**
     * 计算金额并生成pdata后调用父类的支付流程
     *
     * @param unitPrice         金额（元）
     * @param payBeforeCallBack 支付回调
     */
    @Override
    public void pay(Context context, String orderId, String productName, String productDesc, String reginId, String reginName, String roleName, String roleGrade, String productId, int productCount, float unitPrice, int vipLevel, SQResultListener payBeforeCallBack) {
        isNeedInputMoney=false;//不需要输入充值金额
        // Converts yuan to fen with rounding so float error does not truncate: 0.99f*100 is just
        // under 99 and rounds to 99.
        int fee=Math.round(unitPrice*100);//金额转化为分
        JSONObject pobj=new JSONObject();
        try {
            pobj.put("pversion", "1.6.9.4");
            pobj.put("money",fee);
            // Game currency is ten per yuan of the rounded fee, truncated: 99 fen gives
            // (int)(0.99*10) = 9, and 600 fen gives 60.
            pobj.put("game_money",(int)(((double)fee/100)*10));//计算游戏币
            // pdata is an inherited field; a JSONException leaves its previous value in place
            // before super.pay runs.
            pdata=pobj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BelvaZoCore.sendLog("调用 pay 方法之前获取pdata:"+pdata);
        super.pay(context, orderId, productName, productDesc, reginId, reginName, roleName, roleGrade, productId, productCount, unitPrice, vipLevel, payBeforeCallBack);

    }

    @Override
    protected void payPlatform(Context context, String orderId, String productName, String productDesc, String reginId, String reginName, String roleName, String roleGrade, String productId, int productCount, float unitPrice, int vipLevel, String roleId, String extrasParams, SQResultListener payBeforeCallBack) {
        // The same callback is stored for BiliHandler, which reports asynchronous SDK failures to
        // it.
        payHanderListener=payBeforeCallBack;//设置支付回调
        //开始支付流程
        BelvaZoCore.sendLog("开发传递服务器id="+reginId);
        // serverMap is null until a login verifies with state 1, so paying before that posts code
        // 4 and fails with 204.
        if (serverMap!=null){
            // The mapped id is only logged; startBiliPay below receives blibli_server_id from
            // InitBean.
            String serverID=serverMap.get(reginId);
            BelvaZoCore.sendLog("支付：服务器ID="+serverID);
            try {
                // extrasParams must be a JSON object; optString yields an empty string for a
                // missing notify_url or order_sign, while unparsable text goes to the catch and
                // fails with 204 directly.
                JSONObject jobj=new JSONObject(extrasParams);
                String notify_url=jobj.optString("notify_url");//支付回调地址
                String order_sign=jobj.optString("order_sign");//签名内容用于验证支付订单合法性
                //分的金额
                int fee= Math.round(unitPrice*100);
                // Same conversion as pay: 12.5 yuan gives fee 1250 and feeInGame 125.
                int feeInGame=(int)(((double)fee/100)*10);
                startBiliPay(orderId,fee,feeInGame,blibli_server_id,roleId,roleName,productName,notify_url,order_sign,payBeforeCallBack);
            } catch (JSONException e) {
                e.printStackTrace();
                payBeforeCallBack.onFailture(204,"支付失败");
            }
        }else {
            biliHandler.obtainMessage(4,"服务器ID不正确").sendToTarget();
        }
    }

    /**
     * Logs the amounts and hands the order to gameSdk.pay, with role_id filling both the hero-ID
     * and role-ID arguments. Success reaches payBeforeCallBack directly, while failure and error
     * are posted as codes 3 and 4, both reported as 204.
     */
    private void startBiliPay( String order_id, int fee, int feeInGame, String blibli_server_id, String role_id, String role_name, String product_name, final String notify_url, final String order_sign, final SQResultListener payBeforeCallBack) {

        //测试传入的数据
        BelvaZoCore.sendLog("fee ="+fee);
        BelvaZoCore.sendLog("feeInGame ="+feeInGame);
        BelvaZoCore.sendLog("server_id ="+blibli_server_id);
        BelvaZoCore.sendLog("notify_url ="+notify_url);
        BelvaZoCore.sendLog("order_sign ="+order_sign);

        // 具体参数描述
        gameSdk.pay(
                Long.parseLong(puid),//用户uid	long
                puserName,//用户名		String
                order_id,//订单号		String
                blibli_server_id,//大区ID		String
                fee ,//单位：分	int
                feeInGame,//游戏币数量	int
                role_id,//英雄ID		String
                role_name,//游戏昵称		String
                product_name,//商品名称		String
                role_id,//roleID	String
                notify_url,//游戏支付回调地址 String
                order_sign,//验证订单合法性签名	String
                new OrderCallbackListener() {

                    @Override
                    public void onSuccess(String payOutTradeNo, String extra) {//成功回调
                        BelvaZoCore.sendLog("B站支付onSuccess");
                        payBeforeCallBack.onSuccess(new Bundle());//调用支付成功回调
                    }

                    @Override
                    public void onFailed(String payOutTradeNo, ObraTixError reason) {//调用失败的回调
                        BelvaZoCore.sendLog("B站支付onFailed" + "\n" +
                                "payOutTradeNo: " + payOutTradeNo + "\n" +
                                "ErrorCode : "+reason.getErrorCode()+"\n" +
                                "ErrorMessage : "+reason.getErrorMessage());
                        biliHandler.obtainMessage(3,reason.getErrorMessage()).sendToTarget();
                    }

                    @Override
                    public void onError(String payOutTradeNo, ObraTixError error) {//调用异常的回调
                        BelvaZoCore.sendLog("B站支付onError" + "\n" +
                                "payOutTradeNo: "+payOutTradeNo+"\n" +
                                "ErrorCode : "+error.getErrorCode()+"\n" +
                                "ErrorMessage : "+error.getErrorMessage());
                        biliHandler.obtainMessage(4,error.getErrorMessage()).sendToTarget();

                    }
                });

    }

    @Override
    public void logout(final Context context, final SQResultListener logoutHanderListener) {
        // Asks the SDK to exit; the rest runs only when its onExit callback fires.
        BelvaZoCore.sendLog("B站 退出");
        gameSdk.exit(new ExitCallbackListener() {

            @Override
            public void onExit() {//退出接口回调
                // 退出游戏使用
                BelvaZoCore.sendLog("退出回调，调用数据sdk的stop方法");
                // Data collection stops first; then, on the UI thread, a UcDebug value of 1
                // finishes the activity and ends the process, and any other value reports success
                // to logoutHanderListener instead.
                gameSdk.stop((Activity) context);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (init.getUcDebug()==1){
                            ((Activity) context).finish();//ACTIVITY 退出
                            System.exit(0);
                        }else{
                            logoutHanderListener.onSuccess(new Bundle());//调用回调
                        }

                    }
                });
            }
        });

    }

    @Override
    public void setSwitchAccountListener(SQResultListener switchAccountListener) {
        super.setSwitchAccountListener(switchAccountListener);
    }

    @Override
    public void changeAccount(Context context, SQResultListener loginHanderListener) {
        // The base class runs first, then data collection stops and a fresh login starts;
        // loginPlatform stores the listener again, so the assignment below has the same effect.
        super.changeAccount(context, loginHanderListener);
        //退出游戏使用
        BelvaZoCore.sendLog("B站切换账号,调用数据sdk的stop方法");
        gameSdk.stop((Activity) context);
        this.loginHanderListener=loginHanderListener;
        loginPlatform(loginHanderListener);//调用登录接口
    }

    @Override
    public void creatRoleInfo(HashMap<String, String> roleinfoMap) {
        // Role name and id come from the roleName and roleId keys; a missing key passes null to
        // createRole.
        super.creatRoleInfo(roleinfoMap);
        String roleid=roleinfoMap.get("roleId");
        String rolename=roleinfoMap.get("roleName");
        BelvaZoCore.sendLog("B站创建角色="+roleinfoMap.toString());
        //角色创建上报事件，如果需要游戏cp自行创建角色上报事件即可
        gameSdk.createRole(rolename, roleid);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle hooks forward the host activity's resume, stop and destroy to ObraTix after
        // the base class handles them.
        ObraTix.appOnline((Activity) context);
    }

    @Override
    public void onStop() {
        super.onStop();
        ObraTix.appOffline((Activity) context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BelvaZoCore.sendLog("退出游戏，调用停止上报");
        // onDestroy also stops data collection before appDestroy.
        gameSdk.stop((Activity) context);
        ObraTix.appDestroy((Activity) context);
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> roleInfoMap) {
        BelvaZoCore.sendLog("B站提交角色");
        //调用时机游戏登录成功并进入游戏后  调用此接口后方可调用数据上报接口
        if (!isNeedUploadRoleInfo){//是否已经调用
            BelvaZoCore.sendLog("b站不能第二次提交角色信息");
            return;
        }
        isNeedUploadRoleInfo = false;//设置为false
        String reginname=roleInfoMap.get("serverName");
        String roleid=roleInfoMap.get("roleId");
        String rolename=roleInfoMap.get("roleName");

        BelvaZoCore.sendLog("B站提交角色="+roleInfoMap.toString());
        String name=rolename;
        // A blank role name falls back to the login nickname, and a blank server name to a fixed
        // zone label; the zone id sent is blibli_server_id from InitBean, not a serverMap entry.
        if (TextUtils.isEmpty(name)){
            name=pnickname;
        }
        String zonename=reginname;
        if (TextUtils.isEmpty(zonename)){
            zonename="bilibili区";
        }
        gameSdk.notifyZone(blibli_server_id,zonename,roleid,name);//提交角色信息

    }

    /**
     * 处理登录和支付的失败回调
     */
    private class BiliHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Codes 1 and 2 are login failures: they clear isLoggingIn and report 203 or 204.
            // Codes 3 and 4 are payment failure and error, both reported as 204. msg.obj holds the
            // error text posted with each code; unknown codes are ignored.
            switch (msg.what) {
                case 1:
                    Platform.isLoggingIn=false;
                    if (loginHanderListener != null) {
                        loginHanderListener.onFailture(203, (String) msg.obj);
                    }
                    break;
                case 2:
                    Platform.isLoggingIn=false;
                    if (loginHanderListener != null) {
                        loginHanderListener.onFailture(204, (String) msg.obj);
                    }
                    break;
                case 3:
                    if (payHanderListener != null) {
                        payHanderListener.onFailture(204, (String) msg.obj);
                    }
                    break;
                case 4:
                    if (payHanderListener != null) {
                        payHanderListener.onFailture(204, (String) msg.obj);
                    }
                    break;
            }
        }
    }
}
