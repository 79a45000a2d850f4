package com.wellebex.winner.pazq.pingan.beans.newStockMacsPacket;

import com.wellebex.sdk.common.model.packet.trade.ResponseParser;

/**
 * 一键式新股新债申购
 */

public class NewStockOnekeyEnturstPacket extends ResponseParser {

	/**
	 *构造方法，构造未初始化的报文
	 */
	public NewStockOnekeyEnturstPacket() {
		// A packet built this way carries function number 1731. Fields are added one by one
		// through the setters below.
		super(FUNCTION_ID);
	}

	/**
	 * 构造方法，构造初始化数据的报文
	 * @param data 报文数据
	 */
	public NewStockOnekeyEnturstPacket(byte[] data) {
		// This constructor wraps bytes already received. The getters read entrust_no, error_info
		// and error_no from the parsed dataset.
		super(data);
	}

	/* 
	 * 获取返回的行数（即数据集合中Record的个数）
	 * @see com.wellebex.sdk.common.model.packet.trade.ResponseParser#getRowCount()
	 */
	@Override
	public int getRowCount() {
		// A missing dataset counts as zero rows rather than raising an error.
		return this.mBizDataset != null ? this.mBizDataset.getRowCount() : 0;
	}

	/********************** 合同编号 START ********************/
	/**
	 * 获取合同编号
	 * @return String entrust_no
	 */
	public String getEntrustNo() {
		// Returns an empty string when there is no dataset, so callers cannot tell a missing
		// dataset from an empty contract number.
		return this.mBizDataset != null ? this.mBizDataset.getString("entrust_no") : "";
	}
	/********************** 合同编号 END **********************/

	/********************** 错误信息 START ********************/
	/**
	 * 获取错误信息
	 * @return String error_info
	 */
	@Override
	public String getErrorInfo() {
		// This overrides the base error text with the error_info column of this packet's dataset.
		// With no dataset it returns an empty string.
		return this.mBizDataset != null ? this.mBizDataset.getString("error_info") : "";
	}
	/********************** 错误信息 END **********************/

	/********************** 错误代码 START ********************/
	/**
	 * 获取错误代码
	 * @return String error_no
	 */
	public String getErrorNo() {
		// The code is returned as text, not a number. It is empty when there is no dataset.
		return this.mBizDataset != null ? this.mBizDataset.getString("error_no") : "";
	}
	/********************** 错误代码 END **********************/

	/**
	 * 功能里功能号的常量值
	 */
	public static final int FUNCTION_ID = 1731;

	/********************** SessionNo START ********************/
	/**
	 * 设置SessionNo
	 * @param sessionNo 要设置的SessionNo
	 */
	@Override
	public void setSessionNo(String sessionNo){
		// With no dataset the value is dropped silently. No exception is raised, so a missing
		// dataset shows up only as an absent field in the request.
		if(mBizDataset != null){
			// The column is declared before the row check and the update, so the update always has
			// a column named SessionNo to write into. Every setter here keeps this order: add
			// column, ensure a row, then update.
			mBizDataset.addColumn("SessionNo");
			// The row is only appended when the count is zero. Calling setters in any order
			// therefore never adds a second row, while the first setter call on an empty dataset
			// creates the row the later ones share.
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			// The update goes to the dataset's current row, which appendRow provides when the
			// dataset is empty. Every setter in this class writes into that same single row, so
			// all request fields form one record.
			mBizDataset.updateString("SessionNo", sessionNo);
		}
	}
	/********************** SessionNo END ********************/
	
	/********************** 用户代码 START ********************/
	/**
	 * 设置用户代码
	 * @param userCode 要设置的用户代码
	 */
	@Override
	public void setUserCode(String userCode){
		if(mBizDataset != null){
			mBizDataset.addColumn("UserCode");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("UserCode", userCode);
		}
	}
	/********************** 用户代码 END **********************/
	
	/********************** 用户自定义参数1 START ********************/
	/**
	 * 设置用户自定义参数1
	 * @param userParam1 要设置的用户自定义参数1
	 */
	@Override
	public void setUserParam1(String userParam1){
		if(mBizDataset != null){
			mBizDataset.addColumn("UserParam1");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("UserParam1", userParam1);
		}
	}
	/********************** 用户自定义参数1 END **********************/
	
	/********************** 用户自定义参数2 START ********************/
	/**
	 * 设置用户自定义参数2
	 * @param userParam2 要设置的用户自定义参数2
	 */
	@Override
	public void setUserParam2(String userParam2){
		if(mBizDataset != null){
			mBizDataset.addColumn("UserParam2");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("UserParam2", userParam2);
		}
	}
	/********************** 用户自定义参数2 END **********************/

	/********************** 用户自定义参数3 START ********************/
	/**
	 * 设置用户自定义参数3
	 * @param userParam3 要设置的用户自定义参数3
	 */
	@Override
	public void setUserParam3(String userParam3){
		if(mBizDataset != null){
			mBizDataset.addColumn("UserParam3");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("UserParam3", userParam3);
		}
	}
	/********************** 用户自定义参数3 END **********************/
	

	/********************** 托管处代码 START ********************/
	/**
	 * 设置托管处代码
	 * @param bankNo 要设置的托管处代码
	 */
	public void setBankNo(String bankNo){
		if(mBizDataset != null){
			mBizDataset.addColumn("bank_no");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("bank_no", bankNo);
		}
	}
	/********************** 托管处代码 END **********************/


	/********************** 批号 START ********************/
	/**
	 * 设置批号
	 * @param batchNo 要设置的批号
	 */
	public void setBatchNo(String batchNo){
		if(mBizDataset != null){
			mBizDataset.addColumn("batch_no");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("batch_no", batchNo);
		}
	}
	/********************** 批号 END **********************/
	
	
	/********************** 营业部代码 START ********************/
	/**
	 * 设置营业部代码
	 * @param branchNo 要设置的营业部代码
	 */
	@Override
	public void setBranchNo(String branchNo){
		if(mBizDataset != null){
			mBizDataset.addColumn("branch_no");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("branch_no", branchNo);
		}
	}
	/********************** 营业部代码 END **********************/
	
	
	/********************** 客户代码 START ********************/
	/**
	 * 设置客户代码
	 * @param clientId 要设置的客户代码
	 */
	@Override
	public void setClientId(String clientId){
		if(mBizDataset != null){
			mBizDataset.addColumn("client_id");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("client_id", clientId);
		}
	}
	/********************** 客户代码 END **********************/

	/********************** 集团权限位 START ********************/
	/**
	 * 设置集团权限位
	 * @param clientRights 要设置的集团权限位
	 */
	public void setClientRights(String clientRights){
		if(mBizDataset != null){
			mBizDataset.addColumn("client_rights");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("client_rights", clientRights);
		}
	}
	/********************** 集团权限位 END **********************/
	
	
	/********************** 远程版本信息 START ********************/
	/**
	 * 设置远程版本信息
	 * @param clientVer 要设置的远程版本信息
	 */
	@Override
	public void setClientVer(String clientVer){
		if(mBizDataset != null){
			mBizDataset.addColumn("client_ver");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("client_ver", clientVer);
		}
	}
	/********************** 远程版本信息 END **********************/
	
	
	/********************** 后台确认标志 START ********************/
	/**
	 * 设置后台确认标志 
	 * @param confirmFlag 要设置的后台确认标志 
	 */
	public void setConfirmFlag(String confirmFlag){
		if(mBizDataset != null){
			mBizDataset.addColumn("confirm_flag");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("confirm_flag", confirmFlag);
		}
	}
	/********************** 后台确认标志 END **********************/
	
	
	/********************** 拟购买产品风险等级与用户风险等级匹配标志 START ********************/
	/**
	 * 设置拟购买产品风险等级与用户风险等级匹配标志 
	 * @param eligRiskmatchFlag 要设置的拟购买产品风险等级与用户风险等级匹配标志 
	 */
	public void setEligRiskmatchFlag(String eligRiskmatchFlag){
		if(mBizDataset != null){
			mBizDataset.addColumn("elig_riskmatch_flag");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("elig_riskmatch_flag", eligRiskmatchFlag);
		}
	}
	/********************** 拟购买产品风险等级与用户风险等级匹配标志 END **********************/
	
	
	/********************** 操作数量 START ********************/
	/**
	 * 设置操作数量
	 * @param entrustAmount 要设置的操作数量
	 */
	public void setEntrustAmount(String entrustAmount){
		if(mBizDataset != null){
			mBizDataset.addColumn("entrust_amount");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			// Quantity and price are taken as strings and written unchanged. No numeric check is
			// made here.
			mBizDataset.updateString("entrust_amount", entrustAmount);
		}
	}
	/********************** 操作数量 END **********************/
	
	
	/********************** 操作方向 START ********************/
	/**
	 * 设置操作方向
	 * @param entrustBs 要设置的操作方向 
	 */
	public void setEntrustBs(String entrustBs){
		if(mBizDataset != null){
			mBizDataset.addColumn("entrust_bs");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("entrust_bs", entrustBs);
		}
	}
	/********************** 操作方向  END **********************/
	
	
	/********************** 操作价格 START ********************/
	/**
	 * 设置操作价格
	 * @param entrustPrice 要设置的操作价格
	 */
	public void setEntrustPrice(String entrustPrice){
		if(mBizDataset != null){
			mBizDataset.addColumn("entrust_price");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("entrust_price", entrustPrice);
		}
	}
	/********************** 操作价格   END **********************/
	
	
	/********************** 委托属性 START ********************/
	/**
	 * 设置委托属性
	 * @param entrustProp 要设置的委托属性
	 */
	public void setEntrustProp(String entrustProp){
		if(mBizDataset != null){
			mBizDataset.addColumn("entrust_prop");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("entrust_prop", entrustProp);
		}
	}
	/********************** 委托属性   END **********************/
	
	
	/********************** 委托方式 START ********************/
	/**
	 * 设置委托方式
	 * @param entrustSafety 要设置的委托方式
	 */
	@Override
	public void setEntrustSafety(String entrustSafety){
		if(mBizDataset != null){
			mBizDataset.addColumn("entrust_safety");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("entrust_safety", entrustSafety);
		}
	}
	/********************** 委托方式   END **********************/
	
	
	/********************** 委托方式类型 START ********************/
	/**
	 * 设置委托方式类型
	 * @param entrustType 要设置的委托方式类型
	 */
	public void setEntrustType(String entrustType){
		if(mBizDataset != null){
			mBizDataset.addColumn("entrust_type");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("entrust_type", entrustType);
		}
	}
	/********************** 委托方式类型   END **********************/
	
	
	/********************** 市场类别 START ********************/
	/**
	 * 设置市场类别
	 * @param exchangeType 要设置市场类别			
	 */
	@Override
	public void setExchangeType(String exchangeType){
		if(mBizDataset != null){
			mBizDataset.addColumn("exchange_type");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("exchange_type", exchangeType);
		}
	}
	/********************** 市场类别  END **********************/
	
	
	/********************** 资金账号 START ********************/
	/**
	 * 设置资金账号
	 * @param fundAccount 要设置的资金账号					
	 */
	@Override
	public void setFundAccount(String fundAccount){
		if(mBizDataset != null){
			mBizDataset.addColumn("fund_account");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("fund_account", fundAccount);
		}
	}
	/********************** 资金账号     END **********************/
	
	
	/********************** IMEI号码 START ********************/
	/**
	 * 设置IMEI号码
	 * @param imeiCode 要设置的IMEI号码					
	 */
	public void setImeiCode(String imeiCode){
		if(mBizDataset != null){
			mBizDataset.addColumn("imei_code");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("imei_code", imeiCode);
		}
	}
	/********************** IMEI号码     END **********************/
	
	
	/********************** 内网ip START ********************/
	/**
	 * 设置内网ip
	 * @param internalIp 要设置的内网ip					
	 */
	@Override
	public void setInternalIp(String internalIp){
		if(mBizDataset != null){
			mBizDataset.addColumn("internal_ip");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("internal_ip", internalIp);
		}
	}
	/********************** 内网ip END **********************/
	
	
	
	/********************** MAC地址 START ********************/
	/**
	 * 设置MAC地址
	 * @param macAddr 要设置的MAC地址
	 */
	@Override
	public void setMacAddr(String macAddr){
		if(mBizDataset != null){
			mBizDataset.addColumn("mac_addr");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("mac_addr", macAddr);
		}
	}
	/********************** MAC地址    END **********************/
	
	
	/********************** 手机唯一标识符 uuid START ********************/
	/**
	 * 设置手机唯一标识符 uuid
	 * @param mobileUuid 要设置的手机唯一标识符 uuid
	 */
	@Override
	public void setMobileUuid(String mobileUuid){
		if(mBizDataset != null){
			mBizDataset.addColumn("mobile_uuid");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("mobile_uuid", mobileUuid);
		}
	}
	/********************** 手机唯一标识符 uuid    END **********************/
	
	
	/********************** 操作途径 START ********************/
	/**
	 * 设置操作途径
	 * @param opEntrustWay 要设置的操作途径
	 */
	@Override
	public void setOpEntrustWay(String opEntrustWay){
		if(mBizDataset != null){
			mBizDataset.addColumn("op_entrust_way");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("op_entrust_way", opEntrustWay);
		}
	}
	/********************** 操作途径     END **********************/
	
	
	/********************** 站点地址 START ********************/
	/**
	 * 设置站点地址
	 * @param opStation 要设置的站点地址
	 */
	@Override
	public void setOpStation(String opStation){
		if(mBizDataset != null){
			mBizDataset.addColumn("op_station");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("op_station", opStation);
		}
	}
	/********************** 站点地址    END **********************/

	
	/********************** 交易密码 START ********************/
	/**
	 * 设置交易密码
	 * @param password 要设置的交易密码
	 */
	@Override
	public void setPassword(String password){
		if(mBizDataset != null){
			mBizDataset.addColumn("password");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			// The trading password is stored as given in the password column. This method does no
			// masking or encoding of its own.
			mBizDataset.updateString("password", password);
		}
	}
	/********************** 交易密码    END **********************/
	
	/********************** 席位号 START ********************/
	/**
	 * 设置席位号
	 * @param seatNo 要设置的席位号
	 */
	public void setSeatNo(String seatNo){
		if(mBizDataset != null){
			mBizDataset.addColumn("seat_no");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("seat_no", seatNo);
		}
	}
	/********************** 席位号   END **********************/
	

	/********************** 股东代码 START ********************/
	/**
	 * 设置股东代码
	 * @param stockAccount 要设置的股东代码
	 */
	public void setStockAccount(String stockAccount){
		if(mBizDataset != null){
			mBizDataset.addColumn("stock_account");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("stock_account", stockAccount);
		}
	}
	/********************** 股东代码    END **********************/
	

	/********************** 证券代码 START ********************/
	/**
	 * 设置证券代码
	 * @param stockCode 要设置的证券代码 
	 */
	public void setStockCode(String stockCode){
		if(mBizDataset != null){
			mBizDataset.addColumn("stock_code");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("stock_code", stockCode);
		}
	}
	/********************** 证券代码   END **********************/
	

	/********************** 版本号 START ********************/
	/**
	 * 设置版本号
	 * @param version 要设置的版本号
	 */
	@Override
	public void setVersion(String version){
		if(mBizDataset != null){
			mBizDataset.addColumn("version");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			mBizDataset.updateString("version", version);
		}
	}
	/********************** 版本号   END **********************/
	

	/********************** 一键下单信息 START ********************/
	/**
	 * 设置一键下单信息
	 * @param commbatchentrustinfo 要设置的一键下单信息
	 */
	public void setCommbatchentrustinfo(String commbatchentrustinfo){
		if(mBizDataset != null){
			mBizDataset.addColumn("commbatchentrustinfo");
			if(mBizDataset.getRowCount() == 0){
				mBizDataset.appendRow();
			}
			// The whole one-key order information is passed as a single string in one column. Its
			// inner format is set by the caller.
			mBizDataset.updateString("commbatchentrustinfo", commbatchentrustinfo);
		}
	}
	/********************** 一键下单信息  END **********************/

	
}
