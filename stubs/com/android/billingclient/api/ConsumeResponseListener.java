// Stand-in for Google Play Billing, which no registry here serves: only the members that
// CustomBillingClient calls. It answers unpaid (see BillingClient).
package com.android.billingclient.api;

public interface ConsumeResponseListener {

	void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
