/*
 * The answer to a card delete, which carries only the base status and message.
 */
package com.sfhw.yapsdk.yap.network.response;

public class DeleteCardResponse extends BaseResponse {
}
