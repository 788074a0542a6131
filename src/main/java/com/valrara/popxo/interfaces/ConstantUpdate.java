package com.valrara.popxo.interfaces;

/**
 * Callback fired after values are fetched; value tells the implementer whether that succeeded.
 */
public interface ConstantUpdate {
    /**
     * This method will be called once values are fetched
     */
    void isSuccess(boolean value);
}
