/*
 * Callback with one method that receives the answer to delete.
 */
package com.valrara.popxo.community;

import com.valrara.popxo.entities.community.CommunityAnswer;

public interface RequestDeleteAnswer {

    void actionDelete(CommunityAnswer currentAnswer);
}
