/*
 * An empty class marked deprecated, with no fields, constructors or methods.
 */
package widget.control;

@Deprecated
public class Controller {
}
