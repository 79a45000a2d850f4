/*
 * Abstract holder for an error code with an optional message and an optional attached object,
 * meant to be subclassed for concrete error kinds.
 */
package com.pingan.paimkit.common.bean;

/**
 * 错误码
 */
public abstract class BaseErrorBean {

    /**
     * 网络异常无法处理该请求。
     */
    public final static int NETWORK_ANOMALY = 0;
    /**
     * A value of 0 equals NETWORK_ANOMALY.
     */
    private int mErrorCode;
    private String mErrorMassage;
    /**
     * Extra payload of any type; it stays null unless the three-argument constructor or setObje
     * supplies one.
     */
    private Object mObje;

    public BaseErrorBean(int mErrorCode) {
        super();
        this.mErrorCode = mErrorCode;
    }

    /**
     * Fields that a constructor does not receive stay null.
     */
    public BaseErrorBean(int mErrorCode, String mErrorMassage) {
        super();
        this.mErrorCode = mErrorCode;
        this.mErrorMassage = mErrorMassage;
    }

    public BaseErrorBean(int mErrorCode, String mErrorMassage, Object mObje) {
        super();
        this.mErrorCode = mErrorCode;
        this.mErrorMassage = mErrorMassage;
        this.mObje = mObje;
    }

    @Override
    public String toString() {
        // The attached object is printed through its own toString, and "null" is printed when it
        // is absent.
        return "BaseErrorBean [mErrorCode=" + mErrorCode + ", mErrorMassage=" + mErrorMassage
                + ", mObje=" + mObje + "]";
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public String getErrorMassage() {
        return mErrorMassage;
    }

    public void setErrorMassage(String mErrorMassage) {
        this.mErrorMassage = mErrorMassage;
    }

    public Object getObje() {
        return mObje;
    }

    public void setObje(Object mObje) {
        this.mObje = mObje;
    }

}
