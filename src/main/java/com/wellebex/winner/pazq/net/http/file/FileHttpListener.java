package com.wellebex.winner.pazq.net.http.file;

/**
 * Both callbacks run on the thread whose looper the Handler in FileHttpUtils was bound to.
 */
public interface FileHttpListener {
	public void onHttpStart();
	/**
	 * 
	 * @param resCode 响应码
	 * @param resMsg 响应信息
	 */
	public void onHttpFinished(int resCode, String resMsg);
}
