// Stand-in for Google Play Billing, which no registry here serves: only the members that
// CustomBillingClient calls. It answers unpaid (see BillingClient).
package com.android.billingclient.api;

import java.util.List;

public class QueryProductDetailsParams {

	final List<Product> productList;

	private QueryProductDetailsParams(final List<Product> productList) {
		this.productList = productList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {

		private List<Product> productList;

		public Builder setProductList(final List<Product> productList) {
			this.productList = productList;
			return this;
		}

		public QueryProductDetailsParams build() {
			return new QueryProductDetailsParams(productList);
		}
	}

	public static class Product {

		final String productId;

		private Product(final String productId) {
			this.productId = productId;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static class Builder {

			private String productId;

			public Builder setProductId(final String productId) {
				this.productId = productId;
				return this;
			}

			public Builder setProductType(final String productType) {
				return this;
			}

			public Product build() {
				return new Product(productId);
			}
		}
	}
}
