/*
 * Describes one table column, with its name, a type code and constraint flags, and renders the
 * column's SQL type-and-constraint text through getValue, ready to follow the column name in a
 * create statement. Every constructor funnels into initValue and passes false or null for the
 * flags it omits. No setters exist, so the values are fixed after construction.
 */
package com.pingan.paimkit.core.dbkit;

import android.text.TextUtils;

public class DBProperty {
    /**
     * Type codes chosen by getValue's switch. NULL and any unknown code emit no type keyword.
     */
    public static final int PROPERTY_TYPE_NULL = 0;
    public static final int PROPERTY_TYPE_INTEGER = 1;
    public static final int PROPERTY_TYPE_FLOAT = 2;

    public static final int PRPERTY_TYPE_STRING = 3;
    public static final int PRPERTY_TYPE_BLOB = 4;

    private String mKey;
    private int mType;
    private boolean mPrimaryKey;
    private boolean mAutoinc;  //自增
    private boolean mUnique;   //唯一索引
    private boolean mAllowNull;
    private String mDefaultValue;

    public DBProperty(String key, int type) {
        this.initValue(key, type, false, false, false, false, null);
    }

    public DBProperty(String key, int type, String default_value) {
        this.initValue(key, type, false, false, false, false, default_value);
    }

    public DBProperty(String key, int type, boolean primary) {
        this.initValue(key, type, primary, false, false, false, null);
    }

    public DBProperty(String key, int type, boolean primary, boolean autoinc) {
        this.initValue(key, type, primary, autoinc, false, false, null);
    }

    public DBProperty(String key, int type, boolean primary, boolean autoinc, boolean unique) {
        this.initValue(key, type, primary, autoinc, unique, false, null);
    }

    public DBProperty(String key, int type, boolean primary, boolean autoinc, boolean unique, boolean allow_null, String default_value) {
        this.initValue(key, type, primary, autoinc, unique, allow_null, default_value);
    }

    private void initValue(String key, int type, boolean primary, boolean autoinc, boolean unique, boolean allow_null, String default_value) {
        mKey = key;
        mType = type;
        mPrimaryKey = primary;
        mAutoinc = autoinc;
        mUnique = unique;
        mAllowNull = allow_null;
        mDefaultValue = default_value;
    }

    public String getKey() {
        return mKey;
    }

    /**
     * Builds the clause piece by piece, each with a trailing space. For example, INTEGER with
     * primary and autoinc set yields "INTEGER PRIMARY KEY  AUTOINCREMENT NOT NULL ".
     */
    public String getValue() {
        StringBuffer strBuffer = new StringBuffer();
        switch (mType) {
            case PROPERTY_TYPE_INTEGER:
                strBuffer.append("INTEGER");
                break;
            case PROPERTY_TYPE_FLOAT:
                strBuffer.append("REAL");
                break;
            case PRPERTY_TYPE_STRING:
                strBuffer.append("TEXT");
                break;
            case PRPERTY_TYPE_BLOB:
                strBuffer.append("BLOB");
                break;
            case PROPERTY_TYPE_NULL:
            default:
                break;
        }
        strBuffer.append(" ");
        if (mPrimaryKey) {
            strBuffer.append("PRIMARY KEY ");
            strBuffer.append(" ");
        }
        // AUTOINCREMENT is emitted only for an INTEGER primary key, which is the only place SQLite
        // accepts it. The autoinc flag alone is ignored.
        if (mType == PROPERTY_TYPE_INTEGER && mPrimaryKey && mAutoinc) {
            strBuffer.append("AUTOINCREMENT");
            strBuffer.append(" ");
        }
        if (mUnique) {
            strBuffer.append("UNIQUE");
            strBuffer.append(" ");
        }
        if (mPrimaryKey && !mAllowNull) {
            strBuffer.append("NOT NULL");
            strBuffer.append(" ");
        } else if (mAllowNull) {
            strBuffer.append("NOT NULL");
            strBuffer.append(" ");
        }
        // The default is appended verbatim, so text defaults must carry their own quotes. A null
        // or empty default adds nothing.
        if (!TextUtils.isEmpty(mDefaultValue)) {
            strBuffer.append("DEFAULT");
            strBuffer.append(" ");
            strBuffer.append(mDefaultValue);
        }
        DBLog.v(null, strBuffer.toString());
        return strBuffer.toString();
    }

    public int getType() {
        return mType;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public boolean isPrimaryKey() {
        return mPrimaryKey;
    }

    public boolean isAutoinc() {
        return mAutoinc;
    }

    public boolean isUnique() {
        return mUnique;
    }

    public boolean isAllowNull() {
        return mAllowNull;
    }
}
