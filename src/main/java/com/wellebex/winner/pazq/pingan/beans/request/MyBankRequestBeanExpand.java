/*
 * Bank request whose body module is always set to changeThirdBank by the constructor.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

import java.io.Serializable;

public class MyBankRequestBeanExpand extends TradeRequestBaseBean{

    public class Body implements Serializable {
        public String module;
    }

    public Body body = new Body();

    public MyBankRequestBeanExpand() {
        super();
        // body already exists here because field initializers run before this line.
        body.module = "changeThirdBank";
    }


}
