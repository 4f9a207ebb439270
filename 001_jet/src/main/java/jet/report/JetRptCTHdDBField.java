/*
 * Keeps crosstab header settings in plain fields that the CTHdrDef getters return directly: the
 * X-header flag, depth, sort order, fill color and an order-by column. Those fields are filled in
 * three ways. setInt, setPrimUnit and setChangeBy store loaded values. toPrimitive copies from
 * editor objects, which exist only after setEditable. setChangeBy can also store a formula name
 * that getOrderby(page, record) evaluates for each record. writePrim appends the five settings
 * after the superclass's, while getPrimProp, getIndecialMap and propGroups register their names
 * with ids, indexes and editor groups.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBLColumnName;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptCTHdDBField extends JetRptCTDBField implements CTHdrDef {

   /**
    * Plain values read by the CTHdrDef getters and written by writePrim; they are filled by the
    * setters below or copied from the editor objects by toPrimitive.
    */
   public boolean bNIsXHeader = false;
   public boolean bFOrderby = false;

   public int iNDepth;
   /**
    * These mirror what initEditors applies to the editors: edit flag 0 for IsXHeader and Depth,
    * and the record-db editor type for Orderby.
    */
   public int iIsXHeaderEdFlag;
   public int iDepthEdFlag;
   public int iNSortOrder;
   public int iOrderbyEdType;

   public Color cNFillColor = null;
   /**
    * Static order-by column name; it starts as an empty string rather than null, so the getters
    * and writePrim have a string before any property is set.
    */
   public String sNOrderby = "";
   /**
    * Formula name used for Orderby once setChangeBy sets bFOrderby; null until then.
    */
   public String cFOrderby;

   /**
    * primProps is built lazily by getPrimProp, and primPropLoaded stops it from being rebuilt on
    * later calls.
    */
   private boolean primPropLoaded = false;
   private Hashtable primProps = new Hashtable ();
   /**
    * Shared name-to-id table that toPrimitive, setInt, setChangeBy and setPrimUnit dispatch on;
    * names missing from it go to the superclass.
    */
   private static Hashtable propertyIds = new Hashtable();

   static {
      propertyIds.put("IsXHeader", new Integer(48));
      propertyIds.put("Depth", new Integer(49));
      propertyIds.put("SortOrder", new Integer(54));
      propertyIds.put("FillColor", new Integer(52));
      propertyIds.put("Orderby", new Integer(53));
   }


   /**
    * Editor objects created only by initEditors, through setEditable; they stay null until then,
    * which is what toPrimitive checks.
    */
   public JetBoolean isXheader;
   public JetNumber depth;
   public JetNumber sortOrder;
   public JetColor bgColor;
   public JetColumnName orderby;

   /**
    * Business-logic properties created in the constructor by initBLProperties, so unlike the
    * editors above they exist from construction.
    */
   public JetBoolean isExpandData;
   public JetString dimensionName;
   public JetBLColumnName blOrderBy;

   /**
    * Sets up the three BL properties first, then raises primProSize by five, in step with the five
    * names added in getPrimProp and written by writePrim. The defaults it sets match what
    * initEditors later gives the editors.
    */
   public JetRptCTHdDBField(){
      initBLProperties();
      primProSize +=5;
      iNAlignment = 1;
      iIsXHeaderEdFlag = 0;
      iDepthEdFlag = 0;
      iOrderbyEdType = JetProperty.RECORDDB_EDITOR;
      bFOrderby  = false;
   }

   @Override
   public Hashtable getPrimProp(){
      // Built on the first call from the superclass table plus the same five ids held in
      // propertyIds; later calls return the table already built.
      if(!primPropLoaded){
         primPropLoaded = true;
         primProps = super.getPrimProp();
         primProps.put("IsXHeader", new Integer(48));
         primProps.put("Depth", new Integer(49));
         primProps.put("SortOrder", new Integer(54));
         primProps.put("FillColor", new Integer(52));
         primProps.put("Orderby", new Integer(53));
      }
      return   primProps;
   }

   /**
    * The superclass prepares its editors first; only then are this class's editors created, which
    * makes toPrimitive start copying values.
    */
   @Override
   public void setEditable(){
      super.setEditable();
      initEditors();
   }

   // copies the editor values into the primitive fields; only done once the editors exist
   @Override
   public void toPrimitive(String propName) {
      // orderby is the last editor initEditors creates, so a non-null value means the editors
      // exist. Before that the call does nothing at all, not even the superclass copy.
      if (orderby != null) {
         Integer idi = (Integer) propertyIds.get(propName);
         if (idi == null) {
            super.toPrimitive(propName);
            return;
         }
         switch (idi.intValue()) {
            case 48:
               bNIsXHeader = isXheader.get();
               break;
            case 49:
               iNDepth = depth.get();
               break;
            case 52:
               cNFillColor = bgColor.get();
               break;
            case 53:
               sNOrderby = orderby.get();
               // Orderby is also registered through addPrimByF under id 53, as setChangeBy and
               // setPrimUnit do.
               addPrimByF(sNOrderby, 53);
               break;
            case 54:
               iNSortOrder = sortOrder.get();
               break;
            default:
               break;
         }
      }
   }


   /**
    * Each editor is bound to this object under the same property name used in propertyIds and
    * writePrim.
    */
   private void initEditors() {
      isXheader = new JetBoolean(this, "IsXHeader");
      depth = new JetNumber(this, "Depth");
      sortOrder = new JetNumber(this, "SortOrder");
      bgColor = new JetColor(this, "FillColor", null, true);
      orderby = new JetColumnName(this, "Orderby");

      // Alignment 1 matches iNAlignment set in the constructor.
      align.set(new Integer(1));

      isXheader.setEditFlag(0);
      depth.setEditFlag(0);
      orderby.setEditorType(JetProperty.RECORDDB_EDITOR);

      // None of the five editors may be changed by other properties.
      isXheader.setCanChangeByOthers(false);
      depth.setCanChangeByOthers(false);
      sortOrder.setCanChangeByOthers(false);
      bgColor.setCanChangeByOthers(false);
      orderby.setCanChangeByOthers(false);
   }


  /**
   * Instances are named from the displayed field name rather than a fixed prefix.
   */
  @Override
   public String getInstancePrefix() {
      return getDspFldName();
   }

   @Override
   public String getPrefix() {
      return JResource.getMessage("CTDBField");
   }


   // ----------Implements CTHdrDef--------
   @Override
   public int getIndex() {
      // The index reported to crosstab code is the depth value, the same number getDepth returns.
      return iNDepth;
   }

   @Override
   public String getFldName() {
      // The field name comes from the runtimeColumnName editor, not from sNOrderby.
      return runtimeColumnName.get();
   }

   @Override
   public int getOrder() {
      return iNSortOrder;
   }

   @Override
   public boolean inWhichHdr() {
      // Returns true when the field is not an X header, the inverse of bNIsXHeader.
      return !bNIsXHeader;
   }

   @Override
   public Object getTotalDesc() {
      // A fixed text, independent of any property of the field.
      return "Total";
   }

   @Override
   public String getSortFldName() {
      return sNOrderby;
   }

   // By the callback way.
   @Override
   public boolean getIsXHeader(JRObjectResult page){
      // The page argument is ignored; these callback getters return the stored plain values, as
      // the methods above do.
      return bNIsXHeader;
   }

   @Override
   public int getDepth(JRObjectResult page){
      return iNDepth;
   }


   @Override
   public int getSortOrder(JRObjectResult page){
      return iNSortOrder;
   }

   @Override
   public Color getFillColor(JRObjectResult page){
      return cNFillColor;
   }

   @Override
   public String getOrderby(JRObjectResult page){
      return sNOrderby;
   }

   public String getOrderby(JRObjectResult page, Record record){
      // When setChangeBy has set a formula for Orderby, the value comes from page.getString for
      // this record, with sNOrderby passed as the third argument. Otherwise sNOrderby is returned
      // directly.
      if (!bFOrderby)
         return sNOrderby;
      else
         return page.getString(cFOrderby, record, sNOrderby);
   }

   @Override
   public boolean getOrderbyChBy(){
      return bFOrderby;
   }

   @Override
   public void setInt(String propName, int intValue, int sectionId) {
      // Only IsXHeader, Depth and SortOrder take int values here. IsXHeader is true for any
      // non-zero value, so setInt("IsXHeader", 2, s) sets bNIsXHeader to true. For FillColor or
      // Orderby the switch reaches its default and the call goes to the superclass.
      boolean needSuper = false;
      int ret=0;
      Integer idi = (Integer) propertyIds.get(propName);
      if (idi != null) {
         ret = idi.intValue();
      }
      else {
         super.setInt(propName, intValue, sectionId);
         needSuper = false;
      }
      switch (ret) {
         case 48:
            bNIsXHeader = (intValue != 0);
            break;
         case 49:
            iNDepth = intValue;
            break;
         case 54:
            iNSortOrder = intValue;
            break;
         default:
            needSuper = true;
            break;
      }
      if(needSuper)
         super.setInt(propName, intValue, sectionId);
   }

   @Override
   public void setChangeBy(String propName, String desc){
      // if need super's need super setting or not
      boolean needSuper  = false;
      int ret=0;

      Integer idi = (Integer) propertyIds.get(propName);
      if (idi != null) {
         ret = idi.intValue();
      }
      else {
         super.setChangeBy(propName, desc);
         needSuper = false;
      }

      switch (ret) {
         case 53:
           bFOrderby = true;
           cFOrderby = desc;
           break;
         default :
            needSuper = true;
            break;
      }

      if (needSuper){
         super.setChangeBy(propName, desc);
         return;
      }
      addPrimByF(desc, ret);
   }

   @Override
   public void setPrimUnit(String propName, String value){

      // if need super's need super setting or not
      boolean needSuper  = false;
      int ret=0;

      Integer idi = (Integer) propertyIds.get(propName);
      if (idi != null) {
         ret = idi.intValue();
      }
      else {
         super.setPrimUnit(propName, value);
         needSuper = false;
      }

      switch (ret) {
         case 52:
            cNFillColor = MiscTools._mapStringToColor(value);
            break;
         case 53:
            sNOrderby = value.toUpperCase();
            addPrimByF(value, 53);
            break;
         default :
            needSuper = true;
            break;
      }

      if (needSuper)
         super.setPrimUnit(propName, value);
   }


    //-------------------Write Program---------------------------

   @Override
   public short writePrim(short propId, HashVector propSetVec, DataOutput writer) throws IOException{

       // The superclass writes its properties first and returns the next free id, which the
       // allocations below continue from.
       propId = super.writePrim(propId, propSetVec, writer);

       //write depth
       Short sPrimId = (Short)propSetVec.get("Depth");//$NON-NLS-1$
       if (sPrimId == null){
           sPrimId = new Short(propId++);
           propSetVec.put("Depth", sPrimId);//$NON-NLS-1$
       }
       WriterTool.writePrimUnit(sPrimId, false,iNDepth,null,writer,5);

       //write isXheader
       sPrimId = (Short)propSetVec.get("IsXHeader");//$NON-NLS-1$
       if (sPrimId == null){
           sPrimId = new Short(propId++);
           propSetVec.put("IsXHeader",sPrimId);//$NON-NLS-1$
       }
       WriterTool.writePrimBool(sPrimId, false,bNIsXHeader,null,writer);

       //write fill color
       sPrimId = (Short)propSetVec.get("FillColor");//$NON-NLS-1$
       if (sPrimId == null){
           sPrimId = new Short(propId++);
           propSetVec.put("FillColor", sPrimId);//$NON-NLS-1$
       }
       WriterTool.writePrimColor(sPrimId, false,cNFillColor,null,writer);

       //write sort order
       sPrimId = (Short)propSetVec.get("SortOrder");//$NON-NLS-1$
       if (sPrimId == null){
           sPrimId = new Short(propId++);
           propSetVec.put("SortOrder", sPrimId);//$NON-NLS-1$
       }
       WriterTool.writePrimUnit(sPrimId, false,iNSortOrder,null,writer,5);

       // write order by
       sPrimId = (Short)propSetVec.get("Orderby");//$NON-NLS-1$
       if (sPrimId == null){
           sPrimId = new Short(propId++);
           propSetVec.put("Orderby", sPrimId);//$NON-NLS-1$
       }
       WriterTool.writePrimString(sPrimId, false,sNOrderby,null,writer);
       // The returned id is the next free one, for any caller that writes further properties.
       return propId;
   }

   /**
    * Static, so the map is built once for the class and shared by every instance.
    */
   private static HashMap propIndexMap;
   @Override
   public HashMap getIndecialMap() {
      if(propIndexMap!=null)
         return propIndexMap;
      // The eight names added here take indexes continuing after the superclass entries: if the
      // superclass map has 40 entries, isExpandData gets 40 and Orderby gets 47.
      propIndexMap = new HashMap();
      HashMap superMap = super.getIndecialMap();
      propIndexMap.putAll(superMap);
      int superSize=superMap.size();
      int i=superSize;
      propIndexMap.put("isExpandData", new Integer( i++));
      propIndexMap.put("BLOrderBy", new Integer( i++));
      propIndexMap.put("DimensionName", new Integer( i++));
      propIndexMap.put("IsXHeader", new Integer( i++));
      propIndexMap.put("Depth", new Integer( i++));
      propIndexMap.put("SortOrder", new Integer( i++));
      propIndexMap.put("FillColor", new Integer( i++));
      propIndexMap.put("Orderby", new Integer( i++));

      return propIndexMap;
   }

   /**
    * Called from the constructor; none of the three properties can be changed by other properties
    * or by business logic.
    */
   private void initBLProperties(){
      isExpandData = new JetBoolean(this, "isExpandData", true); //$NON-NLS-1$
      dimensionName = new JetString(this, "DimensionName"); //$NON-NLS-1$
      blOrderBy = new JetBLColumnName(this, "BLOrderBy"); //$NON-NLS-1$

         // Makes CTDBFIELD_STL the default style and ensures it is in the style list. It creates a
         // one-item list when there is none and inserts the style at the front when missing, so an
         // existing list never gets a duplicate.
         style.setDefault(CTDBFIELD_STL);
        if(style.getList() == null ){
            Vector v=new Vector();
            v.add(CTDBFIELD_STL);
            style.setList(v);
        }else if(!style.getList().contains(CTDBFIELD_STL)){
            style.getList().insertElementAt(CTDBFIELD_STL,0);
        }

      isExpandData.setCanChangeByOthers(false);
      isExpandData.setCanChangeByBL(false);

      dimensionName.setCanChangeByOthers(false);
      dimensionName.setCanChangeByBL(false);

      blOrderBy.setCanChangeByOthers(false);
      blOrderBy.setCanChangeByBL(false);
   }

   /**
    * Editor grouping of property names, built once in the static block and shared by all
    * instances; Others includes this class's Orderby and isExpandData.
    */
   private static final HashVector propGroups;

   static {
      propGroups = new HashVector(7);

      String name = null;
      Vector items = null;

      name = "Color";
      items = new Vector(2);
      items.add("Background");
      items.add("Foreground");
      propGroups.put(name, items);

      name = "CSS";//$NON-NLS-1$
      items = new Vector(3);
      items.add("Style");//$NON-NLS-1$
      items.add("id");//$NON-NLS-1$
      items.add("class");//$NON-NLS-1$
      propGroups.put(name, items);

      name = "Padding";//$NON-NLS-1$
      items = new Vector(4);
      items.add("padding-top");//$NON-NLS-1$
      items.add("padding-bottom");//$NON-NLS-1$
      items.add("padding-left");//$NON-NLS-1$
      items.add("padding-right");//$NON-NLS-1$
      propGroups.put(name, items);

      name = "Border";
      items = new Vector(8);
      items.add("BorderWidth");
      items.add("TopLine");
      items.add("BottomLine");
      items.add("LeftLine");
      items.add("RightLine");
      items.add("Shadow");
      items.add("BorderColor");
      items.add("ShadowColor");
      propGroups.put(name, items);

      name = "Pattern";
      items = new Vector( 2);
      items.add("PatternColor");
      items.add("PatternStyle");
      propGroups.put(name, items);

      name = "TextFormat";
      items = new Vector( 12);
      items.add("FontFace");
      items.add("FontSize");
      items.add("Bold");
      items.add("Italic");
      items.add("StrikeOut");
      items.add("Underline");
      items.add("Format");//$NON-NLS-1$
      items.add("MaxWidth");//$NON-NLS-1$
      items.add("WordWrap");//$NON-NLS-1$
      items.add("TransWhileToHtml");
      items.add("VerticalAlignment");
      items.add("HorizontalAlignment");
      propGroups.put(name, items);

      name = "Others";//$NON-NLS-1$
      items = new Vector( 22);
      items.add("ExportToDHTML");
      items.add("Suppressed");
      items.add("SuppressedIfNoRecords");
      items.add("RecordLocation");//$NON-NLS-1$
      items.add("ExportToCSV"); //$NON-NLS-1$
      items.add("ExportToXLS"); //$NON-NLS-1$
      items.add("Link");
      items.add("EnableHyperlinkOnPDF"); //$NON-NLS-1$
      items.add("EnableHyperlinkOnExcel"); //$NON-NLS-1$
      items.add("EnableHyperlinkOnHTML"); //$NON-NLS-1$
      items.add("TransferStyle"); //$NON-NLS-1$
      items.add("GotoDetail");
      items.add("DetailTargetFrame");
      items.add("FilterOptions");
      items.add("DataMappingFile");
      items.add("SuppressedIfNull");
      items.add("DisplayNull");
      items.add("ColumnName");//$NON-NLS-1$
      items.add("ValueDelimiter");
      items.add("CacheValue");
      items.add("Orderby");
      items.add("isExpandData");
      items.add("ExportToPDF"); //$NON-NLS-1$
      propGroups.put(name, items);

      name = "Accessibility";//$NON-NLS-1$
      items = new Vector(14);
      items.add("ExternalCSSClassValue");//$NON-NLS-1$
      items.add("ExternalID");
      items.add("ExternalStyle");
      items.add("ExternalAccessKey");
      items.add("ExternalDir");
      items.add("ExternalTabIndex");
      items.add("ExternalTitle");
      items.add("LongDesc"); //$NON-NLS-1$
      items.add("Lang"); //$NON-NLS-1$
      items.add("HrefLang"); //$NON-NLS-1$
      items.add("Abbr"); //$NON-NLS-1$
      items.add("Axis"); //$NON-NLS-1$
      items.add("Headers"); //$NON-NLS-1$
      items.add("Scope"); //$NON-NLS-1$
      propGroups.put(name, items);

   }

   @Override
   public HashVector getPropGrpsDesc() {
      // Groups are offered only while the field is editable; otherwise null is returned.
      if (bEditable) {
         return propGroups;
      }
      return null;
   }

}
