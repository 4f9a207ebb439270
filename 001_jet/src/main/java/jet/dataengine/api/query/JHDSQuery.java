/*
 * Declares a query that carries both raw-data and grouping state in one object. Like a raw-data
 * query, it holds the catalog, data source and query names, parameters, special fields, a security
 * context and an input stream factory. It adds a GroupModel, a FormulaQueue, a
 * ParallelRecordModel, a security-policy expression and one HDSBranchDescription per branch.
 * Options are typed as HDSQueryOption. Because it extends JQuery directly rather than
 * JRawDataQuery, it declares these members itself.
 */
package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.ParallelRecordModel;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.datasource.InputStreamFactory;
import jet.formula.FormulaQueue;
import jet.server.api.SecurityContext;
import jet.universe.JetUUniverse;

public interface JHDSQuery extends JQuery
{
	
	public JetUUniverse getCatalog( ) throws DSException;
	
	public void setCatalog( JetUUniverse catalog ) throws DSException;
	
	public String getDataSourceName( ) throws DSException;
	
	public void setDataSourceName( String dataSourceName ) throws DSException;
	
	public String getQueryName( ) throws DSException;
	
	public void setQueryName( String queryName ) throws DSException;

	public ParameterValueList getParameterValues( ) throws DSException;
	public void setParameterValues( ParameterValueList parameterValues ) throws DSException;
	
	public SpecialFields getSpecialFields( ) throws DSException;
	public void setSpecialFields( SpecialFields specialFields ) throws DSException;
	
	public SecurityContext getSecurityContext( ) throws DSException;
	public void setSecurityContext( SecurityContext securityContext ) throws DSException;
	
	/**
	 * Each HDSBranchDescription carries its own branch index, mapping names and record-level and
	 * after-max-record filters.
	 */
	public HDSBranchDescription[] getBranchDescriptions( ) throws DSException;
	public void setBranchDescriptions( HDSBranchDescription[] branchDescriptions ) throws DSException;
	
	public ParallelRecordModel getRecordModel( ) throws DSException;
	public void setRecordModel( ParallelRecordModel recordModel ) throws DSException;
	
	public GroupModel getGroupModel( ) throws DSException;
	
	public void setGroupModel(GroupModel groupModel) throws DSException;
	
	public FormulaQueue getFormulaQueue(  ) throws DSException;
	
	public void setFormulaQueue( FormulaQueue formulaQueue ) throws DSException;
	
	public void setOption( HDSQueryOption options ) throws DSException;
	
	public HDSQueryOption getOption( ) throws DSException;
	
	public IExpression getSecurityPolicy( )  throws DSException;
	
	public void setSecurityPolicy( IExpression expression )  throws DSException;
	
	public void closeWithGroupTree()  throws DSException;

	void setInputStreamFactory( InputStreamFactory inputStreamFactory )
			throws DSException;
	
	/**
	 * The name is spelled getInputStremFactory, matching the other query interfaces that declare
	 * it, so implementers must use this exact spelling.
	 */
	InputStreamFactory getInputStremFactory( ) throws DSException;
	
	boolean hasInputStreamFactory( );
	
	public int getBaseId( )  throws DSException;

	public void setBaseId( int baseID )  throws DSException;
	
	/**
	 * A raw Hashtable whose key and value types this interface does not fix.
	 */
	public void setReportFormulas(Hashtable reportFormulas);
	public Hashtable getReportFormulas();
}
