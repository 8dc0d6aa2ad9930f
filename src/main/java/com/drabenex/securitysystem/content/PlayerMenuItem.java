/*
 * Holds a menu entry's text, readable through getText, and a level.
 */
package com.drabenex.securitysystem.content;

public class PlayerMenuItem {
    private String text = "";
    private int level = 0;

    public String getText() {
        return text;
    }

}
