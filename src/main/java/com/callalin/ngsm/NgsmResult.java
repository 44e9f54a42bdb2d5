package com.callalin.ngsm;

/**
 * What the ngsm library answers to init and run: a response code (0 success) and a message.
 */
public class NgsmResult {
    private final int response;
    private final String message;

    /**
     * The library fills both values once; they never change afterwards.
     */
    public NgsmResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }
}
