/*
 * Carries a parent error code, text and detail plus a ResultSet holding one NGSM token string.
 */
package kr.co.callalin.npaccount.security.ngsm.result;

import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NXPGetNgsmTokenResult extends NXToyResult {

    public NXPGetNgsmTokenResult(int errorCode, String errorText, String errorDetail){
        super(errorCode,errorText,errorDetail);
    }

    public NXPGetNgsmTokenResult(){
        this(0,"","");
    }

    public NXPGetNgsmTokenResult(int errorCode, String errorText){
        this(errorCode,errorText,"");
    }

    /**
     * Declared without static, so each ResultSet instance belongs to an enclosing result object.
     */
    public class ResultSet extends NXClassInfo{
        public String ngsmToken;
    }

    public ResultSet result = new ResultSet();
}
