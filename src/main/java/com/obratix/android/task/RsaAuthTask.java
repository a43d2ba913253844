/*
 * Fetches RSA auth data with SdkApi.getRsaAuth and stores it under "rsaauth", not "auth", with
 * code 1 on success. Server errors pass on their code and message without logging; HTTP and I/O
 * errors are logged and become error code 1.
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

public class RsaAuthTask extends BaseSdkTask<String, Integer, Bundle> {
	
	public RsaAuthTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}

	protected Bundle loginRsa(String... params) {

		try {
			
			ObraTixAuth user = SdkApi.getRsaAuth(context);
			bundle.putInt("code", 1);
			bundle.putParcelable("rsaauth", user);
			
		}catch(ObraTixExceptionCode authError){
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
		return loginRsa(params);
	}
}
