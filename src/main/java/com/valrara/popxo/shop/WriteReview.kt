/*
 * Lets the signed-in user rate a product and post a written review to the shop's review endpoint.
 * The product id arrives as the "product_id" extra, and the name field is prefilled from
 * AuthenticationManager. The submit button checks for a nonzero rating and non-blank text before
 * sending anything. A valid submission shows a progress dialog and queues a POST through
 * VolleySingleton, whose JSON body and bearer-token headers come from overrides on the request
 * object; both listeners dismiss that dialog. The activity closes only when the first object in
 * the server's reply has a true "status".
 */
package com.valrara.popxo.shop

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.RatingBar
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

class WriteReview : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_review)
        val extras = intent.extras
        val product_id=extras?.getString("product_id")
        val title = findViewById<TypefacedTextView>(R.id.normal_toolbar_title)
        val back = findViewById<View>(R.id.normal_toolbar_back)
        title!!.text="Write A Review"

        back.setOnClickListener {
            onBackPressed()
        }

        val nameEd = findViewById<TypefacedTextView>(R.id.write_rv_name)
        val ratingbar = findViewById<RatingBar>(R.id.write_rv_ratingbar)
        val thought = findViewById<EditText>(R.id.write_rv_thought)
        val submit = findViewById<FlatButton>(R.id.write_rv_submitbtn)

        // The displayed first name is what getBody later sends as the nickname.
        nameEd.text =AuthenticationManager.getUserFirstName(this)

        ratingbar.setOnRatingBarChangeListener { ratingBar, rating, b ->
            Log.d("rating",rating.toString())
        }

        submit.setOnClickListener {
            // toInt truncates, so a half-star rating of 0.5 counts as 0 and is rejected here,
            // although getBody sends the unconverted float.
            val rating=ratingbar.rating.toInt()
            if (rating==0)
                POPxoToast.makeText(this,"Please enter a rating!",Toast.LENGTH_SHORT).show()
            else
            {
                // The text is trimmed only for this check; getBody reads the field again
                // untrimmed.
                val text=thought.text.toString().trim()
                if (text.isBlank())
                    POPxoToast.makeText(this,"Please enter your thoughts!",Toast.LENGTH_SHORT).show()
                else
                {
                    val progressDialog = LoginProgressDialog.show(this)
                    progressDialog.show()
                    val volley = VolleySingleton.getInstance(this)
                    // Dismisses the dialog first, then toasts the first element's "message". A
                    // null or empty array does nothing more, and a missing "message" or a
                    // non-boolean "status" throws into the catch, so the screen stays open with no
                    // feedback.
                    val success=object:POPxoResponseListener<JSONArray>(){
                        override fun onResponse(response: JSONArray?) {
                            super.onResponse(response)
                            Log.d("review","$response")
                            progressDialog.dismiss()
                            if (response!=null)
                            {
                                try {
                                    if (response.length()>0)
                                    {
                                        val jObj=response.getJSONObject(0)
                                        POPxoToast.makeText(this@WriteReview,jObj.getString("message"),Toast.LENGTH_SHORT).show()
                                        // Without a "status" key, or with a false one, the message
                                        // is shown but the activity stays open, so the user can
                                        // edit and resubmit.
                                        if (jObj.has("status"))
                                        {
                                            if (jObj.getBoolean("status"))
                                                this@WriteReview.finish()
                                        }
                                    }
                                }catch (e:java.lang.Exception)
                                {
                                    e.printStackTrace()
                                }
                            }
                        }

                    }
                    // Any network or HTTP failure gets one generic toast and leaves the form
                    // filled for another attempt.
                    val error=object:POPxoErrorResponseListener(){
                        override fun onErrorResponse(error: VolleyError?) {
                            super.onErrorResponse(error)
                            error?.printStackTrace()
                            POPxoToast.makeText(this@WriteReview,"Something went wrong!",Toast.LENGTH_SHORT).show()
                            progressDialog.dismiss()
                        }

                    }
                    val url="https://www.popxo.com/shop/rest/V1/review/mine/post"
                    // The null body argument plays no part in what is sent, because getBody is
                    // overridden and builds the payload from the views when Volley asks for it.
                    val request=object :POPxoJsonArrayRequest(this,Request.Method.POST,url,null,success,error)
                    {
                        override fun getBody(): ByteArray {
                            val jsonObject= JSONObject()
                            // If the extra was missing, product_id is null, and org.json's put
                            // removes the key instead of writing a null value.
                            jsonObject.put("productId",product_id)
                            jsonObject.put("nickname",nameEd.text.toString())
                            jsonObject.put("detail",thought.text.toString())
                            jsonObject.put("title",thought.text.toString())
                            jsonObject.put("storeId","1")
                            val jObj=JSONObject()
                            val jsonArray= JSONArray()
                            // A single rating entry with a fixed id and code; ratingValue is the
                            // float's string form, so 4 stars gives "4.0".
                            jObj.put("rating_id","4")
                            jObj.put("ratingCode","Rating")
                            jObj.put("ratingValue",ratingbar.rating.toString())
                            jsonArray.put(jObj)
                            jsonObject.put("ratingData",jsonArray)
                            return jsonObject.toString().toByteArray()
                        }

                        // Each call builds a new map and reads the shop token afresh from
                        // AuthenticationManager.
                        override fun getHeaders(): MutableMap<String, String> {
                            val headers= HashMap<String, String>()
                            headers["Authorization"] = "Bearer "+AuthenticationManager.getShopAuth(this@WriteReview)
                            headers["Accept"] = "application/json"
                            headers["Content-Type"] = "application/json"
                            return headers
                        }

                    }
                    // Returns immediately; one of the two listeners above runs later on the main
                    // thread.
                    volley.addToRequestQueue(request)
                }
            }
        }
    }
}
