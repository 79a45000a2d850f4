/*
 * Records one voice clip per startRecoding call through a new SpeexRecorder. The clip is saved as
 * a .spx file named by the current time in milliseconds, under the voice directory of the current
 * username. The controller registers itself as the recorder's callback and forwards its end
 * notification to the caller's callback. getAmplitude, isRecording, stopVoiceRecoding and
 * deleteFile use the recorder or its file path, so startRecoding must run first.
 */
package com.pingan.plugins.voice;

import com.wellebex.winner.pazq.imchat.imui.utils.FileUtils2;
import com.pingan.core.im.log.PALog;
import com.pingan.paimkit.common.userdata.PMDataManager;

import java.io.File;

public class RecorderAudioController implements  SpeexRecorder.Callback {
	private static final boolean isLogin = true;
	private String voiceFilePath;
	private SpeexRecorder recorder;

	private String voiceName = "";
	
	private SpeexRecorder.Callback callback;
	
	
	public SpeexRecorder.Callback getCallback() {
		return callback;
	}

	public void setCallback(SpeexRecorder.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void onEnd() {
		log(recorder +" record end 1");
		if(callback != null){
			callback.onEnd();
		}
	}

	public void startRecoding(){
		startRecoding(null);
	}

	public void startRecoding(SpeexRecorder.Callback callback) {
		// Replaces any earlier callback; the no-argument overload passes null, so end
		// notifications are then dropped.
		this.callback = callback;
		String namespace = PMDataManager.getInstance().getUsername();
		voiceName = System.currentTimeMillis() + ".spx";
		// 录音文件保存在当前用户的语音目录下
		voiceFilePath = FileUtils2.getVoiceDirectory(namespace) + File.separator + voiceName;
		recorder = new SpeexRecorder();
		recorder.setFileName(voiceFilePath);
		// The controller registers itself so that onEnd can forward to the caller's callback.
		recorder.setCallback(this);
		recorder.setRecording(true);
		recorder.start();
		log(recorder +" record start.");
	}

	/**
	 * Before startRecoding the recorder is null, so this throws NullPointerException.
	 */
	public double getAmplitude() {
		return recorder.getAmplitude();
	}

	public int getAudio_permision_state() {
		return recorder.getAudio_permision_state();
	}

	public boolean isRecording() {
		return recorder.isRecording();
	}

	public boolean deleteFile() {
		log(" delete voice file  --- "+voiceFilePath);
		// Returns false if the file is already gone; a null path before startRecoding makes the
		// File constructor throw NullPointerException.
		return new File(voiceFilePath).delete();
	}

	public String getVoiceFilePath() {
		return voiceFilePath;
	}

	public void stopVoiceRecoding() {
		log(recorder +" record stop.");
		// This only clears the recording flag; the record instance is stopped and freed in
		// release.
		recorder.setRecording(false);
	}

	public void release() {
		log(recorder +" record end 2");
		if(recorder != null) {
			// An instance whose state is 0 is skipped; nulling the instance afterwards makes a
			// second release do nothing.
			if (recorder.getRecordInstance() != null && recorder.getRecordInstance().getState() != 0) {
				recorder.getRecordInstance().stop();
				recorder.getRecordInstance().release();
				recorder.setRecordInstance(null);
			}
		}
	}

	private void log(String s){
		PALog.i("voiceTalk","voiceTalk --- "+s);
	}

}
