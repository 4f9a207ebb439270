package jet.dataengine.api;

import jet.dataengine.util.DSLog;

public abstract class DataEngineFactory {
    private static final DSLog logger = DSLog.getDSLog(DataEngineFactory.class.getName());
   
    /**
     * Never assigned here, so loadFactory always creates a new factory by reflection.
     */
    private static DataEngineFactory create = null;

    /**
     * Constructor
     */
    protected DataEngineFactory() {
    }

    /**
     * Create a new DataEngine Instance
     * @return JDataEngine new instance of the DataEngine object
     */
    public synchronized static JDataEngine createDataEngine() throws DSException {
    	
        return createDataEngine(new DataEngineOption());
    }

    /**
     * Create a new DataEngine Instance
     * @return JDataEngine new instance of the DataEngine object
     */
    public synchronized static JDataEngine createDataEngine(DataEngineOption option) throws DSException {
        // Synchronized on the class, so engine creation is serialized across threads.
        DataEngineFactory factory = loadFactory();
        if (logger.isInfoEnabled())
            logger.info(1012);

        return factory.create(option);
    }

    /**
     * The method factory passes the configuration settings and returns a new
     * JDataEngine instance
     *
     * @param option configuration settings
     */
    protected abstract JDataEngine create(DataEngineOption option) throws DSException;    

    /**
     * Returns the set factory instance, or a newly created one if none is set
     */
    private synchronized static DataEngineFactory loadFactory() throws DSException {
        try {
            if (create == null) {
                // The concrete factory is loaded by name at runtime. Each reflection failure is
                // mapped to its own DSException code.
                return (DataEngineFactory) (Class.forName("jet.dataengine8.core.DataEngineConcreteFactory")).newInstance();
            } else
                return create;
        } catch (InstantiationException e) {
            throw new DSException(1001, e);
        } catch (IllegalAccessException e) {
            throw new DSException(1002, e);
        } catch (ClassNotFoundException e) {
            throw new DSException(1003, e);
        }
    }
}
