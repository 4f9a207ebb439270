/*
 * A record that can carry a link to an EmptyDbBufferCursor; the link is only stored through
 * setDependCursor and returned by getDependCursor.
 */
package jet.dataengine8.dbbuffer;

import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.RecordModelInfo;

public class RecordFake extends RecordImpl {
    private EmptyDbBufferCursor dependCursor;

    public RecordFake(RecordModelInfo info) {
        super(info);
    }

    public RecordFake(RecordModel model) {
        super(model);
    }

    public JDbBufferCursor getDependCursor() {
        return this.dependCursor;
    }

    public void setDependCursor(EmptyDbBufferCursor cursor) {
        this.dependCursor = cursor;
    }
}
