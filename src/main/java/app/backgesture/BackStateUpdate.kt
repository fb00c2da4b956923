/*
 * Applies a new enabled flag, cancelling any running session when disabling.
 */
package app.backgesture

internal fun updateBackState(owner: PredictiveBackHandler, enabled: Boolean) {
    if (!enabled && owner.enabled) owner.session?.cancelSession()
    owner.enabled = enabled
    owner.onEnabledChanged?.invoke()
}
