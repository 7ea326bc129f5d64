// Written by hand where the Android build would generate it from layout/fragment_one_to_one_chat.xml
// (see README).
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
 * Binds fragment_one_to_one_chat, and DataBinderMapperImpl creates it for that layout id. The
 * superclass tags the root, and the seven views are found by id once, in the constructor.
 * Construction fails with a null pointer if any id is absent.
 */
class FragmentOneToOneChatBinding(component: DataBindingComponent?, root: View) : PlainDataBinding(component, root) {
    val rvMessageList: RecyclerView = root.findViewById(R.id.rvMessageList)
    val spinKit: SpinKitView = root.findViewById(R.id.spinKit)
    val etInputText: EditText = root.findViewById(R.id.etInputText)
    /**
     * Both buttons are LinearLayouts, so callers click the layout itself.
     */
    val llSendButton: LinearLayout = root.findViewById(R.id.llSendButton)
    val llMicButton: LinearLayout = root.findViewById(R.id.llMicButton)
    val llInput: LinearLayout = root.findViewById(R.id.llInput)
    val animationViewVoice: LottieAnimationView = root.findViewById(R.id.animationViewVoice)
}
