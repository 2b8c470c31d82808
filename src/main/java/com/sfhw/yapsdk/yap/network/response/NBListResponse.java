/*
 * The server's answer holding the NB option rows under the list key, beside the base status and
 * message.
 */
package com.sfhw.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.sfhw.yapsdk.yap.model.NativeListData;

import java.util.List;

public class NBListResponse extends BaseResponse {
    @SerializedName("list")
    public List<NativeListData> list;
}
