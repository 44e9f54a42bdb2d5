package com.callalin.platform;

/**
 * Resets a singleton of the SDK when the SDK is torn down.
 */
public interface NXPFinalizer {
    /**
     * This has the same signature as Object.finalize, so an implementation also overrides that,
     * and the garbage collector may call it too.
     */
    void finalize();
}
