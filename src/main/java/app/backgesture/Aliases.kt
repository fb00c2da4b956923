package app.backgesture

typealias BackCallbackNode = backdispatch.BackCallbackBase

// The activity-result launcher the lambda classes capture.
typealias h_2 = androidx.activity.compose.ManagedActivityResultLauncher<*, *>
