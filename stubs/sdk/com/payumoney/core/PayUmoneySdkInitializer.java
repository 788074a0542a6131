// Stand-in for the PayUmoney plug-n-play payment parameters, written from the app's calls
// (PaymentModeFragmentPayUSuccessListener: PaymentParam.Builder setters, build(),
// setMerchantHash) and GetPaymentOption (getParams()).
package com.payumoney.core;

import java.util.HashMap;

public final class PayUmoneySdkInitializer {
    private PayUmoneySdkInitializer() {
    }

    public static final class PaymentParam {
        private final HashMap<String, String> params;

        private PaymentParam(HashMap<String, String> params) {
            this.params = params;
        }

        public void setMerchantHash(String hash) {
            params.put("hash", hash);
        }

        /** A copy of the payment parameters by name (key, txnid, amount, productinfo, ...). */
        public HashMap<String, String> getParams() {
            return new HashMap<>(params);
        }

        public static final class Builder {
            private final HashMap<String, String> params = new HashMap<>();

            private Builder set(String name, String value) {
                params.put(name, value);
                return this;
            }

            public Builder setAmount(String amount) {
                return set("amount", amount);
            }

            public Builder setTxnId(String txnId) {
                return set("txnid", txnId);
            }

            public Builder setPhone(String phone) {
                return set("phone", phone);
            }

            public Builder setProductName(String productName) {
                return set("productinfo", productName);
            }

            public Builder setFirstName(String firstName) {
                return set("firstname", firstName);
            }

            public Builder setEmail(String email) {
                return set("email", email);
            }

            public Builder setsUrl(String successUrl) {
                return set("surl", successUrl);
            }

            public Builder setfUrl(String failureUrl) {
                return set("furl", failureUrl);
            }

            public Builder setIsDebug(boolean debug) {
                return set("debug", String.valueOf(debug));
            }

            public Builder setKey(String key) {
                return set("key", key);
            }

            public Builder setMerchantId(String merchantId) {
                return set("merchantId", merchantId);
            }

            /** Throws IllegalArgumentException when key, txnid or amount is missing. */
            public PaymentParam build() {
                for (String required : new String[]{"key", "txnid", "amount"}) {
                    String v = params.get(required);
                    if (v == null || v.trim().isEmpty()) {
                        throw new IllegalArgumentException("Payment parameter '" + required + "' is missing");
                    }
                }
                return new PaymentParam(new HashMap<>(params));
            }
        }
    }
}
