/*
 * Holds a provider credential whose sign-in did not finish, plus either a withdrawal expiry or the
 * inactive account's member details, and an error code, so it can be passed between Android
 * components as a Parcelable. Each public constructor fills one group, and the private constructor
 * sets the other group to null or 0. writeToParcel flattens the credential field by field and adds
 * a class marker. CREATOR reads the values back in exactly the same order and rebuilds the
 * matching credential subclass, so the writer and the reader must always be changed together.
 */
package com.callalin.platform.auth.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.requestpostman.constants.NXToyLoginType;

/**
 * A provider credential whose sign-in did not finish (the account is inactive, being withdrawn or
 * has to be resolved), kept with what the next step needs: the withdrawal expiry, or the inactive
 * account's member id, guid and member type, and the sign-in's error code.
 */
public class NXPPendingAuthenticationInfo implements Parcelable {
    @NonNull
    private final NXPProviderAuthenticationInfo authInfo;
    private final int withdrawExpiresIn;
    @Nullable
    private final String memberId;
    @Nullable
    private final String guid;
    private final int memberType;
    private final int errorCode;

    /**
     * Withdrawal case: the member id and guid stay null and the member type is 0.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo authInfo, int withdrawExpiresIn, int errorCode) {
        this(authInfo, withdrawExpiresIn, null, null, 0, errorCode);
    }

    /**
     * Inactive-account case: the withdrawal expiry is stored as 0.
     */
    public NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo authInfo, @Nullable String memberId, @Nullable String guid, int memberType, int errorCode) {
        this(authInfo, 0, memberId, guid, memberType, errorCode);
    }

    private NXPPendingAuthenticationInfo(@NonNull NXPProviderAuthenticationInfo authInfo, int withdrawExpiresIn, @Nullable String memberId,
                                         @Nullable String guid, int memberType, int errorCode) {
        this.authInfo = authInfo;
        this.withdrawExpiresIn = withdrawExpiresIn;
        this.memberId = memberId;
        this.guid = guid;
        this.memberType = memberType;
        this.errorCode = errorCode;
    }

    @NonNull
    public NXPProviderAuthenticationInfo getAuthInfo() {
        return authInfo;
    }

    @Nullable
    public String getMemberId() {
        return memberId;
    }

    @Nullable
    public String getGuid() {
        return guid;
    }

    public int getMemberType() {
        return memberType;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(authInfo.getProviderCode());
        dest.writeString(authInfo.getDevice());
        // This pairs with createCharArray in CREATOR, which must read at this same position.
        dest.writeCharArray(authInfo.getPasswordChars());
        dest.writeString(authInfo.getIdToken());
        dest.writeString(authInfo.getTicket());
        // the credential's class: 1 a KRPC one, 2 a proxy one followed by its login type
        dest.writeInt(authInfo instanceof NXPKrpcProviderAuthenticationInfo ? 1 : authInfo instanceof NXPProxyProviderAuthenticationInfo ? 2 : 0);
        // The login type is written only when the marker is 2, so the reader reads it only for
        // kind 2. For any other kind, the next int read is withdrawExpiresIn.
        if (authInfo instanceof NXPProxyProviderAuthenticationInfo) {
            dest.writeInt(((NXPProxyProviderAuthenticationInfo) authInfo).getProxyLoginType().getValue());
        }
        // These five values are read back by the last line of createFromParcel, in this order.
        dest.writeInt(withdrawExpiresIn);
        dest.writeString(memberId);
        dest.writeString(guid);
        dest.writeInt(memberType);
        dest.writeInt(errorCode);
    }

    public static final Creator<NXPPendingAuthenticationInfo> CREATOR = new Creator<NXPPendingAuthenticationInfo>() {
        @Override
        public NXPPendingAuthenticationInfo createFromParcel(Parcel in) {
            int providerCode = in.readInt();
            String device = in.readString();
            char[] secret = in.createCharArray();
            String idToken = in.readString();
            String ticket = in.readString();
            // A marker of 0 (a class other than the two checked) is rebuilt as a plain
            // NXPProviderAuthenticationInfo.
            int kind = in.readInt();
            // Kind 2 builds the base credential here first and wraps it below.
            NXPProviderAuthenticationInfo info = kind == 1 ? new NXPKrpcProviderAuthenticationInfo(providerCode, device, secret, idToken)
                    : new NXPProviderAuthenticationInfo(providerCode, device, secret, idToken);
            // The ticket is set on the inner credential, before any proxy wrapping.
            info.setTicket(ticket);
            if (kind == 2) {
                // This int comes right after the kind marker, matching where writeToParcel put the
                // proxy login type.
                info = new NXPProxyProviderAuthenticationInfo(info, NXToyLoginType.convertIntLoginTypeToEnumLoginType(in.readInt()));
            }
            // Java evaluates arguments left to right, so the reads consume withdrawExpiresIn,
            // memberId, guid, memberType and errorCode in the order they were written. The private
            // constructor restores both groups as written.
            return new NXPPendingAuthenticationInfo(info, in.readInt(), in.readString(), in.readString(), in.readInt(), in.readInt());
        }

        @Override
        public NXPPendingAuthenticationInfo[] newArray(int size) {
            return new NXPPendingAuthenticationInfo[size];
        }
    };
}
