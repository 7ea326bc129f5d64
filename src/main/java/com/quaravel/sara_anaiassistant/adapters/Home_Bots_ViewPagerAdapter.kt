/*
 * Binds each bot entry to an ItemRoboBinding card for a RecyclerView-backed pager; the card's
 * action button saves the bot's actionName as the chat mode and opens the chat screen through
 * Utils.openChat, and the info icon shows a bottom sheet with the full description.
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
import com.quaravel.sara_anaiassistant.models.ModelList_Bot

class Home_Bots_ViewPagerAdapter(
    private val context: Context,
    private val activity: FragmentActivity,
    private val botMutableList: MutableList<ModelList_Bot>
) :
    RecyclerView.Adapter<Home_Bots_ViewPagerAdapter.ViewPagerHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewPagerHolder {
        val binding = ItemRoboBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewPagerHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewPagerHolder, position: Int) {
        // The holder is a nested class with no outer reference, so the adapter passes it context
        // and activity on each bind.
        holder.bind(botMutableList[position], context, activity)
    }

    override fun getItemCount(): Int {
        return botMutableList.size
    }

    class ViewPagerHolder(private var itemHolderBinding: ItemRoboBinding) :
        RecyclerView.ViewHolder(itemHolderBinding.root) {
        /**
         * Listeners are set again on every bind and replace those of an earlier item when the
         * holder is recycled, so each click uses the data bound last.
         */
        fun bind(data: ModelList_Bot, context: Context, activity: FragmentActivity) {
            itemHolderBinding.apply {
                tvName.text = data.name
                tvSmallDesc.text = data.smallDescription
                animationView.setAnimation(data.lottieName)
            }
            // activity must be a HomeActivity, because openChat casts it.
            itemHolderBinding.tvAction.setOnClickListener {
                // Open the Chat Screen
                Utils.openChat(context, activity, data.actionName)
            }
            itemHolderBinding.ivInfo.setOnClickListener {
                // Each tap builds a new dialog and inflates a new view, so nothing is shared
                // between opens.
                val dialog = BottomSheetDialog(context)
                // The view is inflated with no parent because setContentView attaches it to the
                // sheet; bind then wraps the view that is already inflated.
                @SuppressLint("InflateParams") val view =
                    activity.layoutInflater.inflate(R.layout.bottom_sheet_dialog_bot_info, null)
                val binding = BottomSheetDialogBotInfoBinding.bind(view)

                binding.tvName.text = data.name
                binding.tvSmallDesc.text = data.smallDescription
                binding.tvBigDesc.text = data.fullDescription
                dialog.apply {
                    setCancelable(true)
                    setContentView(view)
                    show()
                }
            }
        }
    }

}
