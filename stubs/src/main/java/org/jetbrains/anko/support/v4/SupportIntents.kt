// Stand-in for Anko support-v4 commons (org.jetbrains.anko.support.v4): intentFor and startActivity on a Fragment.
package org.jetbrains.anko.support.v4

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import org.jetbrains.anko.intentFor

inline fun <reified T : Any> Fragment.intentFor(vararg params: Pair<String, Any?>): Intent =
    requireActivity().intentFor<T>(*params)

inline fun <reified T : Activity> Fragment.startActivity(vararg params: Pair<String, Any?>) {
    startActivity(requireActivity().intentFor<T>(*params))
}
