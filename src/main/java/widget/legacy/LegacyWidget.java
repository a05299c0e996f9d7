/*
 * Deprecated abstract widget base whose constructor always throws a RuntimeException, so no
 * subclass can be instantiated.
 */
package widget.legacy;

import widget.config.Settings;
import widget.control.Controller;

@Deprecated
public abstract class LegacyWidget {

    protected LegacyWidget(Controller superController, Settings settings) {
        throw new RuntimeException("Stub!");
    }
}
