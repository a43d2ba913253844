/*
 * Logs in with the bundle's "access_key" and "open_id" entries via SdkApi.loginWithOpenId. The
 * outcome goes back into the same bundle: code 1 and "auth" on success, the server's code and
 * message on a server error, and error code 1 on HTTP or I/O failure.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.request.SdkApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class OpenIdLoginTask extends BaseSdkTask<String, Integer, Bundle> {

	public OpenIdLoginTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}

	// 用openId登录
	protected Bundle loginOpenId(String... params) {

		String accessKey = bundle.getString("access_key");
		// Either entry may be null if absent, and both are passed on unchanged.
		String openId = bundle.getString("open_id");

		try {
			ObraTixAuth userinfo = SdkApi.loginWithOpenId(context, accessKey, openId);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", userinfo);
		}catch(ObraTixExceptionCode authError){
			LogUtils.printExceptionStackTrace(authError);
			setFailure(authError.mCode,authError.getErrorMessage());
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
		return loginOpenId(params);
	}
}
