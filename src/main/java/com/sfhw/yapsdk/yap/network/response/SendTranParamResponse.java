/*
 * The answer to sending tran params. TranParamCallback reads its status and msg.
 */
package com.sfhw.yapsdk.yap.network.response;

public class SendTranParamResponse extends BaseResponse {
}
