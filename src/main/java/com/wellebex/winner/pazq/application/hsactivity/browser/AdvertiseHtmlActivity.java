/*
 * Behaves exactly like HtmlActivity, but under its own activity class.
 */
package com.wellebex.winner.pazq.application.hsactivity.browser;

public class AdvertiseHtmlActivity extends HtmlActivity {
}
