/*
 * Keeps one CubeInstance per cube query id and hands it out with a reference count.
 * getCubeInstance creates an instance on the first request and adds a reference on every request;
 * removeCubeInstance drops the entry. Both methods synchronize on the manager, so
 * lookup-and-create happens as one step, and two threads asking for the same id get the same
 * instance.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.relational.IRelationData;

import java.util.HashMap;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.schema.olap.JCube;

/**
 * The cube instances of one data engine, by cube query id: a cube query gets the instance built
 * for it, and an instance that fails while it is built is removed so that it is not reused.
 */
public class CubeInstanceManager
{
    /**
     * Raw map from Integer cube query id to CubeInstance; it is read and written only inside the
     * synchronized methods.
     */
    private final Map instances = new HashMap( );

    /**
     * The instance of the cube query, created over the relation data on the first call; each call
     * takes a reference that the caller releases with CubeInstance.destroy.
     */
    public synchronized CubeInstance getCubeInstance( JCube cube, IRelationData relationData,
            JCubeQuery cubeQuery ) throws DSException
    {
        Integer id = new Integer( cubeQuery.getCubeQueryId( ) );
        CubeInstance instance = (CubeInstance) instances.get( id );
        if( instance == null ){
            instance = new CubeInstance( cube, relationData, cubeQuery, this );
            instances.put( id, instance );
        }
        // The reference is added for a newly created instance too, so its first caller also holds
        // one.
        instance.addReference( );
        return instance;
    }

    /**
     * Removes the instance, if it is still the one registered under its id.
     */
    public synchronized void removeCubeInstance( CubeInstance instance )
    {
        Integer id = new Integer( instance.ID );
        // The identity check keeps an old instance from removing a different one registered later
        // under the same ID.
        if( instances.get( id ) == instance )
            instances.remove( id );
    }
}
