/*
 * Sends the customer's question about one product and reports the server's answer. Blank input is
 * turned away with a toast before any network call. Otherwise a progress dialog covers the POST,
 * and the success and error listeners both dismiss it. The JSON body and the bearer headers are
 * built by overrides on the request object, so they are read only when Volley sends the request.
 */
package com.valrara.popxo.shop

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.android.volley.Request
import com.android.volley.VolleyError
import com.valrara.popxo.R
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.customviews.FlatButton
import com.valrara.popxo.customviews.LoginProgressDialog
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.helper.Log
import com.valrara.popxo.helper.POPxoErrorResponseListener
import com.valrara.popxo.helper.POPxoJsonArrayRequest
import com.valrara.popxo.helper.POPxoResponseListener
import com.valrara.popxo.helper.POPxoToast
import com.valrara.popxo.helper.VolleySingleton
import org.json.JSONArray
import org.json.JSONObject

/**
 * Lets a logged-in shop customer ask a question about the product given by the "product_id"
 * extra. Posted like a review, the reply is [{message, status}] and the screen closes when status
 * is true.
 */
class HaveQuestionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_have_question)
        // A missing extra leaves this null, and org.json's put then leaves productId out of the
        // body instead of sending a null value.
        val productId = intent.extras?.getString("product_id")
        findViewById<TypefacedTextView>(R.id.normal_toolbar_title).text = resources.getString(R.string.ask_a_question)
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener { onBackPressed() }

        val questionEd = findViewById<EditText>(R.id.have_question_text)
        findViewById<FlatButton>(R.id.have_question_submitbtn).setOnClickListener {
            // Trimming makes whitespace-only input count as blank, and the trimmed text is also
            // what gets posted.
            val question = questionEd.text.toString().trim()
            if (question.isBlank()) {
                POPxoToast.makeText(this, "Please enter your question!", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The dialog is opened before the request is queued, and whichever listener runs
            // closes it.
            val progressDialog = LoginProgressDialog.show(this)
            progressDialog.show()
            val success = object : POPxoResponseListener<JSONArray>() {
                override fun onResponse(response: JSONArray?) {
                    super.onResponse(response)
                    Log.d("question", "$response")
                    progressDialog.dismiss()
                    try {
                        // A null or empty array shows nothing and keeps the screen open, though
                        // the dialog is already gone.
                        if (response != null && response.length() > 0) {
                            val jObj = response.getJSONObject(0)
                            POPxoToast.makeText(this@HaveQuestionActivity, jObj.getString("message"), Toast.LENGTH_SHORT).show()
                            // optBoolean gives false when status is missing, so the screen stays
                            // open and the user can edit and resend.
                            if (jObj.optBoolean("status")) finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
            val error = object : POPxoErrorResponseListener() {
                override fun onErrorResponse(error: VolleyError?) {
                    // The activity is passed as the context for the shared error handling.
                    super.onErrorResponse(error, null, this@HaveQuestionActivity)
                    progressDialog.dismiss()
                    POPxoToast.makeText(this@HaveQuestionActivity, "Something went wrong!", Toast.LENGTH_SHORT).show()
                }
            }
            // The null body argument is fine because getBody below supplies the payload.
            val request = object : POPxoJsonArrayRequest(this, Request.Method.POST,
                "https://www.popxo.com/shop/rest/V1/question/mine/post", null, success, error) {
                override fun getBody(): ByteArray {
                    val body = JSONObject()
                    body.put("productId", productId)
                    body.put("nickname", AuthenticationManager.getUserFirstName(this@HaveQuestionActivity))
                    body.put("question", question)
                    // Every question is posted with store id "1".
                    body.put("storeId", "1")
                    return body.toString().toByteArray()
                }

                override fun getHeaders(): MutableMap<String, String> {
                    val headers = HashMap<String, String>()
                    // The shop token is looked up each time headers are built, not cached at click
                    // time.
                    headers["Authorization"] = "Bearer " + AuthenticationManager.getShopAuth(this@HaveQuestionActivity)
                    headers["Accept"] = "application/json"
                    headers["Content-Type"] = "application/json"
                    return headers
                }
            }
            // Each tap that passes the blank check builds and queues a new request.
            VolleySingleton.getInstance(this).addToRequestQueue(request)
        }
    }
}
