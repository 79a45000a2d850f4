package com.wellebex.sdk.common.util;

import com.wellebex.sdk.model.CodeInfo;

import java.util.List;

/**
 * Stand-in for the broker SDK's CodeInfoListConverter, written from its callers: a list of codes
 * as an array.
 */
public class CodeInfoListConverter {

    public static CodeInfo[] toArray(List<CodeInfo> codeInfos) {
        return codeInfos == null ? new CodeInfo[0] : codeInfos.toArray(new CodeInfo[0]);
    }
}
