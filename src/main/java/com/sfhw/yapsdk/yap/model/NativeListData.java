/*
 * Gson model of a list row. iconDrawable is transient, so only rows built in code, as
 * Codec.queryApp does, carry a loaded icon; server rows carry iconUri instead. Sorting puts lower
 * priority numbers first. copy makes a shallow field copy.
 */
package com.sfhw.yapsdk.yap.model;

import android.graphics.drawable.Drawable;

import com.google.gson.annotations.SerializedName;

/**
 * One row of the pay option lists: its view type, code, text, icon and priority; rows sort by
 * priority.
 */
public class NativeListData implements Comparable<NativeListData> {
    @SerializedName("view_type")
    public int viewType;
    @SerializedName("code")
    public String code;
    @SerializedName("data")
    public String data;
    @SerializedName("icon_uri")
    public String iconUri;
    public transient Drawable iconDrawable;
    @SerializedName("priority")
    public int priority;
    @SerializedName("enable")
    public int enable;

    /**
     * Only 1 counts as enabled. 0, any other number, or a missing field (default 0) does not.
     */
    public boolean isEnable() {
        return enable == 1;
    }

    @Override
    public int compareTo(NativeListData other) {
        // Integer.compare cannot overflow the way subtraction can. For example, priority 1 against
        // 3 gives a negative result, so 1 sorts first.
        return Integer.compare(priority, other.priority);
    }

    public static NativeListData copy(NativeListData item) {
        NativeListData copy = new NativeListData();
        copy.viewType = item.viewType;
        copy.code = item.code;
        copy.data = item.data;
        copy.iconUri = item.iconUri;
        // The Drawable is shared, not cloned, so both rows hold the same icon object.
        copy.iconDrawable = item.iconDrawable;
        copy.priority = item.priority;
        copy.enable = item.enable;
        return copy;
    }

    public static class Builder {
        private final NativeListData item = new NativeListData();

        public Builder(int viewType, String data) {
            item.viewType = viewType;
            item.data = data;
        }

        public Builder code(String code) {
            item.code = code;
            return this;
        }

        public Builder priority(int priority) {
            item.priority = priority;
            return this;
        }

        public Builder enable(int enable) {
            item.enable = enable;
            return this;
        }

        public Builder icon(Drawable icon) {
            item.iconDrawable = icon;
            return this;
        }

        /**
         * Returns the one instance this builder filled. Calling build twice gives the same object,
         * and setters called after build still change it.
         */
        public NativeListData build() {
            return item;
        }
    }
}
