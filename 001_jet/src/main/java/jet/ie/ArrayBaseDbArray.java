/*
 * Adapts a DbArray to the Array interface: the base type and its name come from the SQL type in
 * the wrapped array's column descriptor, and getArray returns the array's value as a whole.
 */
package jet.ie;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Types;

import java.util.Map;

import jet.connect.DbArray;
import jet.dataengine.api.DSException;

public class ArrayBaseDbArray implements Array {
    private DbArray array;

    public ArrayBaseDbArray(DbArray array) {
        this.array = array;
    }

    @Override
    public String getBaseTypeName() throws DSException {
        // Types.getDataTypeName turns the same SQL type code that getBaseType returns into its
        // name.
        return Types.getDataTypeName(array.getColDesc().getSqlType());
    }

    @Override
    public int getBaseType() throws DSException {
        return array.getColDesc().getSqlType();
    }

    @Override
    public Object getArray() throws DSException {
        return array.getValue();
    }

    @Override
    public Object getArray(Map map) throws DSException {
        // Only the whole-array getArray is supported; the type-map and slice overloads all throw
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getArray(long index, int count) throws DSException {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getArray(long index, int count, Map map) throws DSException {
        throw new UnsupportedOperationException();
    }
}
