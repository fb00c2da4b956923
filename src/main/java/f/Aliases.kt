package f

// Obfuscated names of activity-result types.
typealias b_2<T> = androidx.activity.result.ActivityResultCallback<T>
