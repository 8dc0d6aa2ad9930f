/*
 * Three outcomes of a check: error, no check, or correct.
 */
package com.drabenex.securitysystem;

public enum CheckResult {
    Error, NoCheck, Correct
}
