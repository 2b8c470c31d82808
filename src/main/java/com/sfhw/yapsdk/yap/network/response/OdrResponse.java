/*
 * An order answer counts as a success only when its status is 1.
 */
package com.sfhw.yapsdk.yap.network.response;

public class OdrResponse extends BaseResponse {
    public boolean isSuc() {
        return status == 1;
    }
}
