/*
 * Attribute-id arrays that a view passes when it reads its styled attributes.
 */
package com.drabenex.securitysystem;

/**
 * Arrays of attribute resource ids; those no view reads are named by their numeric range.
 */
public final class StyleableIds {
    public static final int[] attrs1997 = {2130771997};
    public static final int[] attrs1995To1996 = {2130771995, 2130771996};
    public static final int[] attrs1968To1976 = {2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974,
            2130771975, 2130771976};
    /**
     * The position in the array fixes each attribute's index in the styled-attribute results:
     * passwordSpacing 0, passwordRadius 1, passwordOffset 2.
     */
    public static final int[] passwordEditTextAttrs = {R.attr.passwordSpacing, R.attr.passwordRadius, R.attr.passwordOffset};
    public static final int[] refreshableViewAttrs = {R.attr.headerHeight};
    public static final int[] attrs1999To2001 = {2130771999, 2130772000, 2130772001};
    public static final int[] attrs1977To1990 = {2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
            2130771984, 2130771985, 2130771986, 2130771987, 2130771988, 2130771989, 2130771990};
    public static final int[] attrs1998 = {2130771998};
}
