package valnonix.apps.libcommon.collection;

import java.util.HashSet;
import java.util.Set;

/**
 * Set operations that leave their arguments unchanged.
 */
public final class SetUtils {

    private SetUtils() {
    }

    /**
     * A new set of the elements of a that are not in b.
     */
    public static <T> Set<T> difference(Set<T> a, Set<T> b) {
        Set<T> result = copyOf(a);
        result.removeAll(b);
        return result;
    }

    public static <T> Set<T> copyOf(Set<T> set) {
        return new HashSet<>(set);
    }
}
