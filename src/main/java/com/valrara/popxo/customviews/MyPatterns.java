/*
 * Holds the compiled regular expression that MyLinkify uses to find web addresses.
 */
package com.valrara.popxo.customviews;

import java.util.regex.Pattern;

class MyPatterns {

    static final Pattern WEB_URL = Pattern.compile("((http|https)://)?(([a-zA-Z0-9$\\-_+!])+?\\.)+?(com|in|org|co.in)((/.*?)(\\s|$))?");

    private MyPatterns() {}
}
