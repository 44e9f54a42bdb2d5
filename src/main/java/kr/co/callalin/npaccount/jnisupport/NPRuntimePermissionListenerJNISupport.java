package kr.co.callalin.npaccount.jnisupport;

import kr.co.callalin.npaccount.auth.result.NXToyRuntimePermissionResultExt;

/**
 * The engine's form of the runtime permission listener: the answer comes as one result object.
 */
public interface NPRuntimePermissionListenerJNISupport {
    /**
     * One object instead of three arguments, for the engine's bridge.
     */
    void onResult(NXToyRuntimePermissionResultExt result);
}
