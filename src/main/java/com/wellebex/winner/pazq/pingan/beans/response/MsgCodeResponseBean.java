/*
 * Empty class with no base class and no fields.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class MsgCodeResponseBean {
}
