package com.norratro.api;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 購入情報のXMLを解析する。
 * 読み取る要素は purchased、itemCode、orderDate。
 */
final public class PurchaseXmlParser extends XmlParserBase {
    /**
     * Null until a matching element is read; purchased stays false if its element is missing.
     */
    private String itemCode;
    private String orderDate;
    private boolean purchased;

    /**
     * Constructor.
     * 
     * @param xml Purchase information XML to be parsed.
     */
    public PurchaseXmlParser(final String xml) {
        super(xml);
    }

    /**
     * Parse XML.
     * 
     * @throws IOException I/O error occurred.
     * @throws XmlPullParserException Parsing error occurred.
     */
    @Override
    public final void parse() throws IOException, XmlPullParserException {
        // Holds the last start tag name; text is matched against it until the next start tag, so
        // text after the closing tag can overwrite a value.
        String tag = "";
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(super.xml));
        int eventType = parser.getEventType();

        while (XmlPullParser.END_DOCUMENT != eventType) {
            switch (eventType) {
            case XmlPullParser.END_DOCUMENT:
                break;

            case XmlPullParser.START_DOCUMENT:
                break;

            case XmlPullParser.START_TAG:
                tag = parser.getName();
                break;

            case XmlPullParser.TEXT:
                String text = parser.getText();
                if (tag.equals("purchased")) {
                    // Only "true", case-insensitive, gives true.
                    this.purchased = Boolean.parseBoolean(text);
                } else if (tag.equals("itemCode")) {
                    // When an element is repeated, the last value read wins.
                    this.itemCode = text;
                } else if (tag.equals("orderDate")) {
                    this.orderDate = text;
                }
                break;

            default:
                break;
            }

            eventType = parser.next();
        }
    }

    /**
     * Returns whether or not the item has been purchased.
     * 
     * @return Returns whether or not the item has been purchased.
     */
    public final boolean isPurchased() {
        return this.purchased;
    }

    /**
     * Returns the purchase date and time.
     * 
     * @return Returns the purchase date and time.
     */
    public final String getOrderDate() {
        return this.orderDate;
    }

    /**
     * Returns the item code.
     * 
     * @return Returns the item code.
     */
    public final String getItemCode() {
        return this.itemCode;
    }
}
