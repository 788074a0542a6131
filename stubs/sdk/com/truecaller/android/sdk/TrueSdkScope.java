// Stand-in for the Truecaller SDK 2.x configuration scope, written from CheckoutActivity's
// builder calls (consentMode, consentTitleOption, footerType, build).
package com.truecaller.android.sdk;

import android.content.Context;

public class TrueSdkScope {
    final Context context;
    final ITrueCallback callback;
    final int consentMode;
    final int consentTitleOption;
    final int footerType;

    private TrueSdkScope(Builder b) {
        context = b.context;
        callback = b.callback;
        consentMode = b.consentMode;
        consentTitleOption = b.consentTitleOption;
        footerType = b.footerType;
    }

    public static class Builder {
        private final Context context;
        private final ITrueCallback callback;
        private int consentMode;
        private int consentTitleOption;
        private int footerType;

        public Builder(Context context, ITrueCallback callback) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.callback = callback;
        }

        public Builder consentMode(int mode) {
            consentMode = mode;
            return this;
        }

        public Builder consentTitleOption(int option) {
            consentTitleOption = option;
            return this;
        }

        public Builder footerType(int type) {
            footerType = type;
            return this;
        }

        public TrueSdkScope build() {
            return new TrueSdkScope(this);
        }
    }
}
