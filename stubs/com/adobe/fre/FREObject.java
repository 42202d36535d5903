/*
 * Stand-in for the Adobe AIR runtime's Java API (com.adobe.fre), which no registry serves:
 * only the members this project calls. A value handed between ActionScript and Java.
 */
package com.adobe.fre;

import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject {
	final Object value;
	final Map<String, FREObject> properties = new LinkedHashMap<String, FREObject>();

	FREObject(Object value) {
		this.value = value;
	}

	/** Only "Object" is created by class name here. */
	public static FREObject newObject(String className, FREObject[] constructorArgs) {
		return new FREObject(null);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public String getAsString() {
		return (String) value;
	}

	public int getAsInt() {
		return (Integer) value;
	}

	public boolean getAsBool() {
		return (Boolean) value;
	}

	public void setProperty(String name, FREObject property) {
		properties.put(name, property);
	}

	public FREObject getProperty(String name) {
		return properties.get(name);
	}

	@Override
	public String toString() {
		return value != null || properties.isEmpty() ? String.valueOf(value) : properties.toString();
	}
}
