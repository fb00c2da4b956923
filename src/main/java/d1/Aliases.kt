package d1

// Obfuscated names of core-splashscreen types.
typealias d_2<T> = androidx.core.splashscreen.SplashScreen.KeepOnScreenCondition
