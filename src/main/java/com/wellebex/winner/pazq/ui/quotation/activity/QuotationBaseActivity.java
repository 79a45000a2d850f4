/*
 * Empty abstract base that quotation screens extend instead of PABaseActivity.
 */
package com.wellebex.winner.pazq.ui.quotation.activity;

import com.wellebex.winner.pazq.ui.common.base.PABaseActivity;

public abstract class QuotationBaseActivity extends PABaseActivity {

}
