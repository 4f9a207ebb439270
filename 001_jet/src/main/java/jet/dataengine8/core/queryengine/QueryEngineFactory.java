/*
 * Chooses and builds the query engine for a raw data query. getInstance first routes XML-backed
 * queries to the XML engine. With prefetch on, data source queries go to the product engine,
 * unless they are dynamic queries whose data description type is outside three accepted codes. All
 * remaining queries are turned into query info by QueryTransform and dispatched by
 * createQueryEngine on the info's type code. buildSortVectors turns a sort expression into
 * parallel column-name and direction lists for the result-set engine.
 */
package jet.dataengine8.core.queryengine;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.util.StringTools;
import jet.dataengine8.core.pushdown.ExpPushDownParser;
import jet.dataengine8.core.queryengine.impl.ConstantformulaQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.DemandQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.OOJDBCQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ProductQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.ResultSetQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.UDResultSetQueryEngineImpl;
import jet.dataengine8.core.queryengine.impl.XMLDataSourceQueryEngineImpl;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.ConstantformulaQueryInfo;
import jet.dataengine8.core.queryengine.transform.DemandQueryInfo;
import jet.dataengine8.core.queryengine.transform.OOJDBCQueryInfo;
import jet.dataengine8.core.queryengine.transform.QueryTransform;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDResultSetQueryInfo;
import jet.dataengine8.core.queryengine.transform.XMLDataSourceQueryInfo;
import jet.dataengine8.query.DataSourceQuery;
import jet.dataengine8.query.DemandQuery;
import jet.dataengine8.query.DynamicQuery;
import jet.universe.JetUConnection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.JetUXMLConnection;

public final class QueryEngineFactory
{
  /**
   * Maps the query info type code to an engine and casts the info to the class that engine
   * expects. Several codes share one engine, and a code whose info has a different class fails the
   * cast.
   */
  private static JQueryEngine createQueryEngine(JRawDataQuery jquery,AQueryInfo qinfo, ITupleExpression tplExp ,ISortExpression sortExp) throws DSException
  {
    switch(qinfo.queryInfoType())
    {
      case 4096:
        return new DemandQueryEngineImpl((DemandQueryInfo)qinfo);
      case 81920:
      case 1130496:
      case 2179072:
      case 134299648:
        try
        {
          // jquery must be a DynamicQuery here. A ConditionException raised while building the
          // sort vectors is rethrown as DSException 2902.
          return new ResultSetQueryEngineImpl((ResultSetQueryInfo)qinfo,buildSortVectors((DynamicQuery)jquery,sortExp));
        }
        catch (ConditionException e)
        {
          throw new DSException(2902,e);
        }
      // This group casts to UDCatQueryInfo instead, but still builds the same sort vectors.
      case 147456:
      case 1196032:
      case 2244608:
      case 4341760:
      case 67256320:
    	  try
          {
            return new ResultSetQueryEngineImpl((UDCatQueryInfo)qinfo,buildSortVectors((DynamicQuery)jquery,sortExp));
          }
          catch (ConditionException e)
          {
            throw new DSException(2902,e);
          }
      case 278528:
          return new ConstantformulaQueryEngineImpl((ConstantformulaQueryInfo)qinfo);
      case 540672:
    	  return new UDResultSetQueryEngineImpl((UDResultSetQueryInfo)qinfo);
      case 16785408:
        return new OOJDBCQueryEngineImpl((OOJDBCQueryInfo)qinfo);
      default:
        // An unknown code trips the assertion, with the info class name, when assertions are
        // enabled; otherwise it throws a bare RuntimeException.
        assert false:"Unknow QueryInfo! "+qinfo.getClass().getName();
        throw new RuntimeException();
    }
  }
  
  /**
   * Returns null for data description types other than the three accepted codes. Otherwise it
   * returns two vectors kept index-aligned: [0] holds column names and [1] holds "ASC" or "DESC".
   * They stay empty when sortExp is null, and a connection that is not JDBC raises
   * IllegalArgumentException.
   */
  private static Vector[] buildSortVectors(DynamicQuery dq,ISetExpression sortExp) throws DSException, ConditionException
  {
    if(dq.getDataDescription().getType()!=1840903
      && dq.getDataDescription().getType()!=1959688
      && dq.getDataDescription().getType() != 3933963)
      return null;
    JetUUniverse universe = dq.getDataDescription().getCatalog();
    
    String dataSourceName = dq.getDataDescription().getDataSourceName();
    JetUConnection pc = universe.getDatabase(dataSourceName).getConnection();
    if (pc instanceof JetUJDBCConnection)
    {
      JetUJDBCConnection pconn = (JetUJDBCConnection)pc;
      Vector[] retVectors = new Vector[2];
      retVectors[0] = new Vector();
      retVectors[1] = new Vector();
    	
      if(sortExp != null)
      {
      	  JRdbConnection rdbConn = QueryTransform.parseConnection(pconn);
    	  // The pushed-down SQL sort string is only checked for content: a blank result raises
    	  // IllegalArgumentException before any vectors are filled.
    	  String sort = ExpPushDownParser.getInstance(sortExp, new ResourceContainer(universe , dataSourceName, dq.getParameterValues()), rdbConn,pconn.getSupportInfo()).getSQLSortString();
        if(StringTools.isEmptyStringWithTrim(sort))
          throw new IllegalArgumentException();
        // For an expression that is not a sort, the vectors stay empty, even though the SQL string
        // passed the check.
        if(ExpressionToolKit.isSortExp(sortExp.expressionType()))
        {
          ISortInformationCollector c = (ISortInformationCollector)((ISortOperator)((ISortExpression)sortExp).getOperator()).getOperatorInformation();
          // Entries of any other sort type are skipped in both vectors together, so sorting A
          // ascending and B descending gives [A, B] and [ASC, DESC].
          for(int i=0,s=c.size();i<s;i++)
          {
            ISortInformation info = c.getSortInformation(i);
              // sort type 1 is ascending, 2 is descending
              if(info.getSortType() == 1
                   || info.getSortType() == 2)
              {
                retVectors[0].add(info.getReference().getName());
                retVectors[1].add(info.getSortType()==1? "ASC" : "DESC");
              }
          }
        }
      }
      
      return retVectors;
    }
    
    throw new IllegalArgumentException();
  }



   public static JQueryEngine getInstance(JRawDataQuery jquery,ITupleExpression tplExp ,ISortExpression sortExp, boolean prefetch, FetchMessage fetchMesssage) throws DSException
   {
	   // A non-dynamic data source query on an XML connection uses the XML engine only when the
	   // named resource is a JetUQuery; any demand query on an XML connection always does.
	   // Otherwise control falls through to the general choice below.
	   if(jquery instanceof DataSourceQuery && !(jquery instanceof DynamicQuery)) 
	   {
		   DataSourceQuery dsQuery = (DataSourceQuery)jquery;
		   JetUConnection pc = dsQuery.getCatalog().getDatabase(dsQuery.getDataSourceName()).getConnection();
		   if (pc instanceof JetUXMLConnection
				   && dsQuery.getCatalog().getQueriableByResourceName(dsQuery.getDataSourceName(),dsQuery.getQueryName()) instanceof JetUQuery) {
	          return new XMLDataSourceQueryEngineImpl((XMLDataSourceQueryInfo)new QueryTransform().getQueryInfo(jquery, tplExp, sortExp,fetchMesssage));
	      }
	    }
	    else if(jquery instanceof DemandQuery)
	    {
	      DemandQuery dq = (DemandQuery)jquery;
		   JetUConnection pc = dq.getCatalog().getDatabase(dq.getDataSourceName()).getConnection();
		   if (pc instanceof JetUXMLConnection) {
	        return new XMLDataSourceQueryEngineImpl((XMLDataSourceQueryInfo)new QueryTransform().getQueryInfo(jquery, tplExp, sortExp,fetchMesssage));
	      }
	    }
		   JQueryEngine engine ;
		   // With prefetch on, a dynamic query uses the product engine only for the three accepted
		   // data description types, while any other data source query always does. Without
		   // prefetch, or for other query kinds, the engine comes from QueryTransform and
		   // createQueryEngine.
		   if(prefetch && jquery instanceof DataSourceQuery) {
           if(jquery instanceof DynamicQuery) {
             DynamicQuery dq = (DynamicQuery)jquery;
             if(dq.getDataDescription().getType()==1959688 || dq.getDataDescription().getType() ==1840903
            		 || dq.getDataDescription().getType() ==3933963) {
                 engine = new ProductQueryEngineImpl((DataSourceQuery)jquery, tplExp, sortExp,fetchMesssage);
                 }
                 else {
                     engine =  createQueryEngine(jquery,new QueryTransform().getQueryInfo(jquery, tplExp, sortExp, fetchMesssage), tplExp,sortExp);
                 }
           }
           else {
             engine = new ProductQueryEngineImpl((DataSourceQuery)jquery, tplExp, sortExp,fetchMesssage);
           }
	       
	     }
	       else {
	           engine = createQueryEngine(jquery,new QueryTransform().getQueryInfo(jquery, tplExp, sortExp, fetchMesssage), tplExp,sortExp);
         }
	     return engine;
}
}
