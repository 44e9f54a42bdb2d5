package com.callalin.core.session;

/**
 * How a sign-in relates to the user signed in before it: a first sign-in, the same user linked to
 * another provider, or another user.
 */
public enum NXPSignInResultType {
    /**
     * value is the number handed out for each constant, so it stays fixed if the constants are
     * reordered.
     */
    Login(0),
    Linked(1),
    Changed(2);

    public final int value;

    NXPSignInResultType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
