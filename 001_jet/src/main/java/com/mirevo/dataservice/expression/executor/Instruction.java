/*
 * Wraps an InstructionType so it can be carried and later read through getInstructionType.
 */
package com.mirevo.dataservice.expression.executor;

public class Instruction {

  InstructionType instructionType = null;

  public Instruction(InstructionType instructionType) {
    this.instructionType = instructionType;
  }

  public InstructionType getInstructionType() {
    return instructionType;
  }

}
