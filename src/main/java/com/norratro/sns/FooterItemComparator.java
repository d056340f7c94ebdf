/*
 * Orders FooterItem objects ascending by getOrder for sorting the page buttons; for orders 3 and 1
 * compare returns 2, so order 1 sorts first.
 */
package com.norratro.sns;

import java.util.Comparator;

final class FooterItemComparator implements Comparator {

	/*
	 * Page Itemをソートの際の比較
	 */

	private final FooterManager manager;

	FooterItemComparator(FooterManager footerManager) {
		manager = footerManager;
	}

	@Override
	public final int compare(Object iObject, Object iObject2) {
		FooterItem obj1 = (FooterItem) iObject;
		FooterItem obj2 = (FooterItem) iObject2;
		return obj1.getOrder() - obj2.getOrder();
	}
}
