/*
 * Empty subclass that adds no fields or methods to UserRequestBaseBean.
 */
package com.wellebex.winner.pazq.pingan.beans;

import com.wellebex.winner.pazq.pingan.beans.request.UserRequestBaseBean;

public class UpdateCertificateBean extends UserRequestBaseBean {

}
