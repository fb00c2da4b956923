package f0

typealias B_2 = androidx.compose.ui.graphics.GraphicsLayerScope
