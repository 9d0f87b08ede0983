package org.ksoap2.transport;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for ksoap2's HttpTransportSE: posts a SOAP 1.1 envelope over HttpURLConnection and
 * reads the answer into the envelope. A SOAP fault, an HTTP error or an unreadable answer is
 * thrown as an IOException that says what went wrong.
 */
public class HttpTransportSE {

	private final String url;
	private final int timeout;

	public HttpTransportSE(String pUrl, int pTimeout) {
		url = pUrl;
		timeout = pTimeout;
	}

	public void call(String pSoapAction, SoapEnvelope pEnvelope) throws IOException {
		SoapSerializationEnvelope vEnvelope = (SoapSerializationEnvelope) pEnvelope;
		HttpURLConnection vConnection = (HttpURLConnection) new URL(url).openConnection();
		try {
			vConnection.setConnectTimeout(timeout);
			vConnection.setReadTimeout(timeout);
			vConnection.setDoOutput(true);
			vConnection.setRequestMethod("POST");
			vConnection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			vConnection.setRequestProperty("SOAPAction", pSoapAction);
			OutputStream vOut = vConnection.getOutputStream();
			vOut.write(vEnvelope.toXml().getBytes("UTF-8"));
			vOut.close();

			int vStatus = vConnection.getResponseCode();
			InputStream vIn = vStatus >= 400 ? vConnection.getErrorStream() : vConnection.getInputStream();
			if (vIn == null || (vStatus != 200 && vStatus != 500)) {
				throw new IOException("HTTP request failed, HTTP status: " + vStatus);
			}
			Element vBody = null;
			try {
				DocumentBuilderFactory vFactory = DocumentBuilderFactory.newInstance();
				vFactory.setNamespaceAware(true);
				Element vRoot = vFactory.newDocumentBuilder().parse(vIn).getDocumentElement();
				vBody = firstChild(vRoot, "Body");
			} catch (Exception e) {
				// ksoap2 reports an answer it cannot parse as an XmlPullParserException; this stub
				// throws an IOException instead.
				throw new IOException("Not a SOAP answer (HTTP status " + vStatus + "): " + e.getMessage());
			} finally {
				vIn.close();
			}
			Element vAnswer = vBody == null ? null : firstChild(vBody, null);
			if (vAnswer == null) {
				throw new IOException("Not a SOAP answer (HTTP status " + vStatus + ")");
			}
			if ("Fault".equals(vAnswer.getLocalName())) {
				Element vReason = firstChild(vAnswer, "faultstring");
				throw new IOException("SOAP fault: " + (vReason == null ? "" : vReason.getTextContent()));
			}
			Element vReturn = firstChild(vAnswer, null);
			// The return value is kept as its plain text, a String, whereas ksoap2's getResponse
			// gives a SoapPrimitive or SoapObject.
			vEnvelope.response = vReturn == null ? null : vReturn.getTextContent();
		} finally {
			vConnection.disconnect();
		}
	}

	/**
	 * The first child element with that local name, or the first child element at all for null.
	 */
	private static Element firstChild(Element pParent, String pLocalName) {
		for (Node vNode = pParent.getFirstChild(); vNode != null; vNode = vNode.getNextSibling()) {
			if (vNode instanceof Element && (pLocalName == null || pLocalName.equals(vNode.getLocalName()))) {
				return (Element) vNode;
			}
		}
		return null;
	}
}
