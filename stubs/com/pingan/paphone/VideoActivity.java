package com.pingan.paphone;

/**
 * Stand-in for the video-call SDK's call screen (no video calls here): only the flag the photo
 * screens set while they are in front, so that the call screen does not take the camera.
 */
public class VideoActivity {
	public static boolean isJump = false;
}
