/*
 * Gives Compose's ImageVector the short name e_2 that callers use.
 */
package l0

typealias e_2 = androidx.compose.ui.graphics.vector.ImageVector
