package com.sfhw.yapsdk.yap.model;

/**
 * The ways to pay; type is the prefix of the option's tran types.
 */
public enum TranOption {
    /**
     * Changing a type string changes every tran type built from it.
     */
    UPI("upi"), WALTS("wallet"), NB("nb"), SimpleTran("simple");

    public final String type;

    TranOption(String type) {
        this.type = type;
    }
}
