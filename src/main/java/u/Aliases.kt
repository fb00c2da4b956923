package u

// Obfuscated lazy-list scopes (maps/types.tsv).

typealias t_2 = androidx.compose.foundation.lazy.LazyListScope
typealias c_2 = androidx.compose.foundation.lazy.LazyItemScope
