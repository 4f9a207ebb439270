/*
 * Declares a cube query tied to a base id that carries dimensions, measure members, details and a
 * CubeQueryOption, each with a getter and a setter declared to throw DSException.
 */
package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

public interface JCubeQuery extends JQuery
{

	public int getCubeQueryId( ) throws DSException;

	public int getBaseId( ) throws DSException;

	/**
	 * The setter is spelled setBaseID, while the getter is getBaseId, so implementers must match
	 * each name exactly.
	 */
	public void setBaseID( int baseID ) throws DSException;

	public void setDimensions(Dimension[] dimensions) throws DSException;
	

	public Dimension[] getDimensions( ) throws DSException;
	
	public void setMeasureMembers(MeasureMember[] measureMembers) throws DSException;
	

	public MeasureMember[] getMeasureMembers( ) throws DSException;
	
	public void setDetails(Detail[] details) throws DSException;
	

	public Detail[] getDetails( ) throws DSException;

	public CubeQueryOption getOption( ) throws DSException;

	public void setOption( CubeQueryOption option ) throws DSException;
}
