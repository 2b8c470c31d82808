package com.sfhw.fcweb.network;

import com.google.gson.annotations.SerializedName;
import com.sfhw.yapsdk.yap.network.response.OdrResponse;

/**
 * The FC_WEB order the server made: its id, amount and the link that pays it. An order error is
 * an answer for an order id that was already used.
 */
public class FCWebOdrResponse extends OdrResponse {
    @SerializedName("order_id")
    public String odrId;
    @SerializedName("pay_amount")
    public String odrAmt;
    @SerializedName("jump_url")
    public String jumpUrl;
    @SerializedName("odr_error")
    public int odrError;
    public String mMid;

    public boolean isOdrError() {
        // Only 1 marks an order error. A missing field is left at 0 by Gson, so it reads as no
        // error.
        return odrError == 1;
    }

    public String getOdrId() {
        return odrId;
    }

    public String getOdrAmt() {
        return odrAmt;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getmMid() {
        return mMid;
    }

    public void setmMid(String mMid) {
        this.mMid = mMid;
    }
}
