package firebase.libraryversion;

import javax.annotation.Nonnull;

/** A representation of a library's name and version. */
abstract class LibraryVersion {

  /**
   * Create one instance of {@link LibraryVersion}.
   *
   * @param libraryName name of the library.
   * @param version the version of the library
   */
  static LibraryVersion create(String libraryName, String version) {
    // The only construction path; values compare by name and version, so duplicates collapse in
    // sets.
    return new AutoLibraryVersion(libraryName, version);
  }

  @Nonnull
  public abstract String libraryName();

  @Nonnull
  public abstract String version();
}
