/*
 * Holds the string, number and flag constants shared across the payment SDK: request and response
 * parameter keys, payment mode codes, card network codes, session keys and session timing values.
 * The class has no methods or instance state, so callers read its fields directly. Most fields are
 * static final, but one block of payment-mode and VPA-validation fields is only static and can be
 * reassigned at run time.
 */
package com.payumoney.core;

public class PayUmoneyConstants {
	
	public static final String TAG = "PayUMoneySdk";
	
	public static final String USER_SESSION_COOKIE = "UserSessionCookie";
	public static final String USER_SESSION_COOKIE_PAGE_URL = "UserSessionCookiePageUrl";
	public static final String USER_SESSION_UPDATE = "updateSession";
	public static final String LAST_USED_SESSION_TIMESTAMP = "timestamp";
	public static final String LAST_USED_SESSION_SEND_TIMESTAMP = "last_send_timestamp";
	/**
	 * A boxed Boolean fixed to false; unboxing it in a condition yields false, and because it is
	 * final it cannot be switched at run time.
	 */
	public static final Boolean WALLET_SDK = false;
	public static final String LAST_SESSION_ID = "session_id";
	public static final String IS_MOBILE = "isMobile";
	public static final String PHONE = "phone";
	public static final String SOURCE_AMOUNT_MAP = "sourceAmountMap";
	
	/**
	 * Both defaults are long values with no unit stated here; the update time 1800000 is exactly
	 * three times the send limit 600000.
	 */
	public static final long DEFAULT_SESSION_UPDATE_TIME = 1800000;
	public static final long DEFAULT_SESSION_SEND_MAX_TIME = 600000;
	public static final String ERROR_SOMETHING_WENT_WRONG = "Something went wrong";
	public static final String RESULT = "result";
	public static final String USER_CANCELLED_TRANSACTION = "cancelled";

	/**
	 * These mode codes are final String literals, so Java inlines them into every class that reads
	 * them, and changing one needs those callers recompiled.
	 */
	public static final String PAYMENT_MODE_CC = "CC";
	public static final String PAYMENT_MODE_CASH = "CASH";
	public static final String PAYMENT_MODE_DC = "DC";
	public static final String PAYMENT_MODE_NB = "NB";
	public static final String PAYMENT_MODE_UPI = "UPI";
	public static final String PAYMENT_MODE_EMI = "EMI";
	public static final String PAYMENT_MODE_CASH_CARD = "CASHCARD";
	/**
	 * From here to PM_KEY_VPA the fields are static but not final, so any code can reassign them,
	 * and every read fetches the current value. Several repeat final values above: CC and
	 * PAYMENT_MODE_CC both start as "CC", but reassigning CC leaves PAYMENT_MODE_CC unchanged.
	 */
	public static String CC = "CC";
	public static String CC_INT = "CC_INT";
	public static String DC_INT = "DC_INT";
	public static String DC = "DC";
	public static String CASH = "CASH";
	public static String PAYUMONEY_WALLET = "WALLET";
	public static String NB = "NB";
	public static String DEFAULT = "DEFAULT";
	public static String EMI = "EMI";
	public static String UPI = "UPI";
	public static String PM_VALIDATE_VPA_URL = "https://checkout.citruspay.com/payu/validateVpa";
	public static String PM_VALIDATE_VPA_API_TAG = "validate_vpa_api";
	public static String PM_KEY_VPA = "vpa";

  	public static final String KEY = "key";
	/**
	 * FIRST_NAME_STRING and FIRSTNAME differ only in letter case ("firstname" vs "firstName").
	 * String.equals and HashMap lookups are case-sensitive, so the two name different keys.
	 */
	public static final String FIRST_NAME_STRING = "firstname";
	public static final String FIRSTNAME = "firstName";
	public static final String MOBILE = "mobile";
	public static final String EMAIL = "email";
	public static final String HASH = "hash";
	public static final String TXNID = "txnid";
	public static final String AMOUNT = "amount";
	public static final String USER_NAME = "username";
	public static final String PASSWORD = "password";
	/**
	 * BANK_CODE_STRING is "bankCode" while BANK_CODE below is "bankcode". The lower-case text is
	 * the parameter that UpiUtils.getPaymentOptionByCode reads, and its lookup ignores case.
	 */
	public static final String BANK_CODE_STRING = "bankCode";
	public static final String PAYMENT_MODE = "mode";
	public static final String PARAMS = "params";
	public static final String CONFIG_DTO = "configDTO";
	public static final String TRANSACTION_DETAILS = "txnDetails";
	public static final String TRANSACTION_DTO = "transactionDto";
	public static final String BANK_CODE = "bankcode";
	public static final String CARD_EXPIRY_MONTH = "ccexpmon";
	public static final String CARD_EXPIRY_YEAR = "ccexpyr";
	public static final String CARD_CVV = "ccvv";
	public static final String CARD_NUMBER = "ccnum";
	/**
	 * CARD_NAME and LABEL hold the same text, "card_name", so either name reads the same key.
	 */
	public static final String CARD_NAME = "card_name";
	public static final String LABEL = "card_name";
	public static final String CALLING_PLATFORM_NAME = "platform";
	public static final String STORE_CARD = "store_card";
	public static final String STORE_CARD_ID = "storeCardId";
	/**
	 * Another pair differing only in case: "productInfo" and "productinfo".
	 */
	public static final String PRODUCT_INFO = "productInfo";
	public static final String PRODUCT_INFO_STRING = "productinfo";
	/**
	 * MERCHANT_ID and MERCHANTID are equal strings.
	 */
	public static final String MERCHANT_ID = "merchantId";
	public static final String MERCHANTID = "merchantId";
	public static final String MESSAGE = "message";
	public static final String HEIGHT = "screenHeight";
	public static final String WIDTH = "screenWidth";
	/**
	 * The four-letter text "null", not a null reference; it equals only that text.
	 */
	public static final String NULL_STRING = "null";
	public static final String IS_INTERNATIONAL = "isInternational";
	public static final String GUEST_CHECKOUT = "guestCheckout";
	/**
	 * WALLET is lower case, while WALLET_STRING matches the upper-case value that PAYUMONEY_WALLET
	 * starts with above.
	 */
	public static final String WALLET = "wallet";
	public static final String WALLET_STRING = "WALLET";
	public static final String REVISED_CASHBAK_RECEIVED_STATUS = "revisedCashbackReceivedStatus";
	public static final String ONE_TAP_FEATURE = "oneTap";
	public static final String ONE_CLICK_PAYMENT = "oneClick";
	public static final String DEVICE_NAME = "deviceName";
	public static final String OS_VERSION = "osVersion";
	public static final String OS_NAME = "os";
	public static final String OS_NAME_VALUE = "Android";
	public static final String PAYMENT_ID = "paymentId";
	public static final String DEVICE_ID = "deviceId";
	public static final String SP_SP_NAME = "PayUMoney";
	public static final String POINTS = "points";
	public static final String MASTER_CARD = "MASTER_CARD";
	public static final String LASER = "LASER";
	public static final String EMI_CONVERT = "convert-emi";
	public static final String DINR = "DINR";
	public static final String DINERS = "DINERS";
	public static final String DINR_CLUB = "DINR CLUB";
	public static final String MAESTRO = "MAES";
	public static final String JCB = "JCB";
	public static final String VISA = "VISA";
	public static final String MASTER = "MAST";
	public static final String SMAE = "SMAE";
	public static final String RUPAY = "RUPAY";
	public static final String AMEX = "AMEX";
	public static final String RPAY = "RPAY";
	
	public static final String MERCHANT_KEY = "merchantKey";
	public static final String PAYMENT_REQUEST = "payment_request";
	public static final String ACCESS_TOKEN = "access_token";
	public static final String CLIENT_ID = "client_id";
	public static final String PAYMENT_IDENTIFIERS_STRING = "paymentIdentifiers";
	public static final String STORE_CARD_TOKEN = "store_card_token";
	public static final String SURL = "surl";
	public static final String FURL = "furl";
	public static final String PAYMENT_DETAILS_OBJECT = "paymentDetailsObject";
	public static final String CARD_MERCHANT_PARAM = "card_merchant_param";
	public static final String OTP_AUTO_READ = "otpAutoRead";
	public static final String VALIDATE_WALLET_FOR_NITRO_FLOW = "validate_wallet_for_nitro_flow";
	public static final String WALLET_LIST_DIALOG = "wallet_list_dialog";
	public static final String CUSTOM_BROWSER_PROPERTY = "customBrowserProperty";
	public static final String BR_VERSION = "brVersion";
	public static final String BR_VERSION_VALUE = "Payumoney APP";
	public static final String CALLING_PLATFORM_VALUE = "Android_PayUmoneyApp";
	public static final String PAYMENT_PARTS_STRING = "paymentParts";
	public static final String EMI_BANKING_LIST_DIALOG = "emi_banking_list_dialog";
	public static final String NET_BANKING_LIST_DIALOG = "net_banking_list_dialog";
	public static final String STATUS = "status";
	public static final String GUEST_PHONE = "guestPhone";
	public static final String GUEST_EMAIL = "guestEmail";
	public static final String UDF1 = "udf1";
	public static final String UDF2 = "udf2";
	public static final String UDF3 = "udf3";
	public static final String UDF4 = "udf4";
	public static final String UDF5 = "udf5";
	/**
	 * The udf keys run from udf10 down to udf6 after udf5; field order has no effect on their
	 * values.
	 */
	public static final String UDF10 = "udf10";
	public static final String UDF9 = "udf9";
	public static final String UDF8 = "udf8";
	public static final String UDF7 = "udf7";
	public static final String UDF6 = "udf6";
	public static final String SIGNUP_USER_FLAG = "signUpUserFlag";
	public static final String IS_WIFI = "wifi";
	public static final String TELEPHONE = "hasTelephone";
	public static final String NFC = "hasNFC";
	/**
	 * The string "1", not an int, so it compares equal only to that exact text.
	 */
	public static final String CANCEL_TRANSACTION = "1";
	public static final String ONE_CLICK_CHECKOUT = "one_click_checkout";
	/**
	 * Lower-case "success"; String.equals does not match a status written with other casing.
	 */
	public static final String SUCCESS_STRING = "success";
}
