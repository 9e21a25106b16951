/*
 * Lifecycle stages of a module, each mapped to a fixed integer: UNKNOWN -1, then 1 through 4.
 */
package com.garbelix.operations.migrate.utils.modules;

public enum ModuleStatus {
    UNKNOWN(-1),
    CREATED(1),
    PREINITED(2),
    ASYNCINITED(3),
    INITED(4);

    private int value;
    ModuleStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }
}
