// Stand-in for the in-app update library's constants (see UpdateManager.kt beside this file).
package com.sanojpunchihewa.updatemanager

object UpdateManagerConstant {
    const val IMMEDIATE = 1
}
