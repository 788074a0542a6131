/*
 * Holds shared string keys, tags and values for the custom browser module; the two fields named as
 * prefixes end in an underscore, ready to take a suffix.
 */
package com.payu.custombrowser.util;

//Used in custom browser module for keys
public class BrowserKeys {

    public static String snoozeActionKey = "snooze_backward_window_action";

    public static String snoozeSmsReceivedKey = "snooze_backward_window_sms_received";

    public static String browserTag = "NB_CUSTOM_BROWSER";

    public static String buttonClickPrefix = "button_click_";

    public static String rememberLoginPrefix = "nb_remember_login_";

    public static String checkboxInitStateKey = "nb_checkbox_init_state";

    public static String receivedValue = "received";
}
