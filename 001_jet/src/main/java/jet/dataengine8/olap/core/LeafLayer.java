/*
 * Holds the leaf nodes of one cube layer, keyed by a long that radix decodes into one coordinate
 * per entry of dimensionInstances. createLayer projects the layer onto another cube's dimensions.
 * It decodes each key, keeps only the coordinates of that cube's dimensions, re-encodes them with
 * freshly computed strides, and merges nodes that land on the same key through the cube instance's
 * aggregator nodes. createGrandTotalLayer folds every node into a single dimensionless node.
 */
package jet.dataengine8.olap.core;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCube;
import jet.dataengine.api.schema.olap.metadata.JDimension;
import jet.dataengine8.olap.core.node.AAggregatorNode;
import jet.dataengine8.olap.core.node.ANode;
import jet.dataengine8.olap.core.node.Node;
import jet.dataengine8.olap.core.node.NodeHashMap;
import jet.dataengine8.util.LongArrayList;
import jet.dataengine8.util.OneDimensionIntArrayList;

// This is a Nodes Set for one cube layer
public class LeafLayer
{
	private CubeInstance cubeInstance;
	private NodeHashMap nodes;
	private DimensionInstance[] dimensionInstances;
	/**
	 * Decodes node keys into coordinates; for a layer built by createLayer it holds the strides
	 * computed there, which are one fewer than its dimensions.
	 */
	private final long[] radix;
	private JCube cube;
	/**
	 * constructor
	 * @param cubeInstance CubeInstance
	 * @param nodes NodeHashMap
	 * @param dimensionInstances DimensionInstance[]
	 * @param radix long[]
	 */
	public LeafLayer( CubeInstance cubeInstance, NodeHashMap nodes, DimensionInstance[] dimensionInstances, long[] radix  )
	{
	  this.cubeInstance = cubeInstance;
	  this.nodes = nodes;
	  this.dimensionInstances = dimensionInstances;
	  this.radix = radix;
	}
	public long[] getRadixCopy()
	{
		long[] ls = new long[radix.length];
		System.arraycopy( radix, 0, ls, 0, radix.length );
		return ls;
	}
	/**
	 * Returns the array this layer itself decodes with, so writing into it changes how keys are
	 * read; getRadixCopy gives a separate array.
	 */
	public long[] getRadixRef()
	{
		return radix;
	}
	public DimensionInstance[] getDimensionInstances()
	{
		return dimensionInstances;
	}
	public NodeHashMap getAllLeafNodes()
	{
	  return nodes;
	}

	public ANode getNode( long key )
	{
	  return nodes.get( key );
	}
	public void setCube( JCube cube )
	{
		this.cube = cube;
	}
	public JCube getCube()
	{
		return cube;
	}
	/**
	 * Matches by dimension name and takes the first match; throws DSException 3017 carrying the
	 * name when none matches.
	 */
	public int getDimensionInstanceIndex( JDimension d ) throws DSException
	{
		String name = d.getName();
		int length = dimensionInstances.length;
		for( int n = 0; n < length; n++ )
		{
			if( name.equals( dimensionInstances[n].getDimension().getName() ) )
			{
				return n;
			}
		}
		throw new DSException( 3017, new String[]{ name } );
	}
	/**
	 * create a new layer from cube based on this layer
	 * @param cube Cube
	 * @param register whether to register the created layer with the cube instance
	 * @throws DSException
	 * @return LeafLayer
	 */
	public LeafLayer createLayer( JCube cube, boolean register ) throws DSException
	{
		JDimension[] dimensions = cube.getDimensions();
		int[] dimIndexes = new int[dimensions.length];
		int length = dimensions.length;
		for( int m = 0; m < length; m++ )
		{
			dimIndexes[m] = getDimensionInstanceIndex( dimensions[m] );
		}

		DimensionInstance[] instances = new DimensionInstance[dimIndexes.length];
		// There is one stride per dimension except the first, each the product of (member count +
		// 1) over all later dimensions. Member counts 4, 2 and 5 give strides {18, 6}, since 6 =
		// 5+1 and 18 = 6*(2+1); the first dimension's count never enters.
		long[] strides = new long[Math.max( dimIndexes.length - 1, 0 )];
		int instanceCount = dimIndexes.length;
		for( int m = 0; m < instanceCount; m++ )
		{
			instances[m] = dimensionInstances[dimIndexes[m]];
		}
		if( dimIndexes.length > 1 )
		{
			strides[strides.length - 1] = instances[dimIndexes.length - 1].getMemberCount() + 1;
			for( int m = strides.length - 1; m > 0; m-- )
			{
				int i = instances[m].getMemberCount() + 1;
				strides[m - 1] = strides[m] * i;
			}
		}
		NodeHashMap map = new NodeHashMap();
		// Both arrays are reused for every key: coords receives all source coordinates, and
		// subCoords the ones picked for the target cube in its dimension order.
		int[] coords = new int[dimensionInstances.length];
		int[] subCoords = new int[dimIndexes.length];
		LongArrayList list = nodes.keys();
		AAggregatorNode[] aggregatorNodes = cubeInstance.getAggregatorNodes();
		int size = list.size();
		for( int m = 0; m < size; m++ )
		{
			long key = list.get( m );
			ANode node = nodes.get( key );
			CoordinateCalculator.convertFromDecimal( coords, radix, key );
			length = dimIndexes.length;
			for( int index = 0; index < length; index++ )
			{
				subCoords[index] = coords[dimIndexes[index]];
			}
			long position = 0;
			// With no target dimensions every node folds into position 0, giving one total node.
			if( dimIndexes.length != 0 )
			{
				position = CoordinateCalculator.convertToDecimal( strides, subCoords );
			}

			ANode node1 = map.get( position );

			// The first source node reaching a position creates the target node with an empty
			// row-id list, and later ones merge into it.
			if( null == node1 )
			{
				node1 = new Node( position, cubeInstance.getNodeMetaData(), false );
				node1.setRowID( new OneDimensionIntArrayList() );
				map.put( position, node1 );
			}

			length = aggregatorNodes.length;
			for( int index = 0; index < length; index++ )
			{
				// Every aggregator folds the source node into the target, and only the first
				// aggregator is passed true.
				aggregatorNodes[index].aggregate( node1, node, index == 0 );
			}
		}
		LeafLayer layer = new LeafLayer( cubeInstance, map, instances, strides );
		layer.setCube( cube );
		if( register )
		{
			cubeInstance.addLayer( layer );
		}
		return layer;
	}

	/**
	 * get the Grand total for the layer
	 * @throws DSException
	 * @return LeafLayer
	 */
	public LeafLayer createGrandTotalLayer() throws DSException
	{
		Node node = new Node( 0L, cubeInstance.getNodeMetaData(), false );
		node.setRowID( new OneDimensionIntArrayList() );
		LongArrayList list = nodes.keys();
		AAggregatorNode[] aggregatorNodes = cubeInstance.getAggregatorNodes();
		int size = list.size();
		for( int i = 0; i < size; i++ )
		{
			long key = list.get( i );
			ANode node1 = nodes.get( key );
			int length = aggregatorNodes.length;
			for( int n = 0; n < length; n++ )
			{
				aggregatorNodes[n].aggregate( node, node1, n == 0 );
			}
		}
		NodeHashMap map = new NodeHashMap();
		// An empty layer yields an empty map rather than a node with nothing aggregated into it.
		if( list.size() > 0 )
		{
			map.put( node.getKey(), node );
		}
		// The result has no dimensions and no radix; its single node sits at key 0.
		return new LeafLayer( cubeInstance, map, new DimensionInstance[0], new long[0] );
	}
}
