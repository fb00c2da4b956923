/*
 * Declares, without implementing, the queries and conversions callers use over the type model's
 * values: TypeElement, TypeKind, TypeToken, NodeVisitorBase, NodeRef, ArgumentList and
 * ChildSerializerFactory. Callers depend only on these signatures, so every result comes from
 * whatever implementation is supplied. Most methods take one value and return a flag, a count or a
 * related value. The void methods return nothing, so any effect they have lands on the
 * implementation's state or on the argument.
 */
package collections;

import types.TypeInfo;

import java.util.ArrayList;
import java.util.Collection;

public interface TypeOperations {
    /**
     * The returned ArgumentList may be any implementation, such as ParameterList, whose lookups
     * treat objects that are not factories as absent.
     */
    ArgumentList argumentsOf(TypeElement element);

    int sizeOf(TypeToken token);

    TypeKind kindOfNode(NodeVisitorBase node);

    /**
     * Returns a raw Collection, so element types are not checked at compile time and callers must
     * cast what they read.
     */
    Collection elementsOf(TypeElement element);

    TypeElement copyOf(TypeElement element);

    ChildSerializerFactory resolve(NodeRef ref);

    boolean equalsIn(TokenArgument argument, TypeToken token);

    boolean isFlagged(TypeToken token);

    boolean isNullable(TypeKind kind);

    boolean isOptional(TypeKind kind);

    boolean isComposite(TypeElement element);

    TypeToken flagsOf(TypeElement element);

    boolean isFrozen(TypeElement element);

    boolean isSimple(TypeElement element);

    boolean sameElements(TypeElement first, TypeElement second);

    int depthOf(TypeKind kind);

    boolean isRepeated(TypeKind kind);

    TypeKind kindOf(ChildSerializerFactory factory);

    boolean hasFlags(TypeToken token);

    boolean isEmpty(TypeElement element);

    NodeRef nodeOf(NodeVisitorBase node);

    VarianceKind valueOf(ChildSerializerFactory factory);

    void recordKind(TypeKind kind);

    ChildSerializerFactory childAt(TypeKind kind, int index);

    boolean isFactory(ChildSerializerFactory factory);

    boolean isNumeric(TypeToken token);

    TypeElement expandSubstitution(Substitution substitution);

    boolean isAbstract(TypeKind kind);

    TypeElement reverse(TypeElement element);

    boolean sameToken(TypeToken first, TypeToken second);

    NodeVisitorBase nodeFrom(TypeElement element);

    TypeElement flattenSubstitution(Substitution substitution);

    TypeElement listOf(TypeKind kind);

    void freeze(TypeElement element);

    VarianceKind typeOf(TokenArgument argument);

    Substitution substitutionOf(TypeKind kind);

    void clear(TypeElement element);

    boolean isSpecial(TypeToken token);

    boolean isBlank(TypeToken token);

    NodeDetail detailOf(NodeVisitorBase node);

    TokenArgument valueAt(TypeToken token, int index);

    TypeKind kindCopy(TypeKind kind);

    ChildSerializerFactory factoryOf(TypeKind kind);

    boolean isSealed(TypeToken token);

    ChildSerializerFactory factoryAt(TypeElement element, int index);

    boolean isEmptyList(TypeElement element);

    int countOf(ArgumentList arguments);

    ChildSerializerFactory factoryFor(ArgumentList arguments, int index);

    boolean isToken(TypeToken token);

    TypeInfo typeInfoOf(TypeElement element);

    TypeToken tokenOfKind(TypeKind kind);

    boolean isNode(NodeVisitorBase node);

    /**
     * Both wrap and nodeFrom return NodeVisitorBase, which extends NodeMarker, so either result
     * can be passed where a NodeMarker is expected.
     */
    NodeVisitorBase wrap(NodeMarker marker);

    TypeElement expandAll(TypeKind kind);

    TypeElement expandKind(TypeKind kind);

    boolean isNested(TypeElement element);

    boolean isKind(TypeKind kind);

    void put(TypeElement element, TypeToken token);

    /**
     * Takes a raw ArrayList, so the kinds of its elements are not enforced by the compiler.
     */
    TypeKind kindFrom(ArrayList kinds);

    TypeKind unwrap(TypeKind kind);

    boolean isSingle(TypeKind kind);

    Collection tokensOf(TypeToken token);

    boolean isMarked(NodeVisitorBase node);

    NodeMarker firstOf(TypeElement element);
}
