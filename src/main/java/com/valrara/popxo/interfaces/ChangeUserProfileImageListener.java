/*
 * Callback with two parameterless actions for choosing a profile image's source.
 */
package com.valrara.popxo.interfaces;

public interface ChangeUserProfileImageListener {
    void actionPickImageFromGallery();
    void actionUpdateImageFromFacebook();
}
