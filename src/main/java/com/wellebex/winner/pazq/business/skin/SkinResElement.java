/*
 * Serializable record that pairs a view id with a colour value and a type string.
 */
package com.wellebex.winner.pazq.business.skin;

import java.io.Serializable;

public class SkinResElement implements Serializable {
	public int viewId;
	public int colorValue;
	public String type;
}
