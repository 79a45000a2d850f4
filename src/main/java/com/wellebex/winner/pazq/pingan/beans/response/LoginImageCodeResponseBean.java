/*
 * Image code reply: a request id plus results holding a name and a validation image string.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class LoginImageCodeResponseBean extends PAResponseBaseBean{

	public Results results;
	public String requestId;
	
	public class Results{
		
		public String name;
		public String validationImg;
	}
	
}
