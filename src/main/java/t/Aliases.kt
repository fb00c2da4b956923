package t

// Obfuscated foundation-layout scopes (maps/types.tsv).

typealias W_2 = androidx.compose.foundation.layout.RowScope
typealias w_2 = androidx.compose.foundation.layout.ColumnScope
typealias s_2 = androidx.compose.foundation.layout.BoxScope
typealias O_2 = androidx.compose.foundation.layout.PaddingValues
