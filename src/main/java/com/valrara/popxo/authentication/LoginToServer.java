/*
 * Declares one callback taking a JSON object, a user ID and a name.
 */
package com.valrara.popxo.authentication;

import org.json.JSONObject;

public interface LoginToServer {

    void updateLoginAgain(JSONObject jObj, String userID, String name);

}
