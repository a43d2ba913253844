/*
 * Turns stored track records into signed upload requests and marks them uploaded when the server
 * accepts them. reportInitInfo and reportTimerInfo read the config, pick a batch size, fetch
 * records through getReportData and hand them to the list overload of requestInfo, while
 * reportQuickInfo sends one given record through the single overload. Each record passes through
 * formatReportData, which flattens its device JSON and adds fixed fields. The batch is then
 * serialized with Gson, signed and posted through TrackApi. Batch callbacks reset the TrackActions
 * report state and queue the upload-state change in DbDataHelper, and one shared instance comes
 * from getInstance.
 */
package com.bilibili.track.report;

import android.content.Context;

import com.bilibili.track.Track;
import com.bilibili.track.api.HttpRequestHandler;
import com.bilibili.track.api.RequestCallbackImp;
import com.bilibili.track.api.TrackApi;
import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.dispather.TrackActions;
import com.bilibili.track.model.ReportModel;
import com.bilibili.track.model.ReportModelList;
import com.bilibili.track.storage.database.BaseBean;
import com.bilibili.track.storage.database.DbDataHelper;
import com.bilibili.track.utils.NetworkUtils;
import com.bilibili.track.utils.SingUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Report track info class.
 */

public class ReportTrackInfo implements ReportStatus, ReportTrack {

    /**
     * Volatile so that the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ReportTrackInfo reportTrackInfo;
    /**
     * The Context from the first getInstance call; contexts passed to later calls are ignored. It
     * is used for database access, network checks and TrackActions.
     */
    private Context context;
    /**
     * Holds the bean from the latest single report.
     */
    private BaseBean baseBeans;

    /**
     * One handler, shared by every request callback created below.
     */
    private HttpRequestHandler httpRequestHandler = new HttpRequestHandler();


    public ReportTrackInfo(Context mContext) {
        this.context = mContext;
    }

    // flattens nested json objects into the map

    private void JsonToMap(Stack<JSONObject> jsonObjectStack, Map<String, String> map) throws Exception {

        // Recurses depth-first: a nested object is pushed and then handled at once by the
        // recursive call, which pops it, so every level writes into one flat map. Keys whose
        // values are objects are not stored themselves, and a repeated key keeps the value written
        // last. For {"a":1,"b":{"c":2}} the map gets a=1 and c=2. A null stack leaves the map
        // unchanged.
        if (jsonObjectStack != null) {

            // current object
            JSONObject currentObject = jsonObjectStack.pop();

            Iterator<String> names = currentObject.keys();

            String key;
            while (names.hasNext()) {
                key = names.next();
                Object tempObj = currentObject.get(key);
                if (tempObj instanceof JSONObject) {
                    jsonObjectStack.push((JSONObject) tempObj);
                    JsonToMap(jsonObjectStack, map);
                } else {
                    // Numbers, booleans and arrays are kept as their text.
                    map.put(key, String.valueOf(tempObj));
                }
            }
        }
    }

    /**
     *  check the batch count num
     * @param config
     * log level 4 sends the max (1000); otherwise the batch count, or 10 if it is not set
     */

    private int checkLogLevel(TrackConfig config) {
        // Used when config is null, or when log_level is not "4" and batch_count is null.
        String count = "10";

        if (config != null) {
            if (config.getLog_level() != null && config.getLog_level().equals("4"))
                count = "1000";
            else {
                if (config.getBatch_count() != null)
                    count = config.getBatch_count();
            }
        }
        // A non-numeric batch_count throws NumberFormatException out of this method and its
        // callers.
        return Integer.parseInt(count);
    }

    /**
     * @param baseBean by reference to api database columns
     * @return format the data;
     */

    private synchronized ReportModel formatReportData(BaseBean baseBean) {

        // Builds one log entry per record: level is always "2", log_id comes from the game id, and
        // kvs holds the flattened device info plus the fields added below.
        ReportModel reportModel = new ReportModel();

        // log_level
        reportModel.setLevel("2");

        //log_id
        reportModel.setLog_id(String.valueOf(baseBean.getGame_id()));

        // trace id
        reportModel.setTrace_id(baseBean.getTrace_id());

        // The timestamp is the time of formatting, not the time of the stored event.
        reportModel.setTs("" + System.currentTimeMillis());

        //kvs
        Map<String, String> jsonMap = new HashMap<>();
        //key value will have duplicate element;

        try {
            // If deviceInfo is not valid JSON, the exception is swallowed and kvs gets only the
            // fields added below.
            JSONObject jsonObject = new JSONObject(baseBean.getDeviceInfo());
            Stack<JSONObject> stack = new Stack<JSONObject>();
            stack.push(jsonObject);
            JsonToMap(stack, jsonMap);

        } catch (Exception ep) {

        }

        // These puts run after the flattening, so a device-info key with one of these names, such
        // as app_id, is replaced by the value set here.
        jsonMap.put("event_id", baseBean.getEventId());
        jsonMap.put("page_name", baseBean.getPageName());
        jsonMap.put("extensions", baseBean.getTrackDetail());
        jsonMap.put("buvid", Track.buvid);
        jsonMap.put("app_id", Track.appId);
        jsonMap.put("udid", Track.udid);
        jsonMap.put("server_id", Track.serverId);
        jsonMap.put("channel_id", Track.channelId);
        jsonMap.put("merchant_id", Track.merchatId);
        jsonMap.put("sdk_type", Track.sdkType);
        jsonMap.put("model_name", baseBean.getModel_name());
        jsonMap.put("sn", "" + baseBean.getTrackSn());
        jsonMap.put("is_focus", "" + baseBean.isIs_focus());
        jsonMap.put("log_type", "" + baseBean.getLogType());
        jsonMap.put("user_id", "" + Track.user_id);

        reportModel.setKvs(jsonMap);
        return reportModel;
    }

    /**
     * Builds the instance on the first call under the class lock. The second null check keeps two
     * threads that both saw null from creating two instances.
     */
    public static ReportTrackInfo getInstance(Context mContext) {

        if (reportTrackInfo == null) {

            synchronized (ReportTrackInfo.class) {
                if (reportTrackInfo == null)
                    reportTrackInfo = new ReportTrackInfo(mContext);

            }
        }
        return reportTrackInfo;
    }


    private List<BaseBean> getReportData(TrackConfig trackConfig, int sendCount) {

        // A missing log level fetches nothing, so the init path (through prepareRequest) and the
        // timer check both send nothing.
        if (trackConfig.getLog_level() == null)
            return null;

        List<BaseBean> reportData = null;


        // Levels other than "1" to "4" leave the list null. Level "2" queries with level "1";
        // level "4" queries every level, as "1" does.
        switch (trackConfig.getLog_level()) {
            case "4":
            case "1":
                reportData = DbDataHelper.getInstance().queryCountBean(context, sendCount);
                break;
            case "2":
                reportData = DbDataHelper.getInstance().queryNormalCountBean(context, "1", sendCount);
                break;
            case "3":
                reportData = DbDataHelper.getInstance().queryCountBean(context, "3", sendCount);
                break;

        }


        return reportData;
    }


    private boolean prepareRequest(TrackConfig config, List<BaseBean> reportData) {

        boolean flag = true;

        // A null list fails. An empty list passes, but the list overload of requestInfo sends
        // nothing for it.
        if (reportData == null || (reportData != null && reportData.size() < 0)) {
            flag = false;
        } else {
            // Only the exact string "true" restricts sending to wifi; a missing value does not.
            if ("true".equals(config.getWifi_only())) {
                if (NetworkUtils.networkType(context).equals("WIFI"))
                    flag = true;
                else
                    flag = false;
            } else {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * report node control
     *
     * @param baseBeans
     */

    private synchronized void requestInfo(final BaseBean baseBeans) {

        // baseBeans must not be null, because formatReportData reads it before the check below.
        ReportModel reportModel = formatReportData(baseBeans);

        // Keeps the latest sent bean in the field; the callback uses the parameter, not this
        // field.
        if (baseBeans != null)
            this.baseBeans = baseBeans;

        ReportModelList modelList = new ReportModelList();
        modelList.getLogs().clear();
        modelList.getLogs().add(reportModel);
        String contentStr = new Gson().toJson(modelList);

        // The signature is computed over the exact JSON string that is sent, so the two must stay
        // in step.
        TrackApi.reportInfo("L-EVENT-TRACING-SDK",
                "EVENT-LOG-TOPIC",
                SingUtils.signAlgorithm(contentStr),
                contentStr,
                new RequestCallbackImp(httpRequestHandler) {

                    @Override
                    public void onSuccess(Object object) {

                        // Only this bean is marked uploaded; the single path leaves the
                        // TrackActions report state unchanged.
                        DbDataHelper.getInstance().updateUploadState(context, baseBeans);
                    }

                    // A failed single upload is ignored, and the record's upload state stays as it
                    // was.
                    @Override
                    public void onFailed(String error) {

                    }
                });
    }


    private synchronized void requestInfo(final List<BaseBean> baseBeanList) {

        // A null or empty list sends nothing and fires no callback, so the report state is not
        // reset.
        if (baseBeanList != null && baseBeanList.size() > 0) {

            ReportModelList modelList = new ReportModelList();
            modelList.getLogs().clear();
            for (int i = 0; i < baseBeanList.size(); i++) {
                modelList.getLogs().add(formatReportData(baseBeanList.get(i)));
            }
            // All records go out in one request, so they succeed or fail together.
            String contentStr = new Gson().toJson(modelList);

            TrackApi.reportInfo("L-EVENT-TRACING-SDK",
                    "EVENT-LOG-TOPIC",
                    SingUtils.signAlgorithm(contentStr),
                    contentStr,
                    new RequestCallbackImp(httpRequestHandler) {
                        @Override
                        public void onSuccess(Object object) {
                            // The report state is reset before the database update is queued; the
                            // update itself runs later on a background task.
                            reportSuccess();
                            DbDataHelper.getInstance().updateUploadState(context, baseBeanList);
                        }

                        @Override
                        public void onFailed(String error) {
                            // On failure the records keep their current upload state.
                            reportFailure();
                        }
                    });


        }
    }

    @Override
    public void reportFailure() {
        // Without a context the state change is skipped.
        if (context != null)
            TrackActions.getInstance(context).resetReportState(TrackActions.STATE_FAILED);
    }

    @Override
    public void reportInitInfo(TrackConfig config) {

        // Only the exact string "false" disables reporting; a null log_enable still reports.
        if ("false".equals(config.getLog_enable()))
            return;

        // When checkLogLevel gives 1000 (log level "4" or batch_count "1000"), 1000 is used.
        // Otherwise calculateSendCount decides, with 10 when batch_count or local_factor is
        // missing.
        List<BaseBean> reportData = getReportData(config, checkLogLevel(config) == 1000 ? 1000 : ReportTrackHelper.calculateSendCount(context, config));

        if (prepareRequest(config, reportData))
            requestInfo(reportData);

    }

    @Override
    public void reportQuickInfo(BaseBean baseBeans) {
        // Sends at once, with no log_enable or wifi_only check.
        requestInfo(baseBeans);
    }

    @Override
    public void reportSuccess() {
        if (context != null)
            TrackActions.getInstance(context).resetReportState(TrackActions.STATE_SUCCESS);
    }

    @Override
    public void reportTimerInfo(TrackConfig trackConfig) {

        if ("false".equals(trackConfig.getLog_enable()))
            return;

        // The timer path takes the count directly from checkLogLevel. It does not go through
        // prepareRequest, so wifi_only is not checked here.
        List<BaseBean> reportData = getReportData(trackConfig, checkLogLevel(trackConfig));

        // A null or empty result sends nothing.
        if (reportData != null && reportData.size() > 0) {
            requestInfo(reportData);
        }

    }
}
