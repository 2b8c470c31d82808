/*
 * An error code paired with its message text, both fixed when the error is made.
 */
package com.sfhw.yapsdk.yap.model;

public class TranError {
    public final int code;
    public final String msg;

    public TranError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
