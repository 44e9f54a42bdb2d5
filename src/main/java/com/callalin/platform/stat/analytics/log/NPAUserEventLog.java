/*
 * Turns one batch of touch rows given through setEvents into an input event log body. Window
 * resolution, device resolution and orientation are added from the NPADisplayEventInfo singleton
 * when the body is built.
 */
package com.callalin.platform.stat.analytics.log;

import com.callalin.platform.stat.analytics.feature.inputevent.NPADisplayEventInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Input event log ("NXLog_InputEventSequenceM"): one batch of touch rows with the window and
 * device resolutions and the orientation they were taken in.
 */
public class NPAUserEventLog extends NPALog {

    private List<String> events;

    public NPAUserEventLog() {
        super(false, NPADisplayEventInfo.KEY_INPUT_EVENT_SEQUENCE_TYPE, 2);
    }

    @Override
    public boolean createLogBody() {
        // A null or empty batch builds nothing and returns false, so no empty touch log is sent.
        if (events == null || events.isEmpty()) {
            return false;
        }
        NPADisplayEventInfo displayEventInfo = NPADisplayEventInfo.getInstance();
        Map<String, Object> body = new HashMap<>();
        // These display values are read at build time, so they describe the display at that moment
        // rather than when each row was recorded.
        body.put(NPADisplayEventInfo.KEY_DISPLAY_APP_RESOLUTION, displayEventInfo.getAdjustWindowResolution());
        body.put(NPADisplayEventInfo.KEY_DISPLAY_RESOLUTION, displayEventInfo.getDeviceWindowResolution());
        body.put(NPADisplayEventInfo.KEY_DISPLAY_ORIENTATION, displayEventInfo.getOrientation());
        // The fixed header names the columns of each row in the events list.
        body.put(NPADisplayEventInfo.KEY_TOUCH_EVENT_HEADER, NPADisplayEventInfo.VALUE_TOUCH_EVENT_HEADER);
        body.put(NPADisplayEventInfo.KEY_TOUCH_EVENTS, events);
        super.setLogBody(body);
        return true;
    }

    /**
     * The list is kept by reference, not copied.
     */
    public void setEvents(List<String> events) {
        this.events = events;
    }
}
