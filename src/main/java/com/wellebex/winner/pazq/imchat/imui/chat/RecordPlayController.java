package com.wellebex.winner.pazq.imchat.imui.chat;

import com.pingan.plugins.voice.SpeexDecoder;

import java.io.File;

/**
 * 语音消息播放：同一时间只播放一条，播放新的之前停掉正在播放的。
 */
public class RecordPlayController {
    private static RecordPlayController sInstance;

    private SpeexDecoder decoder;
    private Thread playThread;

    public static synchronized RecordPlayController getInstance() {
        if (sInstance == null) {
            sInstance = new RecordPlayController();
        }
        return sInstance;
    }

    public synchronized boolean isPlaying() {
        return playThread != null && playThread.isAlive();
    }

    /** 在后台线程播放文件，播完或被停止时回调 finish */
    public synchronized void play(String path, final SpeexDecoder.SpeexDecoderFinish finish) {
        stop();
        final SpeexDecoder d = new SpeexDecoder(new File(path));
        decoder = d;
        playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                d.decode(finish);
            }
        }, "RecordPlay");
        playThread.start();
    }

    public synchronized void stop() {
        if (decoder != null) {
            decoder.setPaused(true);
            decoder = null;
        }
        playThread = null;
    }
}
