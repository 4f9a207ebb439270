/*
 * Lets an expression create, read and update named variables across a stack of scopes, which can
 * be peeked by name, NamedObjectId, index or without an argument. Every create method declares
 * DSException while no setVariable overload does. Each value type has its own create and set
 * overloads, chosen by the static type of the argument.
 */
package com.mirevo.dataservice.expression.context;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;

/**
 * The context of an expression: a stack of named scopes of variables. Lookups search from the
 * innermost scope outward; variables are created in the scope pushed last.
 */
public interface IContext {

    void destroy() throws DSException;

    void pushContextScope(IContextScope scope) throws DSException;

    void popContextScope() throws DSException;

    IContextScope peekContextScope(String scopeName);

    IContextScope peekContextScope(NamedObjectId scopeID);

    /**
     * Index access pairs with getContextScoupeCount, which bounds the indexes worth asking for.
     */
    IContextScope peekContextScope(int scopeIndex);

    IContextScope peekContextScope();

    int getContextScoupeCount();

    IVariable getVariable(String variableName);

    IVariable[] getAllVariables();

    String[] getAllVariableNames();

    /**
     * No value is there to infer a type from, so the dataType code states which type the variable
     * will hold.
     */
    IVariable createNullVariable(String variableName, int dataType) throws DSException;

    /**
     * The overload is picked at compile time from the argument's static type: a literal 5 goes to
     * the int form, 5L to the long form and 5.0 to the double form.
     */
    IVariable createVariable(String variableName, byte number) throws DSException;

    IVariable createVariable(String variableName, short number) throws DSException;

    IVariable createVariable(String variableName, int number) throws DSException;

    IVariable createVariable(String variableName, long number) throws DSException;

    IVariable createVariable(String variableName, float number) throws DSException;

    IVariable createVariable(String variableName, double number) throws DSException;

    /**
     * Only the decimal form takes a separate typeScale; a BigDecimal carries its own scale, so the
     * two values can differ.
     */
    IVariable createVariable(String variableName, BigDecimal decimal, int typeScale) throws DSException;

    IVariable createVariable(String variableName, boolean bool) throws DSException;

    IVariable createVariable(String variableName, Date date) throws DSException;

    IVariable createVariable(String variableName, Time time) throws DSException;

    IVariable createVariable(String variableName, Timestamp timestamp) throws DSException;

    IVariable createVariable(String variableName, String string) throws DSException;

    IVariable createVariable(String variableName, byte[] bytes) throws DSException;

    IVariable createVariable(String variableName, Blob blob) throws DSException;

    IVariable createVariable(String variableName, Clob clob) throws DSException;

    IVariable createVariable(String variableName, IRelationData relation) throws DSException;

    /**
     * Takes values of no narrower listed type; a String held in an Object variable lands here
     * rather than in the String form.
     */
    IVariable createVariable(String variableName, Object object) throws DSException;

    void setVariable(String variableName, byte number);

    void setVariable(String variableName, short number);

    void setVariable(String variableName, int number);

    void setVariable(String variableName, long number);

    void setVariable(String variableName, float number);

    void setVariable(String variableName, double number);

    /**
     * Unlike the matching create method, this setter takes no typeScale.
     */
    void setVariable(String variableName, BigDecimal decimal);

    void setVariable(String variableName, boolean bool);

    void setVariable(String variableName, Date date);

    void setVariable(String variableName, Time time);

    void setVariable(String variableName, Timestamp timestamp);

    void setVariable(String variableName, String string);

    void setVariable(String variableName, byte[] bytes);

    void setVariable(String variableName, Blob blob);

    void setVariable(String variableName, Clob clob);

    /**
     * Same signature as IContextable.setVariable, but IContext does not extend that interface, so
     * a context cannot be passed where an IContextable is expected.
     */
    void setVariable(String variableName, IRelationData relation);

    void setVariable(String variableName, Object object);
}
