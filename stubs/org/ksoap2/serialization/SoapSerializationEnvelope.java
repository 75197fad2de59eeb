/*
 * Stand-in for ksoap2's org.ksoap2.serialization.SoapSerializationEnvelope (ksoap2 is served by no
 * registry): writes the SoapObject as the body, each property as an element holding its value's
 * text (a null value as i:nil="true"), and gives the reply's result text back from getResponse.
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/** as .NET expects: the properties are written in the method's namespace */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/**
	 * Gives the result as a String or null, whereas ksoap2 gives a SoapPrimitive or SoapObject
	 * here and throws a fault it received.
	 */
	public Object getResponse() {
		return bodyIn;
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject request = (SoapObject) bodyOut;
		String propertyNamespace = dotNet ? request.namespace : "";
		writer.startTag(request.namespace, request.name);
		for (int i = 0; i < request.propertyNames.size(); i++) {
			Object value = request.propertyValues.get(i);
			writer.startTag(propertyNamespace, request.propertyNames.get(i));
			if (value == null) {
				writer.attribute(XSI, "nil", "true");
			} else {
				writer.text(value.toString());
			}
			writer.endTag(propertyNamespace, request.propertyNames.get(i));
		}
		writer.endTag(request.namespace, request.name);
	}
}
