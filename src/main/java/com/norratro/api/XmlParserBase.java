package com.norratro.api;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * XML解析APIの基底クラス。<br>
 * 
 */
public class XmlParserBase {

    /** The XML to be parsed. */
    protected final String xml;

    /**
     * Constructor.
     * 
     * @param xml XML
     */
    public XmlParserBase(final String xml) {
        // Subclasses read this in parse(); it is not parsed until parse() is called.
        this.xml = xml;
    }

    /**
     * Parse XML. Does nothing in this base class.
     * @throws IOException 読み取りエラー
     * @throws XmlPullParserException Parsing error
     */
    public void parse() throws IOException, XmlPullParserException {
    }
}
