/*
 * A single shared factory that builds the user agent source from the container's set of library
 * versions and the process-wide registry.
 */
package firebase.libraryversion;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;

/**
 * Factory which creates the {@link UserAgentSource} instance from the registered library versions.
 */
final class LibraryVersionRegistrar implements ComponentFactory {
  /**
   * Created eagerly when the class loads, and the private constructor keeps it the only instance.
   */
  private static final LibraryVersionRegistrar instance = new LibraryVersionRegistrar();

  private LibraryVersionRegistrar() {}

  public static ComponentFactory getInstance() {
    return instance;
  }

  @Override
  public Object create(ComponentContainer container) {
    return new UserAgentProvider(
        container.setOf(LibraryVersion.class), LibraryVersionRegistry.getInstance());
  }
}
