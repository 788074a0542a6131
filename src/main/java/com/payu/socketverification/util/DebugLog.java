/*
 * Two synchronized hooks check the debug flag on the shared PayUSdkCallbacks singleton and, when
 * debugging is on, read its current log level.
 */
package com.payu.socketverification.util;

import com.payu.socketverification.bean.PayUSdkCallbacks;

/**
 * Logging hooks that read the SDK debug settings; no output is written.
 */

public final class DebugLog {
	
	private static int logLevel = 2;

    /**
     * SocketUtils.getVersionName calls this with the tag "PayU". Because the method is static
     * synchronized, concurrent callers take turns on the class lock.
     */
    public static synchronized void logWithTag(String tag, String msg) {
    	PayUSdkCallbacks payUSdkCallbacks  = PayUSdkCallbacks.SINGLETON;
        if (payUSdkCallbacks.debugEnabled) {
            int currentLevel = payUSdkCallbacks.logLevel;
          
        }
    }

    

    public static synchronized void logMessage(String msg) {
    	PayUSdkCallbacks payUSdkCallbacks  = PayUSdkCallbacks.SINGLETON;
        if (payUSdkCallbacks.debugEnabled) {
            int currentLevel = payUSdkCallbacks.logLevel;
           
        }
    }
}
