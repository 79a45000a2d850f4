/*
 * Runs a background timer that, every 10 seconds, logs the JVM's maximum, allocated and free
 * memory. It requests a garbage collection when free heap falls to 1 MB or less. Start and stop
 * share the static timer and task, and start always stops any earlier run first.
 */
package com.pingan.pavideo.main.utils;

import com.pingan.pavideo.crash.utils.LogM;

import java.util.Timer;
import java.util.TimerTask;

public class MemoryUtils {
    private static final String TAG = "MemoryUtils";
    private static Timer timeCheckMemory;
    private static TimerTaskCheckMemory taskCheckMemory;


    public static void startTimerCheckMemory(){
        LogM.d(TAG,"startTimerRefresh--开始内存检测");
        // A cancelled Timer or TimerTask cannot be scheduled again, so both are discarded here and
        // recreated below.
        stopTimerCheckMemory();
        if(timeCheckMemory==null){
            timeCheckMemory = new Timer();
        }
        if(taskCheckMemory==null){
            taskCheckMemory = new TimerTaskCheckMemory();
        }
        // The first run comes after 10 ms, then one every 10000 ms.
        timeCheckMemory.scheduleAtFixedRate(taskCheckMemory, 10, 10000);//每10000ms检测一次
    }

    public static void stopTimerCheckMemory(){
        LogM.d(TAG,"stopTimerRefresh--停止内存检测");
        if(timeCheckMemory!=null){
            timeCheckMemory.cancel();
            timeCheckMemory=null;
        }
        if(taskCheckMemory!=null){
            taskCheckMemory.cancel();
            taskCheckMemory=null;
        }

    }

    private static class TimerTaskCheckMemory extends TimerTask{
        @Override
        public void run() {
            int maxMemory = (int) Runtime.getRuntime().maxMemory() / 1024 / 1024;
            long totalMemory = (int) Runtime.getRuntime().totalMemory() / 1024 / 1024;
            // Unlike the other two values, this one is kept in kilobytes, so the check compares it
            // with 1*1024 KB; for example, 800 KB free triggers a collection.
            long freeMemory = (int) Runtime.getRuntime().freeMemory() / 1024;

            LogM.i(TAG, "MemoryUtils---> maxMemory=" + maxMemory +"M,"+  "totalMemory=" + totalMemory +"M,"+  "freeMemory=" + freeMemory +"kb");

            if(freeMemory<=1*1024){
                LogM.e(TAG,"内存不足1M，主动释放内存。");
                System.gc();
            }

        }
    }

}
