/*
 * Declares the map activity that both department tap handlers launch with coordinate extras.
 */
package com.wellebex.winner.pazq.application.hsactivity.home.components;

import android.app.Activity;

public class SalesDepartmentMapActivity  extends Activity{
		
}
