package com.quaravel.sara_anaiassistant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quaravel.sara_anaiassistant.models.MessageModel

class MessageListAdapter(
    // list of MessageModel items that will be shown.
    private val messageArrayList: ArrayList<MessageModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val SELF = 100

    /*
   * Depending upon Message Type inflates the layout and returns the ViewHolder Instance
   * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than SELF inflates the received layout, including every
        // position-derived type.
        val view = if (viewType == SELF) {
            // Self messages
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message_sent, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_message_received, parent, false)
        }
        return ViewHolder(view) //Return corresponding ViewHolder instance
    }

    //Returns the Message Type i.e. self or received
    override fun getItemViewType(position: Int): Int {
        // The id "1" marks a message as sent by self.
        return if (messageArrayList[position].id == "1") {
            SELF
        } else SELF + 1 + position // received messages get their own type, never equal to SELF
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        //Refer the corresponding MessageModel from messageArrayList
        var message: MessageModel = messageArrayList.get(position)
        if (getItemViewType(position) == SELF) {
            (holder as ViewHolder).message.text =
            message.message
        } else {
            // Only the newest received message gets the typing animation, so with 5 items only
            // position 4 types at 10 ms per character.
            if(position == itemCount - 1){
                (holder as ViewHolder).message.typingEffect(message.message, 10)
            }else{
                (holder as ViewHolder).message.text =
                    message.message
            }
        }
    }

    override fun getItemCount(): Int {
        System.out.println(messageArrayList.size)
        return messageArrayList.size
    }

    /*
  * ViewHolder Class to hold the message TextView
  * */
    inner class ViewHolder(view: View?) : RecyclerView.ViewHolder(view!!) {
        var message: TextView // TextView to show the message

        init {
            //assign message
            message = itemView.findViewById(R.id.message)
        }
    }
}
