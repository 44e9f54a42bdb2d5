package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.storage.NPALogRepository;
import com.callalin.platform.stat.analytics.storage.NPALogRepositoryImpl;
import com.callalin.platform.stat.analytics.storage.NPASummaryTimeModel;
import com.callalin.platform.stat.analytics.util.NPAConvertUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK summary log ("NXLog_SdkSummary"): the requested, failed, sent and deleted counts per log type
 * stored since the last summary, with the span they cover. It is not counted itself.
 */
public class NPASummaryLog extends NPALog {

    public NPASummaryLog() {
        super(false, "NXLog_SdkSummary", 0);
    }

    /**
     * False when the span could not be read or nothing was counted in it; the first call only
     * starts the span.
     */
    @Override
    public boolean createLogBody() {
        NPALogRepository repository = NPALogRepositoryImpl.getInstance();
        NPASummaryTimeModel summaryTime = repository.fetchAndUpdateSummaryTime();
        // A begin time of 0 means this call has only just started the span, so there is no period
        // to report yet.
        if (summaryTime == null || summaryTime.getSummaryBeginTime() == 0) {
            return false;
        }

        Map<String, Object> summaryInfo = repository.popSummaryInfo();
        // Empty counts mean nothing was counted during the span.
        if (summaryInfo == null || summaryInfo.isEmpty()) {
            return false;
        }

        // A copy, so the two time keys are not written into the repository's map.
        Map<String, Object> body = new HashMap<>(summaryInfo);
        // Both bounds come from the span that fetchAndUpdateSummaryTime returned.
        body.put("summarybegintime", NPAConvertUtil.convertToTimeString(summaryTime.getSummaryBeginTime()));
        body.put("summaryendtime", NPAConvertUtil.convertToTimeString(summaryTime.getSummaryCurrentTime()));
        super.setLogBody(body);
        return true;
    }
}
