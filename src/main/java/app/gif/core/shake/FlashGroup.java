/*
 * Two-colour flash built on ColorsGroup: spread 0 gives every character offset 0, so all of them
 * switch together between color1 and color2.
 */
package app.gif.core.shake;

import app.shake.MagicTextView;

/**
 * Flashes every character between two colours at once, switching every interval.
 */
public class FlashGroup extends ColorsGroup {

    public FlashGroup(int interval, int color1, int color2, MagicTextView view) {
        super(new int[]{color1, color2}, interval, 0);
    }
}
