/*
 * A composite view that inflates a layout holding a text label, optional left and right icons and
 * a background container, then configures them from XML attributes. Attributes are read once
 * during construction. After that, the public setters change only the label text, its colour and
 * the container background.
 */
package com.valrara.popxo.customviews

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.valrara.popxo.R

class CustomSelectionButton(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val btnText: TypefacedTextView?
    private val parent: LinearLayout?


    init {
        LayoutInflater.from(context).inflate(R.layout.custom_selection_btn, this@CustomSelectionButton)
        btnText = findViewById(R.id.selection_btn_textview)
        parent = findViewById(R.id.parent)
        val rightImg = findViewById<ImageView>(R.id.selection_btn_right)
        val leftImg = findViewById<ImageView>(R.id.selection_btn_left)




        // Attributes are read by index: 0 is the background, 1 the text, 2 the right image, 3 the
        // left image and 4 the text colour, which falls back to white when unset. The array is
        // recycled right after reading.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomSelectionButton)
        val btn_text = typedArray.getString(1)
        val right_img = typedArray.getDrawable(2)
        val left_img = typedArray.getDrawable(3)
        val background = typedArray.getDrawable(0)
        val text_color = typedArray.getColor(4, Color.WHITE)
        typedArray.recycle()


        btnText!!.text = btn_text
        btnText!!.setTextColor(text_color)

        // An icon that is absent from the XML is set to GONE, so it takes no space in the row.
        if (right_img == null) {
            rightImg.visibility = View.GONE
        } else {
            rightImg.visibility = View.VISIBLE
            rightImg.setImageDrawable(right_img)
        }

        if (left_img == null) {
            leftImg.visibility = View.GONE
        } else {
            leftImg.visibility = View.VISIBLE
            leftImg.setImageDrawable(left_img)
        }

        // Without a background attribute, the layout's own container background is kept.
        if (background != null) {
            parent!!.background = background
        }
    }

    fun setBtnBackground(background: Drawable?) {
        parent!!.background=background
    }

    fun setText(text: String?) {
        btnText!!.text = text
    }

    fun setTextColor(color: Int) {
        btnText!!.setTextColor(color)
    }
}
