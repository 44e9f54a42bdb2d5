/*
 * Binds ProfilingQuestion to ParentQuestion and narrows the parent pointer, casting it without the
 * inherited has() check.
 */
package io.lorralor.android.model;

import com.parse.ParseClassName;

@ParseClassName("ProfilingQuestion")
public class ProfilingQuestion extends ParentQuestion {

    @Override
    public ProfilingQuestion getParentQuestion() {
        return (ProfilingQuestion)this.getParseObject("parentQuestion");
    }
}
