/*
 * Three row states, each carrying a fixed int code that value() returns.
 */
package com.selmedor.storage.db;

public enum PlayedStatus {
    WELL(1),
    EMPTY(0),
    FAILED(-1);

    private final int value;

    PlayedStatus(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }
}
