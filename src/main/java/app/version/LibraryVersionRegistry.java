/*
 * Process-wide holder of extra LibraryVersion entries, created lazily with double-checked locking;
 * the volatile field lets other threads see only a fully built instance.
 */
package app.version;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class LibraryVersionRegistry {

  private static volatile LibraryVersionRegistry instance;

  private final Set<LibraryVersion> libraries = new HashSet<>();

  LibraryVersionRegistry() {
  }

  public static LibraryVersionRegistry getInstance() {
    LibraryVersionRegistry registry = instance;
    if (registry == null) {
      synchronized (LibraryVersionRegistry.class) {
        registry = instance;
        if (registry == null) {
          instance = registry = new LibraryVersionRegistry();
        }
      }
    }
    return registry;
  }

  Set<LibraryVersion> getLibraries() {
    synchronized (libraries) {
      // Returns a read-only view rather than a copy, so later changes to the set show through it.
      return Collections.unmodifiableSet(libraries);
    }
  }
}
