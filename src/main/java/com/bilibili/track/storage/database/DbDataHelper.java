/*
 * Runs BiliDataBaseManager operations off the calling thread. Inserts, deletes and updates are
 * queued on ThreadMangaer and return before the work runs. Counts and queries are submitted to
 * FutureThreadPool, and the caller blocks on the result. Read failures become fallback values
 * instead of exceptions: 0 for counts, an empty list for the count-only queryCountBean, and null
 * for the level-filtered queries. One shared instance comes from getInstance.
 */
package com.bilibili.track.storage.database;

import android.content.Context;

import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.utils.FutureThreadPool;
import com.bilibili.track.utils.ThreadMangaer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * DataHelper combine  create single instance object. and control database manager.
 * insert, update, delete and query operation will exized in background thread.
 */

public class DbDataHelper {


    /**
     * create single instance object
     */

    private static DbDataHelper INSTANCE;

    public DbDataHelper() {

    }

    /**
     * Created lazily. The fast path skips locking once the instance exists, and the second check
     * inside the lock keeps two threads from each creating one.
     */
    public static DbDataHelper getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        }
        synchronized (DbDataHelper.class) {
            if (INSTANCE == null) {
                INSTANCE = new DbDataHelper();
            }
        }

        return INSTANCE;
    }


    /**
     * @param context
     * @param countNumber number of records to delete
     */

    public void deleteExpiredData(final Context context, final int countNumber) {

        // Queued, so the delete happens after this method returns; which rows are removed depends
        // on the manager's delete.
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                BiliDataBaseManager.getInstance(context).delete(countNumber);
            }
        });


    }

    /**
     * @param context
     * @param trackConfig
     */

    public void deteleTrackInfo(Context context, TrackConfig trackConfig) {

        //query local count number
        int localCount = DbDataHelper.getInstance().queryCount(context);

        // A local_max_count of "0" turns trimming off, and a null or non-numeric value throws
        // NumberFormatException. The blocking count query above runs before this check.
        if (Integer.parseInt(trackConfig.getLocal_max_count()) == 0)
            return;


        // Example: 1200 stored rows with a limit of 1000 give 200 rows to delete; at or below the
        // limit, nothing is deleted.
        int deleteCount = localCount - Integer.parseInt(trackConfig.getLocal_max_count());


        if (deleteCount <= 0)
            return;

        DbDataHelper.getInstance().deleteExpiredData(context, deleteCount);
    }


    /**
     * @param context
     * @param baseBean
     */

    public void insert(final Context context, final BaseBean baseBean) {
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Queued, so a read made right after this call may not see the new row yet.
                BiliDataBaseManager.getInstance(context.getApplicationContext()).insert(baseBean);
            }
        });
    }

    /**
     * @param mContext
     * @return count number
     */

    public int queryCount(final Context mContext) {

        FutureTask<Integer> integerFutureTask = FutureThreadPool.getInstance().executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return BiliDataBaseManager.getInstance(mContext.getApplicationContext()).queryCount();
            }
        });

        int count;
        try {
            // Blocks the caller until the background query finishes; any failure, including
            // interruption, gives 0.
            count = integerFutureTask.get();
        } catch (Exception e) {
            count = 0;
        }

        return count;
    }

    /**
     * @param mContext
     * @param countNumber
     * @return report infor
     */

    public List<BaseBean> queryCountBean(final Context mContext, final int countNumber) {

        // Returned only on failure, so callers of this overload get an empty list instead of null.
        final List<BaseBean> trackInfor = new ArrayList<>();
        FutureTask<List<BaseBean>> listFutureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
            @Override
            public List<BaseBean> call() throws Exception {
                return BiliDataBaseManager.getInstance(mContext.getApplicationContext()).query(countNumber);
            }
        });
        try {
            return listFutureTask.get();
        } catch (Exception e) {
            return trackInfor;
        }
    }

    /**
     * @param mContext
     * @param logLevel
     * @param countNumber
     * @return report infor
     */

    public List<BaseBean> queryCountBean(final Context mContext, final String logLevel, final int countNumber) {

        FutureTask<List<BaseBean>> listFutureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
            @Override
            public List<BaseBean> call() throws Exception {

                // Unlike the other reads, this passes the given context to the manager instead of
                // its application context.
                return BiliDataBaseManager.getInstance(mContext).query(countNumber, logLevel);
            }
        });

        try {
            return listFutureTask.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param mContext
     * @param logLevel
     * @param countNumber
     * @return report infor
     */

    public List<BaseBean> queryNormalCountBean(final Context mContext, final String logLevel, final int countNumber) {
        // Runs the same manager query as the level-filtered queryCountBean; only the context
        // passed differs.
        FutureTask<List<BaseBean>> futureTask = FutureThreadPool.getInstance().executeTask(new Callable<List<BaseBean>>() {
            @Override
            public List<BaseBean> call() throws Exception {

                return BiliDataBaseManager.getInstance(mContext.getApplicationContext()).query(countNumber, logLevel);
            }
        });

        try {
            return futureTask.get();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @param mContext
     * @return count unUpload data
     */

    public int queryUnUploadCount(final Context mContext) {

        // Counts through queryCountUploaded. A failure gives 0, which calculateSendCount treats as
        // a backlog of at most 100, so on wifi it sends batch_count.
        FutureTask<Integer> futureTask = FutureThreadPool.getInstance().executeTask(new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return BiliDataBaseManager.getInstance(mContext.getApplicationContext()).queryCountUploaded();
            }
        });

        try {
            return futureTask.get();
        } catch (Exception e) {
            return 0;
        }
    }


    public void updateOverData(final Context context,final long overtime){
        // Queued like the other writes; overtime is passed to updateExpired unchanged.
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                BiliDataBaseManager.getInstance(context).updateExpired(overtime);
            }
        });
    }



    public void updateUploadState(final Context context,final BaseBean baseBeans){
        // Called from the upload success callback. The row change is queued, so a query right
        // after success may still see the record as not uploaded.
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {

                BiliDataBaseManager.getInstance(context).update(baseBeans);
            }
        });
    }



    public void updateUploadState(final Context context,final List<BaseBean> baseBeanList){
        ThreadMangaer.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                // Works as the single-bean version does, but for a whole batch in one queued task.
                BiliDataBaseManager.getInstance(context).update(baseBeanList);
            }
        });
    }

}
