/*
 * Stand-in for ksoap2's org.ksoap2.SoapEnvelope (ksoap2 is served by no registry). A SOAP 1.2
 * envelope: it writes the header elements (kxml2 kdom) and the body to XML, and reads the reply's
 * result text. Only the members that the app's WebServiceUtils calls.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapEnvelope {

	/** SOAP 1.2, the only version the app uses */
	public static final int VER12 = 120;

	static final String ENV = "http://www.w3.org/2003/05/soap-envelope";
	protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	public Object bodyOut;
	/** the text of the method's result element, null when the reply holds none */
	public Object bodyIn;
	public Element[] headerOut;

	/**
	 * The version is ignored and the SOAP 1.2 namespace is always written, whereas ksoap2 picks
	 * the envelope namespaces from the version (VER10, VER11 or VER12).
	 */
	public SoapEnvelope(int version) {
	}

	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("i", XSI);
		writer.setPrefix("v", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element element : headerOut) {
				element.write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	protected void writeBody(XmlSerializer writer) throws IOException {
	}

	/** Reads Envelope/Body/methodResponse/methodResult; a Fault in the body is thrown. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		bodyIn = null;
		while (!(parser.next() == XmlPullParser.START_TAG && "Body".equals(parser.getName()))) {
			if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				throw new IOException("no SOAP body");
			}
		}
		if (parser.nextTag() != XmlPullParser.START_TAG) {
			return;
		}
		// A fault comes out here as a plain IOException carrying its text, where ksoap2 uses its
		// SoapFault type.
		if ("Fault".equals(parser.getName())) {
			StringBuilder reason = new StringBuilder();
			while (parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.TEXT) {
					reason.append(parser.getText().trim()).append(' ');
				}
			}
			throw new IOException("SOAP fault: " + reason.toString().trim());
		}
		if (parser.nextTag() == XmlPullParser.START_TAG
				&& !"true".equals(parser.getAttributeValue(XSI, "nil"))) {
			bodyIn = parser.nextText();
		}
	}
}
