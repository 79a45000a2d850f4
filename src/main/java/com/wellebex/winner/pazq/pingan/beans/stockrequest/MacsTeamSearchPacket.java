/*
 * Requests a user's module list under function 10401 and reads the reply back. The result comes
 * either as single module id and name values or as a list of combined entries built from every
 * row.
 */
package com.wellebex.winner.pazq.pingan.beans.stockrequest;

import com.wellebex.winner.pazq.util.StringUtils;

import java.util.ArrayList;

public class MacsTeamSearchPacket extends MacsNewStock {
	public static final int FUNCTION_ID = 10401;

	public MacsTeamSearchPacket(byte[] buffer) {
		super(buffer);
		setFunctionId(FUNCTION_ID);
	}

	public MacsTeamSearchPacket() {
		super(FUNCTION_ID);
	}

	public void setUserId(String userId){
		if(mBizDataset != null){
			mBizDataset.addColumn("userId");
			if (mBizDataset.getRowCount() == 0) {
				mBizDataset.appendRow();
			}
			mBizDataset.updateValue("userId", userId);
		}
	}

	public String getModuleId() {
		return mBizDataset != null ? mBizDataset.getString("moduleId") : "";
	}

	public String getModuleName() {
		return mBizDataset != null ? mBizDataset.getString("moduleName") : "";
	}
	
	/**
	 * Walks each row by moving the dataset index and joins id and name as "id-name". An entry is
	 * kept only if it is new and StringUtils.isEmpty reports neither part as empty. For example,
	 * rows (1,A), (1,A) and a row with id 2 and no name yield just ["1-A"]. After the loop,
	 * setIndex was last called with the final row's index.
	 */
	public ArrayList<String> getModuleIdAndName() {
		ArrayList<String> moduleList = new ArrayList<String>();
		if (mBizDataset != null) {
			int count = mBizDataset.getRowCount();
			for (int i = 0; i < count; i++) {
				mBizDataset.setIndex(i);
				String moduleId = mBizDataset.getString("moduleId");
				String moduleName = mBizDataset.getString("moduleName");
				String idAndName = moduleId+"-"+moduleName;
				if(!moduleList.contains(idAndName)&&!StringUtils.isEmpty(moduleId)
						&&!StringUtils.isEmpty(moduleName)){
					moduleList.add(idAndName);
				}
			}
		}
		return moduleList;
	}
	
	@Override
	public String getErrorInfo() {
		return mBizDataset != null ? mBizDataset.getString("error_info") : "";
	}


}
