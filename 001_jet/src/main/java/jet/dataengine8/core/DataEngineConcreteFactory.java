/*
 * Binds engine creation to DataEngineImpl, and the option goes straight to its constructor.
 */
package jet.dataengine8.core;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineFactory;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.JDataEngine;

/**
 * The data engine factory that DataEngineFactory loads by name: it builds a DataEngineImpl.
 */
public class DataEngineConcreteFactory extends DataEngineFactory {

    public DataEngineConcreteFactory() {
    }

    /**
     * Builds a new engine on every call; the factory keeps no state.
     */
    protected JDataEngine create(DataEngineOption option) throws DSException {
        return new DataEngineImpl(option);
    }
}
