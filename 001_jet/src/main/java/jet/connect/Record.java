package jet.connect;

import jet.util.DbValueable;

/**
 * A record of the connect layer: its cells by index, name or column description.
 */
public interface Record extends jet.util.DbRecordable {

    DbValue getCell(DbColDesc dd);
    DbValue getCell(String colName);
    DbValue getCell(int col);
    int getRecordIndex();
    DbValueable getValue(String colName);
    DbValueable getValue(int i);
    DbValue[] getValueArray();
    int indexOfCell(String colName);
    void refresh(DbColDesc dd);
    void refresh(String colName);
    void refresh(boolean returnAll);
    void refresh(int colIndex);
    void setRecordIndex(int recordIndex);
    int size();
    void update();
    void update(DbColDesc dd);
    void update(String colName);
    void update(int colIndex);
}
