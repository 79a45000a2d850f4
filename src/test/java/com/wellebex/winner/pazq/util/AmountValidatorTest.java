package com.wellebex.winner.pazq.util;

import static org.junit.Assert.assertEquals;

import com.wellebex.winner.pazq.R;

import org.junit.Test;

public class AmountValidatorTest {

    /** An order amount must be a whole number above zero; each fault has its own message. */
    @Test
    public void amountMustBePositiveWholeNumber() {
        assertEquals(0, AmountValidator.checkAmount("100"));
        assertEquals(0, AmountValidator.checkAmount(" 300 "));
        assertEquals(R.string.amount_empty, AmountValidator.checkAmount(""));
        assertEquals(R.string.amount_empty, AmountValidator.checkAmount(null));
        assertEquals(R.string.amount_not_integer, AmountValidator.checkAmount("100.5"));
        assertEquals(R.string.amount_not_integer, AmountValidator.checkAmount("-100"));
        assertEquals(R.string.amount_invalid, AmountValidator.checkAmount("0"));
    }

    /** A price must be above zero with at most three decimals. */
    @Test
    public void priceMustBePositiveWithThreeDecimals() {
        assertEquals(0, AmountValidator.checkPrice("10.123"));
        assertEquals(0, AmountValidator.checkPrice("8"));
        assertEquals(R.string.price_empty, AmountValidator.checkPrice(" "));
        assertEquals(R.string.price_invalid, AmountValidator.checkPrice("10.1234"));
        assertEquals(R.string.price_invalid, AmountValidator.checkPrice("0.000"));
        assertEquals(R.string.price_invalid, AmountValidator.checkPrice("1e3"));
    }
}
