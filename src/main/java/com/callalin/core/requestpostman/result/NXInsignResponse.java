/*
 * Passes the response code, response string and error data straight to NXToyResult unchanged.
 */
package com.callalin.core.requestpostman.result;

public class NXInsignResponse extends NXToyResult {
    public NXInsignResponse(int responseCode, String responseString, String errorData){
        super(responseCode, responseString, errorData);
    }
}
