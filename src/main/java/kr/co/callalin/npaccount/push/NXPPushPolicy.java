/*
 * Holds one push policy as a key, an enabled flag and a name, where only the flag can change after
 * construction; toString emits the object as JSON through NXJsonUtil.
 */
package kr.co.callalin.npaccount.push;

import com.callalin.core.util.NXJsonUtil;

@Deprecated
public class NXPPushPolicy {
    @Deprecated
    private String key;

    @Deprecated
    private boolean enable;

    @Deprecated
    private String name;

    /**
     * Package-private constructor used by NXPPushPolicies; it stores the key as given, even null,
     * and always sets an empty name.
     */
    @Deprecated
    NXPPushPolicy(String key, boolean enable) {
        this.enable = enable;
        this.key = key;
        this.name = "";
    }

    @Deprecated
    public NXPPushPolicy(String key, boolean enable, String name) {
        if (key == null) {
            this.key = "";
        } else {
            this.key = key;
        }

        this.enable = enable;

        if (name == null) {
            this.name = "";
        } else {
            this.name = name;
        }
    }

    @Deprecated
    public String getKey() {
        return key;
    }

    @Deprecated
    public boolean isEnabled() {
        return enable;
    }

    @Deprecated
    public String getName() {
        return name;
    }

    @Deprecated
    public void setEnabled(boolean enable) {
        this.enable = enable;
    }

    @Deprecated
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }
}
