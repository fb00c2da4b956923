package E1

// Coil 2 types under the short names the app imports.
typealias h_2 = coil.ImageLoader
typealias i_2 = coil.ImageLoaderFactory
