/*
 * Runs video capture on a SurfaceView. initCamera opens a camera by index and hands it to a
 * MySurfaceHolderCallback that starts the preview; startRecord builds the output file and calls
 * recording, which attaches a MediaRecorder to the unlocked camera; stopRecording and
 * releaseCamera undo these steps. recording needs an open camera, and the camera stays unlocked
 * while the recorder holds it. An accelerometer listener registered at construction picks the
 * orientation hint, and an optional TextView timer ticks each second while recording. The static
 * index is shared with the surface callback.
 */
package com.pingan.pavideo.main.videorecoder;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.pingan.pavideo.crash.utils.DateUtils;
import com.pingan.pavideo.crash.utils.LogM;
import com.pingan.pavideo.jni.LDEngineDemo;
import com.pingan.pavideo.main.PAVideoSdkApiManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class RecorderManager {
	private final String TAG = "RecoderManager";
	
	private Context mContext;
	private SurfaceHolder mSurfaceHolder;
	private SurfaceView mSurfaceView;
	private Camera mCamera;
	private MediaRecorder mMediaRecorder;
	/**
	 * The default is a VideoRecord folder under the SDK log root, ending in a separator;
	 * setRecordPath replaces it.
	 */
	private String recordPath = new StringBuilder(String.valueOf(PAVideoSdkApiManager.getLogRootPath())).append(File.separator).append("VideoRecord").append(File.separator).toString();
	private File dir;
	private File myRecordingFile;
	/**
	 * Absolute x-axis acceleration from the sensor listener; recording treats 0 to 5 as upright
	 * for the back camera.
	 */
	private float orientation;
	private TextView tv_time;
	private int minute = 0;
	private int second = 0;
	private String time = "";
	private Handler handler;
	/**
	 * True between a successful startRecord and stopRecording, so repeated calls to either do
	 * nothing.
	 */
	private boolean beginRecord;
	
	//低、中、高质量码率值
	public final static int HIGH_QUALITY = 2000*1024;
	public final static int MEDIUM_QUALITY = 1200*1024;
	public final static int LOW_QUALITY = 800*1024;
	//默认为中等质量
	private int videoEncodingBitRate = MEDIUM_QUALITY;
	
	MySurfaceHolderCallback mc;
	
	private SensorEventListener mSensorListener;
	
	private int mVideoWidth = 640;
	private int mVideoHeight = 480;
	
	/**
	 * 摄像头index
	 */
	public static int index;
	
	private boolean boolSetVideoSize;//是否设置过视频宽高
	
	private String fileName;//文件名
	
	/**
	 * Re-posts itself every second until stopRecording removes it; second rolls over at 60, so
	 * 00:59 becomes 01:00. Needs openTimer to have set tv_time and handler.
	 */
	private Runnable timeRun = new Runnable() {
		@Override
		public void run() {
			second++;
			if(second == 60){
				minute++;
				second = 0;
			}
			time = String.format("%02d:%02d", minute,second);
			tv_time.setText(time);
			handler.postDelayed(timeRun, 1000);
		}
	};
	
	public RecorderManager(Context context,SurfaceView surfaceView){
		mContext = context;
		mSurfaceView = surfaceView;
		mSurfaceHolder = mSurfaceView.getHolder();
		getOrientation();
	}
	
	private boolean boolSetPath = false;//是否设置过保存路径
	/**
	 * 设置保存文件路径和文件名
	 * @param recordPath 保存路径
	 * @param fileName 文件名
	 */
	public void setRecordPath(String recordPath,String fileName){
		boolSetPath = true;
		this.recordPath = recordPath;
		this.fileName = fileName;
	}
	public String getRecordPath(){
		return recordPath;
	}
	/**
	 * 设置视频宽高
	 * @param width
	 * @param height
	 */
	public void setVideoSize(int width,int height){
		boolSetVideoSize = true;
		mVideoWidth = width;
		mVideoHeight = height;
	}
	/**
	 * 根据摄像头index开启摄像头
	 * @param index
	 * @return
	 */
	public Camera initCamera(int index){
		
		// Without SDK authorization no camera is opened; the status is reported and null returned.
		if(!PAVideoSdkApiManager.getAuthFlag()){
			LDEngineDemo.outputAVCallStatus(401,"没有使用权限，请认证成功后重新调用。");
			return null;
		}
		
		// Releases any camera already held, so that switching can open another device.
		if(mCamera!=null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		
		LogM.i(TAG, "initCamera--camera为空，进入打开摄像头操作");

		if(Camera.getNumberOfCameras() == 0){
			LDEngineDemo.outputAVCallStatus(1001, null);
			return null;
		}
		
		RecorderManager.index = index;
		// An explicit setVideoSize wins; otherwise the device's 480P camcorder profile gives the
		// size, falling back to 640x480.
		if(!boolSetVideoSize){
			// 根据手机型号获取视频支持的宽高
			boolean profileQualityHigh = CamcorderProfile.hasProfile(RecorderManager.index, CamcorderProfile.QUALITY_480P); 
			if (profileQualityHigh) {
				CamcorderProfile profile = CamcorderProfile.get(
						RecorderManager.index,
						CamcorderProfile.QUALITY_480P);
				mVideoWidth = profile.videoFrameWidth;
				mVideoHeight = profile.videoFrameHeight;
			} else {
				mVideoWidth = 640;
				mVideoHeight = 480;
			}
		}
		
		

		LogM.d(TAG, "initCamera--当前摄像头index=" + index+"..共有"+Camera.getNumberOfCameras()+"个摄像头。");
		LogM.d(TAG, "initCamera--mVideoWidth="+mVideoWidth+",,mVideoHeight"+mVideoHeight);
		// releaseCamera unregisters the listener and sets it to null, so reopening registers it
		// again.
		if(mSensorListener==null){
			getOrientation();
		}
		if(mc!=null){
			mSurfaceHolder.removeCallback(mc);
		}
		try {
			mCamera = Camera.open(RecorderManager.index);
			mc = new MySurfaceHolderCallback(mCamera,mVideoWidth,mVideoHeight);
			// Each call replaces the previous callback; preview starts once the surface reports a size.
			mSurfaceHolder.addCallback(mc);
		} catch (RuntimeException e) {
			// Camera.open throws when the device is busy or unavailable; mCamera stays null and
			// the failure is reported.
			LogM.e(TAG, "initCamera--摄像头启动失败");
			LDEngineDemo.outputAVCallStatus(1002, null);
			e.printStackTrace();
			return null;
		}
		 
		return mCamera;
		 
	}
	/**
	 * 切换摄像头
	 * @param index 0为后置，1为前置
	 */
	public void switchCamera(int index){
		// initCamera swaps the camera. The parameters are then applied directly as well, because a
		// surface that already exists fires no surfaceCreated for the newly added callback.
		initCamera(index);
		LogM.d(TAG, "switchCamera");
		if(mCamera == null){
			return;
		}
		try {
			Camera.Parameters parameters = mCamera.getParameters();
			//前置摄像头不设置对焦模式
			if(index!=Camera.CameraInfo.CAMERA_FACING_FRONT){
				parameters.setFocusMode("continuous-picture");
			}
			
			parameters.setPreviewSize(mVideoWidth, mVideoHeight);
			mCamera.setParameters(parameters); // 将Camera.Parameters设置到摄像头
			mCamera.setDisplayOrientation(90); // 视频预览顺时针旋转90度
			mCamera.startPreview();
			mCamera.setPreviewDisplay(mSurfaceHolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void restartPreview(){
		// surfaceDestroyed removes the callback, so it is added again before the next surface is
		// created.
		mSurfaceHolder.addCallback(mc);
	}
	
	public String startRecord(){
		LogM.d(TAG, "startRecord in--recordPath="+recordPath);
		// A repeated call returns the file already being written instead of starting a second
		// recorder.
		if(beginRecord){
			LogM.d(TAG, "startRecord--录制已开启，无需重新启动");
			return myRecordingFile!=null?myRecordingFile.getAbsolutePath():null;
		}
		
		dir = new File(recordPath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Unless setRecordPath gave a name, each recording gets a timestamped .mp4 name.
		if(!boolSetPath){
			fileName = DateUtils.getNowStr4FileName() + ".mp4";
		}
		myRecordingFile = new File(dir, fileName);	
		
		
		try {
			recording(true);
			beginRecord = true;
		}  catch (IOException e) {
			LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
			e.printStackTrace();
			return null;
		} catch (RuntimeException e1) {
			// A RuntimeException from the recorder leads to one retry without the fixed frame
			// rate. The failed recorder is released and the camera relocked first, so recording
			// can unlock it again.
			LogM.e(TAG, "startRecord 第一次失败");
			if (mMediaRecorder != null) {
				mMediaRecorder.release();
                mMediaRecorder = null;
                mCamera.lock();
            }
			try {
				recording(false);
				beginRecord = true;
			} catch (IOException e) {
				e.printStackTrace();
				LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
				return null;
			} catch (RuntimeException ex){
				ex.printStackTrace();
				if (mMediaRecorder != null) {
					mMediaRecorder.release();
					mMediaRecorder = null;
					mCamera.lock();
				}
				LDEngineDemo.outputAVCallStatus(1003, "视频录制开启失败");
				return null;
			}
		}
		return myRecordingFile.getAbsolutePath();
	}
	/**
	 * 开启计时器
	 */
	public void openTimer(TextView time){
		// Creates the Handler on the calling thread's Looper; the ticks start only when recording
		// starts.
		tv_time = time;
		handler = new Handler();
	}
	/**
	 * 停止录制
	 */
	public void stopRecording() {
		LogM.i(TAG, "stopRecording");
		if(!beginRecord){
			LogM.d(TAG, "stopRecord--录制已停止");
			return;
		}
		if (mMediaRecorder != null) {
			try {
				// stop() may throw a RuntimeException; the recorder is still released and the file
				// path reported.
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			mMediaRecorder.release();
			beginRecord = false;
			mMediaRecorder = null;
			LDEngineDemo.outputAVCallStatus(1004, "VideoPath:"+myRecordingFile);
		}
		if(mCamera!=null){
			// Takes the camera back from MediaRecorder, which recording unlocked.
			mCamera.lock();
		}
		if(handler!=null){
			// Resets the counter, so the next recording's timer starts from 00:00, and cancels
			// pending ticks.
			second = 0;
			minute = 0;
			handler.removeCallbacks(timeRun);
		}
	}
	public void releaseCamera(){
		LogM.i(TAG, "releaseCamera");
		// Stops recording first, so the recorder lets go of the camera before it is released.
		stopRecording();
		if(mCamera!=null){
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		if(mSensorListener!=null){
			((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mSensorListener);
			mSensorListener = null;
		}
	}
	public void setVideoEncodingBitRate(int size){
		this.videoEncodingBitRate = size;
	}
	/**
	 * 开启录制
	 * @param errorFlag
	 * @throws IOException
	 * @throws RuntimeException
	 */
	private void recording(boolean errorFlag) throws IOException,RuntimeException {
		if(mCamera==null){
			LogM.i(TAG, "recording--摄像头对象为空，视频录制启动失败。");
			// Thrown as an IOException, so startRecord reports failure without taking the retry
			// path.
			throw new IOException("camera is null");
		}
		LogM.i("cx", "initRecord start--errorFlag="+errorFlag);
		mMediaRecorder = new MediaRecorder();
		// Unlocking lets MediaRecorder use the camera; stopRecording and the failure paths lock it
		// again.
		mCamera.unlock();
		mMediaRecorder.setCamera(mCamera);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
		// Back camera: a tilt of 0 to 5 gives 90, else 0; e.g. x = -9.6 gives orientation 9.6 and
		// hint 0. Other indexes get 270.
		if(index==Camera.CameraInfo.CAMERA_FACING_BACK){
			if(orientation>=0&&orientation<=5){
				mMediaRecorder.setOrientationHint(90); 
			}else{
				mMediaRecorder.setOrientationHint(0); 
			}
		}else{
			mMediaRecorder.setOrientationHint(270); 
		}
		// MediaRecorder needs sources set before the output format, and encoders, size, bitrate
		// and file after it.
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);
		mMediaRecorder.setVideoEncodingBitRate(videoEncodingBitRate);
		mMediaRecorder.setOutputFile(myRecordingFile.getAbsolutePath());
		// Recording is capped at 30 seconds (30*1000 ms).
		mMediaRecorder.setMaxDuration(30*1000);
		// The fixed 30 fps is set only on the first attempt; the retry leaves the rate to the
		// device.
		if(errorFlag){
			mMediaRecorder.setVideoFrameRate(30); 
		}
		
		try {
			mMediaRecorder.prepare();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		mMediaRecorder.start();
		// The per-second timer runs only when openTimer has supplied a TextView.
		if(tv_time!=null)
		handler.postDelayed(timeRun, 1000);
	}
	/**
	 * 获取手机方向
	 */
	private void getOrientation() {
		SensorManager sm = (SensorManager) mContext	.getSystemService(Context.SENSOR_SERVICE);
		sm.registerListener(mSensorListener = new SensorEventListener() {

			@Override
			public void onSensorChanged(SensorEvent event) {
				if (Sensor.TYPE_ACCELEROMETER == event.sensor.getType()) {
					float x = event.values[0];
					// Only the magnitude is kept, so left and right tilts give the same value.
					orientation = Math.abs(x);
				}
			}

			@Override
			public void onAccuracyChanged(Sensor sensor, int accuracy) {
			}
		}, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
	}
	
	/**
	 * 录制结束，释放MediaRecorder
	 */
	public void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			mMediaRecorder.stop();
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
	}
	/**
	 * 切换闪光灯
	 */
	public void switchLight() {
		// Toggles the light: any mode other than torch goes to torch if supported, and torch goes
		// to off if supported. It does nothing when the camera lists no flash modes.
		if(mCamera!=null){
			Camera.Parameters camPara = mCamera.getParameters();
			if(camPara!=null){
				List<String> flashList = camPara.getSupportedFlashModes();
				if(flashList!=null){
					String flashMode = camPara.getFlashMode();
					if(!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)){
						if(flashList.contains(Camera.Parameters.FLASH_MODE_TORCH)){
							camPara.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							mCamera.setParameters(camPara);
						}
					}else{
						if(!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)){
							if(flashList.contains(Camera.Parameters.FLASH_MODE_OFF)){
								camPara.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
								mCamera.setParameters(camPara);
							}else{
								Log.e(TAG, "FLASH_MODE_OFF not supported");
							}
						}
						
					}
				}
			}
		}
	}
	/**
	 * 开启闪光灯
	 */
	public void turnLightOn() {
		// Sets torch only when the device lists it and the light is not already on.
		if(mCamera!=null){
			Camera.Parameters camPara = mCamera.getParameters();
			if(camPara!=null){
				List<String> flashList = camPara.getSupportedFlashModes();
				if(flashList!=null){
					String flashMode = camPara.getFlashMode();
					if(!Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode)){
						if(flashList.contains(Camera.Parameters.FLASH_MODE_TORCH)){
							camPara.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							mCamera.setParameters(camPara);
						}
					}
				}
			}
		}
	}
	/**
	 * 关闭闪光灯
	 */
	public void turnLightOff() {
		// Sets off when supported and not already off; it logs when the device lists flash modes
		// without off.
		if(mCamera!=null){
			Camera.Parameters camPara = mCamera.getParameters();
			if(camPara!=null){
				List<String> flashList = camPara.getSupportedFlashModes();
				String flashMode = camPara.getFlashMode();
				if(flashList!=null){
					if(!Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)){
						if(flashList.contains(Camera.Parameters.FLASH_MODE_OFF)){
							camPara.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCamera.setParameters(camPara);
						}else{
							Log.e(TAG, "FLASH_MODE_OFF not supported");
						}
					}
				}
			}
		}
	}
}
