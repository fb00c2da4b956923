package collections

// Marker types the shrunk collections copy names and lacks (kotlin-reflect's type-system markers).
interface TypeElement
interface NodeMarker
interface ArgumentList
interface ChildSerializerFactory
interface TypeToken
interface TypeKind
interface NodeRef
interface TokenArgument
interface VarianceKind
interface Substitution
interface NodeDetail
