package com.callalin.core.session.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * A user as the account server describes it.
 */
public class NXToyUserInfo extends NXClassInfo {
    /**
     * Public fields with no defaults, so numbers read 0 and strings read null until they are set.
     */
    public long npsn;
    public String userId;
    public String name;
    public int memType;
}
