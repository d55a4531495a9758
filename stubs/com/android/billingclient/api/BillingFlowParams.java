// Stand-in for Google Play Billing, which no registry here serves: only the members that
// CustomBillingClient calls. It answers unpaid (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public class BillingFlowParams {

	final List<ProductDetailsParams> productDetailsParamsList;

	private BillingFlowParams(final List<ProductDetailsParams> productDetailsParamsList) {
		this.productDetailsParamsList = productDetailsParamsList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {

		private List<ProductDetailsParams> productDetailsParamsList;

		public Builder setProductDetailsParamsList(final List<ProductDetailsParams> productDetailsParamsList) {
			this.productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		public BillingFlowParams build() {
			return new BillingFlowParams(productDetailsParamsList);
		}
	}

	public static class ProductDetailsParams {

		final ProductDetails productDetails;

		private ProductDetailsParams(final ProductDetails productDetails) {
			this.productDetails = productDetails;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {

			private ProductDetails productDetails;

			public Builder setProductDetails(final ProductDetails productDetails) {
				this.productDetails = productDetails;
				return this;
			}

			public ProductDetailsParams build() {
				return new ProductDetailsParams(productDetails);
			}
		}
	}
}
