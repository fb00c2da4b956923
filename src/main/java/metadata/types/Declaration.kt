package metadata.types

// Declaration the shrunk metadata copy names and lacks (kotlin-reflect JavaElement).
interface Declaration
