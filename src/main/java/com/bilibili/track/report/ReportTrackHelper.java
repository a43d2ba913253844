package com.bilibili.track.report;

import android.content.Context;

import com.bilibili.track.config.TrackConfig;
import com.bilibili.track.storage.database.DbDataHelper;
import com.bilibili.track.utils.NetworkUtils;

/**
 * reprot track method
 */

public class ReportTrackHelper {


    /**
     * On wifi the send count grows with the number of unuploaded records (capped at 1000);
     * on other networks the configured batch count is used.
     *
     * @param context
     * @param config
     * @return
     */

    public static int calculateSendCount(Context context, TrackConfig config) {
        // get the count of unuploaded records from the database.

        int unUploadCount = DbDataHelper.getInstance().queryUnUploadCount(context);

        // Stays 0 when batch_count or local_factor is null, and then falls back to 10 below. A
        // non-numeric value in either field throws NumberFormatException.
        int sendCount = 0;

        if (config.getBatch_count() != null && config.getLocal_factor() != null) {
            // on wifi scale the batch by the local factor, otherwise use the plain batch count.
            if (NetworkUtils.networkType(context).equals("WIFI")) {
                // For example, with batch 20, factor 2 and 400 unuploaded records on wifi, the
                // count is 20 * 2 * 2 = 80. Any result of 1000 or more is capped at 1000.
                if (unUploadCount <= 100)
                    sendCount = Integer.parseInt(config.getBatch_count());

                if (unUploadCount > 100 && unUploadCount <= 300)
                    sendCount = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor());

                if (unUploadCount > 300 && unUploadCount <= 500)
                    sendCount = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor()) * 2;

                if (unUploadCount > 500)
                    sendCount = Integer.parseInt(config.getBatch_count()) * Integer.parseInt(config.getLocal_factor()) * 3;

                if (sendCount >= 1000)
                    sendCount = 1000;

            } else {
                sendCount = Integer.parseInt(config.getBatch_count());
            }
        }

        // A zero result falls back to 10, a missing config value included.
        if (sendCount == 0)
            sendCount = 10;
        return sendCount;
    }
}
