// Written by hand (see README): what the Android build would generate for every data-binding layout of
// this app, which holds no binding expressions, so there is nothing to execute, observe or set.
package com.quaravel.sara_anaiassistant.databinding

import android.view.View
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding

abstract class PlainDataBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component as Any?, root, 0) {
    init {
        setRootTag(root)
    }

    override fun executeBindings() {}
    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false
    override fun setVariable(variableId: Int, value: Any?) = false
    override fun invalidateAll() {}
    override fun hasPendingBindings() = false
}
