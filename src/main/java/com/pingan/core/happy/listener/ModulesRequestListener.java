package com.pingan.core.happy.listener;

import com.pingan.core.happy.entity.ModuleInfo;

import java.util.ArrayList;

/**
 * Answers of the module server: the module list (those for the current place and all of them),
 * and the module version check (update flag, -1 on error).
 */
public interface ModulesRequestListener {
	void onRequestFinish(int state, ArrayList<ModuleInfo> currentModules, ArrayList<ModuleInfo> allModules);

	void onCheckFinish(int updateFlag, String message);
}
