package u

// Obfuscated lazy-list scopes (maps/types.tsv).

typealias c_2 = androidx.compose.foundation.lazy.LazyItemScope
