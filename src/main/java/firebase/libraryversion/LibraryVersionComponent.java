package firebase.libraryversion;

import com.google.firebase.components.Component;

/** Factory of components for libraries to show their version information. */
public class LibraryVersionComponent {
  /**
   * Creates a component which can be used to provide version information in {@link
   * Component}.
   */
  public static Component<?> create(String libraryName, String version) {
     // Adds one entry to the shared LibraryVersion set, so many libraries can each contribute
     // their own.
     return Component.intoSet(LibraryVersion.create(libraryName, version), LibraryVersion.class);
  }
}
