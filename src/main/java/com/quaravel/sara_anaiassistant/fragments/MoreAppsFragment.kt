/*
 * Lists other apps read from remote configuration. Once the view exists, the JSON string under the
 * more_apps key is parsed with Gson into MoreAppsData entries and handed, with the context and
 * activity, to the pager adapter of viewPagerApps. The value is read each time the view is
 * created, so it reflects whatever values RemoteConfig has activated or defaulted by then.
 */
package com.quaravel.sara_anaiassistant.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.Utility.RemoteConfig
import com.quaravel.sara_anaiassistant.adapters.More_Apps_ViewPagerAdapter
import com.quaravel.sara_anaiassistant.models.MoreAppsData

class MoreAppsFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_more_apps, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A JSON list of MoreAppsData; an empty value gives no apps.
        val apps: MutableList<MoreAppsData> = Gson().fromJson(
            RemoteConfig.getString(MORE_APPS_KEY),
            object : TypeToken<MutableList<MoreAppsData>>() {}.type
        ) ?: mutableListOf()
        view.findViewById<ViewPager2>(R.id.viewPagerApps).adapter =
            More_Apps_ViewPagerAdapter(requireContext(), requireActivity(), apps)
    }

    companion object {
        private const val MORE_APPS_KEY = "more_apps"
    }
}
