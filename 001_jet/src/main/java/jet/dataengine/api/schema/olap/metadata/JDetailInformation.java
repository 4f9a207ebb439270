package jet.dataengine.api.schema.olap.metadata;

import jet.dataengine.api.schema.olap.JCubeMetaData;

/**
 * The detail information of a cube: extra attributes shown beside its dimensions.
 */
public interface JDetailInformation extends JCubeMetaData {
}
