// Stand-in for the in-app update library com.sanojpunchihewa.updatemanager, which no registry serves here.
// The real one asks the app store whether a newer version exists; no store can be had, so this one
// always finds no update and lets the activity go on.
package com.sanojpunchihewa.updatemanager

import android.app.Activity
import android.util.Log

class UpdateManager private constructor(private val activity: Activity) {
    private var mode = UpdateManagerConstant.IMMEDIATE

    fun mode(mode: Int): UpdateManager {
        this.mode = mode
        return this
    }

    fun start() {
        Log.i("UpdateManager", "no update available for ${activity.packageName} (mode $mode)")
    }

    companion object {
        @JvmStatic
        fun Builder(activity: Activity): UpdateManager = UpdateManager(activity)
    }
}
