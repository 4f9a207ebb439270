/*
 * Plain public-field record; equality and hashing both use only the name, so Vector and hash
 * lookups agree.
 */
package com.mirevo.jdbc.model;

/**
 * A parameter of an object table: name, SQL type and default value. Two descriptions are equal
 * when their names are, so a Vector of them can be searched with a description made from a name
 * alone.
 */
public class ParameterDesc {

    public String name;
    public int sqlType;
    public Object defaultValue;

    public ParameterDesc(String name, int sqlType, Object defaultValue) {
        this.name = name;
        this.sqlType = sqlType;
        this.defaultValue = defaultValue;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ParameterDesc)) {
            return false;
        }
        String other = ((ParameterDesc) o).name;
        // Type and default value are ignored: ("id", 4, 1) equals ("id", 12, null), and two null
        // names are equal.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        // Hashes the same field that equals compares, so equal descriptions hash alike in a
        // Hashtable or HashSet.
        return name == null ? 0 : name.hashCode();
    }

    @Override
    public String toString() {
        // For example, name id, type 4 and default 1 print as "id(4)=1".
        return name + "(" + sqlType + ")=" + defaultValue;
    }
}
