/*
 * Request whose body is created in the constructor with module preset to "changeThirdBank". The
 * body field hides the inherited body field.
 */
package com.wellebex.winner.pazq.data.bean.request;

import java.io.Serializable;

public class MyBankRequestBeanExpand extends TradeRequestBaseBean {

    public Body body;

    public MyBankRequestBeanExpand() {
        body = new Body();
        body.module = "changeThirdBank";
    }

    public class Body implements Serializable {

        public String module;//查询模块名

    }

}
