/*
 * Watches volume-change broadcasts and tracks the music stream's level as a fraction of its
 * maximum. When that fraction first drops below the global threshold, it notifies the native
 * engine once with status code 3000 and the current level, then stays quiet until the level rises
 * back to or above the threshold.
 */
package com.pingan.pavideo.main.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.util.Log;

import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.GlobalVarHolder;

public class MediaVolumeReciver extends BroadcastReceiver {
    public double range;
    /**
     * Static, so it is fetched from the context of the first broadcast and then shared by every
     * instance of the receiver.
     */
    private static AudioManager mAudioManager;
    private boolean output=true;
    private double currentVolume;
    private static String TAG="MediaVolueReciver";
    @Override
    public void onReceive(Context context, Intent intent) {
        if (mAudioManager==null){
            mAudioManager=(AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        }
        if(intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")){
            double current = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);  // 获取当前值
            double max = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);   // 获取最大值
            // currentVolume starts at 0.0, so a first broadcast at volume 0 is ignored, and
            // repeated broadcasts at an unchanged level are skipped.
            if(currentVolume!=current){
                currentVolume=current;
                // For example, current 3 of max 15 gives 0.2, which counts as low when the
                // threshold is 0.3.
                double rate = current/max;
                Log.d(TAG, "rate=="+rate+",current="+current +",max="+max);
                if(rate<GlobalVarHolder.volumeRange){
                    // Acts as a latch so only the first low reading is reported; the else branch
                    // re-arms it once the level recovers.
                    if(output) {
                        currentVolume=current;
                        LDEngineDemo.outputAVCallStatus(3000, current);
                        LogM.d(TAG,"STREAM_MUSIC_VOLUME=="+current);
                        output=false;
                    }
                }else{
                    output=true;
                }
            }
        }
    }

}
