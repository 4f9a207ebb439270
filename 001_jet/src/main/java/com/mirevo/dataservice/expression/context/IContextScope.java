/*
 * Holds one named group of variables for an IContext; through IContextable it also looks variables
 * up by name and sets relation values. Its create overloads cover the context's and add BigInteger
 * and char forms, but apart from the inherited relation setter it declares no setters.
 */
package com.mirevo.dataservice.expression.context;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;

import jet.dataengine.api.DSException;

/**
 * A named scope of variables that a context pushes and pops; variables are created in the
 * innermost scope.
 */
public interface IContextScope extends IContextable {

    /**
     * The scope's name, the kind of key IContext.peekContextScope(String) takes.
     */
    String getName();

    void destroy() throws DSException;

    IVariable[] getAllVariables();

    String[] getAllVariableNames();

    IVariable createNullVariable(String variableName, int dataType) throws DSException;

    IVariable createVariable(String variableName, byte number) throws DSException;

    IVariable createVariable(String variableName, short number) throws DSException;

    IVariable createVariable(String variableName, int number) throws DSException;

    IVariable createVariable(String variableName, long number) throws DSException;

    /**
     * Through IContext, which lacks this overload, a BigInteger resolves to the Object form
     * instead.
     */
    IVariable createVariable(String variableName, BigInteger number) throws DSException;

    IVariable createVariable(String variableName, float number) throws DSException;

    IVariable createVariable(String variableName, double number) throws DSException;

    IVariable createVariable(String variableName, BigDecimal decimal, int typeScale) throws DSException;

    /**
     * IContext has no char overload, so a char such as 'A' passed there widens to the int form
     * with value 65; only the scope has a char form.
     */
    IVariable createVariable(String variableName, char _char) throws DSException;

    IVariable createVariable(String variableName, boolean bool) throws DSException;

    IVariable createVariable(String variableName, Date date) throws DSException;

    IVariable createVariable(String variableName, Time time) throws DSException;

    IVariable createVariable(String variableName, Timestamp timestamp) throws DSException;

    IVariable createVariable(String variableName, String string) throws DSException;

    IVariable createVariable(String variableName, byte[] bytes) throws DSException;

    IVariable createVariable(String variableName, Blob blob) throws DSException;

    IVariable createVariable(String variableName, Clob clob) throws DSException;

    IVariable createVariable(String variableName, IRelationData relation) throws DSException;

    IVariable createVariable(String variableName, Object object) throws DSException;
}
