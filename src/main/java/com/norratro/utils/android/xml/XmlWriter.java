/*
 * Implements XmlSerializer by forwarding every call to one serializer from Xml.newSerializer,
 * which is created with each instance. The tag, attribute and text methods return this wrapper
 * rather than the inner serializer's result, so chained calls keep going through the wrapper. As
 * XmlSerializer requires, callers set the output and start the document before writing any tag.
 */
package com.norratro.utils.android.xml;

import android.util.Xml;

import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

/**
 * The XmlSerializer that preference files are written with: the platform's serializer.
 */
public final class XmlWriter implements XmlSerializer {
	/**
	 * Each XmlWriter owns its own serializer, so no two instances share output or state.
	 */
	private final XmlSerializer out = Xml.newSerializer();

	public void setFeature(String name, boolean state) { out.setFeature(name, state); }
	public boolean getFeature(String name) { return out.getFeature(name); }
	public void setProperty(String name, Object value) { out.setProperty(name, value); }
	public Object getProperty(String name) { return out.getProperty(name); }
	/**
	 * This encoding is the one the output is written in; the encoding given to startDocument only
	 * goes into the XML declaration.
	 */
	public void setOutput(OutputStream os, String encoding) throws IOException { out.setOutput(os, encoding); }
	public void setOutput(Writer writer) throws IOException { out.setOutput(writer); }
	public void startDocument(String encoding, Boolean standalone) throws IOException { out.startDocument(encoding, standalone); }
	public void endDocument() throws IOException { out.endDocument(); }
	public void setPrefix(String prefix, String namespace) throws IOException { out.setPrefix(prefix, namespace); }
	public String getPrefix(String namespace, boolean generatePrefix) { return out.getPrefix(namespace, generatePrefix); }
	public int getDepth() { return out.getDepth(); }
	public String getNamespace() { return out.getNamespace(); }
	public String getName() { return out.getName(); }
	/**
	 * Returning this, not the inner result, keeps a chain such as startTag(...).attribute(...) on
	 * the wrapper.
	 */
	public XmlSerializer startTag(String namespace, String name) throws IOException { out.startTag(namespace, name); return this; }
	public XmlSerializer attribute(String namespace, String name, String value) throws IOException { out.attribute(namespace, name, value); return this; }
	public XmlSerializer endTag(String namespace, String name) throws IOException { out.endTag(namespace, name); return this; }
	public XmlSerializer text(String text) throws IOException { out.text(text); return this; }
	public XmlSerializer text(char[] buf, int start, int len) throws IOException { out.text(buf, start, len); return this; }
	public void cdsect(String text) throws IOException { out.cdsect(text); }
	public void entityRef(String text) throws IOException { out.entityRef(text); }
	public void processingInstruction(String text) throws IOException { out.processingInstruction(text); }
	public void comment(String text) throws IOException { out.comment(text); }
	public void docdecl(String text) throws IOException { out.docdecl(text); }
	public void ignorableWhitespace(String text) throws IOException { out.ignorableWhitespace(text); }
	/**
	 * endDocument closes any open tags and flushes as well, per the XmlSerializer contract; flush
	 * alone pushes out buffered output without closing anything.
	 */
	public void flush() throws IOException { out.flush(); }
}
