/*
 * Error codes for login failures, as a BaseErrorBean subclass. The four codes run in sequence from
 * 10000 to 10003. Each constructor passes its arguments unchanged to the matching BaseErrorBean
 * constructor.
 */
package com.pingan.paimkit.module.login.bean;

import com.pingan.paimkit.common.bean.BaseErrorBean;

/**
 * login的错误类型
 */
public class LoginErrorBean extends BaseErrorBean {

    public static final int NECESSARY_PARAM_IS_NULL = 10000;
    public static final int TOKEN_IS_ERROR = 10001;
    public static final int PARSE_DATA_ERROR = 10002;
    public static final int SERVER_ERROR = 10003;

    public LoginErrorBean(int mErrorCode, String mErrorMassage, Object mObje) {
        super(mErrorCode, mErrorMassage, mObje);
    }

    public LoginErrorBean(int mErrorCode, String mErrorMassage) {
        super(mErrorCode, mErrorMassage);
    }

    public LoginErrorBean(int mErrorCode) {
        super(mErrorCode);
    }

}
