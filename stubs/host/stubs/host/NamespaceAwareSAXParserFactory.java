// Stand-in for Android's SAX parser default on the test host: the JVM's parser, namespace-aware so handlers get localName as on a device.
package stubs.host;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Unlike a plain JAXP factory, parsers start namespace-aware, and setNamespaceAware(false) is not
 * passed to the delegate, so cannot turn it off.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {
	private final SAXParserFactory delegate = SAXParserFactory.newDefaultInstance();

	public NamespaceAwareSAXParserFactory() {
		delegate.setNamespaceAware(true);
	}

	@Override
	public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
		return delegate.newSAXParser();
	}

	@Override
	public void setValidating(boolean validating) {
		delegate.setValidating(validating);
	}

	@Override
	public boolean isValidating() {
		return delegate.isValidating();
	}

	@Override
	public boolean isNamespaceAware() {
		return delegate.isNamespaceAware();
	}

	@Override
	public void setFeature(String name, boolean value) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		delegate.setFeature(name, value);
	}

	@Override
	public boolean getFeature(String name) throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
		return delegate.getFeature(name);
	}
}
