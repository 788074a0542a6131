/*
 * Callback that receives the Date a user clicked.
 */
package com.valrara.popxo.periodtracker;

import java.util.Date;

public interface PtOnClickListener {
    void onClick(Date date);
}
