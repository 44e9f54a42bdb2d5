package com.callalin.core.session;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent;
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential;
import com.callalin.core.session.model.NXPToyEveUserInfo;
import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXJsonUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.core_ktx.core.networking.NXPToyTokenEventPublisherImpl;
import com.callalin.platform.auth.NXPUpdatedUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the signed-in user's session (and the session of a user waiting for OTP sign-in), stores
 * both in the SDK's preferences (as a JSON array: [session, otpUserSession]) and reads them back,
 * applies token refreshes from the postman and tells observers of changes.
 */
public class NXToySessionManager implements NXPToyTokenUpdateEvent {
    /**
     * volatile so that double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile NXToySessionManager instance;

    /**
     * Copy-on-write lets observers be called outside the lock while other threads add or remove
     * observers.
     */
    private final List<NXPToySessionObserver> observers = new CopyOnWriteArrayList<>();
    private NXToySession session;
    private NXToySession otpUserSession;
    /**
     * Kept in memory only; save never stores it and loading never restores it.
     */
    private NXPToyEveUserInfo eveUserInfo;
    private boolean loaded = false;

    private NXToySessionManager() {
        // Token events reach the singleton from the moment it is created.
        NXPToyTokenEventPublisherImpl.subscribe(this);
    }

    public static NXToySessionManager getInstance() {
        if (instance == null) {
            synchronized (NXToySessionManager.class) {
                if (instance == null) {
                    instance = new NXToySessionManager();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the stored sessions the first time the SDK's preferences can be read; until then the
     * sessions are signed-out ones.
     */
    private synchronized void loadIfNeeded() {
        if (loaded) {
            return;
        }
        // The sessions are non-null from the first call, even while the preferences cannot be read
        // yet.
        if (session == null) {
            session = new NXToySession();
            otpUserSession = new NXToySession();
        }
        String cached;
        try {
            cached = NXToyCommonPreferenceController.getInstance().getCachedSessionMessage();
        } catch (RuntimeException e) {
            // preferences not initialized yet
            return;
        }
        // This is set before parsing, so an unreadable stored value is not retried and the
        // signed-out sessions stay.
        loaded = true;
        try {
            List<NXToySession> sessions = NXJsonUtil.fromObject(cached, new TypeToken<List<NXToySession>>() {}.getType());
            if (sessions != null && !sessions.isEmpty()) {
                // Index 0 is the session and index 1 is the OTP user, matching how save writes
                // them. A null entry keeps the signed-out default.
                session = sessions.get(0) != null ? sessions.get(0) : session;
                if (sessions.size() > 1 && sessions.get(1) != null) {
                    otpUserSession = sessions.get(1);
                }
            }
        } catch (RuntimeException e) {
            ToyLog.d("Stored session unreadable: " + e);
        }
    }

    /**
     * Callers hold the lock, so both sessions are written together. A failed write is only logged.
     */
    private void save() {
        try {
            List<NXToySession> sessions = new ArrayList<>();
            sessions.add(session);
            sessions.add(otpUserSession);
            NXToyCommonPreferenceController.getInstance().cachingSessionMessage(NXJsonUtil.toJsonString(sessions));
        } catch (RuntimeException e) {
            ToyLog.d("Session not stored: " + e);
        }
    }

    /**
     * The current session; a signed-out one (type LoginTypeNotLogined) when no user is signed in.
     */
    @NonNull
    public synchronized NXToySession getSession() {
        loadIfNeeded();
        return session;
    }

    /**
     * The current session when a user is signed in with a token, else null.
     */
    @Nullable
    public synchronized NXToySession getValidSession() {
        NXToySession current = getSession();
        // A session that has a login type but no token counts as signed out here.
        if (current.getType() == NXToyLoginType.LoginTypeNotLogined.getValue()
                || NXStringUtil.isNullOrEmpty(current.getNptoken())) {
            return null;
        }
        return current;
    }

    /**
     * The session of the user who waits for OTP sign-in (a signed-out one when there is none).
     */
    @NonNull
    public synchronized NXToySession getOtpUserSession() {
        loadIfNeeded();
        return otpUserSession;
    }

    public synchronized void setOtpUserSession(@Nullable NXToySession otpUserSession) {
        loadIfNeeded();
        // null resets to a signed-out session, so getOtpUserSession never returns null.
        this.otpUserSession = otpUserSession != null ? otpUserSession : new NXToySession();
        save();
    }

    /**
     * Keeps the member whose sign-in waits for OTP authentication (memberSN, of the login type) as
     * the OTP user's session.
     */
    public void setOtpUser(long memberSN, int type) {
        NXToySession otpUser = new NXToySession();
        otpUser.setMemberSNForAutoSignIn(memberSN);
        otpUser.setType(type);
        setOtpUserSession(otpUser);
    }

    @NonNull
    public NXPAuthRequestCredential getAuthRequestCredential() {
        // The credential holds the values read now; later token refreshes do not change it.
        NXToySession current = getSession();
        return new NXPAuthRequestCredential(current.getUserId(), current.getNptoken());
    }

    /**
     * Applies the set values of the update to the session (null signs the user out), stores it and
     * tells the observers: onChange when the user changed, onUpdate otherwise.
     */
    public void onUpdateUser(@Nullable NXPUpdatedUser updatedUser) {
        NXToySession updated;
        boolean userChanged;
        // The session is swapped and stored under the lock. Observers are called after the lock is
        // released, so they do not hold up other callers.
        synchronized (this) {
            loadIfNeeded();
            if (updatedUser == null) {
                updated = new NXToySession();
                // Signing out also clears the user waiting for OTP sign-in.
                otpUserSession = new NXToySession();
            } else {
                updated = session.copy();
                // Null fields of the update leave the old values in place.
                if (updatedUser.getUserId() != null) {
                    updated.setUserId(updatedUser.getUserId());
                }
                if (updatedUser.getType() != null) {
                    updated.setType(updatedUser.getType());
                }
                if (updatedUser.getNpToken() != null) {
                    updated.setNPToken(updatedUser.getNpToken());
                }
                if (updatedUser.getLoginTermsList() != null) {
                    updated.setLoginTermsList(updatedUser.getLoginTermsList());
                }
            }
            // Example: the same userId and type with a new token gives onUpdate, while a different
            // userId or type gives onChange.
            userChanged = !Objects.equals(session.getUserId(), updated.getUserId())
                    || session.getType() != updated.getType();
            session = updated;
            save();
        }
        for (NXPToySessionObserver observer : observers) {
            if (userChanged) {
                observer.onChange(updated);
            } else {
                observer.onUpdate(updated);
            }
        }
    }

    public void addToySessionObserver(@NonNull NXPToySessionObserver observer) {
        // Adding the same observer twice has no effect.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeToySessionObserver(@NonNull NXPToySessionObserver observer) {
        observers.remove(observer);
    }

    @Nullable
    public NXPToyEveUserInfo getEveUserInfo() {
        return eveUserInfo;
    }

    public void setEveUserInfo(@Nullable NXPToyEveUserInfo eveUserInfo) {
        this.eveUserInfo = eveUserInfo;
    }

    /**
     * A request refreshed the token of the user with this guid: the session keeps the new one.
     */
    @Override
    public void onUpdateToken(@Nullable String guid, @NonNull String npToken) {
        NXToySession updated;
        synchronized (this) {
            loadIfNeeded();
            // Only a refresh for the signed-in user is applied; others are ignored without telling
            // observers.
            if (!Objects.equals(NXStringUtil.getOrEmpty(guid), NXStringUtil.getOrEmpty(session.getUserId()))) {
                return;
            }
            updated = session.copyWith(npToken);
            session = updated;
            save();
        }
        // A token change keeps the same user, so observers only get onUpdate.
        for (NXPToySessionObserver observer : observers) {
            observer.onUpdate(updated);
        }
    }

    /**
     * The server refused this token of the user with this guid: the session drops it.
     */
    @Override
    public void onDeleteToken(@Nullable String guid, @NonNull String npToken) {
        NXToySession updated;
        synchronized (this) {
            loadIfNeeded();
            if (!Objects.equals(NXStringUtil.getOrEmpty(guid), NXStringUtil.getOrEmpty(session.getUserId()))
                    || !npToken.equals(session.getNptoken())) {
                return;
            }
            updated = session.copyWith(null);
            session = updated;
            save();
        }
        for (NXPToySessionObserver observer : observers) {
            observer.onUpdate(updated);
        }
    }
}
