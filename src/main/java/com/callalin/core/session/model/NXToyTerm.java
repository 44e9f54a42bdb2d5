package com.callalin.core.session.model;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * One term of service as the account server sends it. isAgree: 0 not answered, 1 agreed,
 * 2 refused; optional: 0 required, 1 optional; pTermsID / cTermsID link a parent term and its
 * children.
 */
public class NXToyTerm {
    public enum ExposureType {
        Default,
        GDPR
    }

    public int termID;
    public String title;
    public String contents;
    public int isAgree;
    public int isUpdate;
    public int optional;
    public List<String> type;
    /**
     * Links a child term to its parent term, with cTermsID listing the children of a parent.
     */
    public int pTermsID;
    public List<Integer> cTermsID;
    public String exposureType;

    @NonNull
    public ExposureType getExposureType() {
        // Any other value, in any case and including null, gives Default.
        return "gdpr".equalsIgnoreCase(exposureType) ? ExposureType.GDPR : ExposureType.Default;
    }
}
