/*
 * Logs in with the "id_token" from the bundle and reports success as code 1 with "auth". On a
 * server error it also copies "limit_alert_message" and "openId" out of the error's newConfig into
 * the bundle, so the listener gets them alongside the failure code.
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

public class IdTokenLoginTask extends BaseSdkTask<String, Integer, Bundle> {

	/**
	 * Each getString failure is swallowed, so these keep their initial values when newConfig lacks
	 * an entry, and those values are still written to the bundle.
	 */
	String limitAlertMessage="";
	String openId = "";
	
	public IdTokenLoginTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}

	protected Bundle loginIdToken(String... params) {
		
		String id_token = bundle.getString("id_token");

		try {
			
			ObraTixAuth auth = SdkApi.loginWithIdToken(context, id_token);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", auth);
			
		} catch (ObraTixExceptionCode authError) {
			
			LogUtils.printExceptionStackTrace(authError);
			int errorCode = authError.mCode;
			String errorMessage = authError.getErrorMessage();
			
			if (authError.newConfig != null) {
				
				try {
					limitAlertMessage = authError.newConfig.getString("limit_alert_message");
				} catch (Throwable e) {
				}
				
				try {
					openId = authError.newConfig.getString("openId");
				} catch (Throwable e) {
				}
				
			}

			bundle.putString("limit_alert_message", limitAlertMessage);
			bundle.putString("openId", openId);
			setFailure(errorCode,errorMessage);
			
		} catch (HttpException e) {
			// HTTP and I/O failures carry no limit message or openId, only error code 1.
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
		return loginIdToken(params);
	}
}
