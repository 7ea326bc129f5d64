// Written by hand where the Android build would generate it from layout/fragment_chat.xml (see README).
package com.quaravel.sara_anaiassistant.databinding

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.databinding.DataBindingComponent
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.github.ybq.android.spinkit.SpinKitView
import com.quaravel.sara_anaiassistant.R

/**
 * Binds fragment_chat for data binding, and DataBinderMapperImpl creates it for that layout id.
 * PlainDataBinding tags the root, and each of the eight views is looked up by id once, in the
 * constructor. If the layout lacks any of these ids, construction fails with a null pointer.
 */
class FragmentChatBinding(component: DataBindingComponent?, root: View) : PlainDataBinding(component, root) {
    val rvMessageList: RecyclerView = root.findViewById(R.id.rvMessageList)
    val animMic: LottieAnimationView = root.findViewById(R.id.animMic)
    val ll: LinearLayout = root.findViewById(R.id.ll)
    val llInput: LinearLayout = root.findViewById(R.id.llInput)
    val etChat: EditText = root.findViewById(R.id.etChat)
    /**
     * btKeyboard and btChatSend are typed as plain View, so callers get only View calls such as
     * clicks and visibility on them.
     */
    val btKeyboard: View = root.findViewById(R.id.btKeyboard)
    val btChatSend: View = root.findViewById(R.id.btChatSend)
    val spinKit: SpinKitView = root.findViewById(R.id.spinKit)
}
