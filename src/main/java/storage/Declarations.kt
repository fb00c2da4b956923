package storage

// Declarations the shrunk descriptors copy names and lacks (kotlin-reflect's storage manager).
interface StorageHandle

open class StorageManager : StorageHandle {
    companion object {
        @JvmField val DEFAULT: StorageHandle = StorageManager()
    }
}
