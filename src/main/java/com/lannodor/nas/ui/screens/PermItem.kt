package com.lannodor.nas.ui.screens

import l0.e_2

/**
 * All properties are read-only and fixed when the item is built.
 */
private class PermItem(val icon: e_2, val title: String, val why: String, val granted: Boolean, val grant: () -> Unit)
