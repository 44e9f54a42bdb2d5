/*
 * Callback that takes one NXPCheckMaintenanceResult, the answer of a maintenance check.
 */
package kr.co.callalin.npaccount.listener;

import kr.co.callalin.npaccount.auth.result.NXPCheckMaintenanceResult;

public interface NXPCheckMaintenanceListener {
    void onResult(NXPCheckMaintenanceResult result);
}
