/*
 * Holds a user's contact details: fax, postal code and email, plus nested address and phone
 * groups.
 */
package com.wellebex.winner.pazq.data.bean;

import java.io.Serializable;

public class ContactInfoType {
	public String fax;
	public String postalcode;
	public AddressInfo address;	
	public String email;
	public PhonesInfo phones;
	
	/**
	 * A non-static inner class, so each instance needs an enclosing ContactInfoType.
	 */
	public class PhonesInfo implements Serializable
	{
		public String companyphone;
		public String mobile;
		public String contactphone;
	}
	
	public class AddressInfo  implements Serializable
	{
		public String address;
		public String workaddress;
		public String companyaddress;
	}
}
