/*
 * Builds, once in a static initializer, an abstract class descriptor named after the base built-in
 * class. It places the class in a new package fragment of the registry's module, with default
 * visibility and one contravariant type parameter T, then publishes it as parameterClass. The
 * order of steps matters: the class is created, then modality and visibility are set, then type
 * parameters are installed, then the type constructor that reads them is built, and only then are
 * subclasses attached.
 */
package descriptors;

import collectionutil.Lists;

import declarations.ClassKind;
import declarations.Declaration;
import declarations.Modality;
import declarations.Visibilities;
import declarations.Visibility;

import descriptorimpl.DeclarationImpl;
import descriptorimpl.MutableClass;
import descriptorimpl.TypeParameterImpl;

import fragments.PackageFragment;

import modules.Module;
import modules.ModuleRegistry;

import names.Name;
import names.QualifiedName;

import storage.StorageHandle;
import storage.StorageManager;

import types.ClassTypeConstructor;
import types.Variance;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public abstract class TypeParameterDescriptors {
    public static final MutableClass parameterClass;

    static {
        ModuleRegistry registry = ModuleRegistry.INSTANCE;
        Module module = ModuleRegistry.module;
        QualifiedName packageName = BuiltInNames.fragmentPackage;
        PackageFragment fragment = new PackageFragment(module, packageName, 1);
        ClassKind classKind = ClassKind.CLASS;
        Name className = BuiltInNames.classNames.base.shortName();
        StorageHandle storageHandle = StorageManager.DEFAULT;
        MutableClass mutableClass = new MutableClass(fragment, className, storageHandle);
        mutableClass.modality = Modality.ABSTRACT;
        Visibility visibility = Visibilities.DEFAULT;
        // A null visibility is reported with code 9, and throw null then raises
        // NullPointerException, which fails class initialization.
        if (visibility == null) {
            MutableClass.reportNull(9);
            throw null;
        }
        mutableClass.visibility = visibility;
        // single contravariant type parameter "T"
        List paramDescriptor = Lists.listOf(TypeParameterImpl.create(mutableClass, Variance.IN_VARIANCE, Name.of("T"), 0, storageHandle));
        // Type parameters may be set only once; a class that already has them makes this throw
        // IllegalStateException.
        if (mutableClass.typeParameters != null) {
            String message = "Type parameters are already set for " + mutableClass.getName();
            throw new IllegalStateException(message);
        }
        // Stores a mutable copy of the one-element list on the class and keeps the same list for
        // the type constructor.
        ArrayList parameters = mutableClass.typeParameters = new ArrayList<>(paramDescriptor);
        ArrayList supertypes = mutableClass.supertypes;
        StorageHandle classStorage = mutableClass.storageHandle;
        // Built after the type parameters so it receives them, along with the class's own
        // supertypes list and storage handle.
        mutableClass.typeConstructor = new ClassTypeConstructor(mutableClass, parameters, supertypes, classStorage);

        // The subclass set is empty, so the loop below assigns no parent type.
        Set subclasses = Collections.emptySet();
        if (subclasses == null) {
            MutableClass.reportNull(13);
            throw null;
        }

        Iterator iterator = subclasses.iterator();
        while (iterator.hasNext()) {
            ((DeclarationImpl) ((Declaration) iterator.next())).parentType = mutableClass.selfType();
        }
        // Assigned last, so the field holds the class only after every setup step has succeeded.
        parameterClass = mutableClass;
    }
}
