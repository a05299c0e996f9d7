/*
 * An empty class marked deprecated, with no fields, constructors or methods.
 */
package widget.config;

@Deprecated
public class Settings {
}
