package com.pingan.anydoor.hybrid.bridge;

import com.garnonia.hyperion.core.hfhybird.HFJsCallbackParam;
import com.pingan.plugins.voice.RecorderAudioController;

import org.json.JSONObject;

/**
 * H5 录音（speex）：开始录音、停止录音（回答录音文件路径）
 */
public class ADH5IfSpx {

    private static RecorderAudioController controller;

    public static synchronized void startRecord(HFJsCallbackParam param) {
        if (controller == null) {
            controller = new RecorderAudioController();
        }
        if (controller.isRecording()) {
            ADH5IfManager.postEventJson(param, 1002, "recording");
            return;
        }
        controller.startRecoding();
        ADH5IfManager.postEventJson(param, 1001, "success");
    }

    public static synchronized void stopRecord(HFJsCallbackParam param) {
        if (controller == null || !controller.isRecording()) {
            ADH5IfManager.postEventJson(param, 1002, "not recording");
            return;
        }
        controller.stopVoiceRecoding();
        try {
            JSONObject o = new JSONObject();
            o.put("filePath", controller.getVoiceFilePath());
            ADH5IfManager.postEventObject(param, 1001, o.toString());
        } catch (Exception e) {
            ADH5IfManager.postEventObject(param, 1002, "{\"error\":\"" + e.getMessage() + "\"}");
        }
    }
}
