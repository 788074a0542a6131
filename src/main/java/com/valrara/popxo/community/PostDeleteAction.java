/*
 * Callback a caller supplies to react after a post is deleted.
 */
package com.valrara.popxo.community;

public interface PostDeleteAction {
    public void onPostDelete();
}
