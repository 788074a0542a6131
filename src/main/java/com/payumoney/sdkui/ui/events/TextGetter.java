/*
 * Declares one lookup that returns a string for an integer id.
 */
package com.payumoney.sdkui.ui.events;

public interface TextGetter {
    String getTextFromAdapter(int id);

}
