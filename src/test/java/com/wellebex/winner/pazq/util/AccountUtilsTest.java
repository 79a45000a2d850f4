/*
 * Checks that AccountUtils keys the delist agreement by both exchange and account, apart from the
 * risk-warning agreement.
 */
package com.wellebex.winner.pazq.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountUtilsTest {

    /** A signed agreement counts for its exchange and stock account only, and per agreement. */
    @Test
    public void signedPerAccountAndAgreement() {
        assertFalse(AccountUtils.isDelistSigned("1", "A123"));
        AccountUtils.setDelistSigned("1", "A123");
        assertTrue(AccountUtils.isDelistSigned("1", "A123"));
        // Changing either key alone, to exchange 2 or to account A124, gives an unsigned result.
        assertFalse(AccountUtils.isDelistSigned("2", "A123"));
        assertFalse(AccountUtils.isDelistSigned("1", "A124"));
        assertFalse(AccountUtils.isRiskWarningSigned("1", "A123"));
    }
}
