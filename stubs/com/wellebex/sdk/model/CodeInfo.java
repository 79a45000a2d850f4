package com.wellebex.sdk.model;

/**
 * Stand-in for the broker SDK's code info, written from its callers: a security code and its code
 * type. The code type packs the market (0xF000: 0x1000 stocks, 0x2000 futures, ...), the exchange
 * (0x0F00: 0x0100 Shanghai, 0x0200 Shenzhen, ...) and the kind (0x00FF: 0 index, 1 A share,
 * 2 B share, 3 bond, 4 fund, ...). Its text form is "codeType-code".
 */
public class CodeInfo implements java.io.Serializable {

    private static final long serialVersionUID = 1L;

    private String code;
    private int codeType;

    public CodeInfo() {
        this("", 0);
    }

    public CodeInfo(String code, int codeType) {
        this.code = code == null ? "" : code;
        this.codeType = codeType;
    }

    /** Reads the text form "codeType-code" (a bare code gets code type 0). */
    public CodeInfo(String text) {
        this();
        if (text != null) {
            int p = text.indexOf('-');
            if (p > 0) {
                try {
                    codeType = Integer.parseInt(text.substring(0, p).trim());
                    code = text.substring(p + 1).trim();
                    return;
                } catch (NumberFormatException e) {
                    // not "type-code": keep the whole text as the code
                }
            }
            code = text.trim();
        }
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code == null ? "" : code;
    }

    public int getCodeType() {
        return codeType;
    }

    public void setCodeType(int codeType) {
        this.codeType = codeType;
    }

    /** Market part of the code type (0x1000 stocks, 0x2000 futures, ...). */
    public int getMarket() {
        return codeType & 0xF000;
    }

    /** Market and exchange part of the code type (0x1100 Shanghai stocks, 0x1200 Shenzhen stocks, ...). */
    public int getExchange() {
        return codeType & 0xFF00;
    }

    /** Kind part of the code type (0 index, 1 A share, 2 B share, 3 bond, 4 fund, ...). */
    public int getKind() {
        return codeType & 0x00FF;
    }

    /** Same code and same code type. */
    public boolean isSameCode(CodeInfo other) {
        return other != null && codeType == other.codeType && code.equals(other.code);
    }

    public void copyFrom(CodeInfo other) {
        if (other != null) {
            code = other.code;
            codeType = other.codeType;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CodeInfo && isSameCode((CodeInfo) o);
    }

    @Override
    public int hashCode() {
        return code.hashCode() * 31 + codeType;
    }

    /** The text form "codeType-code". */
    @Override
    public String toString() {
        return codeType + "-" + code;
    }
}
