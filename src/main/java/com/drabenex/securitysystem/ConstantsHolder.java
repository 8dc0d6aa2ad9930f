/*
 * Empty final class with no members, so it holds no constants.
 */
package com.drabenex.securitysystem;

public final class ConstantsHolder {}
