/*
 * Wraps a name and prints as it; without an equals override, tags compare equal only as the same
 * object.
 */
package com.mirevo.dataservice.expression.executor;

/**
 * Type tag of an executor instruction.
 */
public class InstructionType {

    private final String name;

    public InstructionType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
