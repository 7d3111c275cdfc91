/* Stand-in for ksoap2: writes bodyOut as a SOAP 1.1 request and reads a response document into SoapObjects. */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Builds the request by hand: a SoapObject named GetX in namespace ns with property id=5 becomes
 * <GetX xmlns="ns"><id>5</id></GetX> inside soap:Body, with no type attributes. Parsing returns
 * leaf text as a plain String rather than ksoap2's SoapPrimitive, and a Fault throws IOException
 * from parse instead of becoming a SoapFault.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {
    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(SoapObject soapObject) {
        bodyOut = soapObject;
    }

    /** The first property of the response element, as .NET services wrap their result. */
    public Object getResponse() {
        SoapObject in = (SoapObject) bodyIn;
        return in == null || in.getPropertyCount() == 0 ? null : in.getProperty(0);
    }

    public String write() {
        SoapObject out = (SoapObject) bodyOut;
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"")
                .append(ENV).append("\"><soap:Body>");
        writeObject(sb, out, out.namespace);
        return sb.append("</soap:Body></soap:Envelope>").toString();
    }

    private static void writeObject(StringBuilder sb, SoapObject o, String ns) {
        sb.append('<').append(o.name);
        if (ns != null) sb.append(" xmlns=\"").append(escape(ns)).append('"');
        sb.append('>');
        for (int i = 0; i < o.names.size(); i++) {
            Object v = o.values.get(i);
            if (v instanceof SoapObject) {
                writeObject(sb, (SoapObject) v, null);
            } else {
                String n = o.names.get(i);
                sb.append('<').append(n).append('>').append(escape(String.valueOf(v))).append("</").append(n).append('>');
            }
        }
        sb.append("</").append(o.name).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Reads a response document: bodyIn becomes the Body's first element; a Fault throws. */
    public void parse(byte[] xml) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            root = f.newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
        } catch (Exception e) {
            throw new IOException("not a SOAP document", e);
        }
        Element body = firstChild(root);
        while (body != null && !"Body".equals(body.getLocalName())) body = next(body);
        Element content = body == null ? null : firstChild(body);
        if (content == null) throw new IOException("empty SOAP body");
        if ("Fault".equals(content.getLocalName())) throw new IOException("SOAP fault: " + content.getTextContent().trim());
        bodyIn = read(content);
    }

    /** An element with child elements, or an empty one, becomes a SoapObject; one with text, a String. */
    private static Object read(Element e) {
        Element child = firstChild(e);
        if (child == null && !e.getTextContent().isEmpty()) return e.getTextContent();
        SoapObject o = new SoapObject(e.getNamespaceURI(), e.getLocalName());
        for (; child != null; child = next(child)) o.addProperty(child.getLocalName(), read(child));
        return o;
    }

    private static Element firstChild(Node n) {
        Node c = n.getFirstChild();
        while (c != null && c.getNodeType() != Node.ELEMENT_NODE) c = c.getNextSibling();
        return (Element) c;
    }

    private static Element next(Node n) {
        Node c = n.getNextSibling();
        while (c != null && c.getNodeType() != Node.ELEMENT_NODE) c = c.getNextSibling();
        return (Element) c;
    }
}
