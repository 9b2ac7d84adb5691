// Small working replacement for the unserved fabspeeddial library: hears the menu item chosen
// from a FabSpeedDial.
package io.github.yavski.fabspeeddial;

import android.view.MenuItem;

public class SimpleMenuListenerAdapter {
    public boolean onMenuItemSelected(MenuItem menuItem) {
        return false;
    }
}
