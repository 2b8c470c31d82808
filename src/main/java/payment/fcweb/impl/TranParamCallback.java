/*
 * Handles the answer to the request that sends transaction params. A refused answer and a failed
 * request both become an error with code 7 on the shared FCWebService.
 */
package payment.fcweb.impl;

import com.sfhw.yapsdk.yap.network.response.SendTranParamResponse;

import app.network.request.ResponseCallback;

/**
 * Reports code 7 when the transaction params could not be sent or the server refused them.
 */
public class TranParamCallback implements ResponseCallback<SendTranParamResponse> {
    private final FCWebService service;

    public TranParamCallback(FCWebService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(SendTranParamResponse response, Object request, boolean isCache) {
        // Having no answer, or any status other than 1, counts as refused. The server's msg is
        // used when present and the fixed text otherwise.
        if (response == null || response.getStatus() != 1) {
            String msg = response == null ? null : response.getMsg();
            service.reportError(msg == null ? "FCWebService: send tran param failed." : msg, 7, odrId());
        }
    }

    @Override
    public void onFailure(Exception error, Object request) {
        String msg = error == null ? null : error.getMessage();
        service.reportError(msg == null ? "FCWebService: send tran param failed." : msg, 7, odrId());
    }

    private String odrId() {
        // Before the server's order answer is set, the order id is reported as an empty string.
        return service.odrResponse == null ? "" : service.odrResponse.getOdrId();
    }
}
