/*
 * The server's answer with the saved cards under data, beside the base status and message.
 */
package com.sfhw.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;
import com.sfhw.yapsdk.yap.model.Card;

import java.util.List;

public class CardListResponse extends BaseResponse {
    @SerializedName("data")
    public List<Card> data;
}
