/*
 * Wraps a Play Billing client bound to one activity. Every request first goes through
 * whenConnected, which connects on demand, and then queries or launches a purchase. Results come
 * back asynchronously: premium purchases go through onPremiumPurchase to the three abstract
 * callbacks, and donations go to the two overridable hooks. Failures appear as long toasts on the
 * activity's UI thread. Premium is a kept one-time product that is acknowledged; donations are
 * consumed once purchased, so they can be bought again.
 */
package com.garmevia.smartalarm.services;

import android.app.Activity;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.garmevia.smartalarm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Play Billing for the calling activity: the premium features (a one-time product that is kept)
 * and donations (one-time products that are consumed, so they can be bought again). Callers learn
 * the premium state through the three abstract callbacks.
 */
public abstract class CustomBillingClient implements PurchasesUpdatedListener {

	private static final String PREMIUM_FEATURES_PRODUCT_ID = "premium_features";
	/**
	 * The three donation products are queried together by queryDonateProducts. Any purchase whose
	 * products do not include the premium id is handled as a donation.
	 */
	private static final List<String> DONATE_PRODUCT_IDS = Arrays.asList("donate_small", "donate_medium", "donate_big");

	private final Activity activity;
	private final BillingClient billingClient;

	public CustomBillingClient(final Activity activity) {
		this.activity = activity;
		// The client reports every purchase result to this object's onPurchasesUpdated.
		// enablePendingPurchases lets purchases arrive in the PENDING state, which
		// onPremiumPurchase and onPurchasesUpdated both handle.
		this.billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
	}

	public abstract void onPremiumFeaturesAvailable();

	public abstract void onPremiumFeaturesPending();

	public abstract void onPremiumFeaturesNotAvailable();

	/**
	 * Receives the donation product details only when the query answered OK; it does nothing
	 * unless overridden.
	 */
	public void onDonateFeaturesQueried(final BillingResult billingResult, final List<ProductDetails> productDetailsList) {
	}

	public void onDonateFeaturesPurchased() {
	}

	/**
	 * Answers through the callbacks whether the premium features are owned, pending or neither.
	 */
	public void queryPurchase() {
		// Checks the in-app purchases the account owns. The first one that includes the premium id
		// decides the callback and ends the loop, and an empty list means not available.
		whenConnected(() -> billingClient.queryPurchasesAsync(
				QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
				(billingResult, purchases) -> {
					for (final Purchase purchase : purchases) {
						if (purchase.getProducts().contains(PREMIUM_FEATURES_PRODUCT_ID)) {
							onPremiumPurchase(purchase);
							return;
						}
					}
					onPremiumFeaturesNotAvailable();
				}));
	}

	public void billPremiumFeatures() {
		queryProducts(Collections.singletonList(PREMIUM_FEATURES_PRODUCT_ID), (billingResult, productDetailsList) -> {
			// An OK answer with no details, such as a product the store does not offer, ends in
			// the same toast as a failed query.
			if (productDetailsList.isEmpty()) {
				toast(R.string.queryProductDetailsErrorMessage);
			} else {
				launchBillingFlow(productDetailsList.get(0));
			}
		});
	}

	public void queryDonateProducts() {
		queryProducts(DONATE_PRODUCT_IDS, this::onDonateFeaturesQueried);
	}

	public void billDonation(final ProductDetails productDetails) {
		launchBillingFlow(productDetails);
	}

	/**
	 * Starts the purchase flow of a product; its end arrives in onPurchasesUpdated.
	 */
	private void launchBillingFlow(final ProductDetails productDetails) {
		final BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(Collections.singletonList(
				BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build())).build();
		whenConnected(() -> {
			if (billingClient.launchBillingFlow(activity, params).getResponseCode() != BillingClient.BillingResponseCode.OK) {
				toast(R.string.purchaseError);
			}
		});
	}

	@Override
	public void onPurchasesUpdated(final BillingResult billingResult, final List<Purchase> purchases) {
		// Cancellation is tested first because it is not OK but has its own message. Any other
		// non-OK code, or an OK with a null list, is a generic error.
		if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
			toast(R.string.purchaseCanceled);
		} else if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			toast(R.string.purchaseError);
		} else {
			for (final Purchase purchase : purchases) {
				// A purchase that includes the premium id goes through onPremiumPurchase even when
				// pending. Any other product is a donation: it is consumed only once PURCHASED,
				// and onDonateFeaturesPurchased runs only if the consume succeeds.
				if (purchase.getProducts().contains(PREMIUM_FEATURES_PRODUCT_ID)) {
					onPremiumPurchase(purchase);
				} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
					billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), (result, token) -> {
						if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
							onDonateFeaturesPurchased();
						}
					});
				} else {
					// A donation that is not yet PURCHASED is neither consumed nor counted; the
					// user is only told that it is pending.
					toast(R.string.purchasePendingMessage);
				}
			}
		}
	}

	/**
	 * A bought premium purchase is acknowledged, or the store would refund it.
	 */
	private void onPremiumPurchase(final Purchase purchase) {
		if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
			if (!purchase.isAcknowledged()) {
				// The acknowledge result is ignored and the features are granted at once. A later
				// queryPurchase calls acknowledge again while isAcknowledged is still false.
				billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(), result -> { });
			}
			onPremiumFeaturesAvailable();
		} else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
			onPremiumFeaturesPending();
		} else {
			onPremiumFeaturesNotAvailable();
		}
	}

	/**
	 * Each id becomes an INAPP product. The listener runs only on an OK response; every other code
	 * ends in the product-details toast.
	 */
	private void queryProducts(final List<String> productIds, final ProductDetailsResponseListener listener) {
		final List<QueryProductDetailsParams.Product> products = new ArrayList<>();
		for (final String productId : productIds) {
			products.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
		}
		whenConnected(() -> billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(products).build(), (billingResult, productDetailsList) -> {
			if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				listener.onProductDetailsResponse(billingResult, productDetailsList);
			} else {
				toast(R.string.queryProductDetailsErrorMessage);
			}
		}));
	}

	private void whenConnected(final Runnable request) {
		// A ready client serves the request at once. Otherwise a connection is started, and the
		// request runs only if setup returns OK.
		if (billingClient.isReady()) {
			request.run();
			return;
		}
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(final BillingResult billingResult) {
				if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
					request.run();
				} else {
					toast(R.string.connectionFailedMessage);
				}
			}

			@Override
			public void onBillingServiceDisconnected() {
			}
		});
	}

	private void toast(final int messageId) {
		// Posted to the activity's UI thread, so a toast can be raised from any thread the billing
		// callbacks arrive on.
		activity.runOnUiThread(() -> Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show());
	}
}
