/*
 * Deprecated button whose constructor always throws, through the superclass constructor.
 */
package widget.legacy;

@Deprecated
public class LegacyButton extends LegacyWidget {

    public LegacyButton() {
        super(null, null);
        throw null;
    }

}
