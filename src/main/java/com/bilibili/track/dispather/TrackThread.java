package com.bilibili.track.dispather;

import android.content.Context;
import android.util.Log;

import com.bilibili.track.Track;
import com.bilibili.track.report.ReportTrackInfo;
import com.bilibili.track.storage.database.BaseBean;

import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 数据加入队列后 在子线程线程中存储上报
 */
public class TrackThread extends Thread {
    private final Object sync = new Object();
    private volatile boolean mIsRun = true;
    private boolean mIsWorking;
    private ConcurrentLinkedQueue<BaseBean> mCacheLogQueue;
    private Context context;

    TrackThread(ConcurrentLinkedQueue<BaseBean> mCacheLogQueue, Context context) {
        this.mCacheLogQueue = mCacheLogQueue;
        this.context = context;
    }

    /**
     * Every bean gets a fresh UUID as game_id. Written beans take the next value from the force or
     * unforce counter. Forced beans are also reported at once, right after their insert is queued,
     * so the reply's upload-state update always finds the row.
     */
    private void doAction(BaseBean baseBean, Context context) {
        if (baseBean == null) return;
        baseBean.setGame_id(UUID.randomUUID().toString());
        // Any marker other than "wirte", such as "send" from timer ticks, triggers a
        // read-and-report pass.
        if (baseBean.getIsWrite().equals("wirte")) {
            if (baseBean.isIs_focus()) {
                baseBean.setTrackSn(Track.forceSn.incrementAndGet());
            } else {
                baseBean.setTrackSn(Track.unForceSn.incrementAndGet());
            }
            TrackActions.getInstance(context).writeTrackInfo(baseBean, context);
            if (baseBean.isIs_focus()) ReportTrackInfo.getInstance(context).reportQuickInfo(baseBean);
            Log.e("TrackDebug", "force  " + baseBean.isIs_focus() + "  forceSn " + baseBean.getTrackSn());
        } else {
            TrackActions.getInstance(context).readTrackInfo(context);
        }

    }


    /**
     * Wakes the loop only while it is idle. While it is working, it polls the queue again before
     * it waits. The flag is read under sync, so it cannot change between the check and the wait.
     */
    public void notifyRun() {
        synchronized (sync) {
            if (!mIsWorking) {
                sync.notify();
            }
        }
    }

    @Override
    public void run() {
        super.run();

        // Handles one bean per pass under sync and waits on sync when the queue is empty. mIsRun
        // is never cleared in this class. An interrupt clears the working flag, and polling
        // resumes.
        while (mIsRun) {
            synchronized (sync) {
                mIsWorking = true;
                try {
                    BaseBean baseBean = mCacheLogQueue.poll();
                    if (baseBean == null) {
                        mIsWorking = false;
                        sync.wait();
                        mIsWorking = true;
                    } else {
                        doAction(baseBean,context);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    mIsWorking = false;
                }
            }
        }
    }
}
