/*
 * Immutable set of user changes built with a fluent Builder. Each setter fills one field, build()
 * copies the builder's current values into final fields, and any field never set stays null.
 */
package com.callalin.platform.auth;

import androidx.annotation.Nullable;

import com.callalin.core.session.model.NXToyTerm;

import java.util.List;

/**
 * What changed about the signed-in user; NXToySessionManager.onUpdateUser applies the values that
 * are set (null means unchanged).
 */
public class NXPUpdatedUser {
    @Nullable private final String userId;
    @Nullable private final Integer type;
    @Nullable private final String npToken;
    @Nullable private final List<NXToyTerm> loginTermsList;

    private NXPUpdatedUser(Builder builder) {
        this.userId = builder.userId;
        this.type = builder.type;
        this.npToken = builder.npToken;
        // The list reference is stored as given, not copied, so later changes to the caller's list
        // show through getLoginTermsList.
        this.loginTermsList = builder.loginTermsList;
    }

    @Nullable public String getUserId() { return userId; }

    @Nullable public Integer getType() { return type; }

    @Nullable public String getNpToken() { return npToken; }

    @Nullable public List<NXToyTerm> getLoginTermsList() { return loginTermsList; }

    public static class Builder {
        private String userId;
        private Integer type;
        private String npToken;
        private List<NXToyTerm> loginTermsList;

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        /**
         * Takes a primitive int that autoboxes into the Integer field, so once type is set on a
         * builder it cannot be set back to null.
         */
        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setNpToken(String npToken) {
            this.npToken = npToken;
            return this;
        }

        public Builder setLoginTermsList(List<NXToyTerm> loginTermsList) {
            this.loginTermsList = loginTermsList;
            return this;
        }

        /**
         * A builder can be reused; each build() snapshots its current values into a new object,
         * and later setter calls don't reach objects already built.
         */
        public NXPUpdatedUser build() {
            return new NXPUpdatedUser(this);
        }
    }
}
