/*
 * Sets up an already-opened camera when the preview surface appears, and starts the preview once
 * the surface reports a size. On creation it sets continuous focus (skipped when
 * RecorderManager.index is the front camera), the preview size from the constructor and a
 * 90-degree display rotation. On destruction it detaches itself, so RecorderManager.restartPreview
 * must add it again for the next surface.
 */
package com.pingan.pavideo.main.videorecoder;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.pingan.pavideo.crash.utils.LogM;

import java.io.IOException;

public class MySurfaceHolderCallback implements SurfaceHolder.Callback{

	private final String TAG = "MySurfaceHolderCallback";
	
	private Camera mCamera;
	
	private SurfaceHolder mSurfaceHolder;
	private int mWidth;
	private int mHeight;
	public static boolean temp=false;
	
	public MySurfaceHolderCallback(Camera camera,int width,int height){
		mCamera = camera;
		mWidth = width;
		mHeight = height;
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		LogM.i(TAG, "surfaceCreated--"+holder+"---mCamera="+mCamera);
		
		// Any failure, such as an unsupported preview size, is only logged, so surfaceChanged
		// still attaches the holder and starts the preview.
		try{
			Camera.Parameters parameters = mCamera.getParameters();
			//前置摄像头不设置对焦模式
			if(RecorderManager.index!=Camera.CameraInfo.CAMERA_FACING_FRONT){
				parameters.setFocusMode("continuous-picture");//调焦模式为连续对焦
			}
			parameters.setPreviewSize(mWidth, mHeight);//预览视频大小
			mCamera.setParameters(parameters); // 将Camera.Parameters设置到摄像头
			mCamera.setDisplayOrientation(90); // 视频预览顺时针旋转90度
		}catch(Exception e){
			LogM.e(TAG, "surfaceCreated-Exception-"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		LogM.i(TAG, "surfaceChanged--"+holder);
		LogM.i(TAG, "surfaceChanged-2-"+holder.getSurface());
		try {
			mCamera.setPreviewDisplay(holder); // 设置用于显示拍照影像的SurfaceHolder对象
			mCamera.startPreview(); // 开始预览
		} catch (IOException e) {
			LogM.e(TAG, "surfaceChanged-IOException-"+e.getMessage());
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		LogM.i(TAG, "surfaceDestroyed--"+holder);
		holder.removeCallback(this);
	}

}
