/*
 * Logs in again with the access token of the UserParcelable stored under "user", plus an optional
 * captcha model. Success stores "auth" with code 1, and a server error passes on its code, message
 * and any limit alert message. HTTP and I/O failures are first reported to two event reporters
 * with the account name and exception text, then end as error code 1.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.bilibili.baseconnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.LoginEventReporter;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.request.SdkApi;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpException;

public class LoginTask extends BaseSdkTask<String, Integer, Bundle> {
	
	public LoginTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}

	protected Bundle login(String... params) {
		UserParcelable user = (UserParcelable) bundle
				.getSerializable("user");
		// These defaults stay when no user is stored, so the login call and the failure reports
		// still run.
		String accessKey = "";
		String account = "";
		if (user != null) {
			accessKey = user.access_token;
			account = user.username;
		}
		// 验证码
		CaptchModel captchModel = (CaptchModel) bundle
				.getSerializable("captchModel");
		try {
			ObraTixAuth userinfo = SdkApi.loginWithToken(context, accessKey, captchModel);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", userinfo);
		}catch(ObraTixExceptionCode authError){
			String errorMessage = authError.getErrorMessage();
			try {
				// optString supplies a default for a missing key; a null newConfig throws here
				// instead, and the throwable is swallowed so the failure is still set.
				bundle.putString("limit_alert_message",
						authError.newConfig.optString("limit_alert_message"));
			} catch (Throwable e) {
			}
			setFailure(authError.mCode,errorMessage);
		}
		catch (HttpException e) {
			
			// Each report is wrapped in a catch-all so a failing reporter cannot keep setFailure
			// from running.
			try {
				new LoginEventReporter(context,"").report(1, account, -1, e.getMessage());

				Map<String,String> dataMap = new HashMap<String,String>();

				dataMap.put("code", "-1");
				dataMap.put("result", "1");
				dataMap.put("account", account);
				dataMap.put("message", e.getMessage());
				dataMap.put("actionname", "login");
				dataMap.put("postion", "loginFail");
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login","","1",dataMap);
				
			} catch (Throwable e2) {
			}
			setFailure(1,"");
		} catch (IOException e) {
			// Same reporting as the HTTP case, with the I/O exception's message.
			try {
				new LoginEventReporter(context,"").report(1, account, -1, e.getMessage());

				Map<String,String> dataMap = new HashMap<String,String>();

				dataMap.put("code", "-1");
				dataMap.put("result", "1");
				dataMap.put("account", account);
				dataMap.put("message", e.getMessage());
				dataMap.put("actionname", "login");
				dataMap.put("postion", "loginFail");
				BaseSDKConnectManager.getInstance().reportCustomEvent(true, "Login_RegActivity", "login","","1",dataMap);
				
			} catch (Throwable e2) {
			}
			setFailure(1,"");
		}

		return bundle;
	}

	@Override
	protected Bundle doInBackground(String... params) {
		return login(params);
	}

}
