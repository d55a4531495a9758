// Stand-in for Google Play Billing, which no registry here serves: only the members that
// CustomBillingClient calls. It answers unpaid (see BillingClient).
package com.android.billingclient.api;

public class BillingResult {

	private final int responseCode;

	BillingResult(final int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
