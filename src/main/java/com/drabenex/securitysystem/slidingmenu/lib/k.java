package com.drabenex.securitysystem.slidingmenu.lib;

/**
 * Told when the sliding menu has opened.
 */
public interface k {
    void a();
}
