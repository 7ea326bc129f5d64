// Written by hand where the Android build would generate it from layout/item_robo.xml (see README).
package com.quaravel.sara_anaiassistant.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.airbnb.lottie.LottieAnimationView
import com.quaravel.sara_anaiassistant.R

/**
 * Binds one bot item, looking its five views up once when the binding is built. The constructor is
 * private, so inflate is the only way to create one.
 */
class ItemRoboBinding private constructor(private val rootView: View) : ViewBinding {
    val tvName: TextView = rootView.findViewById(R.id.tvName)
    val tvSmallDesc: TextView = rootView.findViewById(R.id.tvSmallDesc)
    val animationView: LottieAnimationView = rootView.findViewById(R.id.animationView)
    val tvAction: TextView = rootView.findViewById(R.id.tvAction)
    val ivInfo: ImageView = rootView.findViewById(R.id.ivInfo)

    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemRoboBinding {
            // Always inflates unattached, so the inflater never adds the view itself. With
            // attachToParent true and a null parent, the view is returned but attached nowhere.
            val root = inflater.inflate(R.layout.item_robo, parent, false)
            if (attachToParent) parent?.addView(root)
            return ItemRoboBinding(root)
        }
    }
}
