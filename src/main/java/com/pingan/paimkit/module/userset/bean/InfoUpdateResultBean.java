/*
 * Holds a result code and message from a user info update, with named constants for the known
 * codes and a toString that prints both.
 */
package com.pingan.paimkit.module.userset.bean;

public class InfoUpdateResultBean {
    /**
     * The constants are not enforced; mResultCode may hold any int.
     */
    public static final int UPDATE_ERROR = 500;
    public static final int UPDATE_SUCCESS = 200;
    public static final int UPDATE_MOBILE_USED = 1001;
    public static final int UPDATE_MOBILE_ILLEGAL = 608;
    public static final int UPDATE_MOBILE_BINDED = 1005;

    /**
     * Leaves the code at 0 and the message null until the setters are called.
     */
    public InfoUpdateResultBean() {

    }

    public InfoUpdateResultBean(int mResultCode, String mMassage) {
        this.mResultCode = mResultCode;
        this.mMassage = mMassage;
    }

    private int mResultCode;

    public int getmResultCode() {
        return mResultCode;
    }

    public void setmResultCode(int mResultCode) {
        this.mResultCode = mResultCode;
    }

    public String getMassage() {
        return mMassage;
    }

    public void setMassage(String mMassage) {
        this.mMassage = mMassage;
    }

    private String mMassage;

    @Override
    public String toString() {
        return "InfoUpdateResultBean [mResultCode=" + mResultCode
                + ", mMassage=" + mMassage + "]";
    }
}
