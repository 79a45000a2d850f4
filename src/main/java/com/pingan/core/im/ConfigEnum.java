/*
 * Lists three named environments, PRD, UAT and STG2, carrying no data.
 */
package com.pingan.core.im;

public enum ConfigEnum {
    PRD,
    UAT,
    STG2
}
