/*
 * Splits a file into blocks of BLOCK_SIZE bytes, and splits each block into chunks of at most
 * PUT_CHUNK_SIZE bytes. The running count of uploaded bytes tells where the current block stands.
 * getBlockCount sizes the job, nextChunk reads the next piece at the uploaded-byte position, and
 * isBlockEnd and getBlockOffset report progress inside a block. Every block method treats index
 * blockCount - 1 as the only block whose size follows the file length. The Base64 helpers use the
 * URL-safe alphabet without line breaks.
 */
package com.pingan.core.im.http.upload;

import android.util.Base64;

import com.pingan.core.im.log.PALog;

import java.io.RandomAccessFile;

public class HttpUploadUtil {
	private static final String TAG = "HttpUploadUtil";
	/**
	 * 4194304 bytes; every block except the last is exactly this long.
	 */
	public static int BLOCK_SIZE = 4 * 1024 * 1024;

	/**
	 * Upper bound on one read in nextChunk, 20480 bytes.
	 */
	public static int PUT_CHUNK_SIZE = 20*1024;
	public static final String REQEUST_HEADER_AUTHORIZTION = "Authorization";

	public static String UP_HOST = "http://up.qbox.me";

	public static String UP_HOST_URL = "http://up.qbox.me/upload";

	public HttpUploadUtil() {

	}
	
	/**
	 * A non-last block ends when the uploaded count is a multiple of BLOCK_SIZE. The last block
	 * ends only when the count equals the file length.
	 */
	public static boolean isBlockEnd(long hasUploadBytes, long fileLength,
			int blockCount, int blockIndex) {
		boolean res = false;
		if (blockIndex + 1 == blockCount) {
			if (fileLength == hasUploadBytes) {
				res = true;
			}
		} else {
			if (hasUploadBytes % BLOCK_SIZE == 0) {
				res = true;
			} 
		}
		
		return res;
	}

	/**
	 * Reads from the upload position up to the smaller of PUT_CHUNK_SIZE and what is left in the
	 * block, returning null when nothing is left. It throws when the file yields fewer bytes than
	 * asked. Example: block 0 with 4194000 bytes uploaded leaves 304, so 304 bytes are read.
	 */
	public static byte[] nextChunk(RandomAccessFile fileIO, long hasUploadBytes,
			long fileLength, int blockIndex, int blockCount)
			throws Exception {
		byte[] bs = null;
		long blockRemain = getBlockRemain(hasUploadBytes, fileLength,
				blockIndex, blockCount);
		if (blockRemain > 0) {
			fileIO.seek(hasUploadBytes);
			if (blockRemain > PUT_CHUNK_SIZE) {
				blockRemain = PUT_CHUNK_SIZE;
			}
			int curChunkbyteLength = (int) blockRemain;
			bs = new byte[curChunkbyteLength];
			int readByteLength = fileIO.read(bs, 0, curChunkbyteLength);
			if(readByteLength != curChunkbyteLength){
				PALog.e(TAG,"httpFrame  threadName:"+Thread.currentThread().getName()+" nextChunk  读取字节数失败  hasReadBytes:"
						+hasUploadBytes + "  fileLength:" + fileLength + "  blockIndex:"
						+blockIndex + "  blockCount:" + blockCount);
				throw new Exception("nextChunk  读取字节数失败  hasReadBytes:"
						+hasUploadBytes + "  fileLength:" + fileLength + "  blockIndex:"
						+blockIndex + "  blockCount:" + blockCount);
			}
		}
		return bs;
	}

	/**
	 * Bytes still to send in the current block. For block 0 with 1000000 bytes uploaded: 4194304 -
	 * 1000000 = 3194304. For the last block it is the rest of the file.
	 */
	private static long getBlockRemain(long hasUploadBytes, long fileLength,
			int blockIndex, int blockCount) {
		long res = 0;
		if (blockIndex + 1 == blockCount) {
			res = fileLength - hasUploadBytes;
		} else {
			res = ((blockIndex + 1) * BLOCK_SIZE) - hasUploadBytes;
		}
		return res;
	}
	
	/**
	 * Both branches reduce to hasUploadBytes - blockIndex * BLOCK_SIZE, the position inside the
	 * current block.
	 */
	public static long getBlockOffset(long hasUploadBytes, long fileLength,
			int blockIndex, int blockCount){
		long res = 0;
		if (blockIndex + 1 == blockCount){
			res = (fileLength - blockIndex*BLOCK_SIZE) - getBlockRemain(
					hasUploadBytes, fileLength, blockIndex, blockCount);
		}else{
			res = BLOCK_SIZE - getBlockRemain(
					hasUploadBytes, fileLength, blockIndex, blockCount);
		}
		return res;
	}

	/**
	 * Rounds up: a 10485760-byte file gives 2 full blocks plus 1 partial, so 3. An empty file
	 * gives 0.
	 */
	public static int getBlockCount(long fileLength) {
		int blockCount = (int) (fileLength / BLOCK_SIZE);
		if (fileLength % BLOCK_SIZE > 0){
			blockCount++;
		}
		return blockCount;
	}

	public static long makeBlockLength(long WriteBytesLength, long fileLength,
			int blockIndex, int blockCount) {
		return blockIndex + 1 == blockCount ? fileLength - WriteBytesLength
				: BLOCK_SIZE;
	}

	/**
	 * Decodes each checksum into its own 20-byte slot, so n checksums give a body of 20*n bytes.
	 */
	public static byte[] getCheckSums(String[] checkSumArrary) {
		byte[] body = new byte[20 * (checkSumArrary.length)];
		for (int i = 0; i < checkSumArrary.length; i++) {
			byte[] buf = urlsafeDecode(checkSumArrary[i]);
			System.arraycopy(buf, 0, body, i * 20, buf.length);
		}
		return body;
	}

	public static String urlsafeEncodeString(byte[] src) {
		return new String(urlsafeEncodeBytes(src));
	}

	public static String urlsafeEncode(String text) {
		return new String(urlsafeEncodeBytes(text.getBytes()));
	}

	/**
	 * Pads the output with '=' to a multiple of four characters when the input length is not a
	 * multiple of three.
	 */
	public static byte[] urlsafeEncodeBytes(byte[] src) {
		int len = src.length;
		byte[] ret;
		if (len % 3 == 0) {
			ret = Base64.encode(src, Base64.URL_SAFE | Base64.NO_WRAP);
		} else {
			ret = Base64.encode(src, Base64.URL_SAFE | Base64.NO_WRAP);
			len = ret.length % 4;
			if (len != 0) {
				int pad_len = 4 - len;
				byte[] pad_ret = new byte[ret.length + pad_len];
				System.arraycopy(ret, 0, pad_ret, 0, ret.length);
				pad_ret[ret.length + 0] = '=';
				if (pad_len > 1) {
					pad_ret[ret.length + 1] = '=';
				}
				ret = pad_ret;
			}
		}
		return ret;
	}

	public static byte[] urlsafeDecode(String text) {
		return Base64.decode(text, Base64.URL_SAFE | Base64.NO_WRAP);
	}

}
