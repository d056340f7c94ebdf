/*
 * Reads an item-order XML string held by the base class with a pull parser and collects one
 * PurchaseRecord per ItemOrder element. The loop walks the events in order and remembers the most
 * recent tag name, so each text event is assigned to the field that tag names. The order fields
 * are not reset between orders, so a record takes the values most recently read. parse must run
 * before getOrders returns anything but null.
 */
package com.norratro.api;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This class parses the item order list XML.
 * The elements read are itemOrdersCount, ItemOrder, orderNo, orderDate,
 * orderQuantity and purchased.
 * 
 */
final public class ItemOrdersXmlParser extends XmlParserBase {
    /**
     * Created only when the itemOrdersCount text is 1 or more, and otherwise left null.
     */
    private ArrayList orders;

    /**
     * Constructor.
     * 
     * @param xml Response XML to be parsed.
     */
    public ItemOrdersXmlParser(final String xml) {
        super(xml);
    }

    /**
     * Parse XML.
     * 
     * @throws IOException 読み取りエラー
     * @throws XmlPullParserException Parsing error
     */
    @Override
    public final void parse() throws IOException, XmlPullParserException {
        // orderNo string orderDate int orderQuantity boolean purchased
        String orderNo = "";
        String orderDate = "";
        // An order with no orderQuantity element keeps this value of -1, unless an earlier order
        // set it.
        int orderQuantity = -1;
        boolean purchased = false;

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

            case XmlPullParser.END_TAG:
                tag = parser.getName();
                // A record is built only when an ItemOrder element closes, from the four values
                // read so far.
                if (tag.equals("ItemOrder")) {
                    PurchaseRecord order = new PurchaseRecord(orderNo, orderDate, 
                            orderQuantity, purchased);
                    this.orders.add(order);
                }
                break;

            case XmlPullParser.TEXT:
                String text = parser.getText();
                if (tag.equals("itemOrdersCount")) {
                    // Integer.parseInt throws NumberFormatException on non-numeric text. A count
                    // of 0 returns at once with orders still null, and nothing after it is read.
                    int temp = Integer.parseInt(text);

                    // 注文が無ければ解析を終了
                    if (temp < 1) {
                        return;
                    } else {
                        this.orders = new ArrayList();
                    }
                } else if (tag.equals("ItemOrders")) {
                    // 無視
                } else if (tag.equals("ItemOrder")) {
                    // 無視
                } else if (tag.equals("orderNo")) {
                    orderNo = text;
                } else if (tag.equals("orderDate")) {
                    orderDate = text;
                } else if (tag.equals("orderQuantity")) {
                    orderQuantity = Integer.parseInt(text);
                } else if (tag.equals("purchased")) {
                    purchased = Boolean.parseBoolean(text);
                }
                break;

            default:
                break;
            }

            eventType = parser.next();
        }
    }

    /**
     * Return the item order list.
     * 
     * @return the item order list.
     */
    public final ArrayList getOrders() {
        // Null if parse was never called or the count was below 1.
        return this.orders;
    }
}
