/*
 * Declares the operations that report logic performs on map objects and their areas, as an
 * extension of DataContainerLogic. Maps and areas can be created empty or from MapInfo and
 * AreaInfo, read back as info objects, formatted and given group settings. Areas can be appended,
 * listed with an optional deep flag, or removed.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.List;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptArea;
import jet.report.JetRptMap;
import jet.report.JetRptObject;
import jet.reportLogic.objectInfo.AreaInfo;
import jet.reportLogic.objectInfo.MapGroupInfo;
import jet.reportLogic.objectInfo.MapInfo;
import jet.util.HashVector;

public interface MapLogic extends DataContainerLogic{
	/**
	 * Conditional settings are written from a HashVector plus a Hashtable and read back as an
	 * Object array; both directions can throw ConditionException.
	 */
	public void setConditionalSettings(JetRptMap map,HashVector vc, Hashtable hs) throws ConditionException;
	public Object[] getConditionalSettings(JetRptMap map) throws ConditionException;
    public Hashtable getSameNameAreas(JetRptMap map);

	/**
	 * create a rptmap
	 * @return JetRptMap
	 */
	public JetRptMap createMapObject();

	public JetRptArea createDefaultArea();
	public JetRptMap createMapObject(MapInfo info);
	public JetRptArea createAreaObject(AreaInfo info);

	public AreaInfo getAreaInfo(JetRptArea area);
	public MapInfo getMapInfo(JetRptMap map);

	public void formatMap(JetRptMap map, MapInfo mapInfo);
	public void setGroupInfo(MapGroupInfo mapInfo, JetRptMap map);
	public MapGroupInfo getGroupInfo(JetRptMap map);

	public int appendAllAreas(JetRptMap map, List mapAreas);
	public List getAllAreas(JetRptMap map,boolean deep);
	public int removeAllAreas(JetRptMap map);
	/**
	 * Overload of removeAllAreas that takes an extra keep flag; both return an int.
	 */
	public int removeAllAreas(JetRptMap map,boolean keep);
	public boolean canGoToDetail(JetRptMap map);
	public Hashtable[] getDefaultSettingsOn(JetRptObject obj);

	//hide duplicated labels
	public void hiddenDuplicatedLabels(Hashtable tbl);

    public void resetAllProperties(JetRptMap map);
}
