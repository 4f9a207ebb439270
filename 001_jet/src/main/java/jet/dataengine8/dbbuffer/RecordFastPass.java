/*
 * A record tied to one fast-pass buffer data object; refresh() passes this record to that object's
 * copyCurrent.
 */
package jet.dataengine8.dbbuffer;

public class RecordFastPass extends RecordImpl {
    private DbBufferDataFastPast bufferData;

    public RecordFastPass(DbBufferDataFastPast bufferData, RecordModel model) {
        super(model);
        this.bufferData = bufferData;
    }

    public void refresh() {
        this.bufferData.copyCurrent(this);
    }
}
