/*
 * Base for the SDK's background tasks: each subclass reads its inputs from the Bundle given to the
 * constructor, works in doInBackground and writes its outcome into that same Bundle. On the main
 * thread onPreExecute calls the listener's onStart, and onPostExecute routes the returned Bundle
 * by its "code" entry to onFailed or onSuccess, then calls onFinish.
 */
package com.obratix.android.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obratix.android.callbacklistener.TaskCallBackListener;
import com.obratix.android.utils.ToastUtil;

/**
 * sdk任务 基类
 */
public abstract class BaseSdkTask<P,M,R> extends AsyncTask<P,M,R> {
	
	protected TaskCallBackListener listener;
	protected Bundle bundle;
	protected Context context;
	
	public BaseSdkTask(Context c, TaskCallBackListener l, Bundle b){
		context = c;
		listener = l;
		bundle = b;
	}
	
	
	/**
	 * From Honeycomb on, tasks run on the shared thread pool so they proceed in parallel instead
	 * of one after another; older versions fall back to execute.
	 */
	public static<T> void executeTask(AsyncTask<T,?,?> task, T ... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            task.execute(params);
        }
    }
	
	/**
	 * Sets "code" to 0 so dispatchResult picks onFailed, and keeps the real error code and message
	 * under "e_code" and "message".
	 */
	public void setFailure(int code, String message){
		bundle.putInt("code", 0);
		bundle.putInt("e_code", code);
		bundle.putString("message", message);
	}

    protected void dispatchResult(Bundle result) {
        // A bundle without "code" reads as 0 and goes to onFailed; a value other than 0 or 1 calls
        // neither callback, though onFinish still runs.
        switch (result.getInt("code")) {
            case 0:// 失败
                if (listener != null) {
                    listener.onFailed(result);
                }
                break;
            case 1:// 成功
                if (listener != null) {
                    listener.onSuccess(result);
                }
                break;

        }

        if (listener != null) {
            listener.onFinish();
        }
    }
    
    protected void showToast(String ... params){
    	if(params==null) return;
    	ToastUtil.showToast(context, params[0]);
    }
	
	public void executeInParallel(String ... params){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (P[]) params);
		} else {
			execute((P[]) params);
		}
	}
	
	
	@Override
	protected void onPostExecute(R result) {
		dispatchResult((Bundle)result);
	}

	@Override
	protected void onPreExecute() {
		
		if(listener!=null)
			listener.onStart();
	}
	
	@Override
	protected void onProgressUpdate(M... values) {
		showToast((String[])values);
	}
}
