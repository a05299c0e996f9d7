/*
 * Builds a string of name/version tokens from the injected library versions once, at construction.
 * Each getUserAgent call appends the registry's versions, freshly rebuilt. getComponent registers
 * it with a dependency on the set of LibraryVersion and the registrar as its factory.
 */
package firebase.libraryversion;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;

import java.util.Iterator;
import java.util.Set;

/** Concrete {@link UserAgentSource} that composes user agent from registry and input library versions. */
public class UserAgentProvider implements UserAgentSource {

  private final String userAgent;
  private final LibraryVersionRegistry registry;

  UserAgentProvider(Set<LibraryVersion> versions, LibraryVersionRegistry registry) {
    this.userAgent = buildUserAgent(versions);
    this.registry = registry;
  }

  private static String buildUserAgent(Set<LibraryVersion> versions) {
    StringBuilder userAgent = new StringBuilder();
    // Joins tokens with single spaces in the set's iteration order: versions a/1 and b/2 give "a/1
    // b/2", and an empty set gives "".
    for (Iterator<LibraryVersion> it = versions.iterator(); it.hasNext(); ) {
      LibraryVersion version = it.next();
      userAgent.append(version.libraryName());
      userAgent.append('/');
      userAgent.append(version.version());

      if (it.hasNext()) {
        userAgent.append(' ');
      }
    }
    return userAgent.toString();
  }

  /** Returns the {@link Component} that registers the {@link UserAgentSource}. */
  public static Component<UserAgentSource> getComponent() {
    Component.Builder<UserAgentSource> builder = Component.builder(UserAgentSource.class);
    builder.add(Dependency.setOf(LibraryVersion.class));
    builder.factory(LibraryVersionRegistrar.getInstance());
    return builder.build();
  }

  @Override
  public String getUserAgent() {
    // The registry part is rebuilt on every call, so it reflects the registry's contents at that
    // moment.
    if (registry.getLibraries().isEmpty()) {
      return userAgent;
    }
    return userAgent + ' ' + buildUserAgent(registry.getLibraries());
  }
}
