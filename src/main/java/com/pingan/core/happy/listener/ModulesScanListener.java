package com.pingan.core.happy.listener;

import com.pingan.core.happy.entity.ModuleInfo;

/**
 * Told when a module file's MD5 differs from the module's manifest (state 2: the file was changed).
 */
public interface ModulesScanListener {
	void onModuleScanException(int state, String message, ModuleInfo module, String url);
}
