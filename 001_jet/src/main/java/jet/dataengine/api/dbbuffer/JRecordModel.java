package jet.dataengine.api.dbbuffer;

import jet.connect.DbColDesc;
import jet.connect.Groupable;

public interface JRecordModel {

    int countColumns();
    void dump();
    void dump(int tag);
    DbColDesc getColDesc(int index);
    DbColDesc[] getColDescs();
    int getFetchTime();
    Groupable getGroupable();
    int getRecordSize();
    int indexOfCell(String key);
    void setGroupable(Groupable groupable);
}
