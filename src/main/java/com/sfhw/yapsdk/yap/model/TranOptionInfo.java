/*
 * A pay option paired with its code. TranOdr.getExtTranType turns the pair into a tran type key.
 */
package com.sfhw.yapsdk.yap.model;

public class TranOptionInfo {
    public final TranOption option;
    public final String code;

    public TranOptionInfo(TranOption option, String code) {
        this.option = option;
        this.code = code;
    }
}
