/*
 * Declares the dimension contract on top of cube metadata and schema-object containment. It covers
 * a time flag, replaceable sets of level hierarchies and member selections with lookup by name and
 * removal by instance, a display-default hierarchy and a list of detail names.
 */
package jet.dataengine.api.schema.olap.metadata;

import com.mirevo.dataservice.api.schema.JSchemaObjectContainer;

import jet.dataengine.api.DSException;
import jet.dataengine.api.schema.olap.JCubeMetaData;

public
interface JDimension
  extends JCubeMetaData, JSchemaObjectContainer
{
  boolean getIsTime()
    throws DSException;
  void setIsTime(boolean val)
    throws DSException;

  /**
   * In DimensionImpl the whole set is replaced and each element is stored as a copy.
   */
  void setHierarchies(JLevelHierarchy hierarchies[])
    throws DSException;
  JLevelHierarchy[] getHierarchies()
    throws DSException;
  JLevelHierarchy getHierarchy(String name)
    throws DSException;
  void removeHierarchy(JLevelHierarchy hierarchy)
    throws DSException;

  void setMemberSelection(JMemberSelection memberSelections[])
    throws DSException;
  JMemberSelection[] getMemberSelections()
    throws DSException;
  JMemberSelection getMemeberSelection(String name)
    throws DSException;
  void removeMemberSelection(JMemberSelection memberSelection)
    throws DSException;

  void setDisplayDefault(JLevelHierarchy displayDefault)
    throws DSException;
  JLevelHierarchy getDisplayDefault()
    throws DSException;

  void setDetails(String[] values);
  String[] getDetails();
}
