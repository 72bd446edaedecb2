/*
 * Navigates to the destination whose ID equals the tapped tab's view ID.
 */
package com.youdao.reciteword.home.ui.navigation

import android.view.View
import androidx.navigation.NavController
import com.youdao.reciteword.R
import com.youdao.reciteword.common.utils.Stats

internal class NavigationClickListener(
    private val navigationView: BreadBottomNavigationView,
    private val navController: NavController
) : View.OnClickListener {

    override fun onClick(tab: View?) {
        navigationView.navigateTo(tab!!.id, navController)

        // Only the home and me tabs record a stats event, and only after navigation has been
        // attempted. Other tabs navigate without tracking.
        when (tab.id) {
            R.id.nav_home -> {
                Stats.track(Stats.StatsType.action, "click_home_page")
            }
            R.id.nav_me -> {
                Stats.track(Stats.StatsType.action, "click_mine")
            }
        }
    }

}
