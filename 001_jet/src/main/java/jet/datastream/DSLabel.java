package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.JRStopEngineException;
import jet.connect.DbChar;

/**
 * Field result that holds a fixed text.
 */
public class DSLabel extends DSField {
    String text;

    public void setText(String text) {
        this.text = text;
    }

    public void setText(DbChar text) {
        this.text = get(text);
    }

    @Override
    public String getText() {
        return text;
    }

    ///////////////reading and writing methods

    @Override
    protected void readProperties(DataInput input, DSDataStreamable dataStream) throws IOException, JRStopEngineException {
        super.readProperties(input, dataStream);
        this.text = input.readUTF();
    }

    @Override
    protected void writeProperties(DataOutput output) throws IOException {
        super.writeProperties(output);
        // Text must be set before writing, since writeUTF rejects null; it comes after the
        // superclass properties, as readProperties expects.
        output.writeUTF(this.text);

    }

    @Override
    protected int propLength() {
        int len = super.propLength();
        // The extra 2 bytes are the length prefix writeUTF puts before the text.
        len += UTFLength(text);
        len += 2;
        return len;
    }


    /**
     * Return a copy of the receiver, add a BaseResult
     * refer to th same JRTemplate object, but have a different location
     * if Template is changed after clone.
     */
    @Override
    public Object clone() {
        return dup(new DSLabel());
    }

    public DSLabel dup(DSLabel de) {
        super.dup(de);
        de.text = this.text;
        return de;
    }
}
