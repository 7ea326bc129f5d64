// Written by hand where the Android build would generate it (see README): the app declares no
// binding adapters, so the component has no members.
package androidx.databinding

interface DataBindingComponent
