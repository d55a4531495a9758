// Stand-in for Google Play Billing, which no registry here serves: only the members that
// CustomBillingClient calls. It answers unpaid (see BillingClient).
package com.android.billingclient.api;

public class ProductDetails {

	private final String productId;
	private final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails;

	ProductDetails(final String productId, final OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails) {
		this.productId = productId;
		this.oneTimePurchaseOfferDetails = oneTimePurchaseOfferDetails;
	}

	public String getProductId() {
		return productId;
	}

	public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
		return oneTimePurchaseOfferDetails;
	}

	public static class OneTimePurchaseOfferDetails {

		private final long priceAmountMicros;
		private final String formattedPrice;

		OneTimePurchaseOfferDetails(final long priceAmountMicros, final String formattedPrice) {
			this.priceAmountMicros = priceAmountMicros;
			this.formattedPrice = formattedPrice;
		}

		public long getPriceAmountMicros() {
			return priceAmountMicros;
		}

		public String getFormattedPrice() {
			return formattedPrice;
		}
	}
}
