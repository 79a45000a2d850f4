/*
 * Abstract base for chat messages whose payload moves over the network. It holds a remote URL, a
 * local path, two byte counts and one transfer status that uploads and downloads share. The four
 * is* checks combine that status with isReceiveMessage from the base. Sent messages are read as
 * uploads and received ones as downloads, so status 2 means uploading or downloading depending on
 * direction.
 */
package com.pingan.paimkit.module.chat.bean.message;

public abstract class ChatMessageNetData extends BaseChatMessage {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts at 0 (STATUS_NO). The play states 3 and 4 are kept in this same field, and for them
	 * every is* check below returns false.
	 */
	protected int mNetTransStatus;
	protected String mUrlPath;
	protected String mLocalPath;
	/**
	 * The total and processed lengths are stored as given. No method here relates one to the
	 * other.
	 */
	private long sumLength;
	private long excuteLength;

	public interface MsgNetTransState {
		int STATUS_NO = 0;// 未上传/下载
		int STATUS_SUCCESSFUL = 1;// 上传/下载成功 
		int STATUS_DOING = 2;// 正在上传/下载
		int STATUS_FAILED = -1;// 上传/下载失败
		int STATUS_NO_PLAY = 3;// 没播放
		int STATUS_HAS_PLAY = 4;// 播放
	}

	public ChatMessageNetData(int chatMsgType) {
		super(chatMsgType);
	}

	public String getmUrlPath() {
		return mUrlPath;
	}

	public void setmUrlPath(String mUrlPath) {
		this.mUrlPath = mUrlPath;
	}

	public String getmLocalPath() {
		return mLocalPath;
	}

	public void setmLocalPath(String mLocalPath) {
		this.mLocalPath = mLocalPath;
	}

	public int getNetTransStatus() {
		return mNetTransStatus;
	}

	public void setNetTransStatus(int netTransStatus) {
		this.mNetTransStatus = netTransStatus;
	}
	
	public long getExcuteLength() {
		return excuteLength;
	}

	public long getSumLength() {
		return sumLength;
	}

	public void setExcuteLength(long excuteLength) {
		this.excuteLength = excuteLength;
	}

	public void setSumLength(long sumLength) {
		this.sumLength = sumLength;
	}
	/**
	 * True only for sent messages whose status is STATUS_SUCCESSFUL (1). STATUS_NO (0) gives
	 * false. The DOING/FAILED checks are already implied by that equality.
	 */
	public boolean isUploadSuccess() {
		if (!this.isReceiveMessage() && mNetTransStatus != MsgNetTransState.STATUS_DOING
				&& mNetTransStatus != MsgNetTransState.STATUS_FAILED) {
			if (mNetTransStatus == MsgNetTransState.STATUS_SUCCESSFUL) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Works like isUploadSuccess but for received messages: true only when the status is 1.
	 */
	public boolean isDownloadSuccess() {
		if (this.isReceiveMessage() && mNetTransStatus != MsgNetTransState.STATUS_DOING
				&& mNetTransStatus != MsgNetTransState.STATUS_FAILED) {
			if (mNetTransStatus == MsgNetTransState.STATUS_SUCCESSFUL) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * True only for a received message whose status is 2. isUploading below is the same test for
	 * sent messages.
	 */
	public boolean isDownloading(){
		if (this.isReceiveMessage() && mNetTransStatus == MsgNetTransState.STATUS_DOING){
			return true;
		}
		return false;
	}
	
	public boolean isUploading(){
		if (!this.isReceiveMessage() && mNetTransStatus == MsgNetTransState.STATUS_DOING){
			return true;
		}
		return false;
	}
}
