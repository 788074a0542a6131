/*
 * Holds the string keys and event names used to label analytics data as constants in one
 * interface, so any class can refer to them without an instance. Interface fields are implicitly
 * public, static and final. Each one is a compile-time constant string, so the compiler copies its
 * value into every class that reads it, and a changed value only reaches classes that are
 * recompiled.
 */
package com.payumoney.core.utils;

/**
 * !!!!!!!!<i>Think 10 times before changing or adding a single constant value</i>!!!!!!!!
 */
public interface AnalyticsConstant {

    /**
     * Keys are exact, case-sensitive strings, so "MID" here and "m_id" further down are two
     * different keys, as are the name VPA and its lowercase value "vpa".
     */
    String IP = "ip";
    String PAGE = "page";
    String MORE_NET_BANK = "MoreNetBank";
    String MID = "MID";
    String AMOUNT = "Amount";
    String BANK_NAME = "BankName";
    String PAYMENTID = "PaymentId";
    String VERIFY_OTP = "VerifyOTP";
    String EVENT_SOURCE = "EventSource";
    String VPA = "vpa";

    /**
     * These values are camelCase while most others are PascalCase; anything matching them must use
     * the value exactly as written, not the constant's name.
     */
    String IDENTITY = "identity";
    String EVT_NAME = "evtName";
    String EVT_DATA = "evtData";
    String TYPE = "type";
    String WALLET_SELECTED = "walletSelected";
    String BANK = "bank";
    String UUID = "uuid";
    String TS = "ts";
    String INVALID_PAYMENT_INFO = "InvalidPaymentInfo";
    String NB_UNREACHABLE = "NBUnreachable";
    String APP_ID = "app_id";
    String ENV = "env";
    String MORE_NB_BANKS_CLICKED = "MoreNBBanksClicked";
    String MORE_EMI_BANKS_CLICKED = "MoreEMIBanksClicked";
    String EMI_BANK_CHANGED = "EMIBankChanged";
    /**
     * The value holds spaces and a period, so it is not a single identifier-like token; the same
     * is true of other multi-word values below, such as the saved-card and VPA entries.
     */
    String NUMBER_OF_CARDS_DISPLAYED = "No. of Cards displayed";
    String ID_VALUE = "IdValue";
    String ADD_CARD = "AddCard";
    String ADD_EMI_CARD = "EMIAddCard";

    /**
     * The device keys all have lowercase snake_case values beginning with "d_", which keeps them
     * apart from the mixed-case event names.
     */
    String D_OSV = "d_osv";
    String D_OS = "d_os";
    String D_MODEL = "d_model";
    String D_NAME = "d_name";
    String D_MAKE = "d_make";
    String D_NW_TYPE = "d_nw_type";

    String D_MFG = "d_mfg";
    String D_BIOHW = "d_biohw";
    String D_ROOTED = "d_rooted";
    String D_UA = "d_ua";
    String D_SCM_SZ = "d_scm_sz";
    String D_SCM_RES = "d_scm_res";

    /**
     * Size and resolution are separate keys here, just as in the preceding D_SCM pair, so one
     * cannot stand in for the other.
     */
    String D_SCRN_SZ = "d_scrn_sz";
    String D_SCRN_RES = "d_scrn_res";
    String D_LANG = "d_lang";
    String D_CCID = "d_ccid";
    String D_LOCALE = "d_locale";
    String D_SS = "d_ss";
    String D_TS = "d_ts";

    /**
     * This value is all lowercase, unlike LOGIN_OTP_TRIGGERED, whose value is "LoginOTPTriggered";
     * the two are distinct strings.
     */
    String OTP_TRIGGERED = "otptriggered";

    String ERROR_MESSAGE = "errorMessage";
    String TENURE = "Tenure";

    /**
     * M_ID's value "m_id" differs from MID's "MID", so the two constants are not interchangeable.
     */
    String M_ID = "m_id";
    String M_KEY = "m_key";
    String SHOW_PAYMENT_DETAILS_CLIKED = "ShowPaymentDetailsClicked";
    String HIDE_PAYMENT_DETAILS_CLICKED = "HidePaymentDetailsClicked";
    String PAYMENT_OPTION_SELECTED = "PaymentOptionSelected";
    String SAVED_CARD_CVV_ENTERED = "SavedCard CVV Entered";
    String PAY_NOW_BUTTON_CLICKED = "PayNowButtonClicked";
    String PAYMENT_ABANDONED = "PaymentAbandoned";
    String PAYMENT_SUCCEEDED = "PaymentSucceeded";
    String PAYMENT_FAILED = "PaymentFailed";
    String TXN_CANCELLED = "TxnCancelled";
    String CLEVERTAP = "clevertap";
    String PAYMENT_ADDED = "PaymentAdded";
    String TXN_CANCEL_ATTEMPT = "TxnCancelAttempt";

    String PG_TYPE = "pgType";
    String WEBVIEW = "WebView";

    String ERROR = "error";
    String HIDE_WALLET_DETAILS_CLICKED = "HideWalletDetailsClicked";
    String SHOW_WALLET_DETAILS_CLICKED = "ShowWalletDetailsClicked";
    String MERCHANT_PASSED_EMAIL = "MerchantPassedEmail";
    String MERCHANT_PASSED_PHONE = "MerchantPassedPhone";
    String EMI_TENURE_SELECTED = "EMITenureSelected";
    String EMI_PAYMENT_INITIATED = "EMIPaymentInitiated";
    String VPA_VALIDATION_API_FAILURE = "VPA Validation API Failure";
    String FINAL_PAYMENT_OPTION = "FinalPaymentOption";
    String LOGIN = "Login";
    String AUTH_TYPE = "authType";
    String LOGIN_INITIATED = "LoginInitiated";
    String LOGIN_SUCCEEDED = "LoginSucceeded";
    String LOGIN_FAILED = "LoginFailed";
    String SAVED_CARD_DISPLAYED = "SavedCardDisplayed";
    String ADD_CARD_BUTTON_CLICKED = "AddCardButtonClicked";
    String CVV_ENTRY = "CVVEntry";
    String SAVE_CARDS_SCROLLED = "SaveCardsScrolled";
    String VERIFY_PAYMENT_API_ERROR = "VerifyPaymentAPIError";
    String DEVICE_ID = "device_id";
    String PACKAGE_NAME = "package_name";
    String APP_NAME = "app_name";
    String APP_VERSION_CODE = "app_version_code";
    String APP_VERSION_NAME = "app_version_name";
    String U_ACU = "u_acu";
    String LOGIN_ATTEMPTED = "LoginAttempted";
    /**
     * The name spells "ClEVERTAP" with a lowercase l, unlike CLEVERTAP above, so code must use it
     * exactly as written; its value is a dotted string that differs from this interface's own
     * package.
     */
    String ClEVERTAP_FILE = "com.payumoney.core.analytics";
    String EVENT_ID = "event_id";
    String U_LON = "u_lon";
    String U_LAT = "u_lat";
    String EMAIL = "Email";
    String BANK_NAME_PREVIOUS = "PreviousBankName";
    String LOGIN_OTP_RESENT = "LoginOTPResent";
    String LOGIN_OTP_TRIGGERED = "LoginOTPTriggered";
    String PNP_VERSION = "pnp_version";
    String REASON = "reason";
    String EMI_TENURE_PAGE = "EmiTenure";
    String SDK_VERSION = "sdk_version";
    String SDK_INIT = "SDKInit";
    String INVALID_VPA_ENTERED = "Invalid VPA entered";
    String CHECKOUT = "Checkout";
    String PLATFORM = "Platform";
    String SDK = "SDK";
    String SAVED_CARD_USED = "SavedCard Used";
    String PAYMENT_METHOD_SELECTED = "paymentMethodSelected";
    /**
     * The value has a slash and spaces inside it, but it is one string, not two event names.
     */
    String PAY_NOW_WITH_EMI_CLICKED = "PayNow/With EMI Clicked";
    String TXN_FAILED = "TxnFailed";
    String MORE_THIRD_PARTY_WALLETS = "More3PWallets";
    String THREE_P_WALLET_PAYMENT = "3PWalletPayment";
    String IS_USER_LOGGED_IN = "isUserLoggedIn";
    String TXN_SUCCEEDED = "TxnSucceeded";
    String CARD_SCHEME = "CardScheme";
    String SDK_BUILD = "sdk_build";
    /**
     * Unlike the other constants, this value is a full HTTPS address of a remote upload endpoint
     * rather than a key or an event name.
     */
    String CLEVERTAP_URL = "https://in.api.clevertap.com/1/upload";
    String BACK_BUTTON_CLICKED = "BackButtonClicked";
    /**
     * Its value is the bare word "EMI", so only exact comparison tells it apart from longer EMI
     * strings such as "EMICardAdded"; a prefix check would match both.
     */
    String FINAL_PAYMENT_OPTION_EMI = "EMI";
    String EMI_CARD_ADDED = "EMICardAdded";
}
