/*
 * Reply to binding a bank card. Besides the base fields it carries a list of warnings, each with
 * an integer code and a message.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 内容摘要：绑定银行返回BEAN<br>
 */
public class SetBankResponseBean extends PAResponseBaseBean{

    public class Waring implements Serializable{
        public int code;
        public String message;
    }

    public ArrayList<Waring> warning;

}
