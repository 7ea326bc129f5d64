/*
 * Supplies the two pages of a ViewPager2: position 0 is HomeFragment and position 1 is
 * MoreAppsFragment.
 */
package com.quaravel.sara_anaiassistant.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.quaravel.sara_anaiassistant.fragments.HomeFragment
import com.quaravel.sara_anaiassistant.fragments.MoreAppsFragment

private const val NUM_TABS = 2

class ViewPagerAdapter(fragmentManager: FragmentManager, lifecycle: Lifecycle) :
    FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun createFragment(position: Int): Fragment {

        // Each call returns a new fragment; any position other than 0 or 1 falls back to
        // HomeFragment, though getItemCount returns NUM_TABS, which keeps requests to 0 and 1.
        return when (position) {
            0 -> HomeFragment()

            1 -> MoreAppsFragment()

            else -> HomeFragment()
        }
    }

    override fun getItemCount(): Int {
        return NUM_TABS
    }
}
