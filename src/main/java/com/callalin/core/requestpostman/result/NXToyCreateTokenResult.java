package com.callalin.core.requestpostman.result;

/**
 * Answer of the token refresh request: the new npToken.
 */
public class NXToyCreateTokenResult extends NXToyResult {
    /**
     * Non-null by default, but the npToken inside may still be null.
     */
    public ResultSet result = new ResultSet();

    public static class ResultSet extends NXClassInfo {
        public String npToken;
    }
}
