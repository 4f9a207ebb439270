/*
 * Column, operator and value are read-only here; only the where clause can be set, and its setter
 * returns a boolean.
 */
package com.mirevo.interfaces.query;

/**
 * One record security filter: a column, operator and value, and optionally a where clause.
 */
public interface SecurityFilterInfo {

    String getColumn();

    String getOperator();

    String getValue();

    boolean setWhereClause(String clause);

    String getWhereClause();
}
