/*
 * Binds each promoted-app entry to the same card layout the bots use, showing its name, title,
 * remote animation and action text; the action button opens action_link in an external app through
 * Utils.openPlayStoreApp, and the info icon shows a bottom sheet with the description.
 */
package com.quaravel.sara_anaiassistant.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialog
import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.Utility.Utils
import com.quaravel.sara_anaiassistant.databinding.BottomSheetDialogBotInfoBinding
import com.quaravel.sara_anaiassistant.databinding.ItemRoboBinding
import com.quaravel.sara_anaiassistant.models.MoreAppsData

class More_Apps_ViewPagerAdapter(
    private val context: Context,
    private val activity: FragmentActivity,
    private val moreAppsDataMutableList: MutableList<MoreAppsData>
) :
    RecyclerView.Adapter<More_Apps_ViewPagerAdapter.ViewPagerHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder {
        val binding = ItemRoboBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewPagerHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
        // The nested holder has no outer reference, so the adapter hands it context and activity
        // on each bind.
        holder.bind(moreAppsDataMutableList[position], context, activity)
    }

    override fun getItemCount(): Int {
        return moreAppsDataMutableList.size
    }

    class ViewPagerHolder(private var itemHolderBinding: ItemRoboBinding) :
        RecyclerView.ViewHolder(itemHolderBinding.root) {
        fun bind(data: MoreAppsData, context: Context, activity: FragmentActivity) {
            itemHolderBinding.apply {
                tvName.text = data.name
                tvSmallDesc.text = data.title
                // The animation source is the URL in img_url, so it is fetched over the network
                // rather than loaded from bundled assets.
                animationView.setAnimationFromUrl(data.img_url)
                tvAction.text = data.action_text
            }
            // Replacing the listener on each bind keeps a recycled holder opening the link of the
            // item bound last.
            itemHolderBinding.tvAction.setOnClickListener {
                Utils.openPlayStoreApp(context, data.action_link)
            }
            itemHolderBinding.ivInfo.setOnClickListener {
                // A new dialog and view are built on every tap; the view is inflated without a
                // parent because setContentView attaches it to the sheet.
                val dialog = BottomSheetDialog(context)
                @SuppressLint("InflateParams") val view =
                    activity.layoutInflater.inflate(R.layout.bottom_sheet_dialog_bot_info, null)
                val binding = BottomSheetDialogBotInfoBinding.bind(view)

                binding.tvName.text = data.name
                binding.tvSmallDesc.text = data.title
                binding.tvBigDesc.text = data.description
                dialog.apply {
                    setCancelable(true)
                    setContentView(view)
                    show()
                }
            }
        }
    }

}
