/*
 * Sets up a messages screen with a toolbar title taken from string resources. The toolbar's back
 * control acts like the system back action, and a toolbar button opens CustomerServiceActivity.
 */
package com.valrara.popxo.chat

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.valrara.popxo.CustomerServiceActivity
import com.valrara.popxo.R
import com.valrara.popxo.customviews.FlatButton
import com.valrara.popxo.customviews.TypefacedTextView

class MessageActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        (findViewById<TypefacedTextView>(R.id.normal_toolbar_title)).text=resources.getString(R.string.Messages)
        findViewById<View>(R.id.normal_toolbar_back).setOnClickListener {
            onBackPressed()
        }
        // The toolbar's like slot is repurposed as a customer support button: its icon is replaced
        // and it is made visible before the click handler is attached.
        val cusServiceBtn = findViewById<FlatButton>(R.id.normal_toolbar_like)
        cusServiceBtn.setButtonIcon(resources.getDrawable(R.drawable.ic_customer_suport_black))
        cusServiceBtn.visibility= View.VISIBLE
        cusServiceBtn.setOnClickListener{
          startActivity(Intent(this,CustomerServiceActivity::class.java))
        }
    }
}
