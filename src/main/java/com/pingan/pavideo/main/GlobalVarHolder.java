package com.pingan.pavideo.main;

/**
 * Settings of the video SDK's call.
 */
public class GlobalVarHolder {
	/** Below this part of the music stream's maximum volume, the engine is told the volume is low. */
	public static double volumeRange = 0.3;
}
