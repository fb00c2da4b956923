package app.backgesture

import java.util.UUID
import kotlin.jvm.internal.Lambda

/** Shared no-argument suppliers, one per [kind]: a random UUID string, or null. */
class UuidSupplier(arity: Int, @JvmField val kind: Int) : Lambda<Any?>(arity), () -> Any? {
    override fun invoke(): Any? = when (kind) {
        // Each call returns a fresh random UUID; nothing is cached.
        0 -> UUID.randomUUID().toString()
        1 -> null
        else -> null
    }

    companion object {
        @JvmField val randomUuid = UuidSupplier(0, 0)
        @JvmField val nullOne = UuidSupplier(0, 1)
        /**
         * Kind 2 falls to the else branch, so it also returns null.
         */
        @JvmField val nullTwo = UuidSupplier(0, 2)
    }
}
