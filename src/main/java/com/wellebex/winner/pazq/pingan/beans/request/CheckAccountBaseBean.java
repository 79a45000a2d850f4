/*
 * Customer status query that carries one account number inside body.check; the body and its Check
 * object are built eagerly by field initializers.
 */
package com.wellebex.winner.pazq.pingan.beans.request;

/**
 * @Classname CheckAccountBaseBean
 * @Description 查询客户状态（有无注册，有无签约银行第三方）请求参数
 */
public class CheckAccountBaseBean extends TradeRequestBaseBean
{
    public CheckAccountBaseBean()
    {
        super();
    }

    public class Body
    {
        public class Check
        {
            public String accountNo;

            public String getAccountNo() {
                return accountNo;
            }

            public void setAccountNo(String accountNo) {
                this.accountNo = accountNo;
            }
        }
        public Body.Check check = new Check();
    }

    /**
     * A separate String that shares the name check but is unrelated to body.check.
     */
    public String check;
    public Body body = new Body();

    /**
     * The inherited constructor runs first, then the field initializers, so body.check already
     * exists when the account number is written.
     */
    public CheckAccountBaseBean(String accountNo)
    {
        this.body.check.setAccountNo(accountNo);
    }

}
