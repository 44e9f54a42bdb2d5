/*
 * Collects an optional character ID, meta and service payload for a restore request and converts
 * them into NUIRestoreParams. No constructor is declared, so every field stays null until the
 * chained setters fill it.
 */
package kr.co.callalin.npaccount.billing;

import androidx.annotation.NonNull;

import com.callalin.platform.ui.store.model.NUIRestoreParams;
import com.callalin.platform.ui.store.model.NUIStoreSystemType;

import org.json.JSONObject;

/**
 * 복구용 데이터.<br>
 * - DefaultNXPStore.restore() 메소드에 데이터를 전달합니다
 */
public class NXPRestoreInfo {
    private JSONObject servicePayload;
    private JSONObject meta;
    private String characterId;

    /**
     * @param servicePayload 사용자 정의 데이터
     */
    public NXPRestoreInfo setServicePayload(JSONObject servicePayload) {
        this.servicePayload = servicePayload;
        return this;
    }

    public NXPRestoreInfo setMeta(JSONObject meta) {
        this.meta = meta;
        return this;
    }

    public NXPRestoreInfo setCharacterId(String characterId) {
        this.characterId = characterId;
        return this;
    }

    public JSONObject getServicePayload() {
        return servicePayload;
    }

    public JSONObject getMeta() {
        return meta;
    }

    public String getCharacterId() {
        return characterId;
    }

    /**
     * @exclude
     */
    public NUIRestoreParams createRestoreParams(final String userId, final boolean showProgressIndicator, final NUIStoreSystemType systemType) {
        // showProgressIndicator and systemType come from the caller rather than from this object,
        // so one info object can be built into params with different display choices.
        return new NUIRestoreParams.Builder(
                userId,
                systemType,
                this.characterId,
                this.meta,
                this.servicePayload,
                    showProgressIndicator
            )
            .build();
    }

    @NonNull
    @Override
    public String toString() {
        // Masks servicePayload and meta and prints only characterId.
        return "NXPRestoreInfo { "
                + "servicePayload:hidden"
                + ",\nmeta:hidden"
                + ",\ncharacterId:" + this.characterId
                + " }";
    }
}
