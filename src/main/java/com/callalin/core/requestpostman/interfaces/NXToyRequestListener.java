/*
 * Callback that receives the NXToyResult a posted request ends with.
 */
package com.callalin.core.requestpostman.interfaces;

import com.callalin.core.requestpostman.result.NXToyResult;

public interface NXToyRequestListener {
    void onComplete(NXToyResult result);
}
