/*
 * Three on/off switches, each an int, set together through the constructor.
 */
package kr.co.callalin.npaccount.auth.result.internal.model;

import com.callalin.core.requestpostman.result.NXClassInfo;

/**
 * The service's Lorralor feature switches from EnterToy (1 on, 0 off).
 */
public class NXPLorralorUsage extends NXClassInfo {
    public int useLorralor;
    public int useSurvey;
    public int useForum;

    /**
     * Stores each argument unchanged in the matching field; values other than 0 or 1 are not
     * rejected.
     */
    public NXPLorralorUsage(int useLorralor, int useSurvey, int useForum) {
        this.useLorralor = useLorralor;
        this.useSurvey = useSurvey;
        this.useForum = useForum;
    }
}
