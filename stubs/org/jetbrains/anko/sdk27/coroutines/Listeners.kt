// Small replacement for Anko (org.jetbrains.anko.sdk27.coroutines), written for this project
// because the library is not served here: onClick.
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

// Each click launches handler in a coroutine on the main dispatcher (Dispatchers.Main).
fun View.onClick(handler: suspend CoroutineScope.(v: View?) -> Unit) {
    setOnClickListener { v -> MainScope().launch { handler(v) } }
}
