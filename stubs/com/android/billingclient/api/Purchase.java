// Stand-in for Google Play Billing, which no registry here serves: only the members that
// CustomBillingClient calls. It answers unpaid (see BillingClient).
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class Purchase {

	public interface PurchaseState {
		int PURCHASED = 1;
		int PENDING = 2;
	}

	private final String productId;
	private final int purchaseState;
	private final String purchaseToken = UUID.randomUUID().toString();
	boolean acknowledged;

	Purchase(final String productId, final int purchaseState) {
		this.productId = productId;
		this.purchaseState = purchaseState;
	}

	public List<String> getProducts() {
		return Collections.singletonList(productId);
	}

	public int getPurchaseState() {
		return purchaseState;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public boolean isAcknowledged() {
		return acknowledged;
	}
}
