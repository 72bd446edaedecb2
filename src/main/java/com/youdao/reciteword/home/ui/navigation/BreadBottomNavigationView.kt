/*
 * A bottom bar with an image button and four text tabs that drive a NavController.
 * setupWithNavController wires the tabs in both directions. A tab click goes through
 * NavigationClickListener to navigateTo, with the tab's view ID used as the destination ID. After
 * every navigation, DestinationSelectionListener updates which tab is selected. The image button
 * only gets a picture and a click callback here and does not navigate.
 */
package com.youdao.reciteword.home.ui.navigation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import com.youdao.reciteword.R

class BreadBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    init {
        // The inflated children are attached to this FrameLayout, and every findViewById lookup
        // below depends on that.
        LayoutInflater.from(context).inflate(2131492989, this, true)
    }

    fun setBreadImageResource(resId: Int) {
        findViewById<ImageView>(R.id.nav_bread).setImageResource(resId)
    }

    fun setOnBreadClickListener(onBreadClick: () -> Unit) {
        findViewById<ImageView>(R.id.nav_bread).setOnClickListener(CallbackClickListener(onBreadClick))
    }

    fun setupWithNavController(navController: NavController) {
        val menuTabs = listOf<View>(
            findViewById<TextView>(R.id.nav_home),
            findViewById<TextView>(R.id.nav_wordlist),
            findViewById<TextView>(R.id.nav_discovery),
            findViewById<TextView>(R.id.nav_me)
        )
        for (tabView in menuTabs) {
            tabView.setOnClickListener(NavigationClickListener(this, navController))
        }
        // Selection follows navigation from any source, such as a back press, not only from tab
        // clicks.
        navController.addOnNavigatedListener(DestinationSelectionListener(menuTabs))
    }

    /**
     * Used by NavigationClickListener. Navigation errors are contained here so a tap never
     * crashes.
     */
    internal fun navigateTo(destId: Int, navController: NavController) {
        // Single-top is off, so a tap on the current tab still reaches the navigator.
        // ContainerFragmentNavigator then returns early because the top fragment already is the
        // destination.
        val options = NavOptions.Builder()
            .setLaunchSingleTop(false)
            .setEnterAnim(R.anim.nav_default_enter_anim)
            .setExitAnim(R.anim.nav_default_exit_anim)
            .setPopEnterAnim(R.anim.nav_default_pop_enter_anim)
            .setPopExitAnim(R.anim.nav_default_pop_exit_anim)
            .build()
        try {
            navController.navigate(destId, null, options)
        } catch (e: IllegalArgumentException) {
            // ignore if destination does not exist
        }
    }
}
