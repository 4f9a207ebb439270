/*
 * Keeps a stack of named scopes and resolves variables through them, searching from the innermost
 * scope outward. Scopes live in the inherited content container and are fetched back by name,
 * while scopeNames records push order and currentScope points at the top. Every create method
 * delegates to currentScope, so a scope must be pushed before any variable is created. The lookups
 * and setVariable search all scopes. popContextScope destroys the top scope and moves currentScope
 * down. Only destroy, push and pop are synchronized.
 */
package com.mirevo.dataservice.expression.context.implement;

import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.NamedObjectId;
import com.mirevo.dataservice.expression.context.ContextType;
import com.mirevo.dataservice.expression.context.IContext;
import com.mirevo.dataservice.expression.context.IContextScope;
import com.mirevo.dataservice.expression.context.IVariable;
import com.mirevo.dataservice.relational.IRelationData;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Stack;

import jet.dataengine.api.DSException;

public class Context extends AContextObjectContainer implements IContext {
    // names of the pushed scopes, innermost last
    private Stack scopeNames = new Stack();
    /**
     * Receives every new variable. It is null until the first push and again after the last pop.
     */
    private IContextScope       currentScope = null;

    private ExtendFunctionExecutorHandleContainer functionExecutorHandles = null;

    public Context(String name) throws DSException {
        super(name, ContextType.CONTEXT);
        super.addContentType(ContextType.CONTEXTSCOPE);
    }

    @Override
    public synchronized void destroy() throws DSException {
        // Names are cleared first, then each scope still held is destroyed and removed. After
        // this, getVariable finds nothing and the no-argument peek sees an empty stack.
        scopeNames.removeAllElements();
        IContextScope[] objects = (IContextScope[]) super.getAllContentElements(new IContextScope[0]);
        for (int i = 0; i < objects.length; i++) {
            objects[i].destroy();
        }
        super.removeAllContentElements();
    }

    @Override
    public synchronized void pushContextScope(IContextScope scope) throws DSException {
        String name = scope.getName();
        // The name is recorded before the scope is added, and the newest scope becomes current.
        // Later create calls therefore go to it, and getVariable finds its variables before those
        // of outer scopes.
        scopeNames.push(name);
        addContentElement(scope);
        currentScope = scope;
    }

    @Override
    public synchronized void popContextScope() throws DSException {
        Object object = null;
        // Popping an empty stack does nothing. Otherwise the top scope is removed, destroyed, and
        // replaced as current by the next one down. For example, after pushing A then B, one pop
        // leaves A current and a second pop leaves null.
        if (scopeNames.size() != 0) {
            IContextScope contextScope = (IContextScope) (super.getContentElement((String) scopeNames.pop()));
            super.removeContentElement(contextScope);
            contextScope.destroy();
            currentScope = scopeNames.isEmpty() ? null : peekContextScope();
        }
    }

    @Override
    public IContextScope peekContextScope(String scopeName) {
        // A null name returns null without asking the container.
        if (scopeName != null) {
            return (IContextScope) super.getContentElement(scopeName);
        }
        return null;
    }

    @Override
    public IContextScope peekContextScope(NamedObjectId scopeID) {
        return null;
    }

    @Override
    public IContextScope peekContextScope(int scopeIndex) {
        // Index 0 is the outermost scope and size minus one is the current scope. An index out of
        // range makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
        return peekContextScope((String) scopeNames.elementAt(scopeIndex));
    }

    @Override
    public IContextScope peekContextScope() {
        // Stack.peek throws EmptyStackException when no scope is pushed, which is why
        // popContextScope checks for emptiness before calling this.
        return peekContextScope((String) scopeNames.peek());
    }

    @Override
    public int getContextScoupeCount() {
        return scopeNames.size();
    }

    /**
     *  Gets the IVariable specified by variableName.
     */
    @Override
    public IVariable getVariable(String variableName) {
        IVariable v = null;

        int count = scopeNames.size();
        // Searches from the most recently pushed scope back to the first, so a name defined in
        // several scopes resolves to the innermost one. Returns null when no scope has the name.
        for (int i = count - 1; i >= 0; i--) {
            IContextScope scope = (IContextScope) getContentElement((String) scopeNames.elementAt(i));
            v = scope.getVariable(variableName);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    /**
     * Returns all the variables in this context.
     */
    @Override
    public IVariable[] getAllVariables() {
        HashMap map = new HashMap();

        IVariable[] vars;
        int count = scopeNames.size();
        // Walks from the outermost scope to the innermost, so an inner scope's put overwrites an
        // outer variable of the same name, matching what getVariable resolves. For example, x in
        // scopes 0 and 1 yields only scope 1's x. The HashMap leaves the order of the array
        // unspecified.
        for (int i = 0; i < count; i++) {
            IContextScope cs = (IContextScope) getContentElement((String) scopeNames.elementAt(i));

            vars = cs.getAllVariables();
            for (int j = 0; j < vars.length; j++) {
                /*
                 * if it has same variable in another scope, just replace it
                 */
                map.put(vars[j].getName(), vars[j]);
            }
        }

        return (IVariable[]) map.values().toArray(new IVariable[0]);
    }

    /**
     * Returns names of all the variables in this context.
     */
    @Override
    public String[] getAllVariableNames() {
        HashMap map = new HashMap();

        String[] vars;
        int count = scopeNames.size();
        for (int i = 0; i < count; i++) {
            IContextScope cs = (IContextScope) getContentElement((String) scopeNames.elementAt(i));

            vars = cs.getAllVariableNames();
            for (int j = 0; j < vars.length; j++) {
                /*
                 * if it has same variable in another scope, just replace it
                 */
                map.put(vars[j], null);
            }
        }

        // Only the keys are used, so a name found in several scopes appears once, in unspecified
        // order.
        return (String[]) map.keySet().toArray(new String[0]);
    }

    /**
     * Create a variable on current scope
     *
     * @param dataType
     *            the data type for this variable
     */
    @Override
    public IVariable createNullVariable(String variableName, int dataType) throws DSException {
        // Needs a pushed scope, because currentScope is null before the first push and after the
        // last pop. The variable always goes into the current scope, even when an outer scope
        // already holds that name, and it then hides the outer one in getVariable.
        IVariable v = currentScope.createNullVariable(variableName, dataType);
        return v;
    }

    /**
     * Create a numeric variable with byte value.
     */
    @Override
    public IVariable createVariable(String variableName, byte number) throws DSException {
        IVariable v = currentScope.createVariable(variableName, number);
        return v;
    }

    /**
     * Create a numeric variable with short value.
     */
    @Override
    public IVariable createVariable(String variableName, short number) throws DSException {
        IVariable v = currentScope.createVariable(variableName, number);
        return v;
    }

    /**
     * Create a numeric variable with int value.
     */
    @Override
    public IVariable createVariable(String variableName, int number) throws DSException {
        IVariable v = currentScope.createVariable(variableName, number);
        return v;
    }

    /**
     * Create a numeric variable with long value.
     */
    @Override
    public IVariable createVariable(String variableName, long number) throws DSException {
        IVariable v = currentScope.createVariable(variableName, number);
        return v;
    }

    /**
     * Create a numeric variable with BigInteger value.
     */
    public IVariable createVariable(String variableName, BigInteger number) throws DSException {
        IVariable v = currentScope.createVariable(variableName, number);
        return v;
    }

    /**
     * Create a numeric variable with float value.
     */
    @Override
    public IVariable createVariable(String variableName, float number) throws DSException {
        IVariable v = currentScope.createVariable(variableName, number);
        return v;
    }

    /**
     * Create a numeric variable with double value.
     */
    @Override
    public IVariable createVariable(String variableName, double number) throws DSException {
        IVariable v = currentScope.createVariable(variableName, number);
        return v;
    }

    /**
     * Create a numeric variable with BigDecimal value.
     */
    @Override
    public IVariable createVariable(String variableName, BigDecimal decimal, int typeScale) throws DSException {
        // typeScale is passed to the current scope together with the value, unlike the other
        // numeric overloads, which carry no scale.
        IVariable v = currentScope.createVariable(variableName, decimal, typeScale);
        return v;
    }

    /**
     * Create a character variable.
     */
    public IVariable createVariable(String variableName, char _char) throws DSException {
        IVariable v = currentScope.createVariable(variableName, _char);
        return v;
    }

    /**
     * Create a boolean variable.
     */
    @Override
    public IVariable createVariable(String variableName, boolean bool) throws DSException {
        IVariable v = currentScope.createVariable(variableName, bool);
        return v;
    }

    /**
     * Create a date variable.
     */
    @Override
    public IVariable createVariable(String variableName, Date date) throws DSException {
        IVariable v = currentScope.createVariable(variableName, date);
        return v;
    }

    /**
     * Create a time variable.
     */
    @Override
    public IVariable createVariable(String variableName, Time time) throws DSException {
        IVariable v = currentScope.createVariable(variableName, time);
        return v;
    }

    /**
     * Create a timestamp variable.
     */
    @Override
    public IVariable createVariable(String variableName, Timestamp timestamp) throws DSException {
        IVariable v = currentScope.createVariable(variableName, timestamp);
        return v;
    }

    /**
     * Create a string variable.
     */
    @Override
    public IVariable createVariable(String variableName, String string) throws DSException {
        IVariable v = currentScope.createVariable(variableName, string);
        return v;
    }

    /**
     * Create a bytes variable.
     */
    @Override
    public IVariable createVariable(String variableName, byte[] bytes) throws DSException {
        IVariable v = currentScope.createVariable(variableName, bytes);
        return v;
    }

    /**
     * Create a blob variable.
     */
    @Override
    public IVariable createVariable(String variableName, Blob blob) throws DSException {
        IVariable v = currentScope.createVariable(variableName, blob);
        return v;
    }

    /**
     * Create a clob variable.
     */
    @Override
    public IVariable createVariable(String variableName, Clob clob) throws DSException {
        IVariable v = currentScope.createVariable(variableName, clob);
        return v;
    }

    /**
     * Create a IRelation variable.
     */
    @Override
    public IVariable createVariable(String variableName, IRelationData relation) throws DSException {
        IVariable v = currentScope.createVariable(variableName, relation);
        return v;
    }

    /**
     * Create a Object variable.
     */
    @Override
    public IVariable createVariable(String variableName, Object object) throws DSException {
        // Java picks this overload only when no more specific one matches the argument's static
        // type. For example, an Integer held in an Object-typed variable lands here, but a
        // String-typed argument goes to the String overload.
        IVariable v = currentScope.createVariable(variableName, object);
        return v;
    }

    /**
     * Sets value of variable specified by the variable name.
     */
    @Override
    public void setVariable(String variableName, byte number) {
        // Changes the variable only when its type code is -6, the code this overload pairs with
        // VByte. A variable of any other code, for example 4, is left unchanged with no error and
        // no conversion.
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == -6) {
            ((VByte) v).setValue(number);
        }
    }

    @Override
    public void setVariable(String variableName, short number) {
        IVariable v = getVariable(variableName);
        // A literal such as 5 is an int in Java, so setVariable(name, 5) takes the int overload
        // and leaves a code-5 variable unchanged. Cast the argument to short to reach this
        // overload.
        if (v.getDataTypeInfo().getDataType() == 5) {
            ((VShort) v).setValue(number);
        }
    }

    @Override
    public void setVariable(String variableName, int number) {
        IVariable v = getVariable(variableName);
        // Matches the exact code only: passing an int to a variable of code -5 does nothing, since
        // no widening is tried.
        if (v.getDataTypeInfo().getDataType() == 4) {
            ((VInteger) v).setValue(number);
        }
    }

    @Override
    public void setVariable(String variableName, long number) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == -5) {
            ((VLong) v).setValue(number);
        }
    }

    @Override
    public void setVariable(String variableName, float number) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == 6) {
            ((VFloat) v).setValue(number);
        }
    }

    @Override
    public void setVariable(String variableName, double number) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == 8) {
            ((VDouble) v).setValue(number);
        }
    }

    @Override
    public void setVariable(String variableName, BigDecimal decimal) {
        IVariable v = getVariable(variableName);
        // Code 3 pairs with VBigDecimal, whose setValue rescales the decimal with HALF_UP rounding
        // when a scale was declared.
        if (v.getDataTypeInfo().getDataType() == 3) {
            ((VBigDecimal) v).setValue(decimal);
        }
    }

    @Override
    public void setVariable(String variableName, boolean bool) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == -7) {
            ((VBoolean) v).setValue(bool);
        }
    }

    @Override
    public void setVariable(String variableName, Date date) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == 91) {
            ((VDate) v).setValue(date);
        }
    }

    @Override
    public void setVariable(String variableName, Time time) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == 92) {
            ((VTime) v).setValue(time);
        }
    }

    @Override
    public void setVariable(String variableName, Timestamp timestamp) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == 93) {
            ((VTimestamp) v).setValue(timestamp);
        }
    }

    @Override
    public void setVariable(String variableName, String string) {
        IVariable v = getVariable(variableName);
        // Only code 12 is accepted, so a String cannot be written into a variable of any other
        // code through this method.
        if (v.getDataTypeInfo().getDataType() == 12) {
            ((VString) v).setValue(string);
        }
    }

    @Override
    public void setVariable(String variableName, byte[] bytes) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == -2) {
            ((VBytes) v).setValue(bytes);
        }
    }

    @Override
    public void setVariable(String variableName, Blob blob) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == 2004) {
            ((VBlob) v).setValue(blob);
        }
    }

    @Override
    public void setVariable(String variableName, Clob clob) {
        IVariable v = getVariable(variableName);
        if (v.getDataTypeInfo().getDataType() == 2005) {
            ((VClob) v).setValue(clob);
        }
    }

    @Override
    public void setVariable(String variableName, IRelationData relation) {
        IVariable v = getVariable(variableName);
        // Integer.MAX_VALUE equals 2147483647, the last code accepted by DataTypeInfo's switch.
        if (v.getDataTypeInfo().getDataType() == Integer.MAX_VALUE) {
            ((VRelation) v).setValue(relation);
        }
    }

    @Override
    public void setVariable(String variableName, Object object) {
        IVariable v = getVariable(variableName);
        // 2147483645 pairs with VCustomer. The compiler sends arguments whose static type matches
        // a more specific overload, such as String or Date, to that overload instead.
        if (v.getDataTypeInfo().getDataType() == 2147483645) {
            ((VCustomer) v).setValue(object);
        }
    }

}
