/*
 * Describes a query against an XML instance source, which carries a relational schema and a
 * relation expression instead of SQL text. The public constructor first delegates to the private
 * one. That constructor hands the shared settings to AQueryInfo with nulls in three slots and
 * stores the expression, the schema and the instance source. The public constructor then adds the
 * universe, the data source name and the query name. getSqlStatement returns null, while
 * getRelationExpression returns the stored expression to the code that evaluates the query.
 */
package jet.dataengine8.core.queryengine.transform;

import com.mirevo.dataservice.api.expression.relational.IRelationExpression;
import com.mirevo.dataservice.api.schema.relational.JRelationalSchema;

import java.util.TimeZone;

import jet.connect.DbValue;
import jet.dataengine.api.datasource.xml.XMLInstanceSource;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.formula.JavaFormula;
import jet.universe.JetUUniverse;

/**
 * A XML data source query.
 *
 */
public final class XMLDataSourceQueryInfo extends AQueryInfo {
    private XMLInstanceSource instanceSource;    
    /**
     * Set only by the public constructor, like dataSourceName and queryName; an object built
     * through the private constructor alone would leave all three null.
     */
    private JetUUniverse universe;
    private String dataSourceName;
    private String queryName;
    
    /**
     * Private, and called only from the public constructor through this(...), so every instance
     * also goes through the naming assignments that follow it.
     */
    private XMLDataSourceQueryInfo(int rsType,
    				               JRelationalSchema rSchema,
    				               IRelationExpression relationExpression,
    				               JavaFormula javaFormula,
    				               SpecialFields	catchFields,
                                   AttributeContainer containerAttr,
                                   QueryOption queryOption,
                                   DbValue[] fieldTypes, 
			                       boolean bHasNCharField,
                                   XMLInstanceSource instanceSource,
                                   TimeZone timeZone,
                                   FetchMessage fetchMessage) {
    	
        // Three of the superclass settings are passed as null, because the query is described by
        // the relation expression below and not by those inputs.
        super(rsType, javaFormula, catchFields, containerAttr, null, null, null, queryOption, fieldTypes, bHasNCharField, 
        	  timeZone, fetchMessage);
        // queryExpression and relationalSchema are inherited fields, filled here instead of
        // through the superclass constructor.
        this.queryExpression = relationExpression;
        relationalSchema = rSchema;
        this.instanceSource = instanceSource;
    }
    
    public XMLDataSourceQueryInfo(int rsType,
    						      JRelationalSchema rSchema,
    						      IRelationExpression relationExpression,
			                      JavaFormula javaFormula,
			                      SpecialFields catchFields,
                                  AttributeContainer containerAttr,
                                  QueryOption queryOption,
                                  DbValue[] fieldTypes, 
		                          boolean bHasNCharField,
                                  XMLInstanceSource instanceSource,
                                  TimeZone timeZone,
                                  JetUUniverse universe,
                                  String dataSourceName,
                                  String queryName,
                                  FetchMessage fetchMessage) {
        // this(...) has to be the first statement, so the universe and the two names are assigned
        // only after the private constructor has finished.
        this(rsType, rSchema, relationExpression, javaFormula, catchFields, containerAttr, queryOption, fieldTypes, 
        	 bHasNCharField, instanceSource, timeZone, fetchMessage);
        this.universe = universe;
        this.dataSourceName = dataSourceName;
        this.queryName = queryName;
    }

    @Override
    public int queryInfoType() {
        // A fixed type code that marks an XML data source query.
        return 32768;
    }

    @Override
    public String getSqlStatement() {
        // An XML query has no SQL text; use getRelationExpression instead.
        return null;
    }
    
    @Override
    public IRelationExpression getRelationExpression() {
        // Returns the same expression the constructor stored, without copying it.
        return queryExpression;
    }
    
    public XMLInstanceSource getInstanceSource() {
        return instanceSource;
    }
    
    public String getDataSourceName() {
        return dataSourceName;
    }

    public String getQueryName() {
        return queryName;
    }
    
    public JetUUniverse getUniverse() {
        return universe;
    }
}
