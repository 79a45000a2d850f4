/*
 * Builds and reads status packets: PAPacket elements named "status" that carry a "type" attribute
 * naming one of the nested Status kinds, plus key/value entries. createStatusPacket makes a fresh
 * packet and records its kind, while changeToStatusPacket wraps an existing PAPacket so the same
 * accessors can read it. Every accessor goes through mPAPacket, which is the packet itself unless
 * it was wrapped. The nested classes only group key and value string constants per kind, and their
 * simple names are what setType writes and getType matches.
 */
package com.pingan.core.im.packet;

import com.pingan.core.im.aidl.PAPacket;

public class StatusPacket extends PAPacket {
	
	
	/**
	 * sType should be Send, Receive, Upload, Ping, PushMode or Status. Any other class's simple
	 * name is stored but read back by getType as Status.class, and a null sType throws inside
	 * setType.
	 */
	public static final StatusPacket createStatusPacket(Class<?> sType) {
		StatusPacket packet = new StatusPacket();
		packet.setType(sType);
		return packet;
	}
	

	/**
	 * The returned object is a view whose own attributes stay empty; type and value calls read and
	 * write paPacket itself, so changes show up on the wrapped packet. Example: wrapping a packet
	 * whose "type" attribute is "Ping" gives getType() == Ping.class.
	 */
	static public final StatusPacket changeToStatusPacket(PAPacket paPacket) {
		StatusPacket statusPacket = new StatusPacket();
		statusPacket.mPAPacket = paPacket;
		return statusPacket;
	}
	
	static public class Status {
		public static interface Key {  public static final String PACKET_ID = "packet_id"; public static final String RESULT = "result"; public static final String EVENT = "event";  }
		static public interface Value { static public final String EVENT_START = "start";static public final String EVENT_END = "end"; static public final String RESULT_SUCCESS = "ok"; static public final String RESULT_FAIL = "fail"; }
	}
	
	static public class Send extends Status {
		/**
		 * Extending Status.Key makes PACKET_ID, RESULT and EVENT reachable as Send.Key constants.
		 * Key strings repeat across kinds ("channel" here and in Receive, "time" in Ping and
		 * PushMode), so only the type attribute tells them apart.
		 */
		public static interface Key extends Status.Key {
			static public final String CHANNEL = "channel";
			
			static public final String SEND_TIME = "send_time";
			
			static public final String FORMAT_IMPROTOCOL_TIME = "format_improtocol_time";
			static public final String FORMAT_IMPROTOCOL_SIZE_SRC = "format_improtocol_size_src";
			static public final String FORMAT_IMPROTOCOL_SIZE_ENCODE = "format_improtocol_size_encode";
			
		}
		static public interface Value extends Status.Value{
			static public final String CHANNEL_HTTP = "http";
			static public final String CHANNEL_TCP = "tcp";
			
			static public final String EVENT_SELECT_CHANNEL = "select_channel";
			static public final String EVENT_ENCODE = "encode";
			static public final String EVENT_TCP_SEND_FAIL = "tcp_send_fail";			
			static public final String EVENT_HTTP_SEND_FAIL_LOGINSESSION_NUNAVAILABLE = "loginsession_nunavailable";
			static public final String EVENT_SEND_ASYN = "send_asyn";
			
			static public final String EVENT_SEND_IMPROTOCOL = "protocol";
			
		}
	}

	
	static public class Receive extends Status {
		static public interface Key extends Status.Key {
			public final static String CHANNEL = "channel";
			
		}
		static public interface Value extends Status.Value {
			public final static String CHANNEL_HTTP = "http";
			public final static String CHANNEL_TCP = "tcp";
		}
	}
	
	static public class Upload extends Status {
		static public interface Key extends Status.Key {
			public final static String UPLOAD_TIME = "upload_time";
		}
		static public interface Value extends Status.Value {}
	}
	
	static public class Ping extends Status {
		static public interface Key extends Status.Key {
			public final static String PING_COUNT = "count";
			public final static String PING_MAX = "max";
			public final static String PING_TIME = "time";
		}
		static public interface Value extends Status.Value {}
	}
	
	static public class PushMode extends Status {
		
		static public interface Key extends Status.Key {
			public final static String PUSH_MODE_TIME = "time";
			public final static String PUSH_MODE_TYPE = "push_mode_type";
		}
		static public interface Value extends Status.Value {
			public final static String PUSH_MODE_TCP = "tcp";
			public final static String PUSH_MODE_HTTP = "http";
		}
	}
	
	public StatusPacket() {
		super("status");
	}
	
	/**
	 * Instance initializers run after super("status") returns, so this field starts as the packet
	 * itself. Only changeToStatusPacket replaces it afterwards.
	 */
	private PAPacket mPAPacket = this;
	
	public void setType(Class<?> sType) { mPAPacket.addAttribute("type", sType.getSimpleName()); }
	/**
	 * Maps the stored simple name back to a class. A missing or unrecognized name gives
	 * Status.class.
	 */
	public Class<?> getType() {
		String type = mPAPacket.getAttribute("type");
		Class<?> clazz = Status.class;
		if (type == null) {
			clazz = Status.class;
		} else if (type.equals(Upload.class.getSimpleName())) {
			clazz = Upload.class;
		} else if (type.equals(Send.class.getSimpleName())) {
			clazz = Send.class;
		} else if (type.equals(Ping.class.getSimpleName())) {
			clazz = Ping.class;
		} else if (type.equals(PushMode.class.getSimpleName())) {
			clazz = PushMode.class;
		} else if (type.equals(Receive.class.getSimpleName())) {
			clazz = Receive.class;
		}
		return clazz;
	}
	
	public void setStatusValue(String key, String value) { mPAPacket.setValue(key, value); }
	public String getStatusValue(String key) { return mPAPacket.getValue(key); }
	
	
	private static final long serialVersionUID = -5278605508268945928L;
	
}
