/*
 * Logs in with the access key read from the bundle's "access_key" entry on a worker thread and
 * writes the outcome back into that same bundle for BaseSdkTask to dispatch. Success stores code 1
 * and the "auth" result, a server error keeps its own code and message, and HTTP or I/O failures
 * become error code 1.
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

public class AccessKeyLoginTask extends BaseSdkTask<String, Integer, Bundle> {

	public AccessKeyLoginTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}
	// 用accessKey登录
	protected Bundle loginAccessKey(String... params) {

		// Bundle.getString gives null for an absent key, and that null is passed to SdkApi as it
		// is.
		String accessKey = bundle.getString("access_key");

		try {
			ObraTixAuth userinfo = SdkApi.loginWithAccessKey(context, accessKey);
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
		return loginAccessKey(params);
	}
}
