/*
 * Defines a Volley request that sends JSON headers and an optional bearer token, then decodes the
 * response body with Gson into the class passed to the constructor. Volley calls getHeaders when
 * sending the request and parseNetworkResponse to build the result. It then calls deliverResponse,
 * which passes the decoded object to the success listener. Encoding and JSON syntax failures
 * become a ParseError for the error listener.
 */
package com.valrara.popxo.network

import com.android.volley.NetworkResponse
import com.android.volley.ParseError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.HttpHeaderParser
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.valrara.popxo.helper.Log
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset

open class GsonRequestListener<T>(method: Int,
                                  url: String, clazz: Class<T>,
                                  token: String?,
                                  listener: Response.Listener<T>,
                                  errorListener: Response.ErrorListener) : Request<T>(method, url, errorListener) {

    private val gson: Gson
    private val listener: Response.Listener<T>
    private val clazz: Class<T>
    private val token: String?

    init {
        gson = Gson()
        this.clazz = clazz
        this.listener = listener
        this.token = token
    }

    override fun getHeaders(): Map<String, String> {
        val headers = HashMap<String, String>()
        // If the token is null, no Authorization header is sent; a token "abc" yields "Bearer
        // abc".
        if(token != null) {
            headers["Authorization"] = "Bearer $token"
        }
        headers["Accept"] = "application/json"
        headers["Content-Type"] = "application/json"
        return headers

    }

    override fun deliverResponse(response: T) {
        listener.onResponse(response)
        Log.d("Response", response.toString())
    }

    override fun parseNetworkResponse(response: NetworkResponse?): Response<T> {
        return try {
            // A null response decodes as an empty byte array, using the charset that
            // HttpHeaderParser derives from the headers.
            val json: String = String(
                    response?.data ?: ByteArray(0),
                    Charset.forName(HttpHeaderParser.parseCharset(response?.headers)))
             // The cache entry built from the response headers lets Volley cache this result.
             Response.success(
                    gson.fromJson(json, clazz),
                    HttpHeaderParser.parseCacheHeaders(response))

        } catch (e: UnsupportedEncodingException) {
            Response.error(ParseError(e))
        } catch (e: JsonSyntaxException) {
            Response.error(ParseError(e))
        }


    }

}
