package cn.uc.a.a.a.http.codec;

/**
 * Base64 解码.
 */
public class Base64 {

    public static byte[] decode(String data) throws Base64Exception {
        try {
            return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            throw new Base64Exception(e.getMessage());
        }
    }
}
