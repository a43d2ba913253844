/*
 * Logs in with username and password and, when the server can't be used, accepts a matching user
 * from UserinfoCacheStorage instead. A direct success returns early with "auth" and "need_captch".
 * Server errors copy optional RSA info, the captcha flag and a limit message from newConfig, and
 * only codes 60006 and 60005 go on to the cache check. HTTP and I/O failures check the cache too
 * and, on a match, start a PasswordLoginThread on OfflineLoginHelper. Each cache match falls
 * through to the end, which builds auth from the cached user and reports success.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.PasswordLoginThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.RsaAuthInfo;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserinfoCache;
import com.obratix.android.model.UserinfoCacheStorage;
import com.obratix.android.request.SdkApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class PasswordLoginTask extends BaseSdkTask<String, Integer, Bundle> {

	/**
	 * Keeps its initial value unless the server result or newConfig supplies a captcha flag.
	 */
	String needCaptch = "0";
	String limitAlertMessage="";
	
	public PasswordLoginTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}

	protected Bundle loginWithPassword(String... params) {

		String username = bundle.getString("username");
		String password = bundle.getString("");
		String uid = bundle.getString("uid");
		String accessKey = bundle.getString("access_key");
		// 登录验证码
		CaptchModel captchModel = (CaptchModel) bundle
				.getSerializable("captchModel");
		// Assigned only on the cache paths; every other path returns before the final merge that
		// reads it.
		UserParcelable user;

		try {
			
			ObraTixAuth userinfo = SdkApi.loginWithPassword(context, username,
					password, uid, accessKey, captchModel);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", userinfo);
			needCaptch = userinfo.need_captch;
			bundle.putString("need_captch", needCaptch);
			// Returning here keeps the cached-user merge at the end for fallbacks only.
			return bundle;
			
		} catch (ObraTixExceptionCode authError) {
			
			LogUtils.printExceptionStackTrace(authError);
			String errorMessage = authError.getErrorMessage();
			int errorCode = authError.mCode;
			
			if (authError.newConfig != null) {
				try {
					// The cast throws if the entry is missing or of another type; each read has
					// its own catch so the other fields are still read.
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
            /*
            错误码为60006或60005时，尝试使用缓存中的用户数据登录
             */
			if (errorCode == 60006
					|| errorCode == 60005) {

				UserinfoCacheStorage userCache = new UserinfoCacheStorage(context);
				UserinfoCache userinfoList = userCache.load();
				// A cached entry matches only if it exists under the username, has a uid above 0
				// and holds the same password as the one read from the bundle; otherwise the
				// server's error is reported. For example, a cached uid of 0 fails even when the
				// password matches.
				if (userinfoList.mUserinfoList.size() > 0) {
					user = userinfoList.mUserinfoList.get(username);

					if (user == null || user.uid_long<=0 ||!TextUtils.equals(user.password, password)) {
						setFailure(errorCode,authError.getErrorMessage());
						return bundle;
					}
				} else {
					setFailure(errorCode,authError.getErrorMessage());
					return bundle;
				}
				
			}else {
				setFailure(errorCode,errorMessage);
				return bundle;
			}
			
		} catch (HttpException e) {
			
			UserinfoCacheStorage userCache = new UserinfoCacheStorage(
					context);
			UserinfoCache userinfoList = userCache.load();
			// With no usable cached user, the network failure is reported as error code 1.
			if (userinfoList != null && userinfoList.mUserinfoList.size() > 0) {
				user = userinfoList.mUserinfoList.get(username);
				if (user == null || user.uid_long<=0 || !TextUtils.equals(user.password, password)) {
					LogUtils.printExceptionStackTrace(e);
					setFailure(1,"");
					return bundle;
				}
				
				OfflineLoginHelper.getInstance();
				
				// The thread gets the cached user plus the original uid, access key and captcha
				// model, and its reference replaces any earlier one; the task itself reports
				// success from the cache right away.
				OfflineLoginHelper.passwordLoginThread = new PasswordLoginThread(context, user, uid, accessKey, captchModel);
				OfflineLoginHelper.passwordLoginThread.start();
			} else {
				LogUtils.printExceptionStackTrace(e);
				setFailure(1,"");
				return bundle;
			}
			
		} catch (IOException e) {
			UserinfoCacheStorage userCache = new UserinfoCacheStorage(
					context);
			UserinfoCache userinfoList = userCache.load();
			if (userinfoList != null && userinfoList.mUserinfoList.size() > 0) {
				user = userinfoList.mUserinfoList.get(username);
				
				if (user == null || user.uid_long<=0 ||!TextUtils.equals(user.password, password)) {
					LogUtils.printExceptionStackTrace(e);
					setFailure(1,"");
					return bundle;
				}
				
				OfflineLoginHelper.getInstance();
				OfflineLoginHelper.passwordLoginThread = new PasswordLoginThread(context, user, uid, accessKey, captchModel);
				OfflineLoginHelper.passwordLoginThread.start();
			} else {
				LogUtils.printExceptionStackTrace(e);
				setFailure(1,"");
				return bundle;
			}
			
		}
		
		
		// Reached only from the three cache paths, each with a user already checked for uid and
		// password.
		ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCacheWithUser(user);
		bundle.putInt("code", 1);
		bundle.putParcelable("auth", auth);
		
		return bundle;
	}

	@Override
	protected Bundle doInBackground(String... params) {
		return loginWithPassword(params);
	}
}
