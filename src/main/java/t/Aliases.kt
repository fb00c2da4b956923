package t

// Obfuscated foundation-layout scopes (maps/types.tsv).

typealias w_2 = androidx.compose.foundation.layout.ColumnScope
