/*
 * Refreshes a saved login with the server and falls back to the user stored on the device when
 * that fails. loginWithCache reads "accessKey", "needRefreshToken", "isTourist" and "captchModel"
 * from the bundle. A server error goes through returnFromCache and an HTTP or I/O failure through
 * returnCache, and both pick TouristUserStorage or UserStorage by isTourist. A cached fallback is
 * reported as success with an extra "demotion" entry naming which store it came from.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.api.TouristLoginThread;
import com.obratix.android.api.UserLoginThread;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.TouristUserStorage;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.model.UserStorage;
import com.obratix.android.request.SdkApi;

import java.io.IOException;

import org.apache.http.HttpException;

public class CachedLoginTask extends BaseSdkTask<String, Integer, Bundle> {

	public CachedLoginTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}
	
	protected Bundle loginWithCache(String... params) {

		String accessKey = bundle.getString("accessKey");
		boolean needRefreshToken = bundle.getBoolean("needRefreshToken");
		boolean isTourist = bundle.getBoolean("isTourist");
		CaptchModel captchModel = (CaptchModel) bundle.getSerializable("captchModel");

		try {
			
			ObraTixAuth user = SdkApi.refreshLogin(context, accessKey, captchModel);
			bundle.putInt("code", 1);
			bundle.putParcelable("auth", user);
			
		}catch(ObraTixExceptionCode authError){
			// A null newConfig throws here; the throwable is swallowed so the error still reaches
			// returnFromCache.
			try {
				bundle.putString("limit_alert_message",
						authError.newConfig.optString("limit_alert_message"));
			} catch (Throwable e) {
			}
			returnFromCache(authError.getErrorMessage(), authError.mCode, isTourist);
		} catch (HttpException e) {
			returnCache(isTourist,needRefreshToken);
		} catch (IOException e) {
			returnCache(isTourist,needRefreshToken);
		}

		return bundle;
	}

	/**
	 * Only server codes 60006 and 60005 fall back to the cache; any other code is passed to the
	 * listener with its own message. No cached user, or one with a uid below 1, ends as error code
	 * 1.
	 */
	private void returnFromCache(String errorMessage, int errorCode,boolean isTourist) {

		if (errorCode == 60006
				|| errorCode == 60005) {

			UserParcelable user;
			if (isTourist) {
				TouristUserStorage touristCache = new TouristUserStorage(context);
				TouristUserParceable touristUser = touristCache.load();
				if (touristUser == null || touristUser.uid_long<1) {
					setFailure(1,"");
					return;
				}
				if (touristUser != null) {
					ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUser);
					bundle.putInt("code", 1);
					bundle.putParcelable("auth", auth);
					// The "demotion" value tells the listener the auth came from the tourist
					// cache, not from the server.
					bundle.putString("demotion", "tourist_demotion");
				}

			} else {
				UserStorage userCache = new UserStorage(context);
				user = userCache.load();
				if (user==null || user.uid_long<1){
					setFailure(1,"");
					return;
				}
				if (user != null) {
					ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(user);
					bundle.putInt("code", 1);
					bundle.putParcelable("auth", auth);
					bundle.putString("demotion", "other_demotion");
				}

			}

		}else {
			
			setFailure(errorCode, errorMessage);
			
		}

	}

	/**
	 * Network failures use the cache only when needRefreshToken is false; otherwise the task fails
	 * at once with error code 1.
	 */
	private void returnCache(boolean isTourist, boolean needRefreshToken) {
		UserParcelable user;

		if (needRefreshToken){
			setFailure(1,"");
			return;
		}
		
		if (isTourist) {
			TouristUserStorage touristCache = new TouristUserStorage(context);
			TouristUserParceable touristUser = touristCache.load();
			
			OfflineLoginHelper.getInstance();
			
			// The thread is created from whatever load returned and started before the user is
			// checked, so it runs even when the cache is empty; its reference replaces any earlier
			// one on OfflineLoginHelper.
			OfflineLoginHelper.touristLoginThread = new TouristLoginThread(context, touristUser);
			OfflineLoginHelper.touristLoginThread.start();
			if (touristUser == null || touristUser.uid_long<1) {
				setFailure(1,"");
				return;
			}
			
			if (touristUser != null) {
				ObraTixAuth auth = ObraTixAuth.mergeTouristUserinfoCacheWithUser(touristUser);
				bundle.putInt("code", 1);
				bundle.putParcelable("auth", auth);
				bundle.putString("demotion", "tourist_demotion");
			}
			
		} else {
			UserStorage userCache = new UserStorage(context);
			user = userCache.load();
			OfflineLoginHelper.getInstance();
			// Same ordering as the tourist branch: the UserLoginThread starts before the cached
			// user is validated.
			OfflineLoginHelper.userLoginThread = new UserLoginThread(context, user);
			OfflineLoginHelper.userLoginThread.start();
			if (user==null ||user.uid_long<1){
				setFailure(1,"");
				return;
			}
			if (user != null) {
				ObraTixAuth auth = ObraTixAuth.mergeMyUserinfoCache(user);
				bundle.putInt("code", 1);
				bundle.putParcelable("auth", auth);
				bundle.putString("demotion", "other_demotion");
			}

		}

	}

	@Override
	protected Bundle doInBackground(String... params) {
		return loginWithCache(params);
	}
}
