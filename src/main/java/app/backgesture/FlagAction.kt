package app.backgesture

/** Kind 0 sets a callback's enabled flag and notifies it; kind 1 runs an action when the flag is set. */
class FlagAction private constructor(val kind: Int, val target: Any, val v: Boolean) : () -> Unit {
    constructor(target: BackCallbackNode, v: Boolean) : this(0, target, v)
    /**
     * Kind 1 runs the action only when v is true.
     */
    constructor(v: Boolean, action: () -> Unit) : this(1, action, v)

    override fun invoke() {
        when (kind) {
            0 -> {
                val node = target as BackCallbackNode
                node.enabled = v
                // The listener runs after the flag is written, so it sees the new value; a null
                // listener is skipped.
                node.onEnabledChanged?.invoke()
            }
            else -> if (v) (target as Function0<*>).invoke()
        }
    }
}
