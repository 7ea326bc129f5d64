// Written by hand where the Android build would generate it (see README): DataBindingUtil creates it
// to find the binding class of each data-binding layout.
package androidx.databinding

import android.view.View
import com.quaravel.sara_anaiassistant.R
import com.quaravel.sara_anaiassistant.databinding.FragmentChatBinding
import com.quaravel.sara_anaiassistant.databinding.FragmentOneToOneChatBinding

class DataBinderMapperImpl : DataBinderMapper() {
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.fragment_chat -> FragmentChatBinding(component, view)
            R.layout.fragment_one_to_one_chat -> FragmentOneToOneChatBinding(component, view)
            else -> null
        }

    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>?, layoutId: Int): ViewDataBinding? = null

    override fun getLayoutId(tag: String?): Int = 0

    override fun convertBrIdToString(id: Int): String? = null
}
