/*
 * ApiResponse that also carries the XML parser built from the body.
 */
package com.norratro.api;

public final class XmlResponse extends ApiResponse
{
	private XmlParserBase xml = null;

	public final void setXml(final XmlParserBase xml)
	{
		this.xml = xml;
	}

	public final XmlParserBase getXml()
	{
		return xml;
	}
}
