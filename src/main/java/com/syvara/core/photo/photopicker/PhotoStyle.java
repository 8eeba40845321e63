/*
 * Declares the color accessors read from the selection manager's style. Both activities take the
 * status bar background from getSelectedColor when a style is present.
 */
package com.syvara.core.photo.photopicker;

public class PhotoStyle {

    public int getBackgroundColor() {
        throw null;
    }

    public int getTextColor() {
        throw null;
    }

    public int getIconColor() {
        throw null;
    }

    public int getDividerColor() {
        throw null;
    }

    public int getSelectedColor() {
        throw null;
    }

}
