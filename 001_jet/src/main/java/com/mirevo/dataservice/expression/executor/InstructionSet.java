/*
 * Collects instructions in insertion order, duplicates and nulls included; getInstructions returns
 * a new array each time, so callers cannot alter the list through it.
 */
package com.mirevo.dataservice.expression.executor;

import java.util.ArrayList;
import java.util.List;

/**
 * The instructions an executor can carry out.
 */
public class InstructionSet {

    private final List<Instruction> instructions = new ArrayList<Instruction>();

    public void addInstruction(Instruction instruction) {
        instructions.add(instruction);
    }

    public Instruction[] getInstructions() {
        return instructions.toArray(new Instruction[instructions.size()]);
    }
}
