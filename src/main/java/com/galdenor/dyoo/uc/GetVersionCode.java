/*
 * Prints the fixed version string to standard output when run.
 */
package com.galdenor.dyoo.uc;

public class GetVersionCode {
	public static void main(String[] args) {
			String versionCode = "1.3.5";

			System.out.println(versionCode);
	}
}
