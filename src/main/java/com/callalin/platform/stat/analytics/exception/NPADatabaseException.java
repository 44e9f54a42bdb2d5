/*
 * Checked exception for database failures, with the empty, message-only and cause-only
 * constructors.
 */
package com.callalin.platform.stat.analytics.exception;

public class NPADatabaseException extends Exception {
    public NPADatabaseException() {
        super();
    }

    public NPADatabaseException(String msg) {
        super(msg);
    }

    public NPADatabaseException(Throwable throwable) {
        super(throwable);
    }
}
