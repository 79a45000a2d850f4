/*
 * Carries an image-code login response: a request id plus a result holding a login name and the
 * image as base64 text.
 */
package com.wellebex.winner.pazq.data.bean.response;

public class LoginImageCodeResponseBean extends PAResponseBaseBean {
    /***请求id*/
    public String requestId;
    /***返回实体结果集*/
    public Results results;

    public class Results {
        /***登录名称*/
        public String name;
        /***base 64图片信息*/
        public String validationImg;
    }
}
