package com.sfhw.yapsdk.yap.model;

/**
 * A header row of a list screen.
 */
public class HeaderListData {
    /**
     * Set once at construction and never changed.
     */
    public final String title;

    public HeaderListData(String title) {
        this.title = title;
    }
}
