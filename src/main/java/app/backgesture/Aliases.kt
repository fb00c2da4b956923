package app.backgesture

typealias BackCallbackNode = backdispatch.BackCallbackBase

// The activity-result launcher the decompiled lambdas capture (maps/types.tsv).
typealias h_2 = androidx.activity.compose.ManagedActivityResultLauncher<*, *>
