/*
 * Stand-in for the ZLoading library's animation types (not served by any registry here); the
 * stand-in dialog shows a plain progress spinner for every type.
 */
package com.zyao89.view.zloading;

public enum Z_TYPE {
    /**
     * Only one constant, where ZLoading defines many animation types.
     */
    SINGLE_CIRCLE
}
