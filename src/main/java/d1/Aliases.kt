package d1

// A core-splashscreen type under the short name its callers use.
typealias d_2<T> = androidx.core.splashscreen.SplashScreen.KeepOnScreenCondition
