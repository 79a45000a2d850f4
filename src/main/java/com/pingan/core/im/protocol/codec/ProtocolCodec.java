/*
 * Supplies an encoder and decoder pair for a protocol version, and the factory returns the same V1
 * implementation for every version byte. Encoding compresses with JzlibUtils, then encrypts with
 * DesecbUtil.encryptThreeDESECB using the key from UMRedis. Decoding undoes these two steps in
 * reverse order.
 */
package com.pingan.core.im.protocol.codec;

import com.pingan.core.im.protocol.IMProtocol;
import com.pingan.core.im.redis.UMRedis;
import com.pingan.core.im.utils.DesecbUtil;
import com.pingan.core.im.utils.JzlibUtils;

public interface ProtocolCodec {
	ProtocolEncoder getEncoder();

	ProtocolDecoder getDecoder();

	static class Factory {
		public static ProtocolCodec create(byte protocolVersion) {
			switch (protocolVersion) {
			case IMProtocol.Version.V1: {
				return new ProtocolCodecImpl_V1();
			}
			default:
				return new ProtocolCodecImpl_V1();
			}
		}

		/**
		 * Each instance creates its own encoder and decoder once, and the getters return those
		 * same objects.
		 */
		private static class ProtocolCodecImpl_V1 implements ProtocolCodec {
			private ProtocolEncoder encoder;
			private ProtocolDecoder decoder;

			public ProtocolCodecImpl_V1() {
				encoder = new ProtocolEncoderImpl();
				decoder = new ProtocolDecoderImpl();
			}

			@Override
			public ProtocolEncoder getEncoder() {
				return encoder;
			}

			@Override
			public ProtocolDecoder getDecoder() {
				return decoder;
			}

			class ProtocolEncoderImpl implements ProtocolEncoder {
				@Override
				public byte[] encode(byte[] data) throws Exception {
					byte[] values = JzlibUtils.compressfile(data);
					return DesecbUtil.encryptThreeDESECB(values, UMRedis.getEncryptDecryptKey());
				}
			}

			class ProtocolDecoderImpl implements ProtocolDecoder {
				@Override
				public byte[] decode(byte[] data) throws Exception {
					// Decryption must come before decompression, mirroring the encoder, or the
					// decompressor would receive ciphertext.
					byte[] decode = DesecbUtil.decryptThreeDESECBByte(data, UMRedis.getEncryptDecryptKey());
					return JzlibUtils.uncompressfile(decode);
				}
			}
		}
	}

}
