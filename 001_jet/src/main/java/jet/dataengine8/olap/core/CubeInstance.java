/*
 * Builds and holds one in-memory OLAP cube over a relation for a single cube query. The
 * constructor prepares one DimensionInstance per dimension and, per measure, a leaf aggregator, an
 * aggregator node and a calculator sharing the measure's index. The first createIfNeeded call runs
 * createCube, which scans every row and groups rows whose member keys all resolve into nodes keyed
 * by a ShortArrayHashKey. It then turns each key into a mixed-radix long coordinate in leafNodes
 * and wraps them in a base LeafLayer. getLayer serves or derives layers from that list, and
 * addReference and destroy count users before the relation is closed.
 */
package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelation;
import com.mirevo.dataservice.relational.IRelationData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.Detail;
import jet.dataengine.api.query.JCubeQuery;
import jet.dataengine.api.query.MeasureMember;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.OLAPException;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine.api.schema.olap.metadata.JMeasure;
import jet.dataengine.util.DSLog;
import jet.dataengine8.olap.core.node.AAggregatorNode;
import jet.dataengine8.olap.core.node.ACalculator;
import jet.dataengine8.olap.core.node.ALeafNodeAggregator;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.AggregatorFactory;
import jet.dataengine8.olap.core.node.CalculatorFactory;
import jet.dataengine8.olap.core.node.Node;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.olap.core.node.NodeMetaData;
import jet.dataengine8.util.OneDimensionIntArrayList;

public class CubeInstance{
    /**
     * Build states held in state; StateName is indexed by these values for dump output.
     */
    public final static int UNPROCESSED = 0;
    public final static int PROCESSING = 1;
    public final static int PROCESSED = 2;
    public final static String[] StateName = new String[] { "UNPROCESSED", "PROCESSING", "PROCESSED" };

    public final int ID;

    private final JCube cube;
    private final boolean pushdownGroup;
    private final boolean pushdownOrder;
    private final boolean valueChange;
    private final MeasureMember[] measureMembers;
    private final Detail[] details;
    private final ARelation relation;
    private final DSLog logger = DSLog.getDSLog(
            getClass( ).getName( ) );

    private final int dimensionCount;
    private final int measureCount;
    private final DimensionInstance[] dimensions;
    private final long[] radix;
    /**
     * Leaf nodes keyed by their long coordinate; filled by buildLeafNodes and cleared by destroy.
     */
    private final NodeHashMap leafNodes = new NodeHashMap();
    /**
     * Moves from UNPROCESSED to PROCESSING to PROCESSED only inside createIfNeeded; a build that
     * throws leaves it at PROCESSING.
     */
    private volatile int state = UNPROCESSED;
    /**
     * Counts addReference calls not yet matched by destroy; resources are released once it drops
     * to zero or below.
     */
    private volatile int refCount = 0;
    /**
     * LeafLayer objects; the base layer from createCube comes first, and derived layers are
     * inserted right after the layer they were derived from.
     */
    private List layers = new ArrayList( );
    private NodeMetaData nodeMetaData = null;
    private ALeafNodeAggregator[] leafAggregators = null;
    private AAggregatorNode[] aggregatorNodes = null;
    private ACalculator[] calculators = null;
    private JMeasure[] measures = null;
    /**
     * Groups rows by dimension key during the scan; buildLeafNodes empties it and sets it to null,
     * so grouping happens only in the single createCube pass.
     */
    private HashMap nodesByKey = new HashMap( );
    private CubeInstanceManager manager = null;
    /**
     * Set by cancel and checked before each row of the scan.
     */
    private boolean cancelled = false;
    
    public CubeInstance( JCube cube, IRelationData relationData, JCubeQuery cubeQuery, CubeInstanceManager cubeManager ) throws DSException{
        logger.debug(
                "CubeInstance(JCube cube, IRelationData relationData, JCubeQuery cubeQuery)" );

        ID = cubeQuery.getCubeQueryId( );
        manager = cubeManager;     
        pushdownGroup = cubeQuery.getOption( ).isPushdownGroup( );
        pushdownOrder = cubeQuery.getOption( ).isPushdownOrder( );
        valueChange = cubeQuery.getOption( ).isValueChange( );
        measureMembers = cubeQuery.getMeasureMembers( );
        details = cubeQuery.getDetails( );
        this.cube = cube.copy( );
        relation = relationData.createRelation( );
        JDimension[] jdimensions = cube.getDimensions( );
        dimensionCount = jdimensions.length;

        // A cube with no dimensions is rejected with 3021, which also keeps radix's length,
        // dimensionCount - 1, non-negative.
        if( dimensionCount < 1 )
            throw new DSException( 3021 );     

        dimensions = new DimensionInstance[ dimensionCount ];
        for( int i = 0; i < dimensionCount; i++ )
            dimensions[ i ] = new DimensionInstance( jdimensions[ i ], relation );        

        JRelationMetaData metaData = relation.getMetaData( );
        measures = cube.getMeasures( );
        measureCount = measures.length;
        leafAggregators = new ALeafNodeAggregator[ measureCount ];
        aggregatorNodes = new AAggregatorNode[ measureCount ];
        calculators = new ACalculator[ measureCount ];
        String[] measureNames = new String[ measureCount ];
        int[] measureTypes = new int[ measureCount ];

        // Entry i of leafAggregators, aggregatorNodes, calculators, measureNames and measureTypes
        // all describe measures[i], and i is passed to each factory as that measure's position.
        for( int i = 0; i < measureCount; i++ )
        {
            JAttribute measure = measures[ i ].getDefaultAttribute( );
            leafAggregators[ i ] = AggregatorFactory.createAggregator( measure, i, metaData, pushdownGroup );
            aggregatorNodes[ i ] = AggregatorFactory.createAggregatorNode( measure, i );
            // The calculator is bound to the relation column found by the measure's alias name.
            calculators[ i ] = CalculatorFactory.createCalculator( relationData, metaData.findColumn( measure.getAliasName( ) ), i, measure.getDataType( ) );
            measureNames[ i ] = measure.getAliasName( );
            measureTypes[ i ] = measure.getDataType( );
        }
        nodeMetaData = new NodeMetaData( measureNames, measureTypes );
        // Only allocated here; computeRadix fills it after the scan, once member counts are known.
        radix = new long[ dimensionCount - 1 ];
        logger.debug(
                "CubeInstance(JCube cube, IRelationData relationData, JCubeQuery cubeQuery) end" );
    }

    /**
     * @return The aggregator node array for all measures.
     */
    public AAggregatorNode[] getAggregatorNodes( )
    {
        return aggregatorNodes;
    }

    public ACalculator[] getCalculators( )
    {
        return calculators;
    }

    /**
     * Matches the attribute's alias against each measure's default attribute alias, ignoring case;
     * the first match wins, and no match raises 3022 naming the alias.
     */
    public ACalculator getCalculator( JAttribute attribute ) throws DSException
    {
        for( int i = 0; i < measureCount; i++ )
            if( attribute.getAliasName( )
                    .equalsIgnoreCase( measures[ i ].getDefaultAttribute( ) .getAliasName( ) ) )
                return calculators[ i ];

        throw new DSException( 3022, new String[] { attribute.getAliasName( ) } );
    }

    /**
     * Same case-insensitive lookup, keyed by a plain name.
     */
    public ACalculator getCalculator(String name) throws DSException
    {
        for( int i = 0; i < measureCount; i++ )
            if( name.equalsIgnoreCase( measures[ i ].getDefaultAttribute( ) .getAliasName( )) )
                return calculators[ i ];

        throw new DSException( 3022, new String[] { name } );
    }

    /**
     * Builds the cube at most once per instance. Only this synchronized method changes state, so
     * PROCESSING is seen here only after an earlier build threw and left it there, and that call
     * then fails too. Any DSException or RuntimeException removes this instance from its manager
     * before being rethrown.
     */
    public synchronized void createIfNeeded( ) throws DSException{
        try{
            switch( this.state ){
            case UNPROCESSED:
                this.state = PROCESSING;
                createCube( );
                state = PROCESSED;
                break;
            case PROCESSING:
                throw new RuntimeException( "state == PROCESSING" );
            case PROCESSED:
                break;
            default:
                throw new RuntimeException( );
            }
        } catch( DSException ex ){
            manager.removeCubeInstance( this );
            throw ex;
        } catch( RuntimeException ex ){
            manager.removeCubeInstance( this );
            throw ex;
        }
    }

    /**
     * Ensures the cube is built, then searches layers from newest to oldest for one whose cube
     * compares to the requested one as 0 (same dimensions) or 1 (requested dimensions contained);
     * other results move on to the next older layer, and no match raises 3023.
     */
    public synchronized LeafLayer getLayer( JCube cube, boolean createNew ) throws DSException{
        createIfNeeded( );

        for( int i = this.layers.size( ) - 1; i >= 0; i-- ){
            LeafLayer childLayer = (LeafLayer) this.layers.get( i );
            int result = childLayer.getCube( ).comapreDimensions( cube );
            switch( result )
            {
                // same dimensions
                case 0:
                    // With createNew, a fresh layer is derived from the match but not added to
                    // layers.
                    if( createNew )
                        return childLayer.createLayer( cube, false );
                    return childLayer;
                // requested dimensions are contained in this layer
                case 1:
                    // Both branches place the derived layer at index i + 1, just after its source,
                    // so the backward search meets it before its source.
                    LeafLayer parentLayer = childLayer.createLayer( cube, true );
                    if( i < this.layers.size( ) - 1 )
                        this.layers.add( i + 1, parentLayer );
                    else
                        this.layers.add( parentLayer );
                    return parentLayer;
            }
        }

        throw new DSException( 3023 );
    }

    public ARelation getRelation( ){
        return relation;
    }

    public JCube getCube( ) throws DSException{
        return cube;
    }

    /**
     * Retrieve the copy of DimensionInstance array(not reference).
     * @return copy array of DimensionInstance
     * @throws DSException
     */
    public DimensionInstance[] getDimensionInstancesCopy( ) throws DSException{
        DimensionInstance[] result = new DimensionInstance[ dimensionCount ];
        for( int i = 0; i < dimensionCount; i++ )
            result[ i ] = new DimensionInstance( this.dimensions[ i ] );
        return result;
    }

    /**
     * Retrieve the reference of array of DimensionInstance. 
     * @return reference of DimensionInstance array
     */
    public DimensionInstance[] getDimensionInstances( ){
        // The live array; destroy sets its entries to null once the last reference is released.
        return dimensions;
    }

    /**
     * Matches by dimension name; an unknown name raises error 3017.
     */
    public int getDimensionInstanceIndex( JDimension d ) throws DSException{
        // Compares names exactly, case-sensitive, and returns the first matching position.
        String name = d.getName( );
        for( int n = 0; n < dimensionCount; n++ ){
            if( name.equals( dimensions[ n ].getDimension( ).getName( ) ) )
                return n;
        }
        throw new DSException( 3017, new String[]{ name } );
    }

    public MeasureMember[] getMeasureMembers( ){
        return measureMembers;
    }

    public NodeMetaData getNodeMetaData( ){
        return nodeMetaData;
    }

    public NodeHashMap getAllLeafNodes( ) throws DSException {
        return leafNodes;
    }

    public long[] getRadixCopy( ){
        // radix holds zeros until createCube has run computeRadix; returning a copy keeps callers
        // from changing the array that toCoordinate reads.
        long[] newRadix = new long[ radix.length ];
        System.arraycopy( radix, 0, newRadix, 0, radix.length );
        return newRadix;
    }

    public synchronized void addReference( ){
        this.refCount++;
    }

    public synchronized void destroy( ) throws DSException{
        // A destroy without a matching addReference takes the count from 0 to -1 and releases at
        // once.
        refCount--;
        if( refCount > 0 ) return;

        if( relation != null ) relation.close( );
        for( int i = 0; i < dimensionCount; i++ ){
            this.dimensions[ i ] = null;
        }
        leafNodes.clear( );
    }

    public void dump( int frame ){
        this.logger.indent( "CubeInstance" );
        this.logger.debug( "CubeInstance: " );
        this.logger.indent( "CubeInstance" );
        // StateName is indexed by state, so state must stay 0, 1 or 2.
        this.logger.debug( "State: " + StateName[ this.state ] );
        this.cube.dump( );
        this.logger.debug( "dimension: " + this.dimensionCount );

        for( int i = 0; i < dimensions.length; i++ )
            dimensions[ i ].dump( );

        this.logger.deIndent( "CubeInstance" );
        this.logger.debug( "end CubeInstance" );
        this.logger.deIndent( "CubeInstance" );
    }

    private void createCube( ) throws DSException{
        try{
            this.logger.debug( "begin CubeInstance.createCube()" );
            this.logger.indent( "CubeInstance" );
            this.logger.debug( "isAggregation = " + this.pushdownGroup );

            this.logger.debug( "begin Aggregate record to cube" );

            // Rewinds the cursor so the scan starts at the first row.
            relation.beforeFirst( );
            ALABEL1 : while( relation.next( ) ){
            	// A cancel stops the scan here; rows already read are still turned into leaf
            	// nodes, and the build finishes as PROCESSED.
            	if(cancelled)
            		break;
                // Member keys are appended in dimension order, so two rows land in the same node
                // only when every dimension maps them to the same member key.
                ArrayHashKey key = createHashKey( );
                for( int i = 0; i < dimensionCount; i++ ){
                    int memberKey = dimensions[ i ].getMemberKey( relation );
                    // A key of -1 from any dimension drops the whole row, along with the keys
                    // already appended to this row's key object.
                    if( memberKey == -1 ) continue ALABEL1;
                    key.addValue( memberKey );
                }
                aggregateRecord( relation, key );
            }

            // Member lists are built before buildLeafNodes, which reads each dimension's member
            // count through computeRadix.
            for( int i = 0; i < dimensionCount; i++ ){
                dimensions[ i ].buildMemberList( );
            }
            buildLeafNodes( );
            this.logger.debug( "end Aggregate record to cube" );
        }catch( OLAPException e ){
        	throw e;
        } finally {
            this.logger.deIndent( "CubeInstance" );
            this.logger.debug( "end CubeInstance.createCube()" );
        }
        // Reached only when the scan and leaf building succeed; the base layer receives this
        // instance's leafNodes, dimensions and radix.
        LeafLayer leafLayer = new LeafLayer( this, leafNodes, dimensions, radix );
        leafLayer.setCube( cube );
        layers.add( leafLayer );
    }

    /**
     * add layer to this CubeInstance object
     */
    public void addLayer( LeafLayer lay ){
        layers.add( lay );
    }

    private void aggregateRecord( ARelation sourceData, ArrayHashKey key ) throws DSException{
        // Rows with equal keys share one node; the node's key is 0 for now and is set to its
        // coordinate in buildLeafNodes.
        ANode node = (ANode) nodesByKey.get( key );

        if( node == null ){
            node = new Node( 0L, nodeMetaData, false );
            node.setRowID( new OneDimensionIntArrayList( ) );
            nodesByKey.put( key, node );
        }
        // The row ID of every contributing row is recorded on the node, in scan order.
        node.addRowID( sourceData.getCurrentRowID( ) );

        // Each measure's aggregator is driven by update when the query pushes grouping down and by
        // aggregate otherwise, once per measure per row.
        if( pushdownGroup ){
            for( int i = 0; i < measureCount; i++ )
                this.leafAggregators[ i ].update( node, sourceData );
        }else{
            for( int i = 0; i < measureCount; i++ )
                this.leafAggregators[ i ].aggregate( node, sourceData );
        }
    }

    private void buildLeafNodes( ) throws DSException{
        // The radix must be computed before any key is converted, because toCoordinate reads it.
        computeRadix( );
        // Scratch buffer reused across keys; only keys holding a split value fill it.
        int[] dimensionValue = new int[ dimensionCount ];
        for( ArrayHashKey key : (Set<ArrayHashKey>) nodesByKey.keySet( ) ){
            Node node = (Node) nodesByKey.get( key );

            // With radix {20, 5}, key parts {2,3,4} give 2*20 + 3*5 + 4 = 59, which becomes both
            // the node's key and its leafNodes entry.
            long convert = key.toCoordinate( dimensionValue );
            node.setKey( convert );
            leafNodes.put( convert, node );
        }

        nodesByKey.clear( );
        nodesByKey = null;
    }

    private CubeInstance.ArrayHashKey createHashKey( ){
        return new ShortArrayHashKey( );
    }

    private void computeRadix( ) throws DSException{
        int[] temp = new int[ dimensionCount ];
        for( int i = 0; i < dimensionCount; i++ ){
            temp[ i ] = dimensions[ i ].getMemberCount( );
        }
        CoordinateCalculator.calculateRadix( temp, radix );
    }

    /**
     * Groups rows by member keys; addValue is called once per dimension, in order, before
     * toCoordinate. As an inner class it reads dimensionCount and radix from the enclosing cube.
     */
    abstract class ArrayHashKey{
        abstract void addValue( int value );

        abstract long toCoordinate( int[] dimValue );
    }


    class ShortArrayHashKey extends ArrayHashKey{
        /**
         * Starts with one short per dimension and grows by one for each value too large for a
         * short.
         */
        short[] keyParts = new short[ dimensionCount ];
        int index = 0;

        // values above Short.MAX_VALUE are split into two shorts, the first flagged by the high bit
        @ Override
        void addValue( int value ){
            // Example: 40000 exceeds 32767, so it is stored as 0x8000 | (40000 >> 15) = 0x8001
            // followed by 40000 & 0x7FFF = 7232; values up to 2^30 - 1 keep all their bits in the
            // two 15-bit halves.
            if( value <= Short.MAX_VALUE ){
                keyParts[ index ] = (short) value;
            }else{
                short[] previous = keyParts;
                this.keyParts = new short[ previous.length + 1 ];
                System.arraycopy( previous, 0, keyParts, 0, index );
                keyParts[ index ] = (short) ( 0x8000 | ( value >> 15 ) );
                // The high half takes an extra slot, so index moves past both halves together with
                // the increment below.
                index += 1;
                keyParts[ index ] = (short) ( value & 0x7FFF );
            }
            index += 1;
        }

        /**
         * Without any split value the shorts are the member keys themselves and are encoded
         * directly. Otherwise each flagged part is joined with the next one: 0x8001 and 7232
         * decode to (1 << 15) | 7232 = 40000, and j skips the consumed low half.
         */
        @ Override
        long toCoordinate( int[] dimValue ){
            if( this.keyParts.length == dimensionCount ){
                return CoordinateCalculator.convertToDecimal( radix, this.keyParts );
            }else{
                for( int i = 0, j = 0; i < dimensionCount; i++, j++ ){
                    short value = keyParts[ j ];
                    if( ( value & 0x8000 ) == 0 ){
                        dimValue[ i ] = value;
                    }else{
                        dimValue[ i ] = ( value & 0x7FFF ) << 15 |
                         ( this.keyParts[ ++j ] & 0x7FFF );
                    }
                }
                return CoordinateCalculator.convertToDecimal( radix, dimValue );
            }
        }

        /**
         * Equal when both keys hold the same encoded parts in the same order, so separately built
         * keys for the same members find the same node in nodesByKey.
         */
        @ Override
        public boolean equals( Object obj ){
            if( this == obj )
                return true;

            short[] tmp = ( (ShortArrayHashKey) obj ).keyParts;
            if( this.keyParts.length != tmp.length ) return false;
            for( int i = 0; i < this.keyParts.length; i++ ){
                if( this.keyParts[ i ] != tmp[ i ] ) return false;
            }
            return true;
        }

        /**
         * Folds the parts as unsigned 16-bit values with multiplier 31, matching equals; parts {1,
         * 2} give 31*1 + 2 = 33.
         */
        @ Override
        public int hashCode( ){
            int result = 0;
            for( int i = 0; i < this.keyParts.length; i++ ){
                result = 31 * result + ( ( keyParts[ i ] ) & 0xFFFF );
            }
            return result;
        }
    }

	/**
	 *  This Method is called to interrupt this cube creation process.
	 */
	public void cancel() {
		// Only a build still in its row loop reads the flag.
		cancelled = true;
	}
}
