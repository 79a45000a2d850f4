/*
 * Lazily creates and returns one shared instance; the second null check inside the class lock
 * keeps two first callers from both constructing it.
 */
package com.pingan.core.im.client.app.db;

public class IMAppDBController {
	
	private static IMAppDBController sInstance;
	
	private IMAppDBController() {}
	
	public static IMAppDBController getInstance() {
		if (sInstance == null) {
			synchronized (IMAppDBController.class) {
				if (sInstance == null) {
					sInstance = new IMAppDBController();
				}
			}
		}
		return sInstance;
	}
}
