/*
 * Holds the result of a successful verifyAccessToken; the byte argument only selects the
 * package-visible constructor.
 */
package com.norratro.purchase;

final class PurchaseInfo
{
	final PurchaseHelper owner;
	boolean succeeded = false;
	String transactionId = "";
	String transactionDetail = "";

	private PurchaseInfo(PurchaseHelper owner)
	{
		this.owner = owner;
	}

	PurchaseInfo(PurchaseHelper owner, byte unused)
	{
		this(owner);
	}
}
