package com.norratro.sns;

/**
 * One entry of footer.json's footer_elements: its position ("footer" or "menu"), its index and
 * the URL it opens.
 */
public final class FooterElement {

	private final String position;

	private final int index;

	private final String url;

	public FooterElement(String position, int index, String url) {
		this.position = position;
		this.index = index;
		this.url = url;
	}

	/**
	 * getType gives the position, getOrder and getIndex give the same index, and getLabel and
	 * getUrl give the same URL.
	 */
	public final String getType() {
		return position;
	}

	public final int getOrder() {
		return index;
	}

	public final int getIndex() {
		return index;
	}

	public final String getLabel() {
		return url;
	}

	public final String getUrl() {
		return url;
	}
}
