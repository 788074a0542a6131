/*
 * Converts a Volley request failure into one of four fixed user-facing messages. getMessage tests
 * the error classes in order: auth failure, then timeout, then server error (refined by HTTP
 * status in handleServerError), then network or no-connection. Anything else, including null, gets
 * the generic server message.
 */
package com.valrara.popxo.helper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class VolleyErrorHelper {
	public static String slowConnectionError = "We’re getting a slow connection to your device \uD83D\uDE1E Please check your internet and pull down to refresh ...";
	public static String serverError = "\uD83D\uDE16 Snap! Something broke at our end. Please shake your phone to report a bug! \uD83D\uDC1E";
	public static String internetError = "No internet! \uD83D\uDCF6  Please check your connection and try again";
	public static String blockedUserError = "Your account has been suspended. Other users have reported you for violating the Community Guidelines.";

	public static String getMessage(Object error) {
		if(error instanceof AuthFailureError) {
			return blockedUserError;
		}
		if(error instanceof TimeoutError) {

			return slowConnectionError;
		}

		if(isServerProblem(error)) {

			return handleServerError(error);

		}else if(isNetworkProblem(error)) {

			return internetError;

		}else{
			return serverError;
		}
	}

	/**
	 * Reached only for a ServerError, so the cast cannot fail. With no response the
	 * slow-connection text is returned. Only status 401 maps to the suspended-account message;
	 * every other status, including 404 and 422, gives the generic server message.
	 */
	private static String handleServerError( Object error) {

		VolleyError volleyError = (VolleyError) error;

		NetworkResponse response = volleyError.networkResponse;

		if (response != null) {

			switch (response.statusCode) {

				case 404:
				case 422:
					return serverError;
				case 401:
					return blockedUserError;
				default:

					return serverError;


			}

		} else {
			return slowConnectionError;
		}

	}

	private static boolean isNetworkProblem(Object error) {

		return (error instanceof NetworkError) || (error instanceof NoConnectionError);

	}

	private static boolean isServerProblem(Object error) {

		return (error instanceof ServerError);

	}

}
