/*
 * Hosts the app's two tabs. After inflating fragment_hosting_tab, it gives viewPager a
 * ViewPagerAdapter built on the child fragment manager and the view's lifecycle. It then links
 * tabLayout to that pager with a mediator that titles each tab from a fixed list of string ids.
 */
package com.quaravel.sara_anaiassistant.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.adapters.ViewPagerAdapter

class HostingTabFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_hosting_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewPager = view.findViewById<ViewPager2>(R.id.viewPager)
        viewPager.adapter = ViewPagerAdapter(childFragmentManager, viewLifecycleOwner.lifecycle)
        // Tab titles follow the order of ViewPagerAdapter.createFragment.
        val titles = listOf(R.string.tab_home, R.string.tab_more_apps)
        // titles[position] throws if the adapter reports more than two pages. attach must come
        // after the adapter is set, or the mediator throws.
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tabLayout), viewPager) { tab, position ->
            tab.text = getString(titles[position])
        }.attach()
    }

    companion object {
        @JvmStatic
        fun newInstance(bundle: Bundle) =
            HostingTabFragment().apply {
                // Copies the entries into a new Bundle, so adding or removing keys in the caller's
                // bundle later does not change the arguments.
                arguments = Bundle().apply {
                    putAll(bundle)
                }
            }
    }
}
