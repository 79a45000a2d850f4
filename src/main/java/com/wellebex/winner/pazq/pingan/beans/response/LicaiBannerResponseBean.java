/*
 * Banner reply: its own text responseCode and a list of LicaiBannerItem entries.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import com.wellebex.winner.pazq.pingan.beans.LicaiBannerItem;

import java.util.ArrayList;

public class LicaiBannerResponseBean extends PAResponseBaseBean {

	public String responseCode;
	public ArrayList<LicaiBannerItem> data;


}
