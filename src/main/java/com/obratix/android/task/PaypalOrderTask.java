/*
 * Queries the status of a payment order using the host, order number, payment id and request id
 * from the bundle, and keeps the helper's saved orders in step with the answer. A query that
 * returns stores code 1 and the status under "result"; statuses 3 and 4 remove the order from the
 * helper, and any other status saves it. Failures remove the order only on server code -500 or on
 * HTTP and I/O errors, then report the failure.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.Bundle;

import com.obratix.android.api.ObraTixExceptionCode;
import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.model.PaypalOrderInfo;
import com.obratix.android.request.SdkApi;
import com.obratix.android.utils.LogUtils;

import java.io.IOException;

import org.apache.http.HttpException;

public class PaypalOrderTask extends BaseSdkTask<String, Integer, Bundle> {

	public PaypalOrderTask(Context c, TaskCallBackListener l, Bundle b){
		super(c,l,b);
	}

	protected Bundle payOrder(String... params) {

		String paymentId = bundle.getString("payment_id");
		String orderNo = bundle.getString("recharge_order_no");
		String orderHost = bundle.getString("orderHost");
		String requestId = bundle.getString("request_id");
		
		// Built before the request so every branch saves or removes the same order record, with
		// its host set.
		PaypalOrderInfo orderInfo = new PaypalOrderInfo(orderNo, paymentId);
		orderInfo.setHost(orderHost);

		try {
			int payResult = SdkApi.queryPaypalOrder(context, orderHost, orderNo,
					paymentId, requestId,true);
			bundle.putInt("code", 1);
			bundle.putInt("result", payResult);
			if (payResult == 3
					|| payResult == 4) {
				com.obratix.android.helper.PaypalOrderHelper.instance.removeOrder(orderInfo);
			} else {
				com.obratix.android.helper.PaypalOrderHelper.instance.saveOrder(orderInfo);
			}
			
		} catch (ObraTixExceptionCode authError) {
			LogUtils.printExceptionStackTrace(authError);
			int errorCode = authError.mCode;
			String errorMessage = authError.getErrorMessage();
			// Other server error codes leave the saved order as it was.
			if (authError.mCode == -500) {
				com.obratix.android.helper.PaypalOrderHelper.instance.removeOrder(orderInfo);
			}
			setFailure(errorCode,errorMessage);
			return bundle;
			
		} catch (HttpException e) {
			LogUtils.printExceptionStackTrace(e);
			com.obratix.android.helper.PaypalOrderHelper.instance.removeOrder(orderInfo);
			
			setFailure(1,"");
			return bundle;
		} catch (IOException e) {
			LogUtils.printExceptionStackTrace(e);
			com.obratix.android.helper.PaypalOrderHelper.instance.removeOrder(orderInfo);
			
			setFailure(1,"");
			return bundle;
		}

		return bundle;
	}

	@Override
	protected Bundle doInBackground(String... params) {
		return payOrder(params);
	}

}
