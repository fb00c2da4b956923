package backdispatch

import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.findViewTreeOnBackPressedDispatcherOwner

// The back-gesture names that app.backgesture uses, over activity's own classes.
typealias BackEvent = androidx.activity.BackEventCompat
typealias BackDispatcherOwner = androidx.activity.OnBackPressedDispatcherOwner

/** [OnBackPressedCallback] under the names the handler uses; [onEnabledChanged] runs when [enabled] is set by the handler. */
abstract class BackCallbackBase(enabled: Boolean) : OnBackPressedCallback(enabled) {
    // isEnabled already owns the JVM names getEnabled/setEnabled.
    @get:JvmName("enabledFlag") @set:JvmName("enabledFlag")
    var enabled: Boolean
        get() = isEnabled
        set(value) { isEnabled = value }
    var onEnabledChanged: (() -> Unit)? = null
}

/** Steps up the view tree and reads each view's back-dispatcher owner. */
object ViewTreeLookups {
    val parentOf: (View) -> View? = { it.parent as? View }
    val ownerOf: (View) -> Any? = { it.findViewTreeOnBackPressedDispatcherOwner() }
}
