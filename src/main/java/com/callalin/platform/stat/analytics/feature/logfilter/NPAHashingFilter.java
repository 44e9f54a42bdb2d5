/*
 * Replaces a log value with its SHA-256 digest written in hex. filter delegates to sha256, which
 * uses bytesToHex to produce the text form.
 */
package com.callalin.platform.stat.analytics.feature.logfilter;

import com.callalin.platform.stat.analytics.exception.NPAExceptionManager;
import com.callalin.platform.stat.analytics.util.NPAStringUtil;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NPAHashingFilter implements INPAFilter {
    @Override
    public String filter(String value) {

        return sha256(value);
    }

    public String sha256(String msg)
    {
        // A null input returns null, which filterCommonLogHeader treats as leaving the field
        // unchanged.
        if(msg == null)
            return null;

        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            md.update(msg.getBytes());
            return bytesToHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            NPAExceptionManager.getInstance().writeException(e);
        }

        return msg;
    }

    public  String bytesToHex(byte[] bytes) {
       StringBuilder sb = new StringBuilder();
        for(byte word : bytes){
            // With the %02x pattern each byte becomes two hex digits (for example 10 gives "0a"),
            // so the 32-byte SHA-256 digest yields 64 characters.
            sb.append(NPAStringUtil.formatWithUSLocale("%02x",word));
        }
        return sb.toString();
    }
}
