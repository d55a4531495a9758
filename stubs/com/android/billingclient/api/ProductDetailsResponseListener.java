// Stand-in for Google Play Billing, which no registry here serves: only the members that
// CustomBillingClient calls. It answers unpaid (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {

	void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList);
}
