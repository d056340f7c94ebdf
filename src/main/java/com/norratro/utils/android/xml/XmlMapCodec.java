/*
 * Converts a map of preference values to XML and back through the XmlPull serializer and parser.
 * writeMap emits a map element with one child per entry, tagged by the value's class. readMap
 * skips to the first start tag, requires it to be map, and rebuilds the entries until the matching
 * end tag. On write, a value of any other class is dropped; on read, an unknown tag fails.
 */
package com.norratro.utils.android.xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads and writes a preference map as XML: a &lt;map&gt; of &lt;string&gt;, &lt;int&gt;, &lt;long&gt;, &lt;float&gt;,
 * &lt;boolean&gt; and &lt;set&gt; entries, each with a name attribute.
 */
public final class XmlMapCodec {

	public static void writeMap(Map map, String name, XmlSerializer out) throws XmlPullParserException, IOException {
		out.startTag(null, "map");
		if (name != null) {
			out.attribute(null, "name", name);
		}
		// Each key is cast to String, so a map with a key of any other type throws
		// ClassCastException here.
		for (Object o : map.entrySet()) {
			Map.Entry e = (Map.Entry) o;
			writeValue((String) e.getKey(), e.getValue(), out);
		}
		out.endTag(null, "map");
	}

	private static void writeValue(String name, Object v, XmlSerializer out) throws IOException {
		if (v instanceof String) {
			out.startTag(null, "string");
			out.attribute(null, "name", name);
			out.text((String) v);
			out.endTag(null, "string");
			return;
		}
		if (v instanceof Set) {
			out.startTag(null, "set");
			out.attribute(null, "name", name);
			// Set items become string children with no name attribute; String.valueOf writes a
			// null item as the text "null".
			for (Object item : (Set) v) {
				out.startTag(null, "string");
				out.text(String.valueOf(item));
				out.endTag(null, "string");
			}
			out.endTag(null, "set");
			return;
		}
		// A null value, or a value of any class not listed, gets no tag, and its entry is left out
		// of the output.
		String tag = (v instanceof Integer) ? "int" : (v instanceof Long) ? "long"
				: (v instanceof Float) ? "float" : (v instanceof Boolean) ? "boolean" : null;
		if (tag == null) {
			return;
		}
		out.startTag(null, tag);
		out.attribute(null, "name", name);
		out.attribute(null, "value", String.valueOf(v));
		out.endTag(null, tag);
	}

	/**
	 * Reads the first &lt;map&gt; of the document; its name attribute goes to name[0].
	 */
	public static Map readMap(XmlPullParser in, String[] name) throws XmlPullParserException, IOException {
		int event = in.getEventType();
		// Skips the prolog. Reaching the end of the document first means there is no map.
		while (event != XmlPullParser.START_TAG) {
			if (event == XmlPullParser.END_DOCUMENT) {
				throw new XmlPullParserException("no map");
			}
			event = in.next();
		}
		if (!"map".equals(in.getName())) {
			throw new XmlPullParserException("expected <map>, got <" + in.getName() + ">");
		}
		if (name != null && name.length > 0) {
			name[0] = in.getAttributeValue(null, "name");
		}
		HashMap map = new HashMap();
		// Stops at the closing map tag, so nothing after the first map is read.
		while ((event = in.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.END_TAG && "map".equals(in.getName())) {
				break;
			}
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String tag = in.getName();
			String key = in.getAttributeValue(null, "name");
			String value = in.getAttributeValue(null, "value");
			if ("string".equals(tag)) {
				// nextText consumes the text and leaves the parser on the end tag, which the loop
				// then skips because it is not a start tag.
				map.put(key, in.nextText());
			} else if ("set".equals(tag)) {
				Set<String> set = new HashSet<String>();
				// Collects the text of each child until the set's end tag; the children's tag
				// names are not checked.
				while (!((event = in.next()) == XmlPullParser.END_TAG && "set".equals(in.getName()))) {
					if (event == XmlPullParser.START_TAG) {
						set.add(in.nextText());
					}
				}
				map.put(key, set);
			} else if ("int".equals(tag)) {
				// For int and long, a missing value attribute throws NumberFormatException, while
				// the boolean case turns it into false.
				map.put(key, Integer.valueOf(value));
			} else if ("long".equals(tag)) {
				map.put(key, Long.valueOf(value));
			} else if ("float".equals(tag)) {
				map.put(key, Float.valueOf(value));
			} else if ("boolean".equals(tag)) {
				map.put(key, Boolean.valueOf(value));
			} else {
				throw new XmlPullParserException("unknown tag <" + tag + ">");
			}
		}
		return map;
	}
}
