// Written by hand where the Android build would generate it from layout/bottom_sheet_dialog_bot_info.xml
// (see README).
package com.quaravel.sara_anaiassistant.databinding

import android.view.View
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.quaravel.sara_anaiassistant.R

/**
 * Holds the three text views of an inflated bot info sheet. The constructor is private, so
 * instances come only from bind, which looks each view up once.
 */
class BottomSheetDialogBotInfoBinding private constructor(private val rootView: View) : ViewBinding {
    /**
     * A missing id makes construction throw, since the property is declared non-null.
     */
    val tvName: TextView = rootView.findViewById(R.id.tvName)
    val tvSmallDesc: TextView = rootView.findViewById(R.id.tvSmallDesc)
    val tvBigDesc: TextView = rootView.findViewById(R.id.tvBigDesc)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = BottomSheetDialogBotInfoBinding(view)
    }
}
