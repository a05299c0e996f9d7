/*
 * Lazily created, process-wide holder of a library version set.
 */
package firebase.libraryversion;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A process-wide singleton holding a set of library versions.
 */
public class LibraryVersionRegistry {
  private static volatile LibraryVersionRegistry instance;

  private final Set<LibraryVersion> libraries;

  LibraryVersionRegistry() {
    libraries = new HashSet<>();
  }

  public static LibraryVersionRegistry getInstance() {
    // The volatile field publishes a fully built instance, and the second check inside the lock
    // stops two threads from each creating one.
    LibraryVersionRegistry local = instance;
    if (local == null) {
      synchronized (LibraryVersionRegistry.class) {
        local = instance;
        if (local == null) {
          instance = local = new LibraryVersionRegistry();
        }
      }
    }
    return local;
  }

  Set<LibraryVersion> getLibraries() {
    synchronized (libraries) {
      // The returned view is live, so later changes to the set show through it, and reads through
      // it happen outside this lock.
      return Collections.unmodifiableSet(libraries);
    }
  }
}
