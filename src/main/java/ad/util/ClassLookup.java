/*
 * Probes the class path for a class by name and turns every load failure into a false answer, so
 * callers can branch without catching exceptions.
 */
package ad.util;

/**
 * Tells whether a class can be loaded, to detect optional modules on the class path.
 */
public final class ClassLookup {

    private ClassLookup() {
    }

    /**
     * True when the named class loads with the class loader of this class; false when it is not
     * on the class path.
     */
    public static boolean isPresent(String className) {
        try {
            // Passing false skips static initialisation, so probing runs none of the found class's
            // code.
            Class.forName(className, false, ClassLookup.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }
}
