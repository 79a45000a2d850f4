/*
 * Integer codes the server returns, kept as constants: kicked offline, bad parameter, parse,
 * database and unavailable errors.
 */
package com.pingan.paimkit.common;

/**
 * 服务器返回的code值，全部抽出放在此，项目中使用时直接引用即可
 *
 */
public class PMServerResponseCode {

    /**
     * 被踢线
     */
    public static final int KICKED = 409;

    /**
     * 传入服务器字段有误
     */
    public static final int PARAMETER_ERROR = 250;

    /**
     * 解析错误
     */
    public static final int PARSE_ERROR = 251;

    /**
     * 数据库响应错误
     */
    public static final int SAVEDB_ERROR = 252;

    /**
     * 服务器暂时不可用
     */
    public static final int SERVER_ERROR = 253;

    /**
     * Groups chat-related codes; interface fields are implicitly public, static and final.
     */
    public static interface IChatCode {

        /**
         * 跟用户相关的不合法
         */
        public static final int USERINFO_ERROR = 300;
    }
}
