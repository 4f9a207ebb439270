package jet.server.db.core;

import jet.server.api.db.Field;
import jet.server.api.db.Fields;
import jet.server.api.db.Table;
import jet.server.api.db.Unique;

/**
 * Unique的实现类
 * 
 */
public class UniqueImpl extends AbstractDBObject implements Unique {

    /** 所属表实例 */
    private Table parentTable;

    /** 对应的字段集合 */
    protected FieldsImpl fields = new FieldsImpl();

    /**
     * 构造函数
     * 
     * @param parentTable
     *            所属表实例
     * @param name
     *            唯一键名称
     */
    public UniqueImpl(Table parentTable, String name) {
        // The key name is normalised through getUCName like table names.
        super(getUCName(name));
        this.parentTable = parentTable;
    }

    /**
     * 构造函数
     * 
     * @param parentTable
     *            所属表实例
     * @param name
     *            唯一键名称
     * @param fields
     *            字段数组
     */
    public UniqueImpl(Table parentTable, String name, Field[] fields) {
        // Fields are appended in array order, so the key's column order follows the array; a null
        // array throws.
        this(parentTable, name);
        int length = fields.length;
        for (int i = 0; i < length; i++) {
            this.fields.append(fields[i]);
        }
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Unique#getParentTable()
     */
    public Table getParentTable() {
        return parentTable;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Unique#fields()
     */
    public Fields fields() {
        return fields;
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Unique#fields(int)
     */
    public Field fields(int index) {
        return (Field) fields.get(index);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Unique#fields(java.lang.String)
     */
    public Field fields(String name) {
        return (Field) fields.get(name);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Unique#append(jet.server.api.db.Field)
     */
    public void append(Field field) {
        fields.append(field);
    }

    /* (非 Javadoc)
     * @see jet.server.api.db.Unique#remove(jet.server.api.db.Field)
     */
    public void remove(Field field) {
        fields.remove(field.getName());
    }
}
