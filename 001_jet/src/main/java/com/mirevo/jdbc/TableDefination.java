/*
 * Describes one mapped table and can drive a TableFilter through the handler class of its direct
 * accessing path. supportTableFilter loads that class by name, checks it and its superclasses for
 * TableFilter, and caches the answer per instance. It also records TableFilter's parameter types
 * in a map shared by all instances. invokeFilter creates the handler instance on first use, gives
 * it the column names and calls filter methods reflectively by name.
 */
package com.mirevo.jdbc;

import com.mirevo.interfaces.query.TableFilter;
import com.mirevo.jdbc.model.Column;
import com.mirevo.jdbc.model.DirectAccessingPath;
import com.mirevo.jdbc.model.IndirectAccessingPath;
import com.mirevo.jdbc.model.Table;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

public class TableDefination extends Table
{

    /**
     * -1 means not yet checked, 0 means the handler lacks TableFilter, and 1 means it has it.
     */
    private byte filterState = -1;

    /**
     * Maps each method name to its parameter types; because it is static, one instance fills it
     * for all, and a repeated name keeps only the last entry.
     */
    private static Hashtable paramTypes = new Hashtable(3);

    private TableFilter filter = null;

    public TableDefination(String tableName)
    {
        super.tableName = tableName;
    }

    public TableDefination(String tableName, String className, DirectAccessingPath direct,
                           Vector indirects)
    {
        super.tableName = tableName;
        super.className = className;
        super.direct = direct;
        super.indirects = indirects;
    }

    private boolean implementsTableFilter(Class cls)
    {
        // getInterfaces lists only the interfaces declared directly on cls, and the match is by
        // full name, so an interface that merely extends TableFilter does not count.
        Class interfaces[] = cls.getInterfaces();
        boolean implFlag = false;
        for (int i = 0; i < interfaces.length && !implFlag; i++)
        {
            if(interfaces[i].getName().equals("com.mirevo.interfaces.query.TableFilter"))
                implFlag = true;
        }
        return implFlag;
    }

    public boolean supportTableFilter() throws ClassNotFoundException
    {
        if(filterState == -1)
        {
            Class cls = Class.forName(direct.getHandler());
            if(implementsTableFilter(cls))
                filterState = 1;//implement it
            else
            {
                cls = cls.getSuperclass();
                Class objClazz = Class.forName("java.lang.Object");
                while(cls != objClazz && filterState == -1)
                {
                    if(implementsTableFilter(cls))
                        filterState = 1;
                    cls = cls.getSuperclass();
                }
            }
            if(filterState == -1)
            {
                filterState = 0;//not implement it
            }
            else
            {
                // The map is filled only when support is found, so invokeFilter relies on an
                // earlier supportTableFilter call returning true.
                cls = Class.forName("com.mirevo.interfaces.query.TableFilter");
                Method methods[] = cls.getMethods();
                for(int i = 0; i < methods.length; i++)
                    paramTypes.put(methods[i].getName(),methods[i].getParameterTypes());
            }
        }
        return filterState == 1;
    }

    private TableFilter getFilter() throws NoSuchMethodException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException
    {
        if(filter == null)
        {
            // The instance is stored before setAllColumns is invoked, because invokeFilter calls
            // getFilter again; with filter still null, that call would create another instance and
            // recurse without end.
            filter = (TableFilter)Class.forName(direct.getHandler()).newInstance();
            direct.setStaticHandler(false);
            direct.setHandleInstance(filter);
            // Column names are taken once, on first use, so columns added afterwards never reach
            // the filter.
            int colSize = columns.size();
            String[] allColumns = new String[colSize];
            for(int i = 0; i < colSize; ++i)
                allColumns[i] = ((Column)columns.elementAt(i)).getColName();
            invokeFilter("setAllColumns",allColumns);
        }
        return filter;
    }

    public boolean invokeFilter(String methodName, Object param) throws NoSuchMethodException, ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException
    {
        Method method = getFilter().getClass().getMethod(methodName, (Class[])paramTypes.get(methodName));
        Object params[] = new Object[1];
        params[0] = param;
        // Exactly one argument is passed, and the method must return a Boolean, or invoke or the
        // cast throws.
        return ((Boolean)(method.invoke(filter, params))).booleanValue();
    }

    protected Column newColumnForRead()
    {
        return new ColumnDesc("mirevo",
                "object",
                getTableName(),
                false,
                false,
                false,
                true,
                false,
                true,
                false);
    }


    public boolean equals(Object obj)
    {
        // Equality rests on the table name alone, so two definitions with different handlers but
        // the same name are equal; this table's name must be non-null.
        if (obj != null && obj instanceof TableDefination) {
            TableDefination def = (TableDefination) obj;
            return getTableName().equals(def.getTableName());
        } else {
            return false;
        }
    }


    public TableDefination deepDup()
    {
        DirectAccessingPath newDirect = new DirectAccessingPath();
        newDirect.setVersion(direct.getVersion());
        direct.deepDup(newDirect);
        // A null or empty indirects Vector is not copied, so the new table gets the same
        // reference.
        int size = indirects != null ? indirects.size() : 0;
        Vector vect = indirects;
        if (size != 0) {
            vect = new Vector(size);
            for (int i = 0; i < size; i++) {
                IndirectAccessingPath indirect = new IndirectAccessingPath();
                ((IndirectAccessingPath)indirects.elementAt(i)).deepDup(indirect);
                vect.addElement(indirect);
            }
        }
        TableDefination newTable = new TableDefination(
                tableName,
                className,
                newDirect,
                vect);
        // Each column must be a ColumnDesc for this cast. filterState and filter are not copied,
        // so the duplicate checks support again and builds its own filter instance.
        size = columns.size();
        for (int i = 0; i < size; i++)
            newTable.addColumn(((ColumnDesc)columns.elementAt(i)).deepDup());
        return newTable;
    }

    public String toString()
    {
        return tableName + " " + paramTypes;
    }
}
