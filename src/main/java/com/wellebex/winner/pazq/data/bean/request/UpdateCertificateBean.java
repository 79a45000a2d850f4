package com.wellebex.winner.pazq.data.bean.request;

import com.wellebex.winner.pazq.pingan.beans.request.UserRequestBaseBean;

/**
 * 基金业务更新证书
 */
public class UpdateCertificateBean extends UserRequestBaseBean {
	
}
