/*
 * Gson maps the server's config_list and ext_obj keys onto these fields. The getters return them
 * as they are, so each is null when the answer lacks its key.
 */
package com.sfhw.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.sfhw.yapsdk.yap.model.NativeListData;

import java.util.List;

/**
 * The pay options of an order and its extra flags.
 */
public class ConfigResponse extends BaseResponse {
    @SerializedName("config_list")
    public List<NativeListData> configList;
    @SerializedName("ext_obj")
    public ExtObj extObj;

    public static class ExtObj {
        /**
         * is_sandbox arrives as an int flag and stays 0 when the key is missing.
         */
        @SerializedName("is_sandbox")
        public int isSandbox;

        public int getIsSandbox() {
            return isSandbox;
        }
    }

    public List<NativeListData> getConfigList() {
        return configList;
    }

    public ExtObj getExtObj() {
        return extObj;
    }
}
