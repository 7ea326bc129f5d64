// Stand-in for Firebase Performance Monitoring's URL connection wrapper, whose real package does not
// resolve here and whose backend can't be had: it hands the same connection back, so the request goes
// out unchanged and unmeasured.
package com.google.firebase.perf.network

object FirebasePerfUrlConnection {
    @JvmStatic
    fun instrument(connection: Any): Any = connection
}
