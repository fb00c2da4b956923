package config;

import configimpl.ConfigSyntax;

/**
 * Immutable object describing options for parsing.
 */
public final class ParseOptions {

    public final ConfigSyntax syntax;
    public final String originDescription;
    public final int lineNumber;
    public final boolean allowMissing;
    public final ClassLoader classLoader;

    /**
     * Stores every argument exactly as given, with no null or range checks; all the with methods
     * below build new instances through this constructor.
     */
    public ParseOptions(int lineNumber,
            String originDescription, boolean allowMissing,
            ConfigSyntax syntax, ClassLoader classLoader) {
        this.syntax = syntax;
        this.originDescription = originDescription;
        this.lineNumber = lineNumber;
        this.classLoader = classLoader;
        this.allowMissing = allowMissing;
    }

    /**
     * Set the name of the input being parsed.
     *
     * @param originDescription
     *            new description or null
     * @return this if unchanged, otherwise a new set of parse options
     */
    public final ParseOptions withOriginDescription(String originDescription) {
        // The reference check handles the case where both are null. equals runs only when both are
        // non-null, so a null argument never throws.
        if (this.originDescription == originDescription
                || (this.originDescription != null && originDescription != null
                        && this.originDescription.equals(originDescription)))
            return this;
        else
            return new ParseOptions(lineNumber, originDescription, allowMissing, syntax, classLoader);
    }

    /**
     * Set the allowMissing flag.
     *
     * @param value
     *            new flag value
     * @return this if unchanged, otherwise a new set of parse options
     */
    public final ParseOptions withAllowMissing(boolean value) {
        // Like every with method, this keeps the other four fields and returns this when the value
        // does not change.
        if (allowMissing == value)
            return this;
        else
            return new ParseOptions(lineNumber, originDescription, value, syntax, classLoader);
    }

    /**
     * Set the file format.
     *
     * @param syntax
     *            file format
     * @return this if unchanged, otherwise a new set of parse options
     */
    public final ParseOptions withSyntax(ConfigSyntax syntax) {
        // Syntax values are compared by reference, so only the identical instance counts as
        // unchanged.
        if (this.syntax == syntax)
            return this;
        else
            return new ParseOptions(lineNumber, originDescription, allowMissing, syntax, classLoader);
    }

    /**
     * Set the line number.
     *
     * @param lineNumber
     *            new line number
     * @return this if unchanged, otherwise a new set of parse options
     */
    public final ParseOptions withLineNumber(int lineNumber) {
        if (this.lineNumber == lineNumber)
            return this;
        else
            return new ParseOptions(lineNumber, originDescription, allowMissing, syntax, classLoader);
    }
}
