/*
 * Record model that also carries a row count. It can write its column descriptions and count to a
 * DataOutput and rebuild itself from a DataInput in the same order.
 */
package jet.universe.resultfile;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.connect.DbColDesc;
import jet.connect.DbRecordModel;
import jet.connect.Groupable;

public class URecordModel extends DbRecordModel {

	private int recordCount;

	public URecordModel(DbColDesc[] _descs){
		super(_descs,(Groupable) null);
	}

	public void setRecordCount(int _count){
		this.recordCount = _count;
	}

	public int getRecordCount(){
		return this.recordCount;
	}

	public void write(DataOutput out)throws IOException{

		DbColDesc[] colDesc = this.getColDescs();
		out.writeInt(colDesc.length);
		// With no columns nothing else is written, not even the row count, which is why read
		// returns null when it sees a zero count.
		if (colDesc.length==0 )
			return;
		for(int i=0;i<colDesc.length;i++){
			out.writeUTF(colDesc[i].getColName());
			out.writeInt(colDesc[i].getSqlType());
			out.writeInt(colDesc[i].getPrecision());
			out.writeInt(colDesc[i].getScale());
			out.writeInt(colDesc[i].getNullable());
			out.writeInt(colDesc[i].getFlag());
			out.writeUTF(colDesc[i].getEncodingName());
		}
		out.writeInt(this.recordCount);
	}

	public static URecordModel read(DataInput in)throws IOException{

		int ns = in.readInt();
        int nCol;

        URecordModel rs = null;

        if (ns ==0)
            return rs;

        DbColDesc[] _colDesc = new DbColDesc[ns];

        for (nCol=0;nCol<_colDesc.length;nCol++){
            // Java evaluates arguments left to right, so the four ints are consumed in the order
            // write emitted them: SQL type, precision, scale, nullable.
            _colDesc[nCol] = new DbColDesc(in.readUTF(),in.readInt(),in.readInt(),in.readInt(),in.readInt());
            _colDesc[nCol].setFlag(in.readInt());
            _colDesc[nCol].setEncodingName(in.readUTF());
        }

        rs = new URecordModel(_colDesc);
        rs.setRecordCount(in.readInt());
        return rs;
	}
}
