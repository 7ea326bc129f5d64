/*
 * Shows the home page of bots. Once the view exists, it builds two bot entries from string and raw
 * animation resources and hands them, with the context and activity, to the pager adapter of
 * viewPagerBots. The list is rebuilt each time the view is created, always with the same two
 * entries in the same order.
 */
package com.quaravel.sara_anaiassistant.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.adapters.Home_Bots_ViewPagerAdapter
import com.quaravel.sara_anaiassistant.models.ModelList_Bot

class HomeFragment : Fragment() {
    /**
     * Inflates without attaching; the fragment manager attaches the returned view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_home, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The two chat modes: the assistant ("assi") and the friend ("friend").
        val bots = mutableListOf(
            ModelList_Bot(getString(R.string.assi_name), getString(R.string.assi_small_desc),
                getString(R.string.assi_full_desc), R.raw.assi_lottie, "assi"),
            ModelList_Bot(getString(R.string.friend_name), getString(R.string.friend_small_desc),
                getString(R.string.friend_full_desc), R.raw.friend_lottie, "friend")
        )
        view.findViewById<ViewPager2>(R.id.viewPagerBots).adapter =
            Home_Bots_ViewPagerAdapter(requireContext(), requireActivity(), bots)
    }
}
