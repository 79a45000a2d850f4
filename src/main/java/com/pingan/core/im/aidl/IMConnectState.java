/*
 * Holds the state of one IM server connection: an int type and code, a free-text message, and
 * three pairs of wall-clock stamps for socket creation, session login and access-token login. Each
 * pair is stamped by no-argument Begin and End setters, and a getter turns the pair into a
 * duration. The object crosses process boundaries as a Parcelable and can also be Java-serialized.
 * readFromParcel must read fields in exactly the order writeToParcel writes them.
 */
package com.pingan.core.im.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * XMPP connection state
 * 
 */
public class IMConnectState implements Parcelable, Serializable {

	/**
	 * Fixed version id for Java serialization, the second way this state is copied besides Parcel.
	 */
	private static final long serialVersionUID = 6530202714373074534L;

	private int type; // server connection.type
	private int code; // server connection.code

	public IMConnectState() {

	}

	/**
	 * CREATOR uses this to rebuild an instance from a Parcel, which refills every field through
	 * readFromParcel.
	 */
	public IMConnectState(Parcel p) {
		readFromParcel(p);
	}

	/**
	 * @param type
	 *            the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}

	/**
	 * @param code
	 *            the code to set
	 */
	public void setCode(int code) {
		this.code = code;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	// /////////////////////////////////////////////////////////////////////////
	// Time Stamp

	private long createSocketTimeStampBegin;
	private long createSocketTimeStampEnd;
	private long loginSessionBegin;
	private long loginSessionEnd;
	private long loginAccesstokenBegin;
	private long loginAccesstokenEnd;

	/**
	 * Stamps the current time in milliseconds; call it before setCreateSocketTimeStampEnd so
	 * getCreateSocketTime measures a forward span.
	 */
	public void setCreateSocketTimeStampBegin() {
		createSocketTimeStampBegin = System.currentTimeMillis();
	}

	public long getCreateSocketTimeStampBegin() {
		return createSocketTimeStampBegin;
	}

	public void setCreateSocketTimeStampEnd() {
		createSocketTimeStampEnd = System.currentTimeMillis();
	}

	public long getCreateSocketTimeStampEnd() {
		return createSocketTimeStampEnd;
	}

	/**
	 * Returns End minus Begin in milliseconds, clamped at 0. For example, Begin 1000 and End 1450
	 * give 450; End never set (0) with Begin 1000 gives -1000, which becomes 0.
	 */
	public long getCreateSocketTime() {
		long time = createSocketTimeStampEnd - createSocketTimeStampBegin;
		if (time < 0) {
			time = 0;
		}
		return time;

	}

	public void setLoginSessionBegin() {
		loginSessionBegin = System.currentTimeMillis();
	}

	public long getLoginSessionBegin() {
		return loginSessionBegin;
	}

	public void setLoginSessionEnd() {
		loginSessionEnd = System.currentTimeMillis();
	}

	public long getLoginSessionEnd() {
		return loginSessionEnd;
	}

	/**
	 * Same clamp as getCreateSocketTime, applied to the session-login stamps.
	 */
	public long getLoginSessionTime() {
		long time = loginSessionEnd - loginSessionBegin;
		if (time < 0) {
			time = 0;
		}
		return time;
	}

	// ////////////////////////////////////////

	public void setLoginAccesstokenBegin() {
		loginAccesstokenBegin = System.currentTimeMillis();
	}

	public long getLoginAccesstokenBegin() {
		return loginAccesstokenBegin;
	}

	public void setLoginAccesstokenEnd() {
		loginAccesstokenEnd = System.currentTimeMillis();
	}

	public long getLoginAccesstokenEnd() {
		return loginAccesstokenEnd;
	}

	/**
	 * A negative difference, as when End was stamped before Begin or never stamped, is reported as
	 * 0.
	 */
	public long getLoginAccesstokenTime() {
		long time = loginAccesstokenEnd - loginAccesstokenBegin;
		if (time < 0) {
			time = 0;
		}
		return time;
	}

	// ////////////////////////////////////////////////////////////////
	// Parcel

	public static final Parcelable.Creator<IMConnectState> CREATOR = new Parcelable.Creator<IMConnectState>() {
		// Android calls this to unmarshal an instance; it delegates to the Parcel constructor.
		public IMConnectState createFromParcel(Parcel p) {
			return new IMConnectState(p);
		}

		public IMConnectState[] newArray(int size) {
			return new IMConnectState[size];
		}
	};

	/**
	 * The read order must mirror writeToParcel: two ints, six longs, then the string. A field
	 * added in only one method, or at a different position, shifts every later read.
	 */
	public void readFromParcel(Parcel p) {
		type = p.readInt();
		code = p.readInt();
		createSocketTimeStampBegin = p.readLong();
		createSocketTimeStampEnd = p.readLong();
		loginSessionBegin = p.readLong();
		loginSessionEnd = p.readLong();
		loginAccesstokenBegin = p.readLong();
		loginAccesstokenEnd = p.readLong();
		// Parcel.readString returns null when null was written, so a missing message survives the
		// round trip.
		msg = p.readString();
	}

	@Override
	public void writeToParcel(Parcel p, int flags) {
		p.writeInt(type);
		p.writeInt(code);
		p.writeLong(createSocketTimeStampBegin);
		p.writeLong(createSocketTimeStampEnd);
		p.writeLong(loginSessionBegin);
		p.writeLong(loginSessionEnd);
		p.writeLong(loginAccesstokenBegin);
		p.writeLong(loginAccesstokenEnd);
		p.writeString(msg);
	}

	@Override
	public int describeContents() {
		// 0 because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public String toString() {
		return "IMConnectState [type=" + type + ", code=" + code
				+ ", createSocketTimeStampBegin=" + createSocketTimeStampBegin
				+ ", createSocketTimeStampEnd=" + createSocketTimeStampEnd
				+ ", loginSessionBegin=" + loginSessionBegin
				+ ", loginSessionEnd=" + loginSessionEnd
				+ ", loginAccesstokenBegin=" + loginAccesstokenBegin
				+ ", loginAccesstokenEnd=" + loginAccesstokenEnd + "]";
	}

	/**
	 * Declared after the Parcel code but still written and read as the last item of the parcel
	 * layout.
	 */
	private String msg;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
