package u

// A lazy-list scope under the short name its callers use.

typealias c_2 = androidx.compose.foundation.lazy.LazyItemScope
