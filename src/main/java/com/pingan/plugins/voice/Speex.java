/*
 * Native speex codec binding: init loads the "speex" library, then opens the codec with
 * compression 4. A load failure is only printed, so it surfaces at the first native call.
 */
package com.pingan.plugins.voice;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class Speex{
   private static final int DEFAULT_COMPRESSION = 4;
	private Logger log = LoggerFactory.getLogger(Speex.class);


	public void init() {
		load();
		open(DEFAULT_COMPRESSION);
		log.info("speex opened");
	}

	private void load() {
		try {
			System.loadLibrary("speex");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	/** speex codec interface **/
	public native int open(int compression);
   public native int getFrameSize();
	public native int decode(byte[] encoded, short[] lin,  int size);
	public native void close();
	public native int encode(short[] lin,  int offset, byte[] encoded,  int size);
}
