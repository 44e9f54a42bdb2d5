package kr.co.callalin.npaccount.push;

import androidx.annotation.NonNull;

import com.callalin.core.util.NXJsonUtil;

/**
 * One push policy: its key, whether it is on, its name and, for a game policy, its category.
 */
public class NPPushPolicy {
    private String key;
    private boolean enable;
    private String name;
    /**
     * No constructor or setter here sets it. It is only filled from JSON.
     */
    private Category category;

    public NPPushPolicy(String key, boolean enable) {
        this(key, enable, "");
    }

    /**
     * A null key or name passed here is stored as an empty string.
     */
    public NPPushPolicy(String key, boolean enable, String name) {
        this.key = key == null ? "" : key;
        this.enable = enable;
        this.name = name == null ? "" : name;
    }

    public String getKey() {
        return key;
    }

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public String getName() {
        return name;
    }

    /**
     * Never null: a policy without a category reads as an empty one.
     */
    @NonNull
    public Category getCategory() {
        return category == null ? new Category() : category;
    }

    @NonNull
    @Override
    public String toString() {
        return NXJsonUtil.toJsonString(this);
    }

    public static class Category {
        public int categoryId;
        /**
         * An empty category reads as id 0 and an empty title.
         */
        public String title = "";
    }
}
