/*
 * Provides the shared shop screen: a top bar with profile, search, home, cart and back actions, a
 * swipe-refresh container, and a fragment chosen from the launching intent. onCreate inflates the
 * layout and registers this activity as the click listener for each bar view. It then starts the
 * refresh indicator and adds a product detail, category or home fragment, depending on the
 * KEY_MOVE_TO extra. onResume reloads the user avatar and the cart badge, so both reflect changes
 * made in screens opened from the bar. The swipe layout is public, and in the detail and
 * collection cases nothing in this class clears its refreshing state.
 */
package com.valrara.popxo.shop

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.valrara.popxo.MainActivity
import com.valrara.popxo.POPxoBaseActivity
import com.valrara.popxo.R
import com.valrara.popxo.SearchResultsActivity
import com.valrara.popxo.authentication.AuthenticationManager
import com.valrara.popxo.authentication.LoginActivity
import com.valrara.popxo.customviews.TypefacedTextView
import com.valrara.popxo.shop.fragments.ShopCategoryFragment
import com.valrara.popxo.shop.fragments.ShopProductDetailFragment
import com.valrara.popxo.shop.helper.ShopHelper
import com.valrara.popxo.tracker.CustomTracker
import com.valrara.popxo.user.MyProfileActivity
import de.hdodenhof.circleimageview.CircleImageView

open class ShopBaseActivity : POPxoBaseActivity(), View.OnClickListener {

    private lateinit var userImage: CircleImageView
    private lateinit var cartCounter: TypefacedTextView
    private lateinit var addTocartBtn: ImageView
    /**
     * Public so code outside this class can stop the refresh indicator; onCreate turns it on and
     * only the home branch turns it off.
     */
    lateinit var swipe: SwipeRefreshLayout

    /**
     * Dispatches top bar taps; every view wired in onCreate routes here by id, and ids not listed
     * are ignored.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.main_userimage -> {
                CustomTracker.getInstance(this)
                        .sendEventOnAllPlateforms("Top Navbar", "profile_icon", "", "")

                // Either login type opens the profile with request code 10. Otherwise the login
                // screen opens with the "home" screen type and MainActivity's login request code.
                if (AuthenticationManager.isLoggedIn(this) || AuthenticationManager.isMaleLoggedIn(this)) {
                    val intent = Intent(this, MyProfileActivity::class.java)
                    startActivityForResult(intent, 10)
                } else {
                    val intent_login = Intent(this, LoginActivity::class.java)
                    intent_login.putExtra("screen_type", "home")
                    startActivityForResult(intent_login, MainActivity.REQUEST_LOGIN.toInt())
                }
            }

            R.id.main_search -> {
                CustomTracker.getInstance(this)
                        .sendEventOnAllPlateforms("Top Navbar", "search", "", "")
                startActivity(Intent(this, SearchResultsActivity::class.java).putExtra("type", "shop"))
            }

            R.id.popxo_icon -> {
                val intent = Intent(this, MainActivity::class.java)
                intent.putExtra("fragment_type", "Home")
                // NEW_TASK together with CLEAR_TASK drops every activity in the task, so
                // MainActivity showing the Home fragment becomes the only screen.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }

            R.id.addCartBtn -> {
                startActivity(Intent(this, ShopCartActivity::class.java))
            }
            R.id.back_icon ->{
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_base_activity)
        userImage = findViewById<CircleImageView>(R.id.main_userimage)
        userImage.setOnClickListener(this)
        cartCounter = findViewById<TypefacedTextView>(R.id.cart_count)
        findViewById<View>(R.id.popxo_icon).setOnClickListener(this)

        findViewById<View>(R.id.back_icon).setOnClickListener(this)
        findViewById<View>(R.id.main_search).setOnClickListener(this)
        addTocartBtn = findViewById<ImageView>(R.id.addCartBtn)
        addTocartBtn.setOnClickListener(this)
        swipe = findViewById<SwipeRefreshLayout>(R.id.swipe_shop_base)
        // Measure up front so the refresh indicator shows before the first layout pass
        swipe.measure(View.MEASURED_SIZE_MASK, View.MEASURED_HEIGHT_STATE_SHIFT)
        swipe.isRefreshing = true
        swipe.setColorSchemeResources(R.color.popxo_pink, R.color.popxo_teal, R.color.popxo_yellow)
        val extras = intent?.extras
        // Both special branches need KEY_MOVE_TO to match, ignoring case. A missing key, a null
        // value or any other value falls through to the home fragment. The whole intent extras
        // bundle becomes the fragment's arguments.
        if (extras != null && extras.containsKey(ShopConstants.KEY_MOVE_TO) && (extras.getString(ShopConstants.KEY_MOVE_TO).equals(ShopConstants.MOVE_TO_DETAIL, true))) {
            val fragment = ShopProductDetailFragment()
            val args = intent.extras
            fragment.setArguments(args)
            // Returning here leaves the indicator spinning; nothing in this class stops it once
            // the detail fragment is shown.
            supportFragmentManager.beginTransaction().add(R.id.shop_base_container, fragment).commit()
            return
        } else if (extras != null && extras.containsKey(ShopConstants.KEY_MOVE_TO) && (extras.getString(ShopConstants.KEY_MOVE_TO).equals(ShopConstants.MOVE_TO_COLLECTION, true))) {
            val fragment = ShopCategoryFragment()
            val args = intent.extras
            fragment.setArguments(args)
            // As with the detail branch, the indicator stays on after the category fragment is
            // added.
            supportFragmentManager.beginTransaction().add(R.id.shop_base_container, fragment).commit()
            return
        } else {
            // The home fragment shows its own refresh indicator and never clears this one.
            swipe.isRefreshing = false
            supportFragmentManager.beginTransaction().add(R.id.shop_base_container, ShopHomeFragment())
                    .commit()
        }
    }


    override fun onResume() {
        super.onResume()
        // Runs on every resume, so an avatar changed in the profile or login screens opened from
        // the bar appears on return. The placeholder shows while the image loads.
        Glide.with(this)
                .load(AuthenticationManager.getUserImageUrl(this))
                .apply(RequestOptions().placeholder(R.drawable.ic_user_default_icon).fitCenter())
                .into(userImage)
        updateCount()
    }


    /**
     * Open so subclasses can replace the badge logic. It is called from onResume, so returning
     * from the cart refreshes the badge. A count of 0 or below hides the badge, while a count of 3
     * shows the text "3".
     */
    open fun updateCount() {
        val counter = ShopHelper().getCartItemCount(this)
        if (counter <= 0) {
            cartCounter.visibility = View.GONE
        } else {
            cartCounter.text = counter.toString()
            cartCounter.visibility = View.VISIBLE
        }
    }
}
