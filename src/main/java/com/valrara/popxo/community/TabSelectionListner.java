/*
 * Callback that receives the position of the tab item that was tapped.
 */
package com.valrara.popxo.community;

public interface TabSelectionListner {

    void setSelectItem(Integer pos);

}
