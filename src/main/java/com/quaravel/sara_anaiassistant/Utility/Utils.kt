/*
 * Static helpers: one opens a link in an external app, and two use a private preferences file,
 * where openChat stores the chat mode that getSharedPreferencesValue reads back.
 */
package com.quaravel.sara_anaiassistant.Utility

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import com.quaravel.sara_anaiassistant.activities.HomeActivity
import com.quaravel.sara_anaiassistant.fragments.OneToOneChatFragment

class Utils {
    companion object {
        /**
         * Tries a direct ACTION_VIEW of the parsed link first, and falls back to a chooser only
         * when no activity handles it.
         */
        fun openPlayStoreApp(context: Context, appLink: String) {
            try {
                context.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(appLink)
                    )
                )
            } catch (ex: ActivityNotFoundException) {
                // The system chooser always starts, and tells the user when no app opens the link.
                context.startActivity(
                    Intent.createChooser(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(appLink)
                    ), null)
                )
            }
        }

        fun getSharedPreferencesValue(context: Context, key: String, defaultValue: String): String {
            val prefs = context.getSharedPreferences(Constants.CHAT_MODE_KEY, Context.MODE_PRIVATE)
            // getString is nullable to Kotlin, so the elvis falls back to defaultValue and the
            // method never returns null.
            return prefs.getString(key, defaultValue) ?: defaultValue
        }

        /**
         * Stores mode under CHAT_MODE_KEY with apply, which updates memory at once and writes to
         * disk later, then shows a new chat fragment; activity must be a HomeActivity or the cast
         * throws.
         */
        fun openChat(context: Context, activity: Activity, mode: String) {
            val sharedPreferences = context.getSharedPreferences(Constants.CHAT_MODE_KEY, Context.MODE_PRIVATE)
            val editor = sharedPreferences.edit()
            editor.putString(Constants.CHAT_MODE_KEY, mode)
            editor.apply()
            // Redirection to Chat Screen
            (activity as HomeActivity).showThisFragment(OneToOneChatFragment.newInstance(Bundle()))
        }
    }
}
