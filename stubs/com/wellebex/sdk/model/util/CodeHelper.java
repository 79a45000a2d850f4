package com.wellebex.sdk.model.util;

import com.wellebex.sdk.model.CodeInfo;

/**
 * Stand-in for the broker SDK's code helper, written from its callers.
 */
public class CodeHelper {

    /** The code info's text form "codeType-code" (empty for null). */
    public static String toCodeString(CodeInfo codeInfo) {
        return codeInfo == null ? "" : codeInfo.toString();
    }
}
