/*
 * Keeps one fragment per destination alive in a single container, reusing it by tag. destIds
 * mirrors the navigation back stack: its first ID is the root destination, which has no fragment
 * back stack entry, and each later ID matches one entry named by the same resource-name tag.
 * navigate and popBackStack update both stacks and report through dispatchOnNavigatorNavigated.
 * backStackListener, registered only between onActive and onInactive, catches pops made directly
 * on the FragmentManager.
 */
package com.youdao.reciteword.home.ui.navigation

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.support.annotation.IdRes
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.util.Log
import androidx.navigation.NavOptions
import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import java.util.ArrayDeque

/**
 * Navigator that shows and hides fragments in one container through fragment transactions.
 */
@Navigator.Name("fragment")
class ContainerFragmentNavigator(
    private val mContext: Context,
    private val mFragmentManager: FragmentManager,
    private val mContainerId: Int
) : Navigator<FragmentNavigator.Destination>() {

    /**
     * Destination IDs in push order. While in step with the FragmentManager, its size is
     * backStackEntryCount + 1.
     */
    private val destIds = ArrayDeque<Int>()

    /**
     * Counts own addToBackStack commits whose back stack change has not reached the listener yet.
     * Commits run later, so the listener needs this to skip them.
     */
    private var backStackCount = 0

    /**
     * Fragment from initial or clear-task navigation, which has no back stack entry for
     * getTopFragment to find.
     */
    private var currentFragment: Fragment? = null

    private val backStackListener = object : FragmentManager.OnBackStackChangedListener {
        override fun onBackStackChanged() {
            // skip changes caused by our own back stack additions
            if (backStackCount != 0) {
                backStackCount--
                return
            }
            // drop destinations that are no longer on the fragment back stack
            val newCount = mFragmentManager.backStackEntryCount + 1
            // Example: with destIds [A, B, C] and a back press leaving one entry, newCount is 2,
            // so C is dropped and B is reported with 2, as popBackStack does.
            if (newCount < destIds.size) {
                while (destIds.size > newCount) {
                    destIds.removeLast()
                }
                dispatchOnNavigatorNavigated(
                    if (destIds.isEmpty()) 0 else destIds.peekLast(),
                    2
                )
            }
        }
    }

    /**
     * Back stack entry names and fragment tags are both the destination's resource name, so the
     * name doubles as a tag. With no entries this returns null.
     */
    private fun getTopFragment(): Fragment? {
        val index = mFragmentManager.backStackEntryCount - 1
        if (index >= 0) {
            val stackEntry = mFragmentManager.getBackStackEntryAt(index)
            val className = stackEntry.name
            return mFragmentManager.findFragmentByTag(className)
        }
        return null
    }

    /**
     * Only destIds is saved, so currentFragment and backStackCount start fresh.
     */
    override fun onSaveState(): Bundle? {
        val b = Bundle()
        val backStack = IntArray(destIds.size)
        var index = 0
        for (id in destIds) {
            backStack[index++] = id!!
        }
        b.putIntArray(KEY_BACK_STACK_IDS, backStack)
        return b
    }

    override fun onRestoreState(savedState: Bundle) {
        savedState.getIntArray(KEY_BACK_STACK_IDS)?.let {
            for (id in it) {
                destIds.add(id)
            }
        }
    }

    override fun popBackStack(): Boolean {
        if (destIds.isEmpty()) {
            return false
        }
        if (mFragmentManager.isStateSaved) {
            Log.i(
                TAG, "Ignoring popBackStack() call: FragmentManager has already"
                        + " saved its state"
            )
            return false
        }
        var success: Boolean
        // The pop runs later. When it reaches the listener with backStackCount at 0, destIds is
        // already one shorter, so nothing more is removed. With no entries, the last ID is still
        // removed and false is returned.
        if (mFragmentManager.backStackEntryCount > 0) {
            mFragmentManager.popBackStack()
            success = true
        } else {
            success = false
        }
        destIds.removeLast()
        val destId = if (destIds.isEmpty()) 0 else destIds.peekLast()
        dispatchOnNavigatorNavigated(destId, 2)
        return success
    }

    override fun onActive() {
        mFragmentManager.addOnBackStackChangedListener(backStackListener)
    }

    override fun onInactive() {
        mFragmentManager.removeOnBackStackChangedListener(backStackListener)
    }

    override fun createDestination(): FragmentNavigator.Destination {
        return FragmentNavigator.Destination(this)
    }

    override fun navigate(
        destination: FragmentNavigator.Destination,
        args: Bundle?,
        navOptions: NavOptions?,
        navigatorExtras: Navigator.Extras?
    ) {
        if (mFragmentManager.isStateSaved) {
            Log.i(
                TAG, "Ignoring navigate() call: FragmentManager has already"
                        + " saved its state"
            )
            return
        }
        // An existing fragment is shown again, so args apply only when the fragment is first
        // created.
        val fragmentTag = getResourceName2(destination.id)
        var frag: Fragment? = mFragmentManager.findFragmentByTag(fragmentTag)
        val isNew = frag == null
        if (frag == null) {
            frag = destination.createFragment(args)
        }
        val ft = mFragmentManager.beginTransaction()

        // -1 marks an unset animation. If any animation is set, the unset ones become 0 (no
        // animation), because setCustomAnimations takes all four.
        var enterAnim = navOptions?.enterAnim ?: -1
        var exitAnim = navOptions?.exitAnim ?: -1
        var popEnterAnim = navOptions?.popEnterAnim ?: -1
        var popExitAnim = navOptions?.popExitAnim ?: -1
        if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
            enterAnim = if (enterAnim == -1) 0 else enterAnim
            exitAnim = if (exitAnim == -1) 0 else exitAnim
            popEnterAnim = if (popEnterAnim == -1) 0 else popEnterAnim
            popExitAnim = if (popExitAnim == -1) 0 else popExitAnim
            ft.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim)
        }

        // hide the visible fragment, or stop if it already is the destination
        val topFrag = getTopFragment()
        if (topFrag != null) {
            // Returning here abandons the open transaction and dispatches nothing.
            if (topFrag.tag.equals(getResourceName2(destination.id))) return
            ft.hide(topFrag)
        } else {
            if (currentFragment != null) {
                if (currentFragment!!.tag.equals(getResourceName2(destination.id))) return
                ft.hide(currentFragment!!)
            }
        }

        if (isNew) {
            ft.add(mContainerId, frag!!, getResourceName2(destination.id))
        } else {
            ft.show(frag!!)
        }

        val initialNavigation = destIds.isEmpty()
        val isSingleTopReplacement = (navOptions != null && !initialNavigation
                && navOptions.shouldLaunchSingleTop()
                && destIds.peekLast() == destination.id)

        val isAdded: Boolean
        // The root or a clear-task target gets no fragment back stack entry. It becomes
        // currentFragment, and its ID is still appended.
        if (initialNavigation || (navOptions != null && navOptions.shouldClearTask())) {
            isAdded = true
            currentFragment = frag
        } else if (isSingleTopReplacement) {
            // Swaps the top entry for a new one with the same name. destIds stays unchanged and 0
            // is dispatched.
            if (destIds.size > 1) {
                mFragmentManager.popBackStack()
                ft.addToBackStack(getResourceName2(destination.id))
                backStackCount++
            }
            isAdded = false
        } else {
            ft.addToBackStack(getResourceName2(destination.id))
            backStackCount++
            isAdded = true
        }
        // commit only schedules the transaction, so destIds and the dispatch update before the
        // fragments change.
        ft.commit()
        // The commit succeeded, update our view of the world
        if (isAdded) {
            destIds.add(destination.id)
        }
        dispatchOnNavigatorNavigated(destination.id, if (isAdded) 1 else 0)
    }

    /**
     * Returns the resource name when the ID has one, otherwise the decimal ID, so ID 42 with no
     * resource gives "42".
     */
    private fun getResourceName2(@IdRes destinationId: Int): String {
        return try {
            mContext.resources.getResourceName(destinationId)
        } catch (e: Resources.NotFoundException) {
            Integer.toString(destinationId)
        }
    }

    companion object {
        private const val TAG = "FragmentNavigator"

        private const val KEY_BACK_STACK_IDS =
            "androidx-nav-fragment:navigator:backStackIds"
    }
}
