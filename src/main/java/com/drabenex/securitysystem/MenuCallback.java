/*
 * Lets the activity push the house list and the selected row into the menu.
 */
package com.drabenex.securitysystem;

import java.util.List;

public interface MenuCallback {
    void setHouses(List houses);

    void selectItem(int position);
}
