package com.facebook.login

/**
 * Represents the app which the user had authenticated with.
 */
enum class LoginTargetApp(private val targetApp: String) {
    FACEBOOK("facebook"),
    INSTAGRAM("instagram");

    override fun toString(): String {
        return targetApp
    }

    companion object {
        @JvmStatic
        fun fromString(stringValue: String?): LoginTargetApp {
            for (enumValue in values()) {
                if (enumValue.toString() == stringValue) {
                    return enumValue
                }
            }
            // if we do not recognize the app here default to Facebook
            return FACEBOOK
        }
    }
}
