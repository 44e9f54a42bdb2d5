/*
 * Result of the enter request, tagged EnterToy, carrying maintenance info and a maintenance list,
 * service settings, terms, country, the privacy consent state, an end banner, two logging
 * switches, the arena region, a token check and penalty info.
 */
package kr.co.callalin.npaccount.auth.result.internal;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.callalin.core.requestpostman.constants.NXToyRequestTag;
import com.callalin.core.requestpostman.result.NXClassInfo;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

import kr.co.callalin.npaccount.auth.result.internal.model.NsrrsPenaltyInfo;
import kr.co.callalin.npaccount.auth.result.internal.model.ToyMaintenanceInfo;
import kr.co.callalin.npaccount.auth.result.model.NXPToyEve;
import kr.co.callalin.npaccount.auth.result.model.NXPToyInSign;
import kr.co.callalin.npaccount.auth.result.model.NXToyBanner;
import kr.co.callalin.npaccount.auth.result.model.NXToyMaintenance;
import kr.co.callalin.npaccount.auth.result.model.NXToyService;
import kr.co.callalin.npaccount.auth.result.model.NXToyValidateToken;

public class EnterToyResult extends NXToyResult {

    public EnterToyResult() {
        this(0, "");
    }

    public EnterToyResult(int errorCode, String errorText) {
        this(errorCode, errorText, "");
    }

    public EnterToyResult(int errorCode, String errorText, String errorDetail) {
        super(errorCode, errorText, errorDetail, NXToyRequestTag.EnterToy.getValue());
    }

    /**
     * Static nested, so a ResultSet can exist without an enclosing EnterToyResult.
     */
    public static class ResultSet extends NXClassInfo {

        public ToyMaintenanceInfo maintenanceInfo;
        public NXToyService service;
        public List<NXToyTerm> termsAgree;

        public NXPToyInSign insign;
        public NXPToyEve eve;

        public String country;

        // 개인정보 이용약관 동의 여부
        // 미동의 : 0, 동의 : 1, 미결정 -1
        public int isPrivacyConsigned = -1;

        public NXToyBanner endBanner;

        /**
         * Both logging switches start false and stay off unless set to true.
         */
        public boolean enablePlexLogging = false;

        public boolean enableForcePingLogging = false;

        // 아레나 유저 리젼값
        public int userArenaRegion;
        public NXToyValidateToken validateToken;
        public List<NXToyMaintenance> maintenance;

        /**
         * Read from the JSON key nsrrs rather than the field name, and may be null.
         */
        @SerializedName("nsrrs")
        public @Nullable NsrrsPenaltyInfo nsrrsPenaltyInfo;
    }

    /**
     * Starts as an empty ResultSet, so result is not null before it is filled.
     */
    public EnterToyResult.ResultSet result = new EnterToyResult.ResultSet();
}
