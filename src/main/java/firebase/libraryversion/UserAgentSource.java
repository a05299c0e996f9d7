package firebase.libraryversion;

/** Provides a user agent string that lists the registered library versions. */
public interface UserAgentSource {
  String getUserAgent();
}
