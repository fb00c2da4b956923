/*
 * Returns a child of the core package named after one side of a PairedType: kind 0 uses the first
 * name, any other kind the second.
 */
package descriptors;

import functions.NullaryAction;

public final class ValueSupplier implements NullaryAction {
    public final int kind;
    public final PairedType source;

    public ValueSupplier(PairedType source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return BuiltInNames.corePackage.child(source.firstName);
            default:
                return BuiltInNames.corePackage.child(source.secondName);
        }
    }
}
