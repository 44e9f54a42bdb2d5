package com.callalin.core.requestpostman.constants;

/**
 * How a request or response body is encrypted (see NXCrypto): NONE sends it as it is, COMMON uses
 * the SDK-wide key, NPSN a key derived from the signed-in user's npsn.
 */
public enum NXToyCryptoType {
    NONE(0),
    COMMON(1),
    NPSN(2);

    /**
     * getValue, not the ordinal, is the code, so keep each number fixed.
     */
    private final int value;

    NXToyCryptoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
