/*
 * Names the three operations an ActionTask can run and report back.
 */
package com.drabenex.securitysystem;

public enum ActionResultType {
    ResultGetActionData,
    ResultGetActionStatusData,
    ResultSwitchStatus
}
