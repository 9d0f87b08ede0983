package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

import java.util.Map;

/**
 * Stand-in for ksoap2's SoapSerializationEnvelope: writes the request envelope and holds the
 * answer's return value. With dotNet the call's properties are written in its namespace.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	public boolean dotNet;
	public Object bodyOut;
	public Object response;

	public SoapSerializationEnvelope(int pVersion) {
		super(pVersion);
	}

	public void setOutputSoapObject(Object pSoapObject) {
		bodyOut = pSoapObject;
	}

	/**
	 * The first value of the answer's response element, or null when it has none.
	 */
	public Object getResponse() {
		return response;
	}

	public String toXml() {
		SoapObject vCall = (SoapObject) bodyOut;
		StringBuilder vXml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		vXml.append("<v:Envelope xmlns:v=\"").append(ENV).append("\"><v:Header /><v:Body>");
		String vTag = dotNet ? vCall.name : "n0:" + vCall.name;
		vXml.append('<').append(vTag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(vCall.namespace)).append("\">");
		for (Map.Entry<String, Object> vProperty : vCall.properties.entrySet()) {
			vXml.append('<').append(vProperty.getKey()).append('>');
			if (vProperty.getValue() != null) {
				vXml.append(escape(vProperty.getValue().toString()));
			}
			vXml.append("</").append(vProperty.getKey()).append('>');
		}
		vXml.append("</").append(vTag).append("></v:Body></v:Envelope>");
		return vXml.toString();
	}

	private static String escape(String pText) {
		return pText.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
