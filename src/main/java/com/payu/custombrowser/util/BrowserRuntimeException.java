package com.payu.custombrowser.util;

//Used in custom browser module for supporting runtime exceptions
public class BrowserRuntimeException extends RuntimeException {

    public BrowserRuntimeException(String msg) {
        super(msg);
    }
}
