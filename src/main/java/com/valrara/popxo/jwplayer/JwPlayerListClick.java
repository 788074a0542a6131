/*
 * Callback that PlayListDetailAdapter calls with a tapped row's index and its WebSeriesEntity.
 */
package com.valrara.popxo.jwplayer;

import com.valrara.popxo.entities.WebSeriesEntity;

public interface JwPlayerListClick {
    void postClick(Integer index, WebSeriesEntity bean);
}
