/*
 * Abstract base for cube metadata objects that sit in the schema container hierarchy and carry two
 * references, a relation and a default attribute, each set and read through plain accessors. The
 * constructor only forwards the name and type to the container, so both references stay null until
 * their setters are called.
 */
package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.DataSchemaObjectType;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelation;
import com.mirevo.dataservice.schema.ASchemaObjectContainer;

import jet.dataengine.api.DSException;

public abstract class ACubeMetaData extends ASchemaObjectContainer implements JCubeMetaData {

    
    protected JRelation relation;
    
    protected JAttribute defaultAttribute;

    
    /**
     * @param schemaObjectName
     * @param type 
     * @throws DSException 
     */
    public ACubeMetaData( String schemaObjectName, 
                          DataSchemaObjectType type ) throws DSException {
        super( schemaObjectName, type );
    }

    
    /**
     * @param relation
     * @throws DSException 
     */
    public void setRelation( JRelation relation ) throws DSException {
        this.relation = relation;
    }


    /**
     * @throws DSException 
     */
    public JRelation getRelation() throws DSException {
        return relation;
    }


    /**
     * @param defaultAttribute
     * @throws DSException 
     */
    public void setDefaultAttribute( JAttribute defaultAttribute ) throws DSException {
        this.defaultAttribute = defaultAttribute;
    }


    public JAttribute getDefaultAttribute() {
        return defaultAttribute;
    }



    /**
     * Logs the relation, then calls dump on the default attribute, so that attribute must be set
     * before dump runs; indent and deIndent bracket the nested output under the same label.
     */
    public void dump() {
        log.debug( "---- benig ACubeMetaData" );
        log.indent( "ACubeMetaData" );
        log.debug( "relation " + relation );
        log.debug( "default Attribute: " );
        defaultAttribute.dump();
        log.deIndent( "ACubeMetaData" );
        log.debug( "---- end ACubeMetaData" );
    }
}
