package J

// Obfuscated material3 names (maps/types.tsv).

typealias Y_2 = androidx.compose.material3.ColorScheme
typealias n3_2 = androidx.compose.material3.SnackbarHostState
