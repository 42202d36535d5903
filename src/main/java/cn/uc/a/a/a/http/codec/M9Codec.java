/*
 * Encrypts and decrypts messages laid out as a three-byte marker, a version byte, four salt bytes,
 * the encrypted body and a two-byte checksum. encode and decode share one keystream scheme. The
 * 16-int key supplies eight starting keystream values and eight seed values, and every eight body
 * bytes the keystream advances by seed plus salt. isEncoded is a quick two-byte test callers use
 * before decode.
 */
package cn.uc.a.a.a.http.codec;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 数据格式: 'm' '9' '0', 版本, 4字节盐, 加密数据, 2字节校验.
 */
public class M9Codec {

	public static final int KEY_LENGTH = 8;

	/**
	 * Eight header bytes plus two checksum bytes, so a body of n bytes makes a message of n + 10
	 * bytes, e.g. 5 gives 15.
	 */
	public static final int HEADER_LENGTH = 10;

	public static final int OK = 0;
	public static final int ERR_GENERIC = -1;
	public static final int ERR_NULL = -1;
	public static final int ERR_FORMAT = -2;
	public static final int ERR_CHECKSUM = -3;

	public static boolean isEncoded(final byte[] data) {
		if (data == null || data.length < 2)
			return false;
		if (((char) data[0] == 'm' && (char) data[1] == '9'))
			return true;
		return false;
	}

	/**
	 * 原地解密, 明文从第8字节开始.
	 */
	public static final int decode(byte[] data, int[] key) {
		if (null == data)
			return ERR_NULL;
		if (data.length < HEADER_LENGTH || (char) data[0] != 'm'
				|| (char) data[1] != '9' || (char) data[2] != '0')
			return ERR_FORMAT;

		final int[] keyStream = new int[KEY_LENGTH];
		// key needs at least 16 entries, or arraycopy throws: the first eight start keyStream and
		// the next eight fill keySeed.
		System.arraycopy(key, 0, keyStream, 0, KEY_LENGTH);

		final int[] keySeed = new int[KEY_LENGTH];
		System.arraycopy(key, KEY_LENGTH, keySeed, 0, KEY_LENGTH);

		// 盐：前4字节取自数据头，后4字节由前4字节推出
		final byte [] salt = new byte[8];
		System.arraycopy( data, 4, salt, 0, 4 );
		// The last four salt bytes are never sent. Both sides derive them by adding fixed offsets
		// to the first four, e.g. salt[0] = 10 gives salt[4] = 97.
		salt[4]=(byte)((salt[0]+87)%256);
		salt[5]=(byte)((salt[1]+29)%256);
		salt[6]=(byte)((salt[2]+171)%256);
		salt[7]=(byte)((salt[3]+148)%256);
		
		int deData;
		int checksum = 0;
		int i;
		
		// 数据紧跟在8字节头之后，最后2字节为校验
		for (i = 8; i < data.length - 2; ++i) {
			// The body starts at index 8, so the keystream advances at 8, 16, 24 and so on. This
			// lines up with encode advancing at 0, 8, 16 over its own body. For a 15-byte message,
			// i runs from 8 to 12.
			if ((i % KEY_LENGTH) == 0) {
				keyStream[0] = (keyStream[0] + keySeed[0] + salt[0]) % 256;
				keyStream[1] = (keyStream[1] + keySeed[1] + salt[1]) % 256;
				keyStream[2] = (keyStream[2] + keySeed[2] + salt[2]) % 256;
				keyStream[3] = (keyStream[3] + keySeed[3] + salt[3]) % 256;
				
				keyStream[4] = (keyStream[4] + keySeed[4] + salt[4]) % 256;
				keyStream[5] = (keyStream[5] + keySeed[5] + salt[5]) % 256;
				keyStream[6] = (keyStream[6] + keySeed[6] + salt[6]) % 256;
				keyStream[7] = (keyStream[7] + keySeed[7] + salt[7]) % 256;
			}
			
			deData = data[i] ^ keyStream[i % KEY_LENGTH];
			data[i] = (byte) (deData & 0xFF);
			// The checksum XORs the decrypted bytes; only its low byte matters in the comparison
			// below.
			checksum = checksum ^ deData;
		}

		// Each trailing byte must equal the final keyStream[0] or keyStream[1] XORed with the
		// checksum. When this check fails, the body has already been decrypted in place.
		if (data[data.length - 2] != (byte) ((keyStream[0] ^ checksum) & 0xFF)
				|| data[data.length - 1] != (byte) ((keyStream[1] ^ checksum) & 0xFF)) {
			return ERR_CHECKSUM;
		}

		return OK;
	}

	public static final byte[] encode(final int version, final byte[] content,
			final int[] key) {
		final int[] keyStream = new int[KEY_LENGTH];
		System.arraycopy(key, 0, keyStream, 0, KEY_LENGTH);

		final int[] keySeed = new int[KEY_LENGTH];
		System.arraycopy(key, KEY_LENGTH, keySeed, 0, KEY_LENGTH);

		// 盐：前4字节随机，后4字节由前4字节推出
		final byte [] salt = new byte[8];
		Random random = new SecureRandom();
		// The four transmitted salt bytes come from one SecureRandom int, taken big-endian.
		int randNum = random.nextInt();
		salt[0]=(byte) (randNum >> 24 & 0xff);
		salt[1]=(byte) (randNum >> 16 & 0xff);
		salt[2]=(byte) (randNum >> 8 & 0xff);
		salt[3]=(byte) (randNum  & 0xff);

		salt[4]=(byte)((salt[0]+87)%256);
		salt[5]=(byte)((salt[1]+29)%256);
		salt[6]=(byte)((salt[2]+171)%256);
		salt[7]=(byte)((salt[3]+148)%256);		
		
		int deData;
		int checksum = 0;

		int i;
		int n, n2;
		final byte encryp[] = new byte[content.length];
		for (i = 0; i < encryp.length; ++i) {
			deData = content[i] & 0xFF;
			if ((i % KEY_LENGTH)  == 0) {
				keyStream[0] = (keyStream[0] + keySeed[0] + salt[0]) % 256;
				keyStream[1] = (keyStream[1] + keySeed[1] + salt[1]) % 256;
				keyStream[2] = (keyStream[2] + keySeed[2] + salt[2]) % 256;
				keyStream[3] = (keyStream[3] + keySeed[3] + salt[3]) % 256;
				
				keyStream[4] = (keyStream[4] + keySeed[4] + salt[4]) % 256;
				keyStream[5] = (keyStream[5] + keySeed[5] + salt[5]) % 256;
				keyStream[6] = (keyStream[6] + keySeed[6] + salt[6]) % 256;
				keyStream[7] = (keyStream[7] + keySeed[7] + salt[7]) % 256;
			}
			encryp[i] = (byte) ((keyStream[i % KEY_LENGTH] ^ deData) & 0xFF);
			checksum = checksum ^ deData;
		}

		n = (keyStream[0] ^ checksum) & 0xff;
		n2 = (keyStream[1] ^ checksum) & 0xff;

		final byte newData[] = new byte[HEADER_LENGTH + encryp.length];
		// The body goes in at offset 8, leaving room for the header before it and the checksum
		// after it.
		System.arraycopy(encryp, 0, newData, 8, encryp.length);

		i = 0;
		newData[i++] = 0x6D;
		newData[i++] = 0x39;
		newData[i++] = 0x30;
		newData[i++] = (byte) version;
		newData[i++] = salt[0];
		newData[i++] = salt[1];
		newData[i++] = salt[2];
		newData[i++] = salt[3];

		newData[newData.length - 2] = (byte) n;
		newData[newData.length - 1] = (byte) n2;

		return newData;
	}
}
