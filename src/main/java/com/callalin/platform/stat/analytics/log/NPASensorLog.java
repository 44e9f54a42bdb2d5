/*
 * Builds a device sensor log body when the log is created, from the shared NPASensorInfo
 * orientation queue and an optional error message. The body holds rows, an error, or both, and it
 * is not built when it would be empty.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.feature.sensorevent.NPAOrientationSensorEventVo;
import com.callalin.platform.stat.analytics.feature.sensorevent.NPASensorInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Device sensor log: the queued orientation readings as rows under the header, or the error
 * message of a failed collection.
 */
public class NPASensorLog extends NPALog {

    private String errorMessage;

    public NPASensorLog() {
        super(false, NPASensorInfo.KEY_DEVICE_SENSOR_TYPE, 2);
    }

    @Override
    public boolean createLogBody() {
        Map<String, Object> body = new HashMap<>();

        ArrayList<String> events = new ArrayList<>();
        // The singleton's queue is only read here, not emptied; each reading becomes one
        // comma-separated row.
        for (NPAOrientationSensorEventVo eventVo : NPASensorInfo.getInstance().getOrientationSensorQueue()) {
            events.add(eventVo.getValueToString());
        }

        // The header and rows are added together and only when at least one row exists, so a
        // failed run with no readings sends just the error message.
        if (!events.isEmpty()) {
            body.put(NPASensorInfo.KEY_ORIENTATION_SENSOR_EVENT_HEADER, NPASensorInfo.VALUE_ORIENTATION_SENSOR_EVENT_HEADER);
            body.put(NPASensorInfo.KEY_ORIENTATION_SENSOR_EVENT_ARRAY, events);
        }
        if (errorMessage != null) {
            body.put(NPASensorInfo.KEY_DEVICE_SENSOR_ERROR_MESSAGE, errorMessage);
        }

        // No readings and no error means no log: false is returned and no body is set.
        if (body.isEmpty()) {
            return false;
        }
        super.setLogBody(body);
        return true;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
