/*
 * Carries what an EVE page needs: a placement ID and a character ID that are fixed at
 * construction, plus optional command info, JSON payloads, a page ID and an event type. Instances
 * are created only through the nested Builder, whose setters return the builder for chaining and
 * whose build copies every field into a new object. NXPEveManager reads the placement ID, page ID
 * and event type to form the page URL and hands the whole object to the dialog.
 */
package kr.co.callalin.npaccount.eve;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core_ktx.core.utils.ExcludeFromDocs;

import org.json.JSONObject;

public class NXPEveInfo {
    private final String placementID;
    private final String characterID;

    private NXPEveCommandInfo eveCommandInfo;
    private JSONObject optionalInfo;
    private JSONObject billingMeta;
    private JSONObject billingServicePayload;
    private String pageID;
    private String eventType;

    /**
     * Field references are copied, not the JSON contents, so a JSONObject changed after build also
     * changes what this object returns.
     */
    private NXPEveInfo(Builder builder) {
        placementID = builder.placementID;
        characterID = builder.characterID;
        eveCommandInfo = builder.eveCommandInfo;
        optionalInfo = builder.optionalInfo;
        billingMeta = builder.billingMeta;
        billingServicePayload = builder.billingServicePayload;
        pageID = builder.pageID;
        eventType = builder.eventType;
    }

    /**
     * @exclude
     */
    @ExcludeFromDocs
    @NonNull
    public String getPlacementID() {
        return placementID;
    }

    /**
     * @exclude
     */
    @ExcludeFromDocs
    @NonNull
    public String getCharacterID() {
        return characterID;
    }

    /**
     * @exclude
     */
    @ExcludeFromDocs
    @NonNull
    public NXPEveCommandInfo getEveCommandInfo() {
        // Non-null when built through the two-argument Builder constructor, which supplies an
        // all-empty command info.
        return eveCommandInfo;
    }

    /**
     * @exclude
     */
    @ExcludeFromDocs
    @Nullable
    public JSONObject getOptionalInfo() {
        return optionalInfo;
    }

    /**
     * @exclude
     */
    @ExcludeFromDocs
    @Nullable
    public JSONObject getBillingMeta() {
        return billingMeta;
    }

    /**
     * @exclude
     */
    @ExcludeFromDocs
    @Nullable
    public JSONObject getBillingServicePayload() {
        return billingServicePayload;
    }

    /**
     * @exclude
     */
    @ExcludeFromDocs
    @Nullable
    public String getPageID() { return pageID; }

    /**
     * @exclude
     */
    @ExcludeFromDocs
    @Nullable
    public String getEventType() { return eventType; }

    @NonNull
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // The three JSON fields print as "hidden" instead of their contents, so logging this
        // object does not expose billing or optional data.
        stringBuilder
                .append("NXPEveInfo")
                .append(" { ")
                .append("placementID:").append(placementID).append(",\n")
                .append("characterID:").append(characterID).append(',').append('\n')
                .append("eveCommandInfo:").append(eveCommandInfo).append(",\n")
                .append("optionalData:hidden,\n")
                .append("billingMeta:hidden,\n")
                .append("billingServicePayload:hidden,\n")
                .append("pageID:").append(pageID).append(",\n")
                .append("eventType:").append(eventType)
                .append(" }")
        ;

        return stringBuilder.toString();
    }

    /**
     * placementID and characterID are final and set only by a constructor; every other field stays
     * null unless its setter runs.
     */
    public static class Builder {
        private final String placementID;
        private final String characterID;
        private JSONObject billingMeta;
        private JSONObject billingServicePayload;
        private String pageID;
        private String eventType;
        private JSONObject optionalInfo;
        private NXPEveCommandInfo eveCommandInfo;

        public Builder(@NonNull String placementID, @NonNull String characterID) {
            // Delegates with an all-empty NXPEveCommandInfo so eveCommandInfo is not left null.
            this(placementID, characterID, new NXPEveCommandInfo("", "", ""));
        }

        @Deprecated
        public Builder(@NonNull String placementID, @NonNull String characterID, @NonNull NXPEveCommandInfo eveCommandInfo) {
            this.placementID = placementID;
            this.characterID = characterID;
            this.eveCommandInfo = eveCommandInfo;
        }

        /**
         * Setters accept null and overwrite any earlier value, so the last call wins.
         */
        public Builder setOptionalInfo(JSONObject optionalInfo) {
            this.optionalInfo = optionalInfo;
            return this;
        }

        public Builder setBillingMeta(JSONObject billingMeta) {
            this.billingMeta = billingMeta;
            return this;
        }

        public Builder setBillingServicePayload(JSONObject billingServicePayload) {
            this.billingServicePayload = billingServicePayload;
            return this;
        }

        public Builder setPageID(String pageID) {
            this.pageID = pageID;
            return this;
        }

        public Builder setEventType(String eventType) {
            this.eventType = eventType;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several objects.
         */
        public NXPEveInfo build() {
            return new NXPEveInfo(this);
        }
    }
}
