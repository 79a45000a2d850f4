/*
 * Serializable quote snapshot for one security, identified only by its CodeInfo. It holds raw
 * prices and ratios and turns them into display strings and colours. Price strings use the decimal
 * pattern PriceFormat picks for the code. Ratio strings multiply a stored fraction by 100 and
 * format it with "#0.00". equals and hashCode use only the code info, so two snapshots of the same
 * security at different prices count as equal in sets and maps.
 */
package com.wellebex.winner.pazq.data.model;

import android.graphics.Color;

import com.wellebex.sdk.model.CodeInfo;
import com.wellebex.armo.sdk.core.packet.format.PriceFormat;
import com.wellebex.winner.pazq.common.util.StringUtil;

import java.io.Serializable;
import java.text.DecimalFormat;

public class Stock implements Serializable{

    /**
     * Fixed so that serialized instances stay readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 8126192730607746853L;

    /** 股票代码. */
    private CodeInfo mCodeInfo;

    /** 股票名称. */
    private String mStockName;
    
    /** 股票标记. */
    private short mStockFlag;

    /** 昨收价. */
    private float mPrevClosedPrice;

    /** 现价. */
    private float mCurrentPrice;

    /** 振幅. */
    private float mZhengFu;

    /** 换手率. */
    private float mExchangeRatio;

    /** 所属板块. */
    private String mStockSection;

    /** 板块涨跌幅. */
    private float mSectionChangeRatio;
    
    /** 板块领涨股涨跌幅. */
    private float mSectionLeadChangeRatio;

    /** 成交总额. */
    private double mTotalExchange;

    public Stock() {
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.mCodeInfo = codeInfo;
    }
    
    public CodeInfo getCodeInfo() {
        return this.mCodeInfo;
    }
    
    public void setStockName(String stockName) {
        // Null becomes "" before trimming, so the stored name is never null after this setter: "
        // ABC " is stored as "ABC" and null as "".
        this.mStockName = StringUtil.nullToEmpty(stockName).trim();
    }

    public String getStockName() {
        return mStockName;
    }

    public short getStockFlag() {
        return mStockFlag;
    }

    public void setStockFlag(short stockFlag) {
        this.mStockFlag = stockFlag;
    }

    public String getCode() {
        // With no CodeInfo set, the code is "" and getCodeType below returns -1.
        return this.mCodeInfo == null ? "" : this.mCodeInfo.getCode();
    }
    
    public int getCodeType() {
        return this.mCodeInfo == null ? -1 : this.mCodeInfo.getCodeType();
    }

    public void setPrevClosePrice(float closePrice) {
        this.mPrevClosedPrice = closePrice;
    }

    public float getPrevClosePrice() {
        return mPrevClosedPrice;
    }

    public String getPrevClosePriceStr() {
        // Without a CodeInfo there is no format to choose, so an empty string is returned rather
        // than an unformatted number.
        if(this.mCodeInfo == null) {
            return "";
        }
        // The number of decimals depends on the security's code info, so each price string is
        // formatted by the pattern for this code.
        DecimalFormat df = PriceFormat.getDecimalFormat(mCodeInfo);
        return df.format(mPrevClosedPrice);
    }

    public void setCurrentPrice(float currentPrice) {
        this.mCurrentPrice = currentPrice;
    }

    public float getCurrentPrice() {
        return mCurrentPrice;
    }
    
    public String getCurrentPriceStr() {
        if(this.mCodeInfo == null) {
            return "";
        }
        DecimalFormat df = PriceFormat.getDecimalFormat(mCodeInfo);
        return df.format(mCurrentPrice);
    }

    public String getPriceChangeNumStr() {
        // Unlike the price strings, a missing CodeInfo gives "--" here; a rise from 10.00 to 10.50
        // with a two-decimal format gives "0.50", and a fall keeps its minus sign.
        if(this.mCodeInfo != null) {
        DecimalFormat df = PriceFormat.getDecimalFormat(mCodeInfo);
        return df.format(this.mCurrentPrice - this.mPrevClosedPrice);
        }
        return "--";
   }
    /**
     * 返回股价当前涨跌比例.
     * @param needSymbol 是否需要+
     * @return "--":非法数，涨跌为0时返回0.00%
     */
    public String getStockChangeRatioStr(boolean needSymbol) {
        // Only the previous close is checked before it is used as the divisor; any value
        // StringUtil.isInvalidValue rejects yields "--".
        if (StringUtil.isInvalidValue(mPrevClosedPrice)) {
            return "--";
        } else {
            // Worked example: previous close 10.00 and current 10.50 give 0.05, formatted as
            // "5.00%", or "+5.00%" when needSymbol is true.
            float changeRatio = (mCurrentPrice - mPrevClosedPrice) / mPrevClosedPrice;
            String r = new DecimalFormat("#0.00").format(changeRatio * 100) + "%";
            // Only strictly positive ratios get "+"; zero prints "0.00%", and negative ratios
            // already carry DecimalFormat's minus sign.
            if (needSymbol && changeRatio > 0) {
                r = "+" + r;
            }
            return r;
        }
    }

    /**
     * 返回股价当前涨跌比例代表的颜色.
     * @return
     */
    public int getStockChangColor() {
        // The ratio is computed before any check, and float division by a zero close gives
        // Infinity or NaN; the colour then depends on whether isInvalidValue rejects that result.
        float changeRatio = (mCurrentPrice - mPrevClosedPrice) / mPrevClosedPrice;
        int color = Color.WHITE;
        if (!StringUtil.isInvalidValue(changeRatio)) {
            // A rise is red; zero and falls are both green, and only a rejected ratio keeps white.
            if (changeRatio > 0) {
                color = Color.RED;
            } else {
                color = Color.GREEN;
            }
        }
        return color;
    }

    public float getZhengFu() {
        return mZhengFu;
    }

    public void setZhengFu(float zhengFu) {
        this.mZhengFu = zhengFu;
    }
    
    /**
     * 返回股价当前振幅,如6.23%
     * @return
     */
    public String getZhengFuStr() {
        // mZhengFu is stored as a fraction: 0.0623 prints as "6.23%".
        if (StringUtil.isInvalidValue(mZhengFu)) {
            return "--";
        } else {
            return new DecimalFormat("#0.00").format(mZhengFu * 100) + "%";
        }
    }

    public float getExchangeRatio() {
        return mExchangeRatio;
    }

    public void setExchangeRatio(float exchangeRatio) {
        this.mExchangeRatio = exchangeRatio;
    }
    
    /**
     * 返回股价当前换手率,如6.23%
     * @return
     */
    public String getExchangeRatioStr() {
        if (StringUtil.isInvalidValue(mExchangeRatio)) {
            return "--";
        } else {
            // Same scaling as the amplitude: a turnover of 0.0125 prints as "1.25%".
            return new DecimalFormat("#0.00").format(mExchangeRatio * 100) + "%";
        }
    }
    
    public String getStockSection() {
        return mStockSection;
    }

    public void setStockSection(String sectionName) {
        this.mStockSection = sectionName;
    }

    public void setSectionChangeRatio(float changeRatio) {
        this.mSectionChangeRatio = changeRatio;
    }

    public String getSectionChangeRatioStr() {
        // A rejected section ratio prints "0.00%", not "--" as the other ratio strings do, and
        // positive values always get "+" with no flag to turn it off.
        if(StringUtil.isInvalidValue(mSectionChangeRatio)) {
            return "0.00%";
        } else {
            String r = new DecimalFormat("#0.00").format(mSectionChangeRatio * 100) + "%";
            if(mSectionChangeRatio > 0) {
                r = "+" + r;
            }
            return r;
        }
    }
    
    public int getSectionChangColor() {
        int color = Color.WHITE;
        // Same colour rule as for the stock: red above zero, green at zero or below, white when
        // the value is rejected.
        if (!StringUtil.isInvalidValue(mSectionChangeRatio)) {
            if (this.mSectionChangeRatio > 0) {
                color = Color.RED;
            } else {
                color = Color.GREEN;
            }
        }
        return color;
    }
    
    public double getTotalExchange() {
        return mTotalExchange;
    }

    public void setTotalExchange(double totalExchange) {
        this.mTotalExchange = totalExchange;
    }
    
    public float getSectionLeadChangeRatio() {
        return mSectionLeadChangeRatio;
    }

    public void setSectionLeadChangeRatio(float leadChangeRatio) {
        this.mSectionLeadChangeRatio = leadChangeRatio;
    }

    /**
     * 返回板块领涨股涨跌比例.
     * @return 
     */
    public String getSectionLeadChangeRatioStr(boolean needPlus) {
        // Same formatting as the stock ratio, but the "+" is controlled by needPlus.
        if(StringUtil.isInvalidValue(mSectionLeadChangeRatio)) {
            return "--";
        } else {
            String r = new DecimalFormat("#0.00").format(mSectionLeadChangeRatio * 100) + "%";
            if(needPlus && mSectionLeadChangeRatio > 0) {
                r = "+" + r;
            }
            return r;
        }
    }
    
    @Override
    public boolean equals(Object object) {
        // Null and identity checks come first; getClass rather than instanceof means a subclass
        // instance never equals a plain Stock.
        if (object == null) {
            return false;
        }

        if (this == object) {
            return true;
        }

        if (getClass() != object.getClass()) {
            return false;
        }

        Stock that = Stock.class.cast(object);
        
        // Two instances without a CodeInfo are equal to each other, which matches hashCode
        // returning 0 for both.
        return this.mCodeInfo == null ? that.getCodeInfo() == null : this.mCodeInfo.equals(that.getCodeInfo());
    }

    @Override
    public int hashCode() {
        return this.mCodeInfo == null ? 0 : this.mCodeInfo.hashCode();
    }
}
