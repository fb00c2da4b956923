package v

// Obfuscated lazy-grid scopes (maps/types.tsv).

typealias k_2 = androidx.compose.foundation.lazy.grid.LazyGridItemScope
