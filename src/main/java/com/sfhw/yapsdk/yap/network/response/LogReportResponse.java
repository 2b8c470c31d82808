/*
 * The answer to a log report, with only the base status and message fields.
 */
package com.sfhw.yapsdk.yap.network.response;

public class LogReportResponse extends BaseResponse {
}
