/*
 * Holds a text payload with its protocol type and version, and converts it to and from an
 * IMProtocol frame. formatIMProtocol takes the UTF-8 bytes of the text, runs them through the
 * encoder of the codec for the packet's version, and puts them with the type into a new protocol
 * object of that version. parseIMProtocolData goes the other way and also adopts the received
 * version and type. Subclasses fix the type and build the text in their constructors.
 */
package com.pingan.core.im.protocol.packet;

import com.pingan.core.im.protocol.IMProtocol;
import com.pingan.core.im.protocol.codec.ProtocolCodec;

/**
 * 长连接上的一个报文：明文数据（XML 或 JSON）与协议类型；formatIMProtocol 编码成协议包，
 * parseIMProtocolData 从协议包解码。
 */
public class BaseIMProtocolPacket {

	private String packetData;
	private short protocolType = IMProtocol.PROTOCOL_TYPE_DEF;
	private byte protocolVersion = IMProtocol.PROTOCOL_VERSION_DEF;

	public BaseIMProtocolPacket() {
	}

	public BaseIMProtocolPacket(String packetData) {
		this.packetData = packetData;
	}

	protected BaseIMProtocolPacket(String packetData, short protocolType) {
		this.packetData = packetData;
		this.protocolType = protocolType;
	}

	public String getPacketData() {
		return packetData;
	}

	/**
	 * The short type is widened to int, keeping its sign.
	 */
	public int getIMProtocolType() {
		return protocolType;
	}

	public IMProtocol formatIMProtocol() throws Exception {
		IMProtocol protocol = IMProtocol.Factory.create(protocolVersion);
		protocol.setType(protocolType);
		// A null payload is sent as zero bytes rather than failing.
		byte[] src = (packetData == null ? "" : packetData).getBytes("UTF-8");
		// Protocol object and codec are both made for the same version, so the frame layout and
		// the encoding match.
		protocol.setData(ProtocolCodec.Factory.create(protocolVersion).getEncoder().encode(src));
		return protocol;
	}

	public void parseIMProtocolData(IMProtocol protocol) throws Exception {
		// Version and type are taken from the frame first, so the decoder below and any later
		// formatIMProtocol use the received version.
		protocolVersion = protocol.getVersion();
		protocolType = protocol.getType();
		byte[] data = protocol.getData();
		// Missing or empty data yields an empty string without calling the decoder.
		if (data == null || data.length == 0) {
			packetData = "";
		} else {
			packetData = new String(ProtocolCodec.Factory.create(protocolVersion).getDecoder().decode(data), "UTF-8");
		}
	}
}
