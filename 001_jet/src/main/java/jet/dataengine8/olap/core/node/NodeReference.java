/*
 * Wraps a Node and forwards every call to it, using copy-on-write so several references can share
 * one delegate until one of them changes it. Getters read the delegate directly. The read,
 * setRowID, addRowID, setSubNodeKeys, setCount, aggregate and replace methods first replace a
 * shared delegate with a new Node built from it, then clear the shared flag. copy() marks this
 * reference shared again and returns a new reference to the same delegate, so whichever of the two
 * writes next takes its own copy.
 */
package jet.dataengine8.olap.core.node;

import com.mirevo.dataservice.util.IntList;

import java.math.BigDecimal;

import jet.dataengine.api.DSException;
import jet.dataengine8.olap.util.CacheObjectInputStream;
import jet.dataengine8.olap.util.CacheObjectOutputStream;
import jet.dataengine8.util.LongArrayList;

public class NodeReference extends ANode {

    /**
     * The node every call is forwarded to; after a mutating call it is a Node this reference
     * created itself, until copy() shares it again.
     */
    private Node delegate;

    /**
     * True while the delegate may also be reached from elsewhere; each mutating method tests it
     * and, if set, swaps in a new Node before writing.
     */
    private boolean shared;

    /**
     * Starts shared because the caller keeps its own pointer to the given Node, so the first write
     * through this reference must not change that Node.
     */
    public NodeReference(Node delegate) {
        shared = true;
        this.delegate = delegate;
    }

    @Override
    public void write(NodeMetaData nodeMetaData, CacheObjectOutputStream cacheOut) throws DSException {
        delegate.write(nodeMetaData, cacheOut);
    }

    /**
     * Reading fills the delegate from the stream and overwrites its state, so it copies first like
     * the other mutators.
     */
    @Override
    public void read(NodeMetaData nodeMetaData, CacheObjectInputStream cacheIn) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.read(nodeMetaData, cacheIn);
    }

    @Override
    public long getKey() {
        return delegate.getKey();
    }

    @Override
    public boolean isTotal() {
        return delegate.isTotal();
    }

    @Override
    public IntList getRowID() throws DSException {

        return delegate.getRowID();
    }

    @Override
    public void setRowID(IntList rowID) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.setRowID(rowID);
    }

    @Override
    public void addRowID(int rowID) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.addRowID(rowID);
    }

    @Override
    public boolean isAggregated() throws DSException {
        return delegate.isAggregated();
    }

    @Override
    public LongArrayList getSubNodeKeys() throws DSException {
        return delegate.getSubNodeKeys();
    }

    @Override
    public void setSubNodeKeys(LongArrayList subNodeKeys) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.setSubNodeKeys(subNodeKeys);
    }

    @Override
    public void setCount(int eleIndex, long newCount) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.setCount(eleIndex, newCount);
    }

    @Override
    public long getCount(int eleIndex) throws DSException {
        return delegate.getCount(eleIndex);
    }

    @Override
    public long getSubNodeCount() throws DSException {
        return delegate.getSubNodeCount();
    }

    @Override
    public long getRowIDSize() throws DSException {
        return delegate.getRowIDSize();
    }

    @Override
    public void aggregate(int mdsIndex, double v, boolean isBasicMeasure) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.aggregate(mdsIndex, v, isBasicMeasure);
    }

    @Override
    public void replace(int mds_index, double eleAggValue, double value_sum, double value_min, double value_max)
            throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.replace(mds_index, eleAggValue, value_sum, value_min, value_max);
    }

    @Override
    public void aggregate(int measureIndex, BigDecimal v) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.aggregate(measureIndex, v);
    }

    @Override
    public void replace(int measureIndex, BigDecimal eleAggAbsSum, BigDecimal eleAggSum, BigDecimal eleAggMin, BigDecimal eleAggMax)
            throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.replace(measureIndex, eleAggAbsSum, eleAggSum, eleAggMin, eleAggMax);
    }

    @Override
    public void aggregate(int measureIndex, Comparable value, int type) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.aggregate(measureIndex, value, type);
    }

    @Override
    public void replace(int measureIndex, Comparable min, Comparable max) throws DSException {
        if (shared) {
            this.delegate = new Node(this.delegate);
            shared = false;
        }
        delegate.replace(measureIndex, min, max);
    }

    @Override
    public Object getValues(int pos) {
        return delegate.getValues(pos);
    }

    /**
     * Afterwards this object and the returned one point at the same delegate, and setting shared
     * here means this reference also copies on its next write. For example, a.copy() returns b,
     * and a.addRowID(5) then gives a its own new Node, leaving b's delegate unchanged.
     */
    @Override
    public ANode copy() {
        shared = true;
        return new NodeReference(this.delegate);
    }
}
