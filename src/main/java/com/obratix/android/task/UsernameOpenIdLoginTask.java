/*
 * Logs in with username, password and the bundle's "open_id", passing null for the fourth argument
 * and the optional captcha model. On success it stores "auth" and the server's captcha flag. On a
 * server error it copies optional RSA info, the captcha flag and a limit alert message out of
 * newConfig before setting the failure. HTTP and I/O errors give error code 1 with none of these
 * extras.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RsaAuthInfo;
import com.obratix.android.request.SdkApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class UsernameOpenIdLoginTask extends BaseSdkTask<String, Integer, Bundle> {

	/**
	 * Both fields keep their initial values when newConfig is null or lacks an entry, and those
	 * values are still written to the bundle on failure.
	 */
	String needCaptch = "0";
	String limitAlertMessage="";
	
	public UsernameOpenIdLoginTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}

	protected Bundle loginUsername(String... params) {

		String username = bundle.getString("username");
		String password = bundle.getString("");
		String openId = bundle.getString("open_id");
		// 登录验证码
		CaptchModel mCaptchaModel = (CaptchModel) bundle
				.getSerializable("captchModel");
		
		try {
			ObraTixAuth userinfo = SdkApi.loginWithOpenIdPassword(context, username, password,
					openId, null, mCaptchaModel);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", userinfo);
			needCaptch = userinfo.need_captch;
			bundle.putString("need_captch", needCaptch);
		}catch(ObraTixExceptionCode authError){
			LogUtils.printExceptionStackTrace(authError);
			int errorCode = authError.mCode;
			if (authError.newConfig != null) {
				try {
					// Each read has its own catch, so a missing or mistyped entry skips only that
					// value.
					RsaAuthInfo mRsa = (RsaAuthInfo)authError.newConfig.get("rsaAuthMRsa");
					bundle.putParcelable("rsaAuthMRsa", mRsa);
				} catch (Throwable e) {
				}
				try {
					needCaptch = authError.newConfig.getString("need_captch");
				} catch (Throwable e) {
				}
				try {
					limitAlertMessage = authError.newConfig.getString("limit_alert_message");
				} catch (Throwable e) {
				}
			}

			bundle.putString("need_captch", needCaptch);
			bundle.putString("limit_alert_message",
					limitAlertMessage);
			setFailure(errorCode,authError.getErrorMessage());
		} catch (HttpException e) {
			LogUtils.printExceptionStackTrace(e);
			setFailure(1,"");
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			setFailure(1,"");
		}
		
		return bundle;
	}

	@Override
	protected Bundle doInBackground(String... params) {
		return loginUsername(params);
	}
}
