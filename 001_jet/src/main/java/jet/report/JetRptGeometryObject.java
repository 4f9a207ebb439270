/*
 * Keeps a report geometry object tied to a top section and a bottom section, with X/Y positions
 * for each attachment. The constructor creates the shared column, row and external-title
 * properties. setEditable creates the six attach properties. The primitive fields oNTopAttach,
 * iNTopAttachPosX and the rest are filled by setInt, setPrimUnit and toPrimitive. When the object
 * is not editable, afterInit resolves the section names stored by setTempName. afterInit then
 * registers the two JetRptBodyObject helpers with the resolved sections, and setParent later
 * removes or re-adds them. writePrim serialises the six attach slots after the superclass slots.
 */
package jet.report;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetReference;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

/**
 * Geometry对象的公共基类：通过TopAttach/BottomAttach引用section，
 * 并以TopAttachPosX/Y、BottomAttachPosX/Y记录在section中的定位。
 */
public abstract class JetRptGeometryObject extends JetRpt2DGeometryObject implements PainterConstants {
	
  /**
   * Reference properties that exist only after setEditable has called initAttachProperties; until
   * then they are null.
   */
  public JetQualifyReference topAttach;
  public JetQualifyReference bottomAttach;

  public JetUnitNumber topAttachPosX;
  public JetUnitNumber topAttachPosY;
  public JetUnitNumber bottomAttachPosX;
  public JetUnitNumber bottomAttachPosY;

  /**
   * Resolved section objects; attachToSections casts them to JetRptSection.
   */
  public Object oNTopAttach;
  public Object oNBottomAttach;
  /**
   * Attach positions after unit conversion; these are what the getters return and what writePrim
   * writes.
   */
  public int iNTopAttachPosX;
  public int iNTopAttachPosY;
  public int iNBottomAttachPosX;
  public int iNBottomAttachPosY;

	  /**
	   * Guards getPrimProp so the six attach entries are merged into the superclass table only
	   * once per instance.
	   */
	  private boolean primPropInitialized = false;
	  private Hashtable primProp = new Hashtable();
	  // attach属性名 -> 属性编号
	  private static Hashtable attachPropIndex = new Hashtable();
	  static{
		  // Property numbers 73 to 78 must match the entries in getPrimProp; setInt, setPrimUnit
		  // and toPrimitive switch on these numbers.
		  attachPropIndex.put("TopAttach",new Integer(73));
		  attachPropIndex.put("BottomAttach",new Integer(74));
		  attachPropIndex.put("TopAttachPosX",new Integer(75));
		  attachPropIndex.put("TopAttachPosY",new Integer(76));
		  attachPropIndex.put("BottomAttachPosX",new Integer(77));
		  attachPropIndex.put("BottomAttachPosY",new Integer(78));
		  indecialMap = null;
	  }
	  // setTempName记录的section名称，非编辑状态下在afterInit中解析
	  private boolean hasTempTopAttach = false;
	  private boolean hasTempBottomAttach = false;
	  private String tempTopAttachName;
	  private String tempBottomAttachName;
	  
	  /**
	   * Column and row numbers for each attachment, created with -1 in initSharedProperties.
	   */
	  public JetNumber tAttachC;
	  public JetNumber tAttachR;
	  public JetNumber bAttachC;
	  public JetNumber bAttachR;
	  
  private JetString externalTitle;
	  
  /**
   * Created with this object as owner and handed to the attached sections by attachToSections, or
   * removed from them by detachFromSections.
   */
  private JetRptBodyObject bottomBodyObject = new JetRptBodyObject(this); /*缺省初始化Bottom*/
  private JetRptBodyObject topBodyObject = new JetRptBodyObject(this);  /*缺省初始化Top*/

  public JetRptGeometryObject() {
	  setObjectType(16);
	  initSharedProperties();  //-- Geometry的共有属性单独提出来
	  // Counts the six attach slots that writePrim appends after the superclass slots.
	  primProSize += 6;	   //-- 6 is attached prop size 
	  closeAllPropertyChangeByOfGeometryObject();	  
  }
  
  private static HashMap indecialMap = null;
  /**
   * The first call replaces primProp with the superclass table and adds the six attach numbers to
   * it; later calls return the same table.
   */
  @Override
  public Hashtable getPrimProp(){
	  if(primPropInitialized == false){
		  primPropInitialized = true;
		  primProp = super.getPrimProp();
		  primProp.put("TopAttach",new Integer(73));
		  primProp.put("BottomAttach",new Integer(74));
		  primProp.put("TopAttachPosX",new Integer(75));
		  primProp.put("TopAttachPosY",new Integer(76));
		  primProp.put("BottomAttachPosX",new Integer(77));
		  primProp.put("BottomAttachPosY",new Integer(78));  
	  }  
	  return primProp;
  }
  
  /**
   * Attach properties are created only here, so a non-editable object keeps its attach state in
   * the primitive fields alone.
   */
  @Override
public void setEditable(){
	  super.setEditable();
	  initAttachProperties();
	  closeAllPropertyChangeByOfGeometryObject();	  
  }
  
  @Override
  public void toPrimitive(String propName){
	  // bottomAttachPosY is the last attach property created, so a null value means setEditable
	  // has not run and there is nothing to copy.
	  if(bottomAttachPosY == null)  return ;
	  int v = 0;
	  String name = null;
	  int index = 0;
	  // Names outside the attach table are handled by the superclass. TopAttach and BottomAttach
	  // (73, 74) reach the default case and change nothing.
	  Integer oI = (Integer)attachPropIndex.get(propName);
	  if(oI == null){
		  super.toPrimitive(propName);
		  return ;
	  }   
	  index = oI.intValue();
	  switch(index){
	  	case 75:
	  		iNTopAttachPosX = topAttachPosX.getUnit();
	  		v = 1;
	  		break;
	  	case 76:
	  		iNTopAttachPosY = topAttachPosY.getUnit();
	  		v = 1;
	  		break;
	  	case 77:
	  		iNBottomAttachPosX = bottomAttachPosX.getUnit();
	  		v = 1;
	  		break;
	  	case 78:
	  		iNBottomAttachPosY = bottomAttachPosY.getUnit();
	  		v = 1;
	  		break;
	  	default:; 		
	  }	  
	  if(name != null)  addPrimByF(name,index);
  }  
  
  public JetRptBodyObject getBottomBodyObject(){return bottomBodyObject;}
  public JetRptBodyObject getTopBodyObject(){return topBodyObject;}
  @Override
  public void setParent(JetContainable parent){
    // The object re-links only when it already has a parent and both sections are resolved. A null
    // new parent unregisters the body objects from their sections; any other parent registers them
    // again.
    if((getParent() != null) && (oNBottomAttach !=null) &&
       (oNTopAttach !=null)){
      if(parent == null){
    	  detachFromSections();
        }else{
    	  attachToSections();
        }
    }
    super.setParent(parent);
  }
  /**
   * Order matters here: section names and references are resolved first, and only then can
   * attachToSections register the body objects.
   */
  @Override
  public void afterInit(){
	super.afterInit();
	// In non-editable mode the names stored by setTempName go through setPrimUnit, which resolves
	// them with nameToObj.
	if(!bEditable){
		if(hasTempTopAttach) setPrimUnit("TopAttach",tempTopAttachName);
		if(hasTempBottomAttach) setPrimUnit("BottomAttach",tempBottomAttachName);
	}
	Enumeration enum2 = getProperties().elements();
	while(enum2.hasMoreElements()){
		JetProperty prop = (JetProperty)enum2.nextElement();
        prop.setCanChangeByOthers(false);
		// In editable mode the sections come from the TopAttach and BottomAttach reference
		// properties rather than from stored names.
		if(bEditable && prop instanceof JetReference){
			if(((JetReference)prop).getPropName().equals("TopAttach"))
				oNTopAttach = ((JetReference)prop).getObject();
			else if(((JetReference)prop).getPropName().equals("BottomAttach"))
				oNBottomAttach = ((JetReference)prop).getObject();
		}
	}
	attachToSections();
  }
  /**
   * Each body object is removed from the section it currently belongs to, using its own getParent,
   * not oNTopAttach or oNBottomAttach.
   */
  private void detachFromSections() {
	  if(bottomBodyObject != null && bottomBodyObject.getParent() != null)
	      bottomBodyObject.getParent().removeBottomBodyObject(bottomBodyObject);
	  if(topBodyObject != null && topBodyObject.getParent() != null)
	      topBodyObject.getParent().removeTopBodyObject(topBodyObject);
  }
  private void attachToSections() {
	  JetRptSection section;
	  // A resolved object that is not a JetRptSection throws ClassCastException here; a null
	  // section is skipped.
	  section = (JetRptSection)oNBottomAttach;
	  if(section != null)
		  section.addBottomBodyObject(getBottomBodyObject());
	  section = (JetRptSection)oNTopAttach;
	  if(section != null)
		  section.addTopBodyObject(getTopBodyObject());
  }
  /**
   * Only stores the name, because the sections may not exist yet; afterInit resolves it later.
   * Attribute names other than the two attach names are ignored.
   */
  public void setTempName(String attrName,String str){
	  if(attrName.equals("TopAttach")){
		  hasTempTopAttach = true;
		  tempTopAttachName = str;
	  }
	  else if(attrName.equals("BottomAttach")){
		  hasTempBottomAttach = true;
		  tempBottomAttachName = str;
	  }		  
  }
  public Object getTopAttach(JRObjectResult or){return oNTopAttach;}
  public Object getBottomAttach(JRObjectResult or){return oNBottomAttach;}
  @Override
  public int getTopAttachPosX(JRObjectResult or){return iNTopAttachPosX;}
  @Override
  public int getTopAttachPosY(JRObjectResult or){return iNTopAttachPosY;}
  @Override
  public int getBottomAttachPosX(JRObjectResult or){return iNBottomAttachPosX;}
  @Override
  public int getBottomAttachPosY(JRObjectResult or){return iNBottomAttachPosY;};

  /**
   * For the four position names, the value is converted with Unit.upgrade from the given unit
   * before it is stored. TopAttach, BottomAttach and unknown names go to the superclass.
   */
  @Override
  public void setInt(String propName, int i,int unit) {
	  int v =0;
	  int index = 0;
	  Integer oI = (Integer)attachPropIndex.get(propName);
	  if (oI != null)
		  index = oI.intValue();
	  else
		  super.setInt(propName, i, unit);	  
	    switch(index)
	    {
	    case 75:
	    	iNTopAttachPosX=Unit.upgrade(i,unit,false);
	    	v = 1;
	    	break;
	    case 76: 
	    	iNTopAttachPosY = Unit.upgrade(i, unit,false);
	    	v = 1;
	    	break;
	    case 77:
	    	iNBottomAttachPosX = Unit.upgrade(i, unit,false);
	    	v = 1;
	    	break;
	    case 78:
	    	iNBottomAttachPosY = Unit.upgrade(i, unit,false);
	    	v = 1;
	    	break;
	    default:
	    }
	    if(v!=1) super.setInt(propName, i, unit);
	  }
  /**
   * TopAttach and BottomAttach names are turned into objects with nameToObj. The position names
   * and all other names go to the superclass.
   */
  @Override
  public void setPrimUnit(String propName, String str) {
	  int v = 0;
	  int index = 0;
	  Integer oI = (Integer)attachPropIndex.get(propName);
	  if(oI != null)
		  index = oI.intValue();
	  else
		  super.setPrimUnit(propName, str);
	    switch(index){
	    case 73:
	    	oNTopAttach = nameToObj(str);
	    	v = 1;
	    	break;
	    case 74:
	    	oNBottomAttach = nameToObj(str);
	    	v = 1;
	    	break;
	    default:
	    	break;
	    }
	    if(v != 1){
	    	super.setPrimUnit(propName, str);
	    }
	  }

  /**
   * Each attach name reuses the slot index already recorded in hypTempValue, or else takes the
   * next prIndex and records it. For example, if the superclass returns 20 and the map holds none
   * of the names, TopAttach gets 20, BottomAttach gets 21 and so on up to BottomAttachPosY at 25,
   * and 26 is returned.
   */
  @Override
  public short writePrim(short prIndex, HashVector hypTempValue, DataOutput doutput) throws java.io.IOException {
	  prIndex = super.writePrim(prIndex, hypTempValue, doutput);
      Short shOZ;	
      
      if((shOZ = (Short)hypTempValue.get("TopAttach")) == null) {
      	shOZ = new Short(prIndex++);
        hypTempValue.put("TopAttach", shOZ);
      }
      // The two section references take a slot index but are written as an ignore marker, not a
      // value.
      WriterTool.writePrimIgnore(doutput);
      if((shOZ = (Short)hypTempValue.get("BottomAttach")) == null) {
      	shOZ = new Short(prIndex++);
        hypTempValue.put("BottomAttach", shOZ);
      }
      WriterTool.writePrimIgnore(doutput);
      
      if((shOZ = (Short)hypTempValue.get("TopAttachPosX")) == null) {
        shOZ = new Short(prIndex++);
        hypTempValue.put("TopAttachPosX", shOZ);
      }
      // The positions are written as 4-byte unit values taken from the primitive fields, not from
      // the properties.
      WriterTool.writePrimUnit(shOZ, false ,iNTopAttachPosX, null, doutput, 4);
      
      if((shOZ = (Short)hypTempValue.get("TopAttachPosY")) == null) {
    	shOZ = new Short(prIndex++);
        hypTempValue.put("TopAttachPosY", shOZ);
      }
      WriterTool.writePrimUnit(shOZ, false ,iNTopAttachPosY, null, doutput, 4);
      
      if((shOZ = (Short)hypTempValue.get("BottomAttachPosX")) == null) {
      	shOZ = new Short(prIndex++);
        hypTempValue.put("BottomAttachPosX", shOZ);
      }
      WriterTool.writePrimUnit(shOZ, false ,iNBottomAttachPosX, null, doutput, 4);
      
      if((shOZ = (Short)hypTempValue.get("BottomAttachPosY")) == null) {
        shOZ = new Short(prIndex++);
        hypTempValue.put("BottomAttachPosY", shOZ);
      }
      WriterTool.writePrimUnit(shOZ, false ,iNBottomAttachPosY, null, doutput, 4);      
      return prIndex;
  }
  
  /**
   * 将property 的canChangeByOthers 置为false
   */
  public void closeAllPropertyChangeByOfGeometryObject(){
  	    Enumeration enum2 = getProperties().elements();
  	    while(enum2.hasMoreElements()) 
  	      ((JetProperty)enum2.nextElement()).setCanChangeByOthers(false);
  } 
  /**
   * 创建Geometry对象共有的属性
   */  
  private void initSharedProperties(){
		//增加bottom与 top的行列值
		tAttachC = new JetNumber(this,"TopAttachCol",-1);
		// All four start at -1 and, unlike the attach properties, exist in both editable and
		// non-editable mode.
		tAttachR = new JetNumber(this,"TopAttachRow",-1);
		bAttachC = new JetNumber(this,"BottomAttachCol",-1);
		bAttachR = new JetNumber(this,"BottomAttachRow",-1);
		externalTitle=new JetString(this,"ExternalTitle");
	  }
  /**
   * 创建attach相关的属性
   */
  private void initAttachProperties(){
	  	topAttach = new JetQualifyReference(this,"TopAttach");
	    bottomAttach = new JetQualifyReference(this,"BottomAttach");
	    topAttachPosX = new JetUnitNumber(this,"TopAttachPosX");
	    topAttachPosY = new JetUnitNumber(this,"TopAttachPosY");
	    bottomAttachPosX = new JetUnitNumber(this,"BottomAttachPosX");
	    bottomAttachPosY = new JetUnitNumber(this,"BottomAttachPosY");
	    // x, y, width and height get edit flag 0 once attach properties exist.
	    x.setEditFlag(0);
	    y.setEditFlag(0);
	    width.setEditFlag(0);
	    height.setEditFlag(0);	    
	  }
  
  /**
   * Built once into a static field that every instance shares, so the first superclass map seen
   * fixes the result.
   */
  @Override
public HashMap getIndecialMap(){
  if(indecialMap != null)
	  return indecialMap;
  indecialMap = new HashMap();
  HashMap propIndex = super.getIndecialMap();
  indecialMap.putAll(propIndex);
  // The eleven Geometry names are numbered from the size of the superclass map. For example, with
  // 40 inherited entries BottomAttach gets 40 and TopAttachRow gets 50.
  int index = propIndex.size();
  
  indecialMap.put("BottomAttach",new Integer(index++));
  indecialMap.put("BottomAttachPosX",new Integer(index++));
  indecialMap.put("TopAttachPosY",new Integer(index++));
  indecialMap.put("BottomAttachRow",new Integer(index++));
  indecialMap.put("ExternalTitle",new Integer(index++));
  indecialMap.put("TopAttachPosX",new Integer(index++));
  indecialMap.put("BottomAttachCol",new Integer(index++));
  indecialMap.put("TopAttach",new Integer(index++));
  indecialMap.put("TopAttachCol",new Integer(index++));
  indecialMap.put("BottomAttachPosY",new Integer(index++));
  indecialMap.put("TopAttachRow",new Integer(index++));
  return indecialMap;
} 
}
