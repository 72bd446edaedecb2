/*
 * Marks as selected only the tab whose view ID equals the new destination's ID and clears every
 * other tab, so tab IDs must match destination IDs.
 */
package com.youdao.reciteword.home.ui.navigation

import android.view.View
import androidx.navigation.NavController
import androidx.navigation.NavDestination

internal class DestinationSelectionListener(
    private val destinations: List<View>
) : NavController.OnNavigatedListener {

    override fun onNavigated(
        controller: NavController,
        destination: NavDestination
    ) {
        for (tabView in destinations) {
            tabView.isSelected = tabView.id == destination.id
        }
    }

}
