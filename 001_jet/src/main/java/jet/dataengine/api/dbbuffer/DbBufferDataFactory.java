/*
 * Hands each buffer-creation request to an implementation class loaded by name through reflection.
 * Every public method builds a fresh implementation instance and calls the same-named method on
 * it, so no state is kept between calls. The loaded class must be a subclass of this factory that
 * supplies the real bodies.
 */
package jet.dataengine.api.dbbuffer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.GroupQueryOption;

public class DbBufferDataFactory {

    /**
     * Loads and instantiates the implementation on each call. Each reflection failure becomes a
     * DSException with its own code (6025, 6026 or 6027), carrying the original message.
     */
    private DbBufferDataFactory loadImplementation() throws DSException {
        try {
            // The cast requires the named class to extend DbBufferDataFactory.
            return (DbBufferDataFactory) Class.forName("jet.dataengine8.dbbuffer.DbBufferDataImplFactory").newInstance();
        } catch (InstantiationException e) {
        	throw new DSException(6025, new Object[]{e.getMessage()});
        } catch (IllegalAccessException e) {
        	throw new DSException(6026, new Object[]{e.getMessage()});
        } catch (ClassNotFoundException e) {
        	throw new DSException(6027, new Object[]{e.getMessage()});
        }
    }

    public JDbBufferData createDbBufferData(RecordModelInfo rmi, long sizeLimit, long maxRowsMem) throws DSException {
        // The loaded subclass does the actual work, so the limits are passed through unchanged.
        return loadImplementation().createDbBufferData(rmi, sizeLimit, maxRowsMem);
    }

    public JDbBufferData createDbBufferData(RecordModelInfo rmi) throws DSException {
        // Uses 0 for both the size limit and the in-memory row limit. What 0 means is left to the
        // implementation.
        return createDbBufferData(rmi, 0L, 0L);
    }

    public JDbBufferData createDbBufferData(RecordModelInfo rmi, long sizeLimit, long maxRowMem, boolean needProgress) throws DSException {
        return loadImplementation().createDbBufferData(rmi, sizeLimit, maxRowMem, needProgress);
    }

    public JDbBufferData createDbBufferDataRef(JDbBufferCursor originBuffer, RecordModelInfo rmi, long startPos, long endPos) throws DSException {
        return loadImplementation().createDbBufferDataRef(originBuffer, rmi, startPos, endPos);
    }

    public JDbBufferData createDbBufferDataEmpty(JRecord r, RecordModelInfo rmi) throws DSException {
        return loadImplementation().createDbBufferDataEmpty(r, rmi);
    }

    public JDbBufferData createDbBufferData(RecordModelInfo rmi, GroupQueryOption gqo, boolean b) throws DSException{
        return loadImplementation().createDbBufferData(rmi, gqo, b);
    }

    public JDbBufferData createDbBufferDataRef(JDbBufferCursor originBuffer, RecordModelInfo rmi, GroupQueryOption gqo) throws DSException {
        return loadImplementation().createDbBufferDataRef(originBuffer, rmi,gqo);
    }
}
