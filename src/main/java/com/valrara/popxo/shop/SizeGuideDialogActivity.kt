/*
 * Shows a title-less screen that lists size guide entries from the "size" extra as a vertical
 * list, one row per comma-separated piece, and closes when the close icon is tapped; a missing or
 * empty extra leaves the list without an adapter.
 */
package com.valrara.popxo.shop

import android.app.Activity
import android.os.Bundle
import android.view.Window
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valrara.popxo.R

class SizeGuideDialogActivity: Activity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_size_guide)

        val rc = findViewById<RecyclerView>(R.id.size_rc)
        rc.layoutManager = LinearLayoutManager(this)

        val extras= intent.extras
        val size_guide=extras?.getString("size")

        if (!size_guide.isNullOrEmpty())
        {
            // Commas directly followed by "rt" become "%2Crt" first, so the split below skips
            // them; for example, "S,M,rt1" yields ["S", "M%2Crt1"].
            val new_size_guide=size_guide.replace(",rt","%2Crt")
            val information= new_size_guide.split(",")
            val adapter = SizeGuideAdapter(this,information)
            rc.adapter =adapter
        }

        findViewById<ImageView>(R.id.sizeguide_close).setOnClickListener { finish() }
    }
}
