package com.sfhw.yapsdk.yap.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * The status and message that every answer of the server carries; status 1 is success.
 */
public class BaseResponse {
    @SerializedName("status")
    public int status;
    /**
     * May be null when the server sends no message; callers fall back to their own text.
     */
    @SerializedName("msg")
    public String msg;

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
