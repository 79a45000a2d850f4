package com.pingan.plugins.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the Speex voice decoder/player (written from its callers in the chat's voice
 * messages): plays a file of 8 kHz mono 16-bit PCM (as SpeexRecorder writes it) without the
 * native Speex decoding, and reports when playing has finished or been paused.
 */
public class SpeexDecoder {

    /** Called when the file has been played to the end or playing was stopped. */
    public interface SpeexDecoderFinish {
        void onSpeexDecoderFinish();
    }

    private static final int SAMPLE_RATE = 8000;

    private final File file;
    private volatile boolean paused;

    public SpeexDecoder(File file) {
        this.file = file;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Plays the file on the calling thread, then calls finish (which may be null). */
    public void decode(SpeexDecoderFinish finish) {
        AudioTrack track = null;
        FileInputStream in = null;
        try {
            int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT), 1024);
            track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize,
                    AudioTrack.MODE_STREAM);
            track.play();
            in = new FileInputStream(file);
            byte[] buf = new byte[bufferSize];
            int n;
            while (!paused && (n = in.read(buf)) > 0) {
                track.write(buf, 0, n);
            }
        } catch (Exception e) {
            // an unreadable file or no audio output ends playing
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (track != null) {
                try {
                    track.stop();
                } catch (IllegalStateException e) {
                }
                track.release();
            }
            if (finish != null) {
                finish.onSpeexDecoderFinish();
            }
        }
    }
}
