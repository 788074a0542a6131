/*
 * Callback that receives one filter as a key string and a value string.
 */
package com.valrara.popxo.interfaces;

public interface FilterCallBackLister {
    void init(String filterKey, String filterValue);
}
