package apphost;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Host stand-in, not app code: the SAX parser factory of an Android device. A device's factory
 * is namespace-aware unless told otherwise, so its parsers fill each element's localName, which
 * the app's handlers read; the JDK's factory, which Robolectric would give the app, leaves
 * localName empty. The build points javax.xml.parsers.SAXParserFactory here.
 */
public class DeviceSAXParserFactory extends SAXParserFactory {

	private final SAXParserFactory vFactory = SAXParserFactory.newDefaultInstance();

	public DeviceSAXParserFactory() {
		setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		vFactory.setNamespaceAware(isNamespaceAware());
		vFactory.setValidating(isValidating());
		return vFactory.newSAXParser();
	}

	@Override
	public void setFeature(String pName, boolean pValue)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		vFactory.setFeature(pName, pValue);
	}

	@Override
	public boolean getFeature(String pName)
			throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return vFactory.getFeature(pName);
	}
}
