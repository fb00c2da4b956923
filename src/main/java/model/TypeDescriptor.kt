package model

// Declaration the shrunk metadata copy names and lacks.
interface TypeDescriptor
