/*
 * Orders menu rows ascending by getIndex for Collections.sort in loadFooterZip; for indexes 1 and
 * 4 compare returns -3, keeping index 1 first.
 */
package com.norratro.sns;

import java.util.Comparator;

final class MenuItemComparator implements Comparator {

	/*
	 * Menu Item をソートの際の比較
	 */
	private final FooterManager manager;

	MenuItemComparator(FooterManager footerManager) {
		manager = footerManager;
	}

	@Override
	public final int compare(Object iObject, Object iObject2) {
		FooterElementRow obj1 = (FooterElementRow) iObject;
		FooterElementRow obj2 = (FooterElementRow) iObject2;
		return obj1.getIndex() - obj2.getIndex();
	}
}
