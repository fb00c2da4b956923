package E1

// Coil 2 names as the obfuscated app imports them.
typealias h_2 = coil.ImageLoader
typealias i_2 = coil.ImageLoaderFactory
