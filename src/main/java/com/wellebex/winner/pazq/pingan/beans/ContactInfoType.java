/*
 * Holds a contact record: fax, postal code and email. Phones and addresses are grouped into two
 * Serializable inner classes, which need an enclosing ContactInfoType instance to be created.
 */
package com.wellebex.winner.pazq.pingan.beans;

import java.io.Serializable;

/**
 * 获取联系方式的bean
 */
public class ContactInfoType {
    public String fax;  //传真

    public String postalcode;//邮编

    public String email;//邮件地址

    public PhonesInfo phones;

    public AddressInfo address;

    public class AddressInfo implements Serializable {
        public String address;
        public String companyaddress;
        public String workaddress;
    }

    public class PhonesInfo implements Serializable {
        public String companyphone;
        public String mobile;
        public String contactphone;
    }

}
