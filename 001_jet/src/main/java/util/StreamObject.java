/*
 * Subclasses supply getType, getLength and outputProps. output writes this node's record and then
 * recurses into the children in order, so every child must itself be a StreamObject.
 */
package util;

import java.io.DataOutput;
import java.io.IOException;

/**
 * A tree node written to a stream as records in preorder: a header of three ints (type, number
 * of children, body length) and the body written by outputProps, then the children (read back
 * by jet.datastream.TOCNodeBuilder).
 */
public abstract class StreamObject extends Node {
    /**
     * The record type of this object.
     */
    public abstract int getType();

    /**
     * The number of body bytes outputProps writes.
     */
    public abstract int getLength();

    /**
     * Writes the body of this object's record; subclasses add their fields after calling super.
     */
    protected void outputProps(RandomAccessStream stream) throws IOException {
    }

    /**
     * Writes this object and its whole subtree; stream is the buffer each record is built in.
     */
    public void output(DataOutput out, RandomAccessStream stream) throws IOException {
        // getLength must equal the bytes outputProps writes, because the header stores that length
        // before the body is written.
        int bodyLength = getLength();
        // Every record is built from the start of the same buffer, overwriting the record before
        // it.
        stream.seek(0);
        stream.writeInt(getType());
        stream.writeInt(getNodeCount());
        stream.writeInt(bodyLength);
        outputProps(stream);
        // After the body, the pointer marks the end of the header plus body, so exactly this
        // record is copied to out before the children reuse the buffer.
        stream.write(stream.getPointer(), out);
        for (int i = 0; i < getNodeCount(); i++)
            ((StreamObject) getNode(i)).output(out, stream);
    }
}
