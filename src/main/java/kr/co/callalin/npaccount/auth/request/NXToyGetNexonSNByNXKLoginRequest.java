/*
 * Builds a POST to /sdk/getNexonSNByNXKLogin.nx carrying a user id and a Base64-encoded password,
 * with the session's auth credential and the COMMON crypto type, and parses the reply as
 * NXToyNexonSNResult. The password arrives as a char array, is converted to bytes from a copy,
 * encoded, and the byte array is then zeroed.
 */
package kr.co.callalin.npaccount.auth.request;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.callalin.core.requestpostman.constants.NXToyCryptoType;
import com.callalin.core.requestpostman.constants.NXToyRequestMethod;
import com.callalin.core.requestpostman.request.NXToyBoltRequest;
import com.callalin.core.session.NXToySessionManager;
import com.callalin.core.util.NXByteUtil;
import com.callalin.core.util.NXStringUtil;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kr.co.callalin.npaccount.auth.result.NXToyNexonSNResult;

/**
 * The member's serial number (Nexon SN) for a .com id and password. The password goes Base64-encoded; the
 * caller's characters are left for the caller to wipe.
 */
public class NXToyGetNexonSNByNXKLoginRequest extends NXToyBoltRequest {
    public NXToyGetNexonSNByNXKLoginRequest(@NonNull String id, @NonNull char[] password) {
        super(NXToySessionManager.getInstance().getAuthRequestCredential(), NXToyCryptoType.COMMON, NXToyCryptoType.COMMON);
        super.setMethod(NXToyRequestMethod.POST);
        super.addPathToHttpURL("/sdk/getNexonSNByNXKLogin.nx");
        super.setResultClass(NXToyNexonSNResult.class);

        // The conversion is given a copy, so whatever it does to its input never touches the
        // caller's array.
        byte[] passwd = NXByteUtil.charArrayToBytes(Arrays.copyOf(password, password.length));
        Map<String, Object> body = new HashMap<>();
        body.put("userID", id);
        // Base64.NO_WRAP keeps the encoded password on a single line with no line breaks.
        body.put("passwd", NXStringUtil.base64EncodeStr(passwd, Base64.NO_WRAP));
        // Zeroing runs right after encoding so the plain password bytes do not stay in this array;
        // the encoded string in the body is left as it is.
        Arrays.fill(passwd, (byte) 0);
        super.setMessageBody(body);
    }
}
