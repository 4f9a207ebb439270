package jet.dataengine.api.schema.olap;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

/**
 * An OLAP schema: the container of cubes that an OLAP connection works in, known by its name and
 * qualified name.
 */
public interface JOlapSchema extends JSchemaObjectContainer
{
}
