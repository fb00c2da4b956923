package f

// An activity-result type under the short name its callers use.
typealias b_2<T> = androidx.activity.result.ActivityResultCallback<T>
