package cn.uc.a.a.a.http.codec;

public class Base64Exception extends Exception {

    public Base64Exception(String message) {
        super(message);
    }
}
