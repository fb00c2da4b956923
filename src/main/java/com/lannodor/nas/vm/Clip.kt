package com.lannodor.nas.vm

// ---------- Files ----------
data class Clip(val paths: List<String>, val cut: Boolean)
