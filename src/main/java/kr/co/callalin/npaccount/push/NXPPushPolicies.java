/*
 * Holds push settings as policy objects: one advertising policy, one night policy, and a map of
 * game policies keyed by each policy's key. The setEnable methods create a policy on first use and
 * afterwards only flip the flag on the same object, while putGamePolicy and the two plain setters
 * replace objects outright. toString renders the whole object as JSON through NXJsonUtil.
 */
package kr.co.callalin.npaccount.push;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("DeprecatedIsStillUsed")
@Deprecated
public class NXPPushPolicies {

    @Deprecated
    private static final String AD_PUSH_KEY = "1";

    @Deprecated
    private static final String NIGHT_PUSH_KEY = "2";

    @Deprecated
    private NXPPushPolicy adPolicy;

    @Deprecated
    private NXPPushPolicy nightPolicy;

    /**
     * Holds one policy per key; a later entry under the same key replaces the earlier one.
     */
    @Deprecated
    private Map<String, NXPPushPolicy> gamePolicies = new HashMap<>();

    @Deprecated
    public NXPPushPolicies() {
    }

    @Deprecated
    public void setEnableAdPolicy(boolean enable) {
        // The first call creates the policy with key "1" and an empty name; later calls keep that
        // object and change only its flag.
        if (adPolicy != null) {
            adPolicy.setEnabled(enable);
        } else {
            adPolicy = new NXPPushPolicy(AD_PUSH_KEY, enable);
        }

    }

    @Deprecated
    public NXPPushPolicy getAdPolicy() {
        return adPolicy;
    }

    @Deprecated
    public void setEnableNightPolicy(boolean enable) {
        if (nightPolicy != null) {
            nightPolicy.setEnabled(enable);
        } else {
            nightPolicy = new NXPPushPolicy(NIGHT_PUSH_KEY, enable);
        }
    }

    @Deprecated
    public NXPPushPolicy getNightPolicy() {
        return nightPolicy;
    }

    @Deprecated
    public void setGamePolicyEnable(String key, boolean enabled) {
        NXPPushPolicy policy = gamePolicies.get(key);

        // An unknown key adds a new policy with an empty name, and a known key is updated in
        // place.
        if (policy == null) {
            gamePolicies.put(key, new NXPPushPolicy(key, enabled));
        } else {
            policy.setEnabled(enabled);
        }
    }

    @Deprecated
    public NXPPushPolicy getGamePolicy(String key) {
        return gamePolicies.get(key);
    }

    @Deprecated
    public List<NXPPushPolicy> getGamePolicyList() {
        Collection<NXPPushPolicy> values = gamePolicies.values();

        // Both branches return a fixed-size list: empty for an empty map, otherwise a copy of the
        // values in the HashMap's unspecified order, so later map changes do not show in it.
        if (values.size() == 0) {
            return Arrays.asList(new NXPPushPolicy[0]);
        } else {
            return Arrays.asList(values.toArray(new NXPPushPolicy[values.size()]));
        }
    }

    @Deprecated
    public void putGamePolicy(NXPPushPolicy policy) {
        // A null policy is ignored rather than stored.
        if (policy == null) {
            return;
        }

        // Stored under the policy's own key, overwriting any policy already there.
        gamePolicies.put(policy.getKey(), policy);
    }

    @Deprecated
    public void setAdPolicy(NXPPushPolicy adPolicy) {
        // Passing null clears the policy, so the next setEnableAdPolicy builds a fresh one with
        // key "1".
        this.adPolicy = adPolicy;
    }

    @Deprecated
    public void setNightPolicy(NXPPushPolicy nightPolicy) {
        this.nightPolicy = nightPolicy;
    }

    @Deprecated
    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
