/*
 * Status codes with fixed ints; unlike StatusBase.StatusEnum, which the status field uses, it has
 * no UPDATED and numbers PERMISSION 10.
 */
package com.selmedor.application.runtime.status;

public enum StatusEnum {
    RUNNING(0),
    STARTING(1),
    EXITING(2),
    UPDATING(3),
    FAULTING(4),
    BOOTING(5),
    RESETTING(6),
    DOWNLOADING(7),

    FORBIDDING(8),
    TESTING(9),

    PERMISSION(10);
    private final int value;

    StatusEnum(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
