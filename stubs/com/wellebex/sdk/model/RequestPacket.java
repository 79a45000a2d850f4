package com.wellebex.sdk.model;

import com.wellebex.sdk.model.CodeInfo;

/**
 * Stand-in for the broker SDK's stock request info, written from its callers: a code with its code
 * type and the stock's name.
 */
public class RequestPacket extends CodeInfo {

    private String stockName = "";

    public RequestPacket() {
        super();
    }

    public RequestPacket(String code, int codeType) {
        super(code, codeType);
    }

    public String getStockCode() {
        return getCode();
    }

    public void setStockCode(String code) {
        setCode(code);
    }

    public int getStockType() {
        return getCodeType();
    }

    public void setMarketCode(int codeType) {
        setCodeType(codeType);
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName == null ? "" : stockName;
    }

    /** Key of the stock in lists: "codeType-code". */
    public String getStockKey() {
        return toString();
    }

    /** The code info to request quotes for. */
    public CodeInfo build() {
        return new CodeInfo(getCode(), getCodeType());
    }
}
