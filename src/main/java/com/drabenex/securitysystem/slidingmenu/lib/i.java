package com.drabenex.securitysystem.slidingmenu.lib;

/**
 * Told when the sliding menu has closed.
 */
public interface i {
    void a();
}
