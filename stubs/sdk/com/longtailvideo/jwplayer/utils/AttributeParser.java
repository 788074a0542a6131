// Stand-in for the JW Player SDK helper com.longtailvideo.jwplayer.utils.AttributeParser (absent from
// this tree): parses the string values of the jw_* layout attributes; null (attribute not set) stays null.
package com.longtailvideo.jwplayer.utils;

public final class AttributeParser {
    private AttributeParser() {
    }

    public static Boolean parseBoolean(String value) {
        return value == null ? null : Boolean.valueOf(value.trim());
    }

    public static Integer parseInteger(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
