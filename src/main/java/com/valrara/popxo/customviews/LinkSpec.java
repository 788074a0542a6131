package com.valrara.popxo.customviews;

/**
 * A link found by MyLinkify: its URL and the span range it covers in the text.
 */
class LinkSpec {
    String url;
    int start;
    int end;
}
