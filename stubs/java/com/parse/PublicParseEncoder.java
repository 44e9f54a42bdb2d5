// Bridge to the Parse Android SDK (com.parse:parse-android 1.17.3): its ParseEncoder is package-private there, so code
// outside com.parse (MTKParseObjectEncoder) extends it through this public class.
package com.parse;

import java.util.Date;
import org.json.JSONObject;

public abstract class PublicParseEncoder extends ParseEncoder {
    @Override
    public Object encode(Object object) {
        return super.encode(object);
    }

    @Override
    protected JSONObject encodeDate(Date date) {
        return super.encodeDate(date);
    }
}
