package context

// Declaration the shrunk metadata copy names and lacks.
interface TypeContext
