package v

// A lazy-grid scope under the short name its callers use.

typealias k_2 = androidx.compose.foundation.lazy.grid.LazyGridItemScope
