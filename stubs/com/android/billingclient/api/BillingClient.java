// Stand-in for Google Play Billing, which no registry here serves: only the members that
// CustomBillingClient calls. It answers unpaid (see BillingClient).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The store of this stand-in. It offers no product and owns no purchase, and a purchase flow ends
 * cancelled, unpaid. Only a test's own call on the standIn* methods offers a product, gives an owned
 * purchase or lets the next flow be paid. Every answer is given at once, on the calling thread.
 */
public class BillingClient {

	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	public interface ProductType {
		String INAPP = "inapp";
	}

	private static final Map<String, ProductDetails> offered = new LinkedHashMap<>();
	private static final Map<String, Purchase> owned = new LinkedHashMap<>();
	private static boolean payNextFlow;

	private final PurchasesUpdatedListener listener;
	private boolean ready;

	private BillingClient(final PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(final Context context) {
		return new Builder();
	}

	public static void standInReset() {
		offered.clear();
		owned.clear();
		payNextFlow = false;
	}

	public static void standInOffer(final String productId, final long priceAmountMicros, final String formattedPrice) {
		offered.put(productId, new ProductDetails(productId, new ProductDetails.OneTimePurchaseOfferDetails(priceAmountMicros, formattedPrice)));
	}

	public static void standInOwn(final String productId, final int purchaseState) {
		owned.put(productId, new Purchase(productId, purchaseState));
	}

	public static void standInPayNextFlow() {
		payNextFlow = true;
	}

	public boolean isReady() {
		return ready;
	}

	public void startConnection(final BillingClientStateListener stateListener) {
		ready = true;
		stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
	}

	public void queryPurchasesAsync(final QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
		responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK), new ArrayList<>(owned.values()));
	}

	public void queryProductDetailsAsync(final QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
		final List<ProductDetails> found = new ArrayList<>();
		for (final QueryProductDetailsParams.Product product : params.productList) {
			if (offered.containsKey(product.productId)) {
				found.add(offered.get(product.productId));
			}
		}
		responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK), found);
	}

	/**
	 * Ends the flow at once: cancelled, or paid (the product then owned) after standInPayNextFlow.
	 */
	public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
		final String productId = params.productDetailsParamsList.get(0).productDetails.getProductId();
		if (payNextFlow) {
			payNextFlow = false;
			final Purchase purchase = new Purchase(productId, Purchase.PurchaseState.PURCHASED);
			owned.put(productId, purchase);
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
		} else {
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
		}
		return new BillingResult(BillingResponseCode.OK);
	}

	public void acknowledgePurchase(final AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener responseListener) {
		for (final Purchase purchase : owned.values()) {
			purchase.acknowledged |= purchase.getPurchaseToken().equals(params.purchaseToken);
		}
		responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK));
	}

	public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
		owned.values().removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
		responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK), params.purchaseToken);
	}

	public static class Builder {

		private PurchasesUpdatedListener listener;

		public Builder setListener(final PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder enablePendingPurchases() {
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}
}
