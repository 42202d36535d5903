/*
 * Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre), which no registry serves:
 * only the members this project calls. The AIR host stand-in (AirHost) plays the runtime.
 */
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
