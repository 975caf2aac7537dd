/* Stand-in for the zaaach top-right-menu library's MenuItem under the name the code calls (a_2):
 * one row of the c_2 popup menu, an icon and a text. */
package com.zaaach.toprightmenu;

public class a_2 {

    final int icon;
    final String text;

    /**
     * @param icon drawable resource id, 0 for none
     * @param text the row's text
     */
    public a_2(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}
