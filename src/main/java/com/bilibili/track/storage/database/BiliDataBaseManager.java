/*
 * Data access for the BaseBean table through one lazily created instance bound to the application
 * context. Rows are written by insert and counted. They are read oldest first by ascending _logid,
 * marked uploaded or expired through the Uploaded column, and trimmed from the oldest end. Each
 * method gets the database from the helper on the calling thread and returns only after its
 * statement is done.
 */
package com.bilibili.track.storage.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 埋点表 BaseBean 的增删改查。Uploaded 列：0 未上报，1 已上报，2 过期不再上报。
 * 由 DbDataHelper 在后台线程调用。
 */
public class BiliDataBaseManager {
    /**
     * Kept as a string because it is only used as a selection argument, while the other two are
     * written as integer values.
     */
    private static final String UN_UPLOAD = "0";
    private static final int UPLOADED = 1;
    private static final int EXPIRED = 2;

    private static BiliDataBaseManager instance;
    private BiliDatabaseHelper helper;

    private BiliDataBaseManager(Context context) {
        helper = new BiliDatabaseHelper(context);
    }

    public static synchronized BiliDataBaseManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept so the singleton does not hold on to whichever
            // Activity first asked for it.
            instance = new BiliDataBaseManager(context.getApplicationContext());
        }
        return instance;
    }

    public void insert(BaseBean baseBean) {
        ContentValues values = new ContentValues();
        values.put("eventId", baseBean.getEventId());
        values.put("trackDetail", baseBean.getTrackDetail());
        values.put("pageName", baseBean.getPageName());
        values.put("logType", baseBean.getLogType());
        values.put("user_id", baseBean.getUser_id());
        values.put("deviceInfo", baseBean.getDeviceInfo());
        values.put("logLevel", baseBean.getLogLevel());
        values.put("trace_id", baseBean.getTrace_id());
        values.put("server_id", baseBean.getServer_id());
        values.put("game_id", baseBean.getGame_id());
        values.put("sdk_ver", baseBean.getSdk_ver());
        values.put("app_id", baseBean.getApp_id());
        values.put("model_name", baseBean.getModel_name());
        values.put("is_focus", baseBean.isIs_focus() ? 1 : 0);
        values.put("Uploaded", baseBean.getUploaded());
        values.put("logTime", baseBean.getLogTime());
        values.put("trackSn", baseBean.getTrackSn());
        // insert returns the new row id, or -1 if the row could not be written; the bean's logid
        // takes that value either way, so -1 means nothing was stored.
        baseBean.setLogid(helper.getWritableDatabase().insert(BiliDatabaseHelper.TB_NAME, null, values));
    }

    /**
     * 全部记录数
     */
    public int queryCount() {
        // Counts every row whatever its Uploaded state, including uploaded and expired ones; the
        // long result is cast to int.
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), BiliDatabaseHelper.TB_NAME);
    }

    /**
     * 未上报的记录数
     */
    public int queryCountUploaded() {
        return (int) DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), BiliDatabaseHelper.TB_NAME,
                "Uploaded = ?", new String[]{UN_UPLOAD});
    }

    /**
     * 最早的 count 条未上报记录
     */
    public List<BaseBean> query(int count) {
        return query("Uploaded = ?", new String[]{UN_UPLOAD}, count);
    }

    /**
     * 日志级别不低于 logLevel 的最早 count 条未上报记录
     */
    public List<BaseBean> query(int count, String logLevel) {
        // Both sides are cast to integer so the comparison is numeric. With logLevel "2", rows at
        // "2", "3" and "10" match, whereas a text comparison would put "10" below "2".
        return query("Uploaded = ? AND CAST(logLevel AS INTEGER) >= CAST(? AS INTEGER)", new String[]{UN_UPLOAD, logLevel}, count);
    }

    private List<BaseBean> query(String selection, String[] args, int count) {
        List<BaseBean> list = new ArrayList<>();
        // Ordering by ascending _logid with the count as LIMIT returns the oldest rows first; a
        // count of 0 gives an empty list.
        Cursor cursor = helper.getReadableDatabase().query(BiliDatabaseHelper.TB_NAME, null, selection, args,
                null, null, "_logid ASC", String.valueOf(count));
        try {
            while (cursor.moveToNext()) {
                BaseBean bean = new BaseBean();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing, so
                // a schema change fails here instead of filling beans from the wrong columns.
                bean.setLogid(cursor.getLong(cursor.getColumnIndexOrThrow("_logid")));
                bean.setEventId(cursor.getString(cursor.getColumnIndexOrThrow("eventId")));
                bean.setTrackDetail(cursor.getString(cursor.getColumnIndexOrThrow("trackDetail")));
                bean.setPageName(cursor.getString(cursor.getColumnIndexOrThrow("pageName")));
                bean.setLogType(cursor.getString(cursor.getColumnIndexOrThrow("logType")));
                bean.setUser_id(cursor.getString(cursor.getColumnIndexOrThrow("user_id")));
                bean.setDeviceInfo(cursor.getString(cursor.getColumnIndexOrThrow("deviceInfo")));
                bean.setLogLevel(cursor.getString(cursor.getColumnIndexOrThrow("logLevel")));
                bean.setTrace_id(cursor.getString(cursor.getColumnIndexOrThrow("trace_id")));
                bean.setServer_id(cursor.getString(cursor.getColumnIndexOrThrow("server_id")));
                bean.setGame_id(cursor.getString(cursor.getColumnIndexOrThrow("game_id")));
                bean.setSdk_ver(cursor.getString(cursor.getColumnIndexOrThrow("sdk_ver")));
                bean.setApp_id(cursor.getString(cursor.getColumnIndexOrThrow("app_id")));
                bean.setModel_name(cursor.getString(cursor.getColumnIndexOrThrow("model_name")));
                // The column holds 1 or 0; any value other than 1 reads back as false.
                bean.setIs_focus(cursor.getInt(cursor.getColumnIndexOrThrow("is_focus")) == 1);
                bean.setUploaded(cursor.getInt(cursor.getColumnIndexOrThrow("Uploaded")));
                bean.setLogTime(cursor.getLong(cursor.getColumnIndexOrThrow("logTime")));
                bean.setTrackSn(cursor.getInt(cursor.getColumnIndexOrThrow("trackSn")));
                list.add(bean);
            }
        } finally {
            // Closed in finally so an exception from a getter does not leave the cursor open.
            cursor.close();
        }
        return list;
    }

    /**
     * 标记一条已上报（按日志 id game_id）
     */
    public void update(BaseBean baseBean) {
        if (baseBean == null) return;
        ContentValues values = new ContentValues();
        values.put("Uploaded", UPLOADED);
        // Matches every row whose game_id equals the bean's, so all such rows are set to 1, not
        // only the row with this bean's logid.
        helper.getWritableDatabase().update(BiliDatabaseHelper.TB_NAME, values, "game_id = ?", new String[]{baseBean.getGame_id()});
    }

    /**
     * 在一个事务里标记一批已上报
     */
    public void update(List<BaseBean> baseBeanList) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The per-bean updates run inside this transaction, so either all marks are committed or,
        // if one throws, endTransaction rolls them all back.
        db.beginTransaction();
        try {
            for (BaseBean baseBean : baseBeanList) {
                update(baseBean);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 删除最早的 count 条记录
     */
    public void delete(int count) {
        // The subquery picks the count rows with the smallest _logid, and they are removed
        // whatever their Uploaded state. For example, with ids 5 to 9 and a count of 2, rows 5 and
        // 6 are deleted.
        helper.getWritableDatabase().execSQL("DELETE FROM " + BiliDatabaseHelper.TB_NAME + " WHERE _logid IN (SELECT _logid FROM "
                + BiliDatabaseHelper.TB_NAME + " ORDER BY _logid ASC LIMIT ?)", new Object[]{count});
    }

    /**
     * 写入时间早于 overtime（毫秒）且未上报的记录标为过期，之后不再上报
     */
    public void updateExpired(long overtime) {
        ContentValues values = new ContentValues();
        values.put("Uploaded", EXPIRED);
        // Only rows still at 0 change, so uploaded rows keep 1. Example: with an overtime of
        // 6,400,000, a row logged at 6,000,000 becomes 2, and one logged at 6,500,000 stays 0.
        helper.getWritableDatabase().update(BiliDatabaseHelper.TB_NAME, values, "Uploaded = ? AND logTime < ?",
                new String[]{UN_UPLOAD, String.valueOf(overtime)});
    }
}
