package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.util.DbValueable;

public interface JRecord {

    int columnCount();
    DbValue getCell(DbColDesc col);
    DbValue getCell(String colName);
    DbValue getCell(int index);
    JDbBufferCursor getDependCursor();
    int getPosition();
    int getRecordIndex();
    JRecordModel getRecordModel();
    int getRowID() throws DSException;
    DbValueable getValue(String name);
    DbValueable getValue(int index);
    DbValue[] getValueArray();
    int indexOfCell(String name);
    void refresh();
    void refresh(DbColDesc colDesc);
    void refresh(String colName);
    void refresh(boolean isFetchAllCols);
    void refresh(int colIndex);
    void setPosition(int position);
    void setRecordIndex(int index);
    void setRowID(int rowId) throws DSException;
    int size();
    void update();
    void update(DbColDesc col);
    void update(String colName);
    void update(int index);
}
