package com.wellebex.winner.pazq.data.bean.request;

/**
 * 基金业务更新证书
 */
public class UpdateCertificateBean extends UserRequestBaseBean {
	
}
