/*
 * Replaces NavHostFragment's default fragment navigator with ContainerFragmentNavigator, which
 * works on the child fragment manager and uses this fragment's own view ID as its container.
 */
package com.youdao.reciteword.home.ui.navigation

import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

class MyNavHostFragment : NavHostFragment() {
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return ContainerFragmentNavigator(requireContext(), childFragmentManager, id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
