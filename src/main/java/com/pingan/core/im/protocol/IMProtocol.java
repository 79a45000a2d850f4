package com.pingan.core.im.protocol;

import com.pingan.core.im.protocol.v1.IMProtocolImpl_V1;

public interface IMProtocol {
	public static interface Version {
		public static final byte V1 = 0x01;
	}

	/**
	 * 整数移位位数
	 */
	public static final int CYCLE_SHIFT_NUMBER = 5;

	public static final byte PROTOCOL_VERSION_DEF = Version.V1;
	public static final short PROTOCOL_TYPE_DEF = 0x3;
	public static final int PROTOCOL_VERSION_LENGTH = 1;

	public class Factory {
		public static IMProtocol create() {
			return create(IMProtocol.Version.V1);
		}

		public static IMProtocol create(byte version) {
			switch (version) {
			case IMProtocol.Version.V1:
				return new IMProtocolImpl_V1();
			default:
				return new IMProtocolImpl_V1();
			}
		}
	}

	/**
	 * 报文类型
	 * 
	 * @return 返回报文类型
	 */
	public short getType();

	void setType(short type);

	/**
	 * 协议版本
	 * 
	 * @return 返回协议版本
	 */
	public byte getVersion();

	/**
	 * 协议头的长度
	 * 
	 * @return 返回协议头的长度
	 */
	public int getHeadLength();

	/**
	 * 协议头解析
	 * 
	 * @param bytes
	 *            原字节数据
	 * @return 返回 boolean
	 */
	public boolean parseProtocolHead(byte[] bytes);

	/**
	 * 协议数据部分的长度
	 * 
	 * @return 返回int 数据长度
	 */
	public int getDataLength();

	/**
	 * 带协议头的完整报文
	 * 
	 * @return 返回byte 数组
	 */
	public byte[] getIMProtocolBytes();

	/**
	 * 协议数据部分
	 * 
	 * @return 返回byte 数组
	 */
	public byte[] getData();

	/**
	 * 所携带的数据
	 * 
	 * @param data
	 *            数据
	 */
	public void setData(byte[] data);

}
