package com.callalin.platform.stat.analytics.log;

import java.util.Map;

/**
 * A log as the pipeline sees it: its type name and its body.
 */
public interface INPALog {
    String getTypeName();

    /**
     * A raw Map, so the body's keys and values are not type-checked.
     */
    Map getNXLogBody();
}
