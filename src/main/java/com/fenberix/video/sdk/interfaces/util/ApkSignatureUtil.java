/*
 * Reads the signing certificates of an APK, which is a jar archive, and returns each one as a
 * lowercase hex string of its encoded bytes. getSignatures passes the manifest entry to
 * readCertificates, then hex-encodes each certificate with bytesToHex.
 */
package com.fenberix.video.sdk.interfaces.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class ApkSignatureUtil {

	/**
	 * 取得SDK, APP签名
	 * @param apkFile
	 */
	public static List<String> getSignatures(File apkFile){
		List<String> list = new ArrayList<String>();
		try{
			JarFile jarPkg = new JarFile(apkFile);
			JarEntry jarEntry = jarPkg.getJarEntry("AndroidManifest.xml");
			byte[] readBuffer = new byte[8192];
			Certificate[] certs = readCertificates(jarPkg, jarEntry, readBuffer);
			if( certs!= null ){
				for(Certificate cert:certs){
					list.add(bytesToHex(cert.getEncoded()));
				}
			}
		}catch(Exception e){}
		// Exceptions are swallowed, so an unreadable archive or missing entry gives an empty list.
		return list;
	}
	
	private static Certificate[] readCertificates(JarFile jarPkg, JarEntry je, byte[] readBuffer) {
		Certificate[] result = null;
		try {
			InputStream inputStream = jarPkg.getInputStream(je);
			while (inputStream.read(readBuffer, 0, readBuffer.length) != -1);
			inputStream.close();
			// JarEntry certificates are available only after the entry's stream has been read to
			// the end, which is why the loop above drains it into the discarded buffer.
			result = je != null ? je.getCertificates() : null; 
		} catch (IOException e) {}
		return result;
	}	
	
	private static String bytesToHex(byte[] bytes) {
        int length = bytes.length;
        char[] out = new char[length * 2];
        for (int i = 0; i < length; i++) {
            // Masking with 0xf0 before shifting drops sign extension; byte 0xA7 gives high 10,
            // written as 'a', and low 7, written as '7', so "a7".
            int high4Bit = (0xf0 & bytes[i]) >> 4;
            int low4Bit = 0x0f & bytes[i];
            out[i * 2] = (char) (high4Bit >= 10 ? high4Bit - 10 + 'a' : high4Bit + '0');
            out[i * 2 + 1] = (char) (low4Bit >= 10 ? low4Bit - 10 + 'a' : low4Bit + '0');
        }
        return new String(out);
    }
}
