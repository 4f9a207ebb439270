/*
 * Extends the crosstab summary-field info with the settings of a special aggregate field: type,
 * function, break-by, refer and refer-index positions, and axis. getAllAggFieldProperties scans
 * the crosstab's children once. Label fields with the aggregate's index add title properties keyed
 * by header info or "GRAND_TOTAL". The matching special field supplies the settings, properties,
 * renderer and conditional formats, keyed by an AggFieldKey of header names. The constructor then
 * resolves the three positions to instance names, and compare folds the settings into the summary
 * comparison.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTAggSpecialField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdLabelField;
import jet.reportLogic.objectLogic.ConditionalFormattingLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * describe crosstab special field, inherited from CTSumFldInfo
 */
public class CTSpecialFldInfo extends CTSumFldInfo 
{
	//selects which header name is used when building the aggregate field key
	private static int USE_BL_COLUMN = 0x01;
	private static int USE_FIELD_NAME = 0x02;
	/**
	 * With mode at USE_BL_COLUMN, x key names prefer a header's blColumnName and fall back to its
	 * field name when that is null.
	 */
	private static int mode = USE_BL_COLUMN;
	
	private int type;
	private int breakBy;
	private int function;
	private int referIndex;
	private int refer;
	private boolean isX;

	//these three fields are filled by the crosstab constructor
	private String breakByInstName;
	private String referInstName;
	private String referIndexInstName;

	public void set_breakByInstName(String breakByInstName) {
		this.breakByInstName = breakByInstName;
	}

	public String get_breakByInstName() {
		return breakByInstName;
	}

	public void set_referInstName(String referInstName) {
		this.referInstName = referInstName;
	}

	public String get_referInstName() {
		return referInstName;
	}

	public void set_referIndexInstName(String referIndexInstName) {
		this.referIndexInstName = referIndexInstName;
	}

	public String get_referIndexInstName() {
		return referIndexInstName;
	}

	public int get_type() {
		return type;
	}

	public void set_type(int nType){
		// Like the other setters here, this flags isReplaced only for a loaded info whose value
		// actually changes (type 1 set to 2, say). New infos and unchanged values leave the flag
		// alone.
		if (!isNew && type != nType) {
			isReplaced = true;	
		}
		type = nType;
	}

	public int get_breakBy() {
		return breakBy;
	}

	public void set_breakBy(int nBreakBy){
		if (!isNew && breakBy != nBreakBy) {
			isReplaced = true;	
		}
		breakBy = nBreakBy;
	}

	public int get_refer() {
		return refer;
	}

	public void set_refer(int nRefer){
		if (!isNew && refer != nRefer) {
			isReplaced = true;	
		}
		refer = nRefer;
	}

	public int get_function() {
		return function;
	}

	public void set_function(int nFunction){
		if (!isNew && function != nFunction) {
			isReplaced = true;	
		}
		function = nFunction;
	}

	public int get_referIndex() {
		return referIndex;
	}

	public void set_referIndex(int nReferIndex){
		if (!isNew && referIndex != nReferIndex) {
			isReplaced = true;	
		}
		referIndex = nReferIndex;
	}

	public boolean get_isX() {
		return isX;
	}

	public void set_isX(boolean isX) {
		if (!isNew && this.isX != isX) {
			isReplaced = true;	
		}
		this.isX = isX;
	}
	
	public CTSpecialFldInfo(JetRptCTCrossTab ctObj, JetRptCTAggInfo aggInfo
			, Vector vh, Vector xh){
		super(ctObj, aggInfo, vh, xh);
		//look up the inst names of the break by, refer and refer index infos
		Vector v = ctObj.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);
			if (obj instanceof JetRptCTAggInfo) {
				JetRptCTAggInfo aggTmp = (JetRptCTAggInfo) obj;
				if (aggTmp.index.get() == this.breakBy) {
					breakByInstName = aggTmp.getInstName();
				}
				if (aggTmp.index.get() == this.refer) {
					referInstName = aggTmp.getInstName();
				}
				if (aggTmp.index.get() == this.referIndex) {
					referIndexInstName = aggTmp.getInstName();
				}
			}
		}
	}

	/**
	 * A label field with this aggregate's index adds a title-property table. Depth 0 goes under
	 * "GRAND_TOTAL", and depth d goes under entry d-1 of vh for a vertical layout or of xh
	 * otherwise. The table is dropped when that list is too short. A special field with the same
	 * index supplies the six settings, assigned directly so isReplaced is untouched.
	 */
	protected void getAllAggFieldProperties(JetRptCTCrossTab ctObj, JetRptCTAggInfo aggInfo,
			Vector vh, Vector xh){
		Vector v = ctObj.getChildren();
		for (int i = 0; i < v.size(); i++) {
			Object obj = v.get(i);		
			if(obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField htField = (JetRptCTHdLabelField)obj;
				int nIndex = htField.index.get();
				int nDepth = htField.depth.get();
				if (nIndex == aggInfo.index.get()) {
					Hashtable propHash = new Hashtable();
					CTInfo.copyAllJetProperties(htField.getProperties(), propHash);
					if (nDepth > 0) {
						CTHdFldInfo hdInfo = null;

						if(ctObj.verticalLayout.get()){
							// Same as nDepth <= vh.size(): with two headers, depth 2 reads entry 1
							// and depth 3 finds none.
							if(vh.size() - 1 >= nDepth - 1)
								hdInfo = (CTHdFldInfo)vh.get(nDepth-1);
						} else {
							if(xh.size() - 1 >= nDepth - 1)
								hdInfo = (CTHdFldInfo)xh.get(nDepth-1);

						}
						if(hdInfo != null) {
							titleFieldProperties.put(hdInfo, propHash);
						}
					} else {
						titleFieldProperties.put("GRAND_TOTAL", propHash);
					}
				}
			} else if(obj instanceof JetRptCTAggSpecialField){
				JetRptCTAggSpecialField aggField = (JetRptCTAggSpecialField)obj;
				int nIndex = aggField.index.get();
				int XDepth = aggField.xdepth.get();
				int YDepth = aggField.ydepth.get();
				if (nIndex == aggInfo.index.get() ) {
					this.function = aggField.function.get();
					this.breakBy = aggField.breakBy.get();
					this.refer = aggField.refer.get();
					this.referIndex = aggField.referIndex.get();
					this.isX = aggField.isXheader.get();
					this.type = aggField.type.get();
					
					Vector breakByV = new Vector();
					Vector referV = new Vector();
					// Each x level from 0 to XDepth-1 adds one name, so xh must hold at least
					// XDepth infos. For example, Region (no blColumnName) and Year (blColumnName
					// "Y") with XDepth 2 give ["Region", "Y"].
					if (XDepth != 0 && xh.size() > 0) {	
						for (int j = 0;  j <= XDepth - 1; j++) {							
							String n = null;
							if((mode & USE_BL_COLUMN) != 0){
								n = ((CTHdFldInfo)xh.get(j)).get_blColumnName();
								if(n == null){
									n = ((CTHdFldInfo)xh.get(j)).get_fldname();
								}
							} else if((mode & USE_FIELD_NAME) != 0){
								n = ((CTHdFldInfo)xh.get(j)).get_fldname();
							}
							breakByV.add(n);
						}
					}
					// Fills referV with the field names of the first YDepth infos of vh, which
					// must hold that many.
					if (YDepth != 0 && vh.size() > 0) {
						for (int j = 0; j <= YDepth - 1; j++) {
							Object n = null;
							if((mode & USE_BL_COLUMN) != 0){
								n = ((CTHdFldInfo)vh.get(j)).get_blColumnName();
								if(n == null){
									n = ((CTHdFldInfo)vh.get(j)).get_fldname();
								}
							} else if((mode & USE_FIELD_NAME) != 0){
								n = ((CTHdFldInfo)vh.get(j)).get_fldname();
							}
							referV.add(((CTHdFldInfo)vh.get(j)).get_fldname());
						}
					}
					// The same key indexes aggFieldProperties and conditionalFormatInfos, so a
					// later special field with an equal key overwrites both entries.
					AggFieldKey afKey = new AggFieldKey(breakByV, referV);
					Hashtable propHash = new Hashtable();
					CTInfo.copyAllJetProperties(aggField.getProperties(), propHash);
					propHash.put(CTInfo.RENDERER_PROPERTY_NAME,
							ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(aggField));
					aggFieldProperties.put(afKey, propHash);
					// A failed conditional-format lookup is logged and adds no entry for this key.
					try {
						ConditionalFormattingLogic cfLogic = ObjectLogicFactory.getConditionalFormattingLogic();
						Vector vtCondFormat = cfLogic.getConditionalFormatting(aggField);
						conditionalFormatInfos.put(afKey, vtCondFormat);
					} catch (ConditionException e) {
						e.printStackTrace();
						JRLog.error(2, e);
					}
				}
			}
		}
	}

	/**
	 * Leaves every setting at zero or false; duplicate fills them afterwards.
	 */
	public CTSpecialFldInfo(){
	}

	/**
	 * Stores the settings directly, so isReplaced stays false and the three instance names stay
	 * null until set.
	 */
	public CTSpecialFldInfo(String relaField
			, String label
			, String aggFunc
			, int type
			, int breakBy
			, int refer
			, int function
			, boolean isX
			, int referIndex){
		super(relaField, label, aggFunc);
		this.type = type;
		this.breakBy = breakBy;
		this.refer = refer;
		this.function = function;
		this.isX = isX;
		this.referIndex = referIndex;
	}
	
	/**
	 * 
	 * @param info
	 * @return 2 if info is no special field or the special settings differ,
	 *         3 if only the super comparison is positive, 0 if all match,
	 *         else the negative result of the super comparison
	 */
	public int compare(CTSumFldInfo info) {
		// Any summary info that is not a special field counts as different before the super
		// comparison runs.
		if(!(info instanceof CTSpecialFldInfo)) return 2;
		CTSpecialFldInfo ssFldInfo = (CTSpecialFldInfo)info;

		int superRes = super.compare(info);
		int res = 0;
		if(ssFldInfo.type != this.type
				|| ssFldInfo.breakBy != this.breakBy
				|| ssFldInfo.refer != this.refer
				|| ssFldInfo.function != this.function
				|| ssFldInfo.isX != this.isX
				|| ssFldInfo.referIndex != this.referIndex){
			res = 1;
		}
		// Traces: super 0 with matching settings gives 0; super 0 with a different function gives
		// 2; super 4 with matching settings gives 3; super -1 gives -1 whatever the settings.
		if (superRes < 0) {
			res = superRes;
		} else if (superRes == 0) {
			if (res == 1) {
				res = 2;
			}
		} else if (superRes > 0) {
			if (res == 1) {
				res = 2;
			} else {
				res = 3;
			}
		}
		return res;
	}

	/**
	 * The copy shares this info's UUID and isNew and gets new tables holding the same entries. Its
	 * settings are copied field by field, bypassing the setters, so isReplaced stays false.
	 */
	public CTSumFldInfo duplicate(){
		CTSpecialFldInfo info = new CTSpecialFldInfo();
		info.aggFieldProperties = new Hashtable();
		info.aggFieldProperties.putAll(this.aggFieldProperties);
		info.aggFunc = this.aggFunc;
		info.blColumnName = this.blColumnName;
		info.uuid = this.uuid;
		info.indexInstName = this.indexInstName;
		info.isNew = this.isNew;
		info.label = this.label;
		info.MDMName = this.MDMName;
		info.properties = new Hashtable();
		info.properties.putAll(this.properties);
		info.relativeField = this.relativeField;
		info.titleFieldProperties = new Hashtable();
		info.titleFieldProperties.putAll(this.titleFieldProperties);
		info.conditionalFormatInfos = new Hashtable();
		info.conditionalFormatInfos.putAll(this.conditionalFormatInfos);

		info.type = this.type;
		info.breakBy = this.breakBy;
		info.refer = this.refer;
		info.function = this.function;
		info.referIndex = this.referIndex;
		info.isX = this.isX;
		info.breakByInstName = this.breakByInstName;
		info.referInstName = this.referInstName;
		info.referIndexInstName = this.referIndexInstName;
		return info;
	}
	
	public String toString(){
		String res = "CTSpecialFldInfo[" + this.aggFunc + ", "
				+ this.relativeField + ","
				+ this.label + ","
				+ this.type + ", "
				+ this.breakBy + ","
				+ this.refer + ","
				+ this.function + ", "
				+ this.isX + ","
				+ this.referIndex +"]";
		return res;
	}
}
