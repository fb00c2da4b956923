package com.lannodor.nas.ui.components

/** Coarse screen width buckets used for responsive layouts. */
enum class WidthClass { COMPACT, MEDIUM, EXPANDED }
