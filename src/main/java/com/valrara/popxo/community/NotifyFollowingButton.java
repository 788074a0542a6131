/*
 * Callback that hands an adapter position to the implementer's notifyAdapter.
 */
package com.valrara.popxo.community;

public interface NotifyFollowingButton {
    public void notifyAdapter(Integer position);
}
