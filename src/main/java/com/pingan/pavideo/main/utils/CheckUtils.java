/*
 * Probes whether the microphone and cameras can actually be used, storing each outcome in the
 * engine's shared voice or video health flag and returning that flag. recordCheck starts an 11025
 * Hz mono 16-bit capture and reads one buffer. cameraCheck opens and releases each camera in turn.
 * Both methods release the device in finally blocks, so it is freed whether or not the probe
 * succeeded.
 */
package com.pingan.pavideo.main.utils;

import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;

public class CheckUtils {
	private static final String TAG = "CheckUtils";
	private static final int sampleRateInHz = 11025;
	private static final int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	private static final int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	public static boolean recordCheck(){
		AudioRecord audioRecord=null;
		try {
			int bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz,
					channelConfig, audioFormat);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
					sampleRateInHz, channelConfig, audioFormat, bufferSize);

			short[] buffer = new short[bufferSize];
			audioRecord.startRecording();
			int readBytes = audioRecord.read(buffer, 0, bufferSize);//录音正常，读取录音数据的大小

			Log.e(TAG,"recUtils--readBytes="+readBytes);

			// The flag is set true first and then cleared by a bad read or by any exception below.
			LDEngineDemo.voiceHealthyFlag = true;
			// A read returning zero or a negative error code marks the microphone unhealthy.
			if(readBytes <= 0)
			{
				LogM.e("CheckUtils", "录音功能异常");
				LDEngineDemo.voiceHealthyFlag = false;
			}
		} catch(IllegalArgumentException iae){
			iae.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			LogM.e("CheckUtils", "cameraCheck-recordCheck-IllegalArgumentException");
		}catch(IllegalStateException ise){
			ise.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			LogM.e("CheckUtils", "cameraCheck-recordCheck-IllegalStateException");
		} catch (Exception e) {
			e.printStackTrace();
			LDEngineDemo.voiceHealthyFlag = false;
			LogM.e("CheckUtils", "cameraCheck-recordCheck-Exception");
		} finally {
			if(audioRecord!=null){
				try {
					// The nested try makes release run even if stop throws; an
					// IllegalStateException from either call forces false and returns before the
					// final log.
					try {
						audioRecord.stop();
					} finally {
						audioRecord.release();
					}
				} catch (IllegalStateException e) {
					LDEngineDemo.voiceHealthyFlag = false;
					e.printStackTrace();
					LogM.e("CheckUtils", "cameraCheck-recordCheck-release-Exception");
					return false;
				}
			}
		}
		LogM.e("CheckUtils", "cameraCheck-LDEngineDemo.voiceHealthyFlag="+LDEngineDemo.voiceHealthyFlag);
		return LDEngineDemo.voiceHealthyFlag;

	}

	public static boolean cameraCheck(){
		// Each camera overwrites videoHealthyFlag, so the returned value reflects the last camera
		// probed. With no cameras the loop is skipped and the flag keeps its earlier value.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera camera = null;
			try{
				LogM.e("CheckUtils", "cameraCheck-open-start");
				camera = Camera.open(i);
				LDEngineDemo.videoHealthyFlag = true;
				LogM.e("CheckUtils", "cameraCheck-open-end");
			}catch(RuntimeException re){
				re.printStackTrace();
				LDEngineDemo.videoHealthyFlag = false;
				LogM.e("CheckUtils", "cameraCheck-open-RuntimeException");
			}catch(Exception ex){
				ex.printStackTrace();
				LDEngineDemo.videoHealthyFlag = false;
				LogM.e("CheckUtils", "cameraCheck-open-Exception");
			}finally{
				try{
					// If open failed, camera is still null and this call throws; the catch below
					// then also marks video unhealthy.
					camera.release();
				}catch(Exception ex2){
					LDEngineDemo.videoHealthyFlag = false;
					ex2.printStackTrace();
					LogM.e("CheckUtils", "cameraCheck-release-Exception");
				}
			}
		}
		LogM.e("CheckUtils", "cameraCheck-LDEngineDemo.videoHealthyFlag="+LDEngineDemo.videoHealthyFlag);
		return LDEngineDemo.videoHealthyFlag;
	}

}
