package com.norratro.purchase.google;

import java.util.Comparator;

/**
 * Purchase time comparator.
 * 
 */
final class PurchaseTimeComparator implements Comparator {

	/**
	 * This constructor.
	 * 
	 */
	PurchaseTimeComparator() {
	}

	/**
	 * Compare purchase date and time.
	 * 
	 * @param object1
	 *            Purchase information
	 * @param object2
	 *            Purchase information
	 */
	@Override
	public final int compare(Object object1, Object object2) {
		FooterItem item1 = (FooterItem) object1;
		FooterItem item2 = (FooterItem) object2;
		// The negated difference sorts newest first. signum turns the long into -1, 0 or 1 instead
		// of truncating it to int.
		long result = -(item1.getPurchaseTime() - item2.getPurchaseTime());
		return Long.signum(result);
	}

}
