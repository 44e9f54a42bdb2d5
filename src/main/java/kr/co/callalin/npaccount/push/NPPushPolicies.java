/*
 * Holds the user's push settings in three parts: an ad policy and a night policy, each created on
 * first set with a fixed key, and game policies kept by key in the order they were first set. Each
 * setter creates its policy when it is missing and otherwise only flips the enable flag. from and
 * toString convert the whole object through NXJsonUtil, so the field names give the JSON its
 * shape.
 */
package kr.co.callalin.npaccount.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.callalin.core.util.NXJsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user's push policies: ad push, night push and the game's own policies by key. Its JSON
 * form (toString, from) is the one the push service reads and writes.
 */
public class NPPushPolicies {
    /**
     * Fixed keys for the ad and night policies, given when they are first created; game policy
     * keys come from the caller.
     */
    private static final String AD_PUSH_KEY = "1";
    private static final String NIGHT_PUSH_KEY = "2";

    /**
     * Null until its setter runs or JSON supplies it, so getAdPolicy can return null.
     */
    private NPPushPolicy adPolicy;
    private NPPushPolicy nightPolicy;
    /**
     * The LinkedHashMap keeps game policies in first-set order, and getGamePolicyList keeps that
     * order.
     */
    private Map<String, NPPushPolicy> gamePolicies = new LinkedHashMap<>();

    public NPPushPolicies() {
    }

    /**
     * Marked nullable, so callers must handle a null result.
     */
    @Nullable
    public static NPPushPolicies from(@Nullable String json) {
        return NXJsonUtil.fromObject(json, NPPushPolicies.class);
    }

    public void setEnableAdPolicy(boolean enable) {
        if (adPolicy != null) {
            adPolicy.setEnable(enable);
        } else {
            adPolicy = new NPPushPolicy(AD_PUSH_KEY, enable);
        }
    }

    public void setEnableNightPolicy(boolean enable) {
        if (nightPolicy != null) {
            nightPolicy.setEnable(enable);
        } else {
            nightPolicy = new NPPushPolicy(NIGHT_PUSH_KEY, enable);
        }
    }

    /**
     * A new key adds an entry at the end with an empty name. An existing key only changes its flag
     * and keeps its name and category.
     */
    public void setGamePolicyEnable(String key, boolean enable) {
        NPPushPolicy policy = gamePolicies.get(key);
        if (policy == null) {
            gamePolicies.put(key, new NPPushPolicy(key, enable));
        } else {
            policy.setEnable(enable);
        }
    }

    public NPPushPolicy getAdPolicy() {
        return adPolicy;
    }

    public NPPushPolicy getNightPolicy() {
        return nightPolicy;
    }

    public NPPushPolicy getGamePolicy(String key) {
        // The null check lets a null map read as having no game policies.
        return gamePolicies == null ? null : gamePolicies.get(key);
    }

    @NonNull
    public List<NPPushPolicy> getGamePolicyList() {
        // A new list on every call, so changing it leaves the stored policies untouched.
        return gamePolicies == null ? new ArrayList<>() : new ArrayList<>(gamePolicies.values());
    }

    @NonNull
    @Override
    public String toString() {
        // The JSON form of the fields, which is the form from reads.
        return NXJsonUtil.toJsonString(this);
    }
}
