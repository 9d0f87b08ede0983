package org.ksoap2.serialization;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for ksoap2's SoapObject: a SOAP call (namespace, method name) and its properties, in
 * the order they were added.
 */
public class SoapObject {

	public final String namespace;
	public final String name;
	public final Map<String, Object> properties = new LinkedHashMap<String, Object>();

	public SoapObject(String pNamespace, String pName) {
		namespace = pNamespace;
		name = pName;
	}

	public SoapObject addProperty(String pName, Object pValue) {
		properties.put(pName, pValue);
		return this;
	}
}
