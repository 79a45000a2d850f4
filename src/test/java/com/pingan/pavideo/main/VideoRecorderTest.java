/*
 * Runs the video SDK pieces in Robolectric with cameras registered through ShadowCamera, reading
 * results from log lines captured by ShadowLog or from the WebView's last loaded URL. Each test
 * sets the device state it needs, such as cameras, the authFlag in the pakh_app_sdk_config
 * preferences or the music stream volume, then checks a return value or a logged 'status N' under
 * the LDEngineDemo tag. logs joins every message of one tag, and count tallies how often a status
 * appears in that text.
 */
package com.pingan.pavideo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.view.SurfaceView;

import com.pingan.pavideo.main.broadcast.MediaVolumeReciver;
import com.pingan.pavideo.main.utils.MemoryUtils;
import com.pingan.pavideo.main.videorecoder.RecorderManager;
import com.wellebex.winner.pazq.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

/**
 * The video SDK's device checks, memory watch, recorder and volume receiver, answering from the
 * device's state.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoRecorderTest {

    /**
     * The facing value doubles as the camera id, so back and front can be added independently.
     */
    private static void addCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(facing, info);
    }

    @Test
    public void accountPageDeviceCheckAnswersFromTheDevice() throws Exception {
        // Launches the host, opens page 2-1-1 and taps 开户 to reach the account page whose script
        // bridge offers checkDevice.
        Host host = new Host().launch();
        host.open("2-1-1");
        host.tap("开户");
        // The answer is loaded back into the WebView as a script URL naming the callback
        // 'checked', so the last loaded URL holds it.
        host.js("jsObj.checkDevice", "checked");
        String answer = shadowOf(host.webView()).getLastLoadedUrl();
        // With no camera registered the answer reports camera false; the record value is not
        // checked.
        assertTrue(answer, answer.contains("'checked',null,{\"camera\":false,\"record\":"));
        // After a back camera is added, the same call must report camera true.
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        host.js("jsObj.checkDevice", "checked");
        answer = shadowOf(host.webView()).getLastLoadedUrl();
        assertTrue(answer, answer.contains("'checked',null,{\"camera\":true,\"record\":"));
    }

    /**
     * Joins every message logged under the tag, one per line, so a single contains check covers
     * them all.
     */
    private static String logs(String tag) {
        StringBuilder sb = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            sb.append(item.msg).append('\n');
        }
        return sb.toString();
    }

    @Test
    public void memoryWatchReportsTheHeap() throws Exception {
        // The timer logs on its own schedule; 300 ms gives it time to log at least once before it
        // is stopped.
        MemoryUtils.startTimerCheckMemory();
        Thread.sleep(300);
        MemoryUtils.stopTimerCheckMemory();
        String log = logs("MemoryUtils");
        // The cast binds before the divisions, so the max heap in bytes is truncated to int and
        // then cut to whole megabytes: 536870912 gives 536870912 / 1024 / 1024 = 512, so the text
        // sought is 'maxMemory=512M'.
        assertTrue(log, log.contains("maxMemory=" + (int) Runtime.getRuntime().maxMemory() / 1024 / 1024 + "M"));
    }

    @Test
    public void recorderOpensTheCameraOnlyOnceTheSdkIsAuthorised() {
        Context app = RuntimeEnvironment.getApplication();
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
        RecorderManager recorder = new RecorderManager(app, new SurfaceView(app));
        // Without authFlag the camera is not opened: initCamera returns null and 'status 401' is
        // logged.
        assertNull(recorder.initCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        assertTrue(logs("LDEngineDemo"), logs("LDEngineDemo").contains("status 401"));
        // commit writes synchronously, so the next initCamera already sees authFlag true.
        app.getSharedPreferences("pakh_app_sdk_config", Context.MODE_PRIVATE).edit().putBoolean("authFlag", true).commit();
        assertNotNull(recorder.initCamera(Camera.CameraInfo.CAMERA_FACING_FRONT));
        // RecorderManager.index is static and holds the facing of the camera last opened.
        assertEquals(Camera.CameraInfo.CAMERA_FACING_FRONT, RecorderManager.index);
    }

    @Test
    public void recordingWithNoCameraOpenFailsAndLeavesTheNextStartFree() {
        Context app = RuntimeEnvironment.getApplication();
        addCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
        app.getSharedPreferences("pakh_app_sdk_config", Context.MODE_PRIVATE).edit().putBoolean("authFlag", true).commit();
        RecorderManager recorder = new RecorderManager(app, new SurfaceView(app));
        recorder.setRecordPath(app.getCacheDir().getPath(), "clip.mp4");
        // startRecord before any initCamera returns null and logs 'status 1003'.
        assertNull(recorder.startRecord());
        assertTrue(logs("LDEngineDemo"), logs("LDEngineDemo").contains("status 1003"));
        assertNotNull(recorder.initCamera(Camera.CameraInfo.CAMERA_FACING_BACK));
        // With the back camera open, the same recorder starts and returns the directory, a slash
        // and the file name.
        assertEquals(app.getCacheDir().getPath() + "/clip.mp4", recorder.startRecord());
    }

    @Test
    public void lowVolumeIsReportedOnceUntilItRisesAgain() {
        Context app = RuntimeEnvironment.getApplication();
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        MediaVolumeReciver receiver = new MediaVolumeReciver();
        Intent changed = new Intent("android.media.VOLUME_CHANGED_ACTION");
        // Volume 1 is reported once; raising it only to 2 adds no second report, as the count of 1
        // shows.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        receiver.onReceive(app, changed);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        receiver.onReceive(app, changed);
        assertEquals(1, count(logs("LDEngineDemo"), "status 3000"));
        // Rising to the maximum re-arms the report, so falling back to 1 logs it a second time.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, max, 0);
        receiver.onReceive(app, changed);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
        receiver.onReceive(app, changed);
        assertEquals(2, count(logs("LDEngineDemo"), "status 3000"));
    }

    private static int count(String text, String part) {
        int n = 0;
        // Each search restarts one character past the last match, so overlapping matches count
        // too; an absent part gives 0.
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }
}
