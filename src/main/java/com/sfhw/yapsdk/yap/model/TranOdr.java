package com.sfhw.yapsdk.yap.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The order that the host app hands to the SDK. Tran types name a way to pay as the server and
 * the apps' links know it: the option's type, then "-" and the code when there is one.
 */
public class TranOdr {

    /**
     * Plain tran type names, used with the tran type maps below and the server.
     */
    public static class TRAN_TYPE {
        public static final String FC = "FC";
        public static final String FC_WEB = "FC_WEB";
    }

    public String mOdrId;
    public String uid;
    public String tranAmt;
    public String callbackUrl;
    public String mid;
    public String checksum;
    public String returnUrl;
    public String unit;
    public String phoneNumber;
    public String channelId;
    public String odrName;
    public String country;
    public String userName;
    public String email;
    public String tranType;
    /**
     * Tran types that the host app enables beyond the plain ones, by plain tran type.
     */
    public final Map<String, String> extTranTypes = new HashMap<>();
    /**
     * The merchant id group of a tran type, by tran type.
     */
    public final Map<String, String> pMidGroups = new HashMap<>();

    public String getmOdrId() {
        return mOdrId;
    }

    public String getUid() {
        return uid;
    }

    public String getTranAmt() {
        return tranAmt;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getMid() {
        return mid;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public String getUnit() {
        return unit;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getOdrName() {
        return odrName;
    }

    public String getCountry() {
        return country;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * A real phone is 10 to 13 digits, with an optional leading "+".
     */
    public boolean isRealPhone() {
        // Only digits are allowed after the optional "+": "+1234567890" passes, while "12345
        // 67890" and nine digits fail.
        return phoneNumber != null && phoneNumber.matches("\\+?\\d{10,13}");
    }

    public void setTranType(String tranType) {
        this.tranType = tranType;
    }

    public String getTranType(TranOption option, String code) {
        // For example, NB with code "X1" gives "nb-X1", and NB with no code gives "nb".
        return TextUtils.isEmpty(code) ? option.type : option.type + "-" + code;
    }

    public String getExtTranType(TranOptionInfo info) {
        // Null when the host app enabled nothing extra for this tran type.
        return extTranTypes.get(getTranType(info.option, info.code));
    }

    public String getPMidGroup(TranOption option, String code) {
        String group = pMidGroups.get(getTranType(option, code));
        // Empty, never null, when the tran type has no group.
        return group != null ? group : "";
    }
}
