package v

// Obfuscated lazy-grid scopes (maps/types.tsv).

typealias w_2 = androidx.compose.foundation.lazy.grid.LazyGridScope
typealias k_2 = androidx.compose.foundation.lazy.grid.LazyGridItemScope
