/*
 * Hosts one fragment at a time in R.id.container: onCreate shows the tab host, and
 * showThisFragment swaps in later screens such as the chat opened by Utils.openChat.
 */
package com.quaravel.sara_anaiassistant.activities

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

import com.sanojpunchihewa.updatemanager.UpdateManager
import com.sanojpunchihewa.updatemanager.UpdateManagerConstant
import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.fragments.HostingTabFragment

class HomeActivity : AppCompatActivity() {
    private var currentFragment: Fragment? = null
    lateinit var mUpdateManager: UpdateManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
        showThisFragment(HostingTabFragment.newInstance(Bundle()))

        // Starts the update manager in immediate mode after the first fragment is shown.
        mUpdateManager = UpdateManager.Builder(this).mode(UpdateManagerConstant.IMMEDIATE)
        mUpdateManager.start()
    }

    fun showThisFragment(baseFragment: Fragment) {
        val fm: FragmentManager = this.supportFragmentManager
        val ft: FragmentTransaction = fm.beginTransaction()
        // Only later swaps get animations and a back-stack entry, so Back from the first screen
        // leaves the activity rather than emptying the container.
        if (currentFragment != null) {
            ft.setCustomAnimations(R.anim.enter_right, R.anim.exit_left, R.anim.enter_left, R.anim.exit_right)
            ft.addToBackStack("title")
        }
        ft.replace(R.id.container, baseFragment, "title")
        // Commits even after state has been saved, accepting that such a transaction may be lost.
        ft.commitAllowingStateLoss()
        currentFragment = baseFragment
    }
}
