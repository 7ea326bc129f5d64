// Stand-in for the loading spinner view of com.github.ybq.android.spinkit, which no registry serves
// here. The app only shows and hides it, so a plain spinning ProgressBar does its work.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

class SpinKitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs)
