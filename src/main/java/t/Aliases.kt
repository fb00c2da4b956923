package t

// A foundation-layout scope under the short name its callers use.

typealias w_2 = androidx.compose.foundation.layout.ColumnScope
