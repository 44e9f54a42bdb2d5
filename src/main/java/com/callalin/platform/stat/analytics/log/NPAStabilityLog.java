/*
 * Builds a "stability" log body that reports either a stage or an error code, together with the
 * previous stage held by NPALogInfo; stage logs also advance that stored previous stage.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.core.NPALogInfo;
import com.callalin.platform.stat.analytics.util.NPALogger;

import java.util.HashMap;
import java.util.Map;

public class NPAStabilityLog extends NPALog {

    private int stageCode;
    private int errorCode;
    private String comment;
    private boolean stageLogType;

    /**
     * stageLogType picks the branch createLogBody takes: true reports stageCode, false reports
     * errorCode.
     */
    public NPAStabilityLog(int summaryType, boolean stageLogType) {
        super(true, "stability", summaryType);
        this.stageLogType = stageLogType;
    }

    @Override
    public boolean createLogBody() {

        NPALogger.i("setLogBody in NxStabilityLog");

        Map<String, Object> logCommonInfo = new HashMap<>();

        // -9999 marks a stage or error code that does not apply
        if (stageLogType) {

            logCommonInfo.put("stage", stageCode);
            // The previous stage is read before it is updated, so with a stored 3 and stageCode 5
            // the body shows stage 5 and prevStage 3, and 5 is stored for the next log.
            logCommonInfo.put("prevStage", NPALogInfo.getInstance().getPrevStage());
            logCommonInfo.put("errorCode", -9999);
            // A stage of -9999 does not replace the stored previous stage.
            if (stageCode != -9999) {
                NPALogInfo.getInstance().setPrevStage(stageCode);
            }

        } else {

            logCommonInfo.put("stage", -9999);
            logCommonInfo.put("prevStage", NPALogInfo.getInstance().getPrevStage());
            logCommonInfo.put("errorCode", errorCode);

        }

        // The comment is optional and left out of the body when null.
        if (comment != null) {
            logCommonInfo.put("comment", comment);
        }

        super.setLogBody(logCommonInfo);

        return true;
    }

    public int getStageCode() {
        return stageCode;
    }

    public void setStageCode(int stageCode) {
        this.stageCode = stageCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

}
