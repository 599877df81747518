/*
 * Value kinds a script sort compares: integers or strings.
 */
package com.dorvilin.elsearch.server.enums;

public enum ScriptType {

    SCRIPT_INETGER,
    SCRIPT_STRING,
    ;
}
