/*
 * Read-only; the interface neither parses nor checks the operator or value it returns.
 */
package com.mirevo.interfaces.query;

/**
 * One condition of a simple where clause: column, operator and value, joined with AND by the
 * table filter that receives them.
 */
public interface SimpleTableWhere {

    String getColumn();

    String getOperator();

    String getValue();
}
