/*
 * Holds the app's shared settings as static fields: preference keys, request parameter names,
 * intent actions and extras, placeholder tokens, status codes, storage paths and an email pattern.
 * Most fields are final, but the group at the top (debug flags, log level, API base address, user,
 * the two Integer arrays and default shop) can be replaced while the app runs through the static
 * setters at the end. MyLog reads LOG_LEVEL on each call, so a change there takes effect on the
 * next log call. Final fields set from literals are compile-time constants, so Java copies them
 * into calling classes, and callers must be recompiled after such a value changes.
 */
package com.cyrinor.main.classes;

import android.os.Environment;

import java.io.File;
import java.util.regex.Pattern;

public class Constants
{
    public static boolean DEBUG = true;
    /**
     * The default lets every MyLog level through, since LEVEL_VERBOSE (5) is the highest. Setting
     * LEVEL_WARN (2) keeps only the w and e calls, and 0 silences all MyLog output except
     * printStackTrace.
     */
    public static int LOG_LEVEL = MyLog.LEVEL_VERBOSE;

    public static boolean MY_DEBUG = false;
    public static String API_BASE_URL_NEW = "https://rest.shop-api.example";
    public static String URL_VERIFY_EMAIL="isoptera://com.cyrinor.app";
    public static String API_USER_NEW="shop_app_user";
    /**
     * Ten boxed Integers. setAPI_PW_NEW replaces the whole array reference rather than its
     * elements.
     */
    public static Integer[] API_PW_NEW = {new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0)};
    public static Integer[] API_PW_DEBUG_NEW = {new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0), new Integer(0)};
    public static String DEFAULT_SHOP="cyrinor";
    /**
     * Unlike the two fields below, its value is a plain identifier, not an https address.
     */
    public static final String API_BASE_URL_DEBUG = "api_base_url_debug";
    public static final String API_BASE_URL_DEBUG_STAGE = "https://rest-stage.shop-api.example";
    public static final String API_BASE_URL_DEBUG_TEST = "https://rest-test.shop-api.example";
    public static final String SHOP_RESULT_BROADCAST_ACTION = "com.cyrinor.app.SHOP_RESULT_ACTION";

    public static final String PREFS_WIDGET_RELOADMAX_TEXT = "widget_reloadmax_text";

    /**
     * Preference key strings. Saved values live on the device under these exact texts, so editing
     * a string (not just the constant's name) makes values saved earlier unreachable.
     */
    public static final String PREF_GLOBAL = "pref_global";
    public static final String PREFS_FIRST_START = "prefs_first_start";
    public static final String PREFS_FIRST_START_IN_MILLIS = "prefs_first_start_in_millis";
    public static final String PREFS_FIRST_START_AFTER_REBOOT = "prefs_first_start_after_reboot";
    /**
     * Callers use the constant's name, but the saved data is keyed by the "failed" text, so that
     * text must stay as it is.
     */
    public static final String PREFS_SERVICE_START_FIRST_TRY = "prefs_service_start_failed";
    public static final String PREFS_INFO_DIALOG_LAST_VERSION = "prefs_last_info_dialog_version";

    public static final String PREFS_NEXT_ALARM = "prefs_next_alarm";
	public static final String PREFS_WIDGET_TEXT_CONFIG = "prefs_widget_text_config";
    public static final String PREFS_LAST_MANUAL_WIDGET_UPDATE = "prefs_last_manual_widget_update";
    public static final String PREFS_CURRENT_BALANCE = "prefs_current_balance";
    public static final String PREFS_CURRENT_BALANCE_CURRENCY = "prefs_current_balance_currency";
    public static final String PREFS_BALANCE_TYPE = "prefs_balance_type";

    public static final String PREFS_LOGIN_OPERATOR = "prefs_login_operator";
    public static final String PREFS_LOGIN_USERNAME = "prefs_login_username";
    public static final String PREFS_LOGIN_PASSWORD = "prefs_login_password";
    public static final String PREFS_LOGIN_NUMBER = "prefs_login_phone_number";
    public static final String PREFS_LOGIN_OPERATOR_NAME = "prefs_login_operator_name";
    /**
     * This line declares two constants. PREFS_INSTALLATION_ID follows after the semicolon.
     */
    public static final String PREFS_LOGIN_OPERATOR_CODE= "prefs_login_operator_code";	public static final String PREFS_INSTALLATION_ID = "installation_id";
    public static final String PREFS_PROFILE_TOKEN = "prefs_profile_token";
    public static final String PREFS_PROFILE_ID = "prefs_profile_id";
    public static final String PREFS_SHOW_CHARGE_ONLY = "prefs_charge_only";
    public static final String PREFS_SHOW_CHARGE_ONLY_DIALOG = "prefs_show_charge_only_dialog";
    public static final String PREFS_SHOW_NO_CHARGE = "prefs_no_charge";
    public static final String PREFS_ACCOUNT_NUMBER = "prefs_account_number";
    public static final String PREFS_BANK_CODE = "prefs_bank_code";
    public static final String PREFS_USE_STORED_PAYPAL_DATA = "prefs_store_paypal_data";
    public static final String PREFS_CARD_HOLDER = "prefs_card_holder";
	public static final String PREFS_CARD_NUMBER = "prefs_card_number";
	public static final String PREFS_VALID_DATE_MONTH = "prefs_date_month";
	public static final String PREFS_VALID_DATE_YEAR = "prefs_date_year";

    public static final String PREFS_OBI_POSSIBLE = "prefs_obi_possible";
    public static final String PREFS_TOPUP_POSSIBLE = "prefs_topup_possible";
    public static final String PREFS_OBI_VERIFIED = "prefs_obi_verified";
    public static final String PREFS_MTAN_VERIFIED = "prefs_mtan_verified";
    public static final String PREFS_STORED_USER_EMAIL = "prefs_stored_user_email";
    public static final String PREFS_STORED_USER_EMAIL_EURO_GUIDELINE = "prefs_stored_user_email_euro_guideline";
    public static final String PREFS_SECURITY_CODE = "prefs_security_code";
    /**
     * 0 differs from every numeric error status declared further down.
     */
    public static final int STATUS_OK = 0;
    public static final String PREFS_SHARED_ADDRESS_EMAIL = "prefs_shared_address_email";
    public static final String PREFS_SHARED_ADDRESS_STREET = "prefs_shared_address_street";
    public static final String PREFS_SHARED_ADDRESS_CITY = "prefs_shared_address_city";
    public static final String PREFS_SHARED_ADDRESS_ZIP_CODE = "prefs_shared_address_zip_code";

    public static final String PREFS_PIN_CODE = "prefs_pin_code";
	public static final String PREFS_LAST_BALANCE_RELOAD = "prefs_last_balance_reload";
	public static final String PREFS_LAST_APP_VERSION = "prefs_last_app_version";
	public static final String PREFS_PIN_INPUT_COUNT = "prefs_pin_input_count";
	public static final int MAX_PIN_INPUT_COUNT = 3;
	public static final String PREFS_RATING_DIALOG_COUNT = "prefs_rating_dialog_count";
	public static final String PREFS_RATING_DIALOG_SHOULD_SHOWN = "prefs_rating_dialog_should_shown";
	public static final int RATING_MAX_COUNT = 9;
	
	public static final String PREFS_LAST_BOOT = "prefs_last_boot_time";
	public static final String PREFS_LAST_REBOOT_DIALOG_SHOWN = "prefs_last_reboot_dialog_shown";

	public static final String PREFS_MANUAL_WIDGET_UPDATE_COUNT = "prefs_manual_widget_update_count";

    public static final String PREFS_RESTART_APP = "prefs_restart_app";
	public static final String INTENT_ACTION_UPDATE_VIEW = "com.cyrinor.app.action.UPDATE_WIDGET_DATA";
    public static final String INTENT_ACTION_UPDATE_BALANCE = "com.cyrinor.app.action.UPDATE_BALANCE";
	
	/**
	 * The three types are distinct values 1 to 3. None is 0, so a stored 0 matches no type.
	 */
	public static final int BALANCE_TYPE_DIGITAL = 1;
	public static final int BALANCE_TYPE_ANALOG = 2;
	public static final int BALANCE_TYPE_CLOCK = 3;
	
	public static final String MASK_CHARACTER = "*";
	/**
	 * The form is year-month-dayThour:minute:second with no zone offset, so the result depends on
	 * how the reading code treats zones.
	 */
	public static final String DEFAULT_LAST_SYNC = "1970-10-10T12:00:00";
	public static final int LAST_BALANCE_TIMEOUT_SECONDS = 30;
	
	/**
	 * 443 is the standard HTTPS port, which matches PROTOCOL.
	 */
	public static final String PROTOCOL = "https";
	public static final int TARGET_PORT = 443;

	/**
	 * Holds the same text as PARAM_CART_PRODUCT. The two are separate fields, so changing one does
	 * not change the other.
	 */
	public static final String PARAM_PRODUCTS = "products";
	public static final String PARAM_PAYMENT_TOKEN = "paymentToken";
	
	/**
	 * Holds the same text as PARAM_MSISDN, and it is likewise independent of it.
	 */
	public static final String PARAM_CART_MSISDN = "msisdn";
	public static final String PARAM_CART_PRODUCT= "products";
	public static final String PARAM_CART_PAYMENT = "payment";
	
	public static final String PARAM_API_VERSION = "apiVersion";
	public static final String PARAM_CHANNELS = "channels";
	public static final String PARAM_CHANNELS_APP = "APP";
	
	public static final String PARAM_LANGUAGE = "language";
	
	public static final String PARAM_LOCALE = "locale";
	
	public static final String PARAM_TRANSACTION_ID = "transactionId";
	public static final String PARAM_CUSTOMER_ACCOUNT_ID = "customerAccountId";
    public static final String PARAM_MSISDN = "msisdn";
	public static final String PARAM_EMAIL = "email";
	public static final String PARAM_PASSWORD = "password";
	public static final String PARAM_LOGIN_NAME = "loginName";
	public static final String PARAM_CREATION = "creation";
	/**
	 * Differs from PARAM_LAST_SYNC_NEW only in letter case. Parameter names are matched exactly,
	 * so the two are different keys.
	 */
	public static final String PARAM_LAST_SYNC = "lastSync";
	public static final String PARAM_LAST_SYNC_NEW = "lastsync";
	public static final String PARAM_INSTALLATION_ID = "installationId";
	public static final String PARAM_TAN = "mtan";

	/**
	 * These use snake_case text, while PARAM_CUSTOMER_PROFILE_TOKEN below uses camelCase. The
	 * server sees the exact text.
	 */
	public static final String PARAM_PROFILE_ID = "profile_id";
	public static final String PARAM_PROFILE_TOKEN = "profile_token";
	public static final String PARAM_ADDRESS = "address";
	public static final String PARAM_ADDRESS_STREET = "street";
	public static final String PARAM_ADDRESS_CITY = "city";
	public static final String PARAM_ADDRESS_ZIP_CODE = "zipCode";

    public static final String PARAM_CUSTOMER_PROFILE_TOKEN = "customerProfileToken";
    public static final String PARAM_PROVIDER_CODE = "providerCode";

    /**
     * "productCode" here and PARAM_PRODUCT_CODE's "productcode" differ only in case, so they are
     * distinct keys.
     */
    public static final String PARAM_PRODUCT_CODE_order = "productCode";


    public static final String PARAM_SAVE_PAYMENT_DATA = "savePaymentData";
	
	/**
	 * Plain marker strings in two styles: $NAME here and ${path} further down. Any code that
	 * replaces them must match the exact text, including the braces and the dollar sign.
	 */
	public static final String PLACEHOLDER_PAYMENT_TOKEN = "$TOKEN";
	public static final String PLACEHOLDER_PROFILE_ID = "$PROFILEID";
	public static final String PLACEHOLDER_PROVIDER = "$PROVIDER";
	public static final String PLACEHOLDER_TRANSACTION_ID = "$TRANSACTIONID";
	public static final String PLACEHOLDER_MSISDN = "$MSISDN";
	public static final String PLACEHOLER_SHOP = "$SHOP";
	/**
	 * The dots and braces are literal characters in this string. They become regex metacharacters
	 * only if someone passes the string to a regex API.
	 */
	public static final String PLACEHOLDER_VAT = "${cart.paymentType.vat}";
    public static final String PLACEHOLDER_TAX = "${taxAmount}";

	
	public static final String AGB_PDF_FILENAME="agb.pdf";
	
	public static final String PREFS_RETRIEVE_INITIAL_FILE_CONTENT="prefs_retrieve_initial_file_content";
	public static final String PREFS_RETRIEVE_INITIAL_TEXT_CONTENT="prefs_retrieve_initial_text_content";
	public static final String PREFS_RETRIEVE_INITIAL_IMAGE_CONTENT="prefs_retrieve_initial_image_content";
	public static final String PREFS_START_MESSAGE_LAST_IMAGE_URL = "prefs_start_message_last_image_url";
	
	public static final String PRODUCT_TYPE_EVOUCHER = "EVOUCHER";
	public static final String PRODUCT_TYPE_DIRECT_TOPUP = "DIRECT_TOPUP";

    /**
     * Shares the value 1 with BALANCE_TYPE_DIGITAL, so comparing by value alone cannot tell the
     * two apart.
     */
    public static final int NO_CHANGES=1;

    public static final String PARAM_ORDER_ID = "orderId";
    /**
     * Intent extra keys. The sending and receiving components must use the same constant for a
     * value to arrive.
     */
    public static final String EXTRA_TRANSACTION_ID = "extra_transaction_id";
    public static final String EXTRA_WEB_PAGE_PROVIDER_URL = "extra_web_page_provider_url";
    public static final String EXTRA_TAB_TO_OPEN = "extra_tab_to_open";
    public static final String EXTRA_SHOW_DIALOG = "extra_show_dialog";
    public static final String EXTRA_FORCE_UPDATE = "extra_force_update";
    public static final String EXTRA_VERIFY_EMAIL_STEP = "extra_order_verify_email_step";
    public static final String EXTRA_DIALOG_TEXT = "extra_dialog_text";
    public static final String EXTRA_INFO_HEADER = "extra_info_header";
    public static final String EXTRA_INFO_BODY = "extra_info_body";
    public static final String EXTRA_ORDER_RESULT = "extra_order_result";
    public static final String EXTRA_FAVORITE = "extra_favorite";
    public static final String EXTRA_IS_OTHER_NUMBER = "extra_is_other_number";

    public static final String METHOD_SOFORT = "SOFORT";
    public static final String METHOD_SOFORT_BANKING = "SOFORTBANKING";
    public static final String METHOD_PAYPAL = "PAYPAL";

    /* error status */
    public static final int SUPPLIER_ERROR = 6024;
    /**
     * All these codes are distinct compile-time int constants, so each can serve as a switch case
     * label. They are not in numeric order.
     */
    public static final int SUPPLIER_MAINTENANCE = 6020;
    public static final int STATUS_PHONE_NUMBER_NOT_KNOWN = 5001;
    public static final int INVALID_PRODUCT_GROUP = 5010;
    public static final int STATUS_OPERATOR_NOT_SUPPORTED = 5020;
    public static final int SUPPLIER_INVALID_CREDENTIALS = 6027;
    public static final int STATUS_TAN_WRONG = 5012;
    public static final int STATUS_TAN_TIMEOUT = 5013;

    /**
     * Single-letter status strings. Compare them with equals, since == tests object identity.
     */
    public static final String ORDER_STATUS_SUCCESS = "S";
    public static final String ORDER_STATUS_FAILURE_NETWORK = "N";
    public static final String ORDER_STATUS_PENDING = "P";
    public static final String ORDER_STATUS_FAILURE = "F";

    /* product groups */
    public static final String PARAM_PRODUCT_GROUP = "productgroup";
    /**
     * "productcode" differs only in case from PARAM_PRODUCT_CODE_order's "productCode".
     */
    public static final String PARAM_PRODUCT_CODE = "productcode";
    public static final String PARAM_PRODUCT_CODES = "productCodes";
    public static final String PARAM_PAYMENT_TYPE_CODE= "paymentTypeCode";
    public static final String PARAM_PAYMENT_VERIFY_URL = "paymentVerifyURL";

    /**
     * Built once, when the class loads, from the external storage root plus data and a package
     * folder. Each derived path ends with File.separator, so a file name can be appended directly,
     * as in CACHE_PATH + "a.jpg".
     */
    public static final String SD_CARD_BASE = Environment.getExternalStorageDirectory() + File.separator + "data" + File.separator + "com.peaches.app" + File.separator;
    public static final String CACHE_PATH = SD_CARD_BASE  + "cache" + File.separator;
    public static final String CONTENT_CACHE_PATH = SD_CARD_BASE + "content" + File.separator;
    public static final String TEMP_PATH = SD_CARD_BASE + "temp" + File.separator;

    public static final int POLL_TIMEOUT = 5000;
    
    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * Each setter assigns its static field directly with no check, so null or any value is
     * accepted. Later reads anywhere in the app get the new value.
     */
    public static void setDEBUG(boolean DEBUG) {
        Constants.DEBUG = DEBUG;
    }

    public static void setLOG_LEVEL(int LOG_LEVEL) {
        Constants.LOG_LEVEL = LOG_LEVEL;
    }

    public static void setMY_DEBUG(boolean MY_DEBUG) {
        Constants.MY_DEBUG = MY_DEBUG;
    }

    public static void setAPI_BASE_URL_NEW(String API_BASE_URL_NEW) {
        Constants.API_BASE_URL_NEW = API_BASE_URL_NEW;
    }

    public static void setAPI_USER_NEW(String API_USER_NEW) {
        Constants.API_USER_NEW = API_USER_NEW;
    }

    /**
     * Keeps the caller's array object itself, not a copy. Later changes to that array's elements
     * therefore change what API_PW_NEW holds.
     */
    public static void setAPI_PW_NEW(Integer[] API_PW_NEW) {
        Constants.API_PW_NEW = API_PW_NEW;
    }

    /**
     * Like setAPI_PW_NEW, it keeps the passed array object itself.
     */
    public static void setAPI_PW_DEBUG_NEW(Integer[] API_PW_DEBUG_NEW) {
        Constants.API_PW_DEBUG_NEW = API_PW_DEBUG_NEW;
    }

    public static void setDEFAULT_SHOP(String DEFAULT_SHOP) {
        Constants.DEFAULT_SHOP = DEFAULT_SHOP;
    }

    /**
     * ONLY SET TEST METHODS AFTER THIS LINE!!!
     */

    public static void test() {
    }
	
}
