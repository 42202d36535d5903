/*
 * Supplies the crypto helpers for the HTTP layer: MD5 hex digests, request signing, a reversible
 * XOR-to-decimal text encoding and wrappers around M9Codec. Each wrapper rebuilds a 16-int key
 * from one of two encoded tables. Every entry is XOR-decoded with XOR_KEY, Base64-decoded, and
 * read as a four-byte int. encryptBytes uses the second table and decryptWithTable1 the first,
 * matching how HttpWorker sends requests and reads replies.
 */
package cn.uc.a.a.a.http.codec;

import cn.uc.sdk.log.SdkLog;
import com.fenberix.video.sdk.interfaces.util.StringUtil;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 安全加密工具类.
 * 
 * 
 */
public class SecurityUtil {

    private final static String TAG = "SecurityUtil";

    private final static String EMPTY = "";

    private final static String DIGEST = "MD5";

    private final static String XOR_KEY = "galdenor";

    private final static String[] KEY_TABLE_1 = { "00860032", "00050022", "00370006", "00430022", "00350048", "00820022", "00850048", "00100022",
            "00330022", "00030006", "00850048", "00530022", "00460032", "00360006", "00300006", "00300032" };

    private final static String[] KEY_TABLE_2 = { "00460022", "00360022", "00530048", "00850006", "00350022", "00500048", "00430048", "00610006",
            "00150032", "00300006", "00220032", "00460048", "00810032", "00940006", "00160022", "00010032" };

    /**
     * 
     * @param input
     *            数据源
     * @return HEX 格式的摘要, 失败时为 null
     */
    public static String digestStream(InputStream input) {
        String result = null;
        try {
            MessageDigest digest = MessageDigest.getInstance(DIGEST);
            byte[] block = new byte[1024];
            int length;
            // Reads 1024-byte blocks until read reports the end, leaving the stream open. Any
            // exception, including an I/O error, yields null.
            while ((length = input.read(block)) > 0) {
                digest.update(block, 0, length);
            }

            return toHex(digest.digest());
        } catch (Exception e) {

        }

        return result;
    }

    private static String toHex(byte[] data) {
        char[] Hex_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };

        int l = data.length;

        char[] out = new char[l << 1];

        int i = 0;
        for (int j = 0; i < l; ++i) {
            // Each byte becomes two lowercase hex digits, high nibble first, e.g. 0xA5 gives "a5".
            out[(j++)] = Hex_DIGITS[((0xF0 & data[i]) >>> 4)];
            out[(j++)] = Hex_DIGITS[(0xF & data[i])];
        }

        return new String(out);
    }

    /**
     * 计算字符串的摘要.
     * 
     * @param srcStr
     *            源字符串
     * @return HEX 格式的摘要, 失败时为空串
     */
    public static String digestHex(String srcStr) {
        try {
            MessageDigest digest = MessageDigest.getInstance(DIGEST);
            StringBuilder sb = new StringBuilder();
            digest.reset();
            // The bytes come from the platform default charset.
            digest.update(srcStr.getBytes());
            byte[] tmp = digest.digest();
            sb.setLength(0);
            for (int i = 0; i < tmp.length; i++) {
                int ii = tmp[i] & 0XFF;
                // Values below 0x10 get a leading zero, so each byte gives two digits and the
                // result is 32 characters.
                if (ii < 0x10) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(ii));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            SdkLog.warn(TAG, "static", e.toString());
        }

        return EMPTY;
    }

    /**
     * 使用key对字符串做异或编码, 每个字符输出为4位十进制数.
     * 
     * @param plain
     *            数据源（明文字符串）
     * @param key
     *            密钥
     * @return 编码之后的字符串
     */
    public static String xorEncodeHex(String plain, String key) {
        int[] number = new int[plain.length()];
        // The key index wraps, so the key cycles over longer input. For example, 'b' (98) XOR key
        // 'a' (97) is 3, written as "0003"; xorDecodeHex reverses this.
        for (int i = 0, j = 0; i < plain.length(); i++, j++) {
            if (j == key.length()) {
                j = 0;
            }
            number[i] = plain.charAt(i) ^ key.charAt(j);
        }

        String number2 = EMPTY;
        String result = EMPTY;
        for (int i = 0; i < plain.length(); i++) {
            if (number[i] < 10) {
                number2 = "000" + number[i];
            }
            else if (number[i] < 100) {
                number2 = "00" + number[i];
            }
            else if (number[i] < 1000) {
                number2 = "0" + number[i];
            }
            result += number2;
        }

        return result;
    }

    /**
     * 对参数字段进行sign加密签名.
     * 
     * @param service
     *            请求的api
     * @param os
     *            手机操作平台
     * @param ver
     *            平台版本号
     * @param fields
     *            参数字段集合
     * @return sign值
     */
    public static String signParams(String service, String os, String ver,
            HashMap<String, String> fields) {

        // The "sign" entry is left out, so an existing signature does not feed into the new one.
        List<String> list = buildSignList(fields);
        StringBuilder sb = new StringBuilder();
        sb.append(service);
        sb.append(os);
        sb.append(ver);
        // Entries are sorted as whole "key=value" strings. With service "s", os "o", ver "v" and
        // fields {b=2, a=1, sign=x}, the digested text is "sova=1b=2".
        Collections.sort(list);
        for (String entry : list) {
            sb.append(entry);
        }

        String sign = digestHex(sb.toString());
        return sign;
    }

    /**
     *<b>方法名称:</b> decodeBytes <b>功能描述:</b> 使用第二组密钥解密数据.
     * 
     * @param tempByte
     *            需要解密的字节数据
     * @return 解密后的字符串
     */
    public static String decodeBytes(byte[] tempByte) {
        // The plaintext sits between the 8-byte header and the 2-byte checksum, so a 15-byte
        // message yields 5 bytes of text, read in the default charset.
        M9Codec.decode(tempByte, buildKeys(KEY_TABLE_2));
        return new String(tempByte, 8, tempByte.length - M9Codec.HEADER_LENGTH);
    }

    private static List<String> buildSignList(Map<String, String> params) {
        List<String> set = new ArrayList<String>(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String tmpValue = entry.getValue();
            if (false == entry.getKey().equals("sign"))
            {
                set.add(entry.getKey() + "=" + tmpValue);
            }
        }

        return set;
    }

    private static int[] buildKeys(String[] keyTable) {
        int[] keys = new int[keyTable.length];
        for (int i = 0; i < keyTable.length; ++i) {
            // Each entry is XOR-decoded and wrapped with a fixed prefix and "==" padding to form
            // Base64 text. The decoded bytes' first four become one key int, so a 16-entry table
            // gives the 16 ints M9Codec needs.
            String key = "AAAA" + SecurityUtil.xorDecodeHex("" + keyTable[i], XOR_KEY)
                    + "==";
            byte[] result = null;
            try {
                result = Base64.decode(key);
            } catch (Base64Exception e) {
                SdkLog.warnWithError(TAG, "getDecodeKey", EMPTY, e);
            }
            keys[i] = bytesToInt(result);
        }

        return keys;
    }

    public static String xorDecodeHex(String cipher, String key) {
        char[] number = new char[cipher.length() / 4];
        // Every four decimal digits form one character, XORed with the key character at the same
        // cycling position; "00030001" with key "ab" gives "bc". Leftover digits beyond a multiple
        // of four are ignored.
        for (int i = 0, j = 0; i < cipher.length() / 4; ++i, ++j) {
            if (j == key.length()) {
                j = 0;
            }
            String sub = cipher.substring(i * 4, i * 4 + 4);
            number[i] = (char) (key.charAt(j) ^ (char) Integer.parseInt(sub));
        }
        String result = "";
        for (int i = 0; i < cipher.length() / 4; i++) {
            result += number[i];
        }
        return result;
    }

    private static int bytesToInt(byte[] data) {
        int amount = 4;
        int value = 0;
        for (int i = 0; i < amount; i++) {
            // Reads big-endian, with shifts of 24, 16, 8 and 0 for bytes 0 to 3, so {0,0,1,2}
            // gives 258.
            int shift = amount - 1 - i << 3;
            int b = data[i]&0xff;
            value |= (b << shift);
        }
        return value;
    }

    public static boolean isPrefixed(String result) {
        return StringUtil.isBlank(result) ? false
                : result.startsWith(EMPTY);
    }

    public static String decryptWithTable1(byte[] tempByte) {
        M9Codec.decode(tempByte, buildKeys(KEY_TABLE_1));
        return new String(tempByte, 8, tempByte.length - M9Codec.HEADER_LENGTH);
    }

    public static byte[] encryptBytes(String dataStr) {
        // Writes version 5 into the header and encrypts with the second key table, while replies
        // are read with the first.
        return M9Codec.encode(5, dataStr.getBytes(), buildKeys(KEY_TABLE_2));
    }
}
