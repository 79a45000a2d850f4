package com.pingan.plugins.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the Speex voice recorder (written from its callers in RecorderAudioController):
 * records 8 kHz mono 16-bit PCM from the microphone into the file while recording is on, without
 * the native Speex encoding, and reports the amplitude and the end of recording.
 */
public class SpeexRecorder extends Thread {

    /** Called once recording has stopped and the file is complete. */
    public interface Callback {
        void onEnd();
    }

    private static final int SAMPLE_RATE = 8000;

    private volatile boolean recording;
    private String fileName;
    private Callback callback;
    private AudioRecord recordInstance;
    private volatile double amplitude;
    /** 1 once the microphone could be opened, 0 when it could not (no permission). */
    private volatile int audioPermisionState = 1;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public boolean isRecording() {
        return recording;
    }

    public double getAmplitude() {
        return amplitude;
    }

    public int getAudio_permision_state() {
        return audioPermisionState;
    }

    public AudioRecord getRecordInstance() {
        return recordInstance;
    }

    public void setRecordInstance(AudioRecord recordInstance) {
        this.recordInstance = recordInstance;
    }

    @Override
    public void run() {
        FileOutputStream out = null;
        try {
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
            recordInstance = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (recordInstance.getState() != AudioRecord.STATE_INITIALIZED) {
                audioPermisionState = 0;
                recording = false;
                return;
            }
            out = new FileOutputStream(fileName);
            recordInstance.startRecording();
            short[] buf = new short[bufferSize / 2];
            byte[] bytes = new byte[buf.length * 2];
            while (recording) {
                int n = recordInstance.read(buf, 0, buf.length);
                if (n <= 0) {
                    continue;
                }
                long sum = 0;
                for (int i = 0; i < n; i++) {
                    sum += (long) buf[i] * buf[i];
                    bytes[i * 2] = (byte) buf[i];
                    bytes[i * 2 + 1] = (byte) (buf[i] >> 8);
                }
                amplitude = Math.sqrt((double) sum / n);
                out.write(bytes, 0, n * 2);
            }
        } catch (Exception e) {
            audioPermisionState = 0;
            recording = false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
            if (recordInstance != null && recordInstance.getState() == AudioRecord.STATE_INITIALIZED) {
                try {
                    recordInstance.stop();
                } catch (IllegalStateException e) {
                }
            }
            if (callback != null) {
                callback.onEnd();
            }
        }
    }
}
