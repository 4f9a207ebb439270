/*
 * Models one report section: it holds child report objects plus the body objects attached to its
 * top or bottom, and it carries a label, a bottom-line flag and five layout flags. setEditable
 * creates the editable JetString and JetBoolean properties. toPrimitive copies their values into
 * the plain sN and bN fields, and copies any formula name into the matching cF field. The runtime
 * getters return the plain value unless a formula name is set, in which case they evaluate it
 * through a JRObjectResult. updateChildren derives a row and column grid from the children's
 * coordinates, makeShapeCor places attached body objects on that grid, and updateCor writes the
 * resulting one-based indices back into the objects' properties.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetQualifyReference;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.report.table.JetRptNewTable;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.util.HashVector;

/** Section of JetRptReport.*/

public class JetRptSection extends  JetRptDataContainer {

  /**
   * Editable property objects, created only by setEditable; they stay null until then. The five
   * flag properties after botLine are created only when sectionKind is 1.
   */
  public JetString label;
  public JetBoolean  botLine;
  public JetBoolean onNewPage;
  public JetBoolean  underlay;
  public JetBoolean  canCrossPage;
  public JetBoolean  suppressBlankSection;
  public JetBoolean  fillWholePage;

  // Changedby property
  public boolean bFOnNewPage=false;
  /**
   * Each bF flag is true when the matching property is driven by a formula, and the cF string
   * beside it holds that formula name. Both are filled by toPrimitive or setChangeBy and read by
   * the runtime getters.
   */
  public boolean bFUnderlay=false;
  public boolean bFCanCrossPage=false;
  public boolean bFSuppressBlankSection=false;
  public boolean bFFillWholePage=false;
  public String cFOnNewPage;
  public String cFUnderlay;
  public String cFCanCrossPage;
  public String cFSuppressBlankSection;
  public String cFFillWholePage;

  // Primitive Prop
  public String sNLabel="";
  public boolean bNShowBottomLine=false;
  public boolean bNOnNewPage;
  public boolean bNUnderlay;
  public boolean bNCanCrossPage;
  public boolean bNSuppressBlankSection;
  public boolean bNFillWholePage;

  /**
   * The no-argument constructor sets this to 1 and the boolean constructor sets it to 2. It
   * decides which properties setEditable creates and which codes toPrimitive processes.
   */
  private short sectionKind;  //1=section of detail,2=page header,page footer,report header,report footer

  public JetRptSection() {
	    // initFields runs first, so branchIdx and mergeToNextPanel exist before any other setup
	    // reads them.
	    initFields();
	    iNHeight=convertSize(30);
	    primProSize+=3;
	    sectionKind=1;
	    position.set("static");
	  }

  /**
   * Only the boolean constructor sets this. When it is true, getPrimProp leaves out the five
   * layout flags and writePrim skips Underlay.
   */
  boolean bNHorizontal=false; // 是否是水平育骑
  int sectionY;
  // 表头，页尾等
  public JetRptSection(boolean bNHorizontal) {
	  initFields();
	  this.bNHorizontal=bNHorizontal;
	  iNHeight=convertSize(30);
	    primProSize+=2;
	    sectionKind=2;
  }
  /**
   * primProps is built lazily on the first call to getPrimProp and reused after that.
   */
  private boolean primPropsInitialized=false;
  private Hashtable primProps=new Hashtable();
  @Override
  public Hashtable getPrimProp(){
      // The table is filled once, so any change to bNHorizontal after the first call has no effect
      // on the returned table.
      if(primPropsInitialized==false) {
          primPropsInitialized=true;
          primProps=super.getPrimProp();
          primProps.put("Label",new Integer(111));
          primProps.put("ShowBottomLine",new Integer(12));

          // A horizontal section stops after Label and ShowBottomLine, so its table never lists
          // the five layout flags.
          if(bNHorizontal) {
            return primProps; // extension invalid in horizontal
          }
          primProps.put("OnNewPage",new Integer(13));
          primProps.put("Underlay",new Integer(14));
          primProps.put("CanCrossPage",new Integer(15));
          primProps.put("SuppressBlankSection",new Integer(16));
          primProps.put("FillWholePage",new Integer(17));
      }
      return primProps;
  }

  @Override
  public void setEditable(){
	  super.setEditable();
	  label=new JetString(this,"Label");
	  botLine=new JetBoolean(this,"ShowBottomLine",false);
    // Only kind-1 sections get the five flag properties. Every later access to them, in
    // toPrimitive and afterInit, is guarded by the kind or by a null check.
    if(sectionKind==1) {
      height.setUnitValue(convertSize(30));
      onNewPage=new JetBoolean(this,"OnNewPage",false);
      underlay=new JetBoolean(this,"Underlay",false);
      canCrossPage=new JetBoolean(this,"CanCrossPage",false);
      suppressBlankSection=new JetBoolean(this,"SuppressBlankSection",false);
      fillWholePage=new JetBoolean(this,"FillWholePage",false);

      label.setCanChangeByOthers(false);
      label.set(getInstancePrefix());
      onNewPage.setTransient(true);
      canCrossPage.setTransient(true);
      suppressBlankSection.setTransient(true);
      fillWholePage.setTransient(true);

      botLine.setCanChangeByOthers(false);
    }else {
    	height.setUnitValue(convertSize(30));
    	label.setCanChangeByOthers(false);
        label.set(getInstancePrefix());
        botLine.setCanChangeByOthers(false);
    }

  }

  /**
   * CHARTDEFW and CHARTDEFH are the column and row span given to a chart in the grid; updateCor
   * stores them as its ColumnNumber and RowNumber. DEFW and DEFH are the cell width and height
   * used to turn coordinates into columns and rows. COLUMN, ROW, ROWNUM and COLNUM select the
   * update mode of updateChildren.
   */
  public static final int CHARTDEFW=8;
  public static final int CHARTDEFH=17;
  public static final int DEFW=64;
  public static final int DEFH=15;
  public static final int COLUMN=0;
  public static final int ROW=1;
  public static final int ROWNUM=2;
  public static final int COLNUM=3;

@Override
  public void toPrimitive(String n){
	  boolean flag=false;
	  // Skips all work until setEditable has run. A kind-1 section checks fillWholePage and any
	  // other section checks botLine, because those are the last properties each branch creates.
	  if(sectionKind==1) {
		  if(fillWholePage==null)flag=false;
		  else flag=true;
	  }else {
	  if(botLine==null)flag=false;
	  else flag=true;
	  }
	  if(!flag)return;

	  String f=null;

	  int id=0;
	  // n is the property name
	  Integer t=(Integer)propertyCodes.get(n);
	  if(t==null)
	  {	
		  super.toPrimitive(n);
		  return;
	  }
	  else {
		  id=t.intValue();
		  // A kind-2 section has no flag properties, so any flag code returns here without a call
		  // to super. Only the label and bottom line are copied.
		  if(sectionKind!=1&&id!=111&&id!=12) return;
		  switch(id) {
		  case 111:
			  sNLabel=label.get();
			  break;
		  case 12:
			  bNShowBottomLine=botLine.get();
			  break;
		  case 13:
			  bNOnNewPage=onNewPage.get();
			  // The change-by object is the formula name. For example, a name "F1" on OnNewPage
			  // sets bFOnNewPage to true, stores "F1" in cFOnNewPage and later calls
			  // addPrimByF("F1", 13).
			  cFOnNewPage = (String)onNewPage.getChangeByObject();
			  bFOnNewPage = cFOnNewPage != null;

			  if(bFOnNewPage)
				  f = cFOnNewPage;
			  break;
		  case 14:
			  bNUnderlay=underlay.get();
			  cFUnderlay = (String)underlay.getChangeByObject();
			  bFUnderlay = cFUnderlay != null;
			  if(bFUnderlay)
				  f = cFUnderlay;
			  break;
		  case 15:
			  bNCanCrossPage=canCrossPage.get();
			  cFCanCrossPage = (String)canCrossPage.getChangeByObject();
			  bFCanCrossPage = cFCanCrossPage != null;
			  if(bFCanCrossPage)
				  f=cFCanCrossPage;
			  break;
		  case 16:
			  bNSuppressBlankSection=suppressBlankSection.get();
			  cFSuppressBlankSection = (String)suppressBlankSection.getChangeByObject();
			  bFSuppressBlankSection = cFSuppressBlankSection != null;
			  if(bFSuppressBlankSection)
				  f=cFSuppressBlankSection;
			  break;
		  case 17:
			  bNFillWholePage=fillWholePage.get();
			  cFFillWholePage = (String)fillWholePage.getChangeByObject();
			  bFFillWholePage = cFFillWholePage != null;
			  if(bFFillWholePage)
				  f=cFFillWholePage;
			  break;
		  }

	  }

	  // Only the flag codes 13 to 17 can set f, so the label and bottom line never register a
	  // formula.
	  if(f!=null)
		  addPrimByF(f,id);
}

/**
 * Body objects anchored to this section; the getters return these vectors themselves, not copies.
 */
Vector topBodyObjects=new Vector();
Vector bottomBodyObjects=new Vector();
/**
 * The object is first removed from the top list of its current parent section. It then joins this
 * section's list and takes this section as its parent, so the single parent field tracks the last
 * attachment.
 */
public void addTopBodyObject(JetRptBodyObject s) {
	  JetRptSection tp=s.getParent();
	  if(tp!=null) tp.removeTopBodyObject(s);
	  topBodyObjects.addElement(s);
	  s.setParent(this);
}

public JetRptBodyObject removeTopBodyObject(JetRptBodyObject o) {
	  // An object not in the list comes back unchanged and its parent is left as it was.
	  if(!topBodyObjects.contains(o)) return o;
	  o.setParent(null);
	  topBodyObjects.removeElement(o);
	  return o;
}

public Vector getTopBodyObjects(){
	  return topBodyObjects;
}

public void addBottomBodyObject(JetRptBodyObject s) {
	  JetRptSection tp=s.getParent();
	  if(tp!=null) tp.removeBottomBodyObject(s);
	  bottomBodyObjects.addElement(s);
	  s.setParent(this);
}

public JetRptBodyObject removeBottomBodyObject(JetRptBodyObject o) {
	  // Here an object not in the list gives null, not the argument.
	  if(!bottomBodyObjects.contains(o)) return null;
	  o.setParent(null);
	  bottomBodyObjects.removeElement(o);
	  return o;
}

public Vector getBottomBodyObjects(){
	  return bottomBodyObjects;
}

@Override
public void afterInit(){
  super.afterInit();
  JetObject panel=getRoot(this);
  // The exact class is compared, so a root that is a subclass of JetRptReportPanel takes the else
  // branch and is handled as a nested section.
  if(panel!=null&&panel.getClass()==JetRptReportPanel.class) {
	JetRptReportPanel rpp=(JetRptReportPanel)panel;
	boolean horizontal=rpp.bNHorizontal;
	JetContainable parent=getParent();
    // A vertical section inside a break container whose type code is 519 is cast to
    // JetRptDetailPanel. That cast requires the object reporting 519 to be a JetRptDetailPanel.
    if(!bNHorizontal&&parent instanceof JetRptBreakContainer) {  // is vertical,and parent is breakpanel
      if(getObjectType()==519&& ((JetRptDetailPanel)this).bNTileDetailSection) {  // is a detailpanel
        if (bEditable)
          ((JetRptDetailPanel) this).tileHorizontal.setEditFlag(1);
        // With tiling on, the edit flag is set to 1 on the size along the report's orientation:
        // height in a horizontal report, width otherwise. The four layout flags get edit flag 0.
        if(horizontal) {
          if(bEditable)
            height.setEditFlag(1);
        } else {
          if (bEditable)
            width.setEditFlag(1);
        }
        if(bEditable) {
          onNewPage.setEditFlag(0);
          underlay.setEditFlag(0);
          canCrossPage.setEditFlag(0);
          fillWholePage.setEditFlag(0);
        }
      }else { // is not a detail panel
        // Without tiling, the section is stretched to the full page height in a horizontal report,
        // or to the full page width otherwise.
        if(horizontal) {// tile Horizontal
            int pHeight=rpp.getPage().getUnitPageHeight();
            iNHeight=pHeight;
        } else { // tile Vertical
          int pwidth=rpp.getPage().getUnitPageWidth();
          iNWidth=pwidth;
        }
        if((this instanceof JetRptDetailPanel)) {
          if(bEditable)
            ((JetRptDetailPanel) this).tileHorizontal.setEditFlag(0);
        }
      }
    }
  }else {
    // When there is no report-panel root, the code looks up the parent chain for the nearest
    // JetRptSectionObject and applies the same edit-flag rules as above, without resizing.
    if(panel==null) return;
	JetObject tabl=(JetObject)getParent();
	while(tabl!=null) {
	  if(tabl instanceof JetRptSectionObject) break;
	  tabl=(JetObject)tabl.getParent();
	}
	if(tabl!=null &&tabl instanceof JetRptSectionObject) {
	  ((JetRptSectionObject)tabl).horizontal.get();
	  JetContainable parent=getParent();
	  if(!bNHorizontal&&parent instanceof JetRptBreakContainer) {  // is vertical,and parent is breakpanel
		if(getObjectType()==519&& ((JetRptDetailPanel)this).bNTileDetailSection) {  // is a detailpanel
		  if (bEditable)
			((JetRptDetailPanel) this).tileHorizontal.setEditFlag(1);
		  if(bEditable) {
			onNewPage.setEditFlag(0);
			underlay.setEditFlag(0);
			canCrossPage.setEditFlag(0);
			fillWholePage.setEditFlag(0);
		  }
		}else if((this instanceof JetRptDetailPanel)) {
		  if(bEditable)
			((JetRptDetailPanel) this).tileHorizontal.setEditFlag(0);
		}
	  }
	}
  }
}

/**
 * Returns true for the same object. For two distinct sections it needs the same parent and
 * different type codes, and it is not symmetric. If only p has type 519, the result is false; if
 * only this has type 519, the result is true. Two sections with equal types are never siblings.
 */
public boolean isSibling(JetRptSection p) {
  boolean result=false;
  if(this==p) {
    result=true;
  }else if(getParent()==p.getParent()) {
    if(getObjectType()!=p.getObjectType()) {
      if(getObjectType()!=519&&p.getObjectType()!=519) {
        result=true;
      }else if(getObjectType()==519) {
        result=true;
      }
    }
  }
  return result;
}

// check if the part is the descendant of given part,not including section self,only descendant of JetNewTable
public boolean isDescendant(JetRptSection section) {
  boolean result=false;
  JetRptObject parO=(JetRptObject)this.getParent(); // this part's parent JetRptObject
  JetRptObject sectionO=(JetRptObject)section.getParent();
  JetObject paro=(JetObject)parO.getParent();
  // The walk starts at the grandparent of this part. It steps upward before each comparison with
  // the given section's parent, so the grandparent itself is never compared. It stops at the first
  // ancestor that is both a JetRptSectionObject and a JetRptNewTable.
  while(paro!=null&&!(paro instanceof JetRptSectionObject&&paro instanceof JetRptNewTable)) {
    paro=(JetObject)paro.getParent();
    result=paro==sectionO;
    if(result)break;
  }
  return result;
}

/**
 * Collects only the direct children that are query components, keeping their child order.
 */
public Vector getQueryCompoents() {
  Vector result=new Vector();
  Vector children=getChildren();
  for(int i=0;i<children.size();i++) {
    Object o=children.elementAt(i);
    if(o instanceof JetRptQueryComponent) {
      result.addElement(o);
    }
  }
  return result;
}

@Override
public String getLabel(JRObjectResult res) {
	return sNLabel;
}

@Override
public boolean getShowBottomLine(JRObjectResult res) {
	return bNShowBottomLine;
}

// get boolean with result;
@Override
public boolean getOnNewPage(JRObjectResult res) {
	// With no formula, the stored value is returned. With formula "F1", the result is
	// res.getBoolean("F1", bNOnNewPage), and the stored value serves as the fallback.
	return !bFOnNewPage ? bNOnNewPage : res.getBoolean(cFOnNewPage, bNOnNewPage);
}

@Override
public boolean getUnderlay(JRObjectResult res) {
	return !bFUnderlay? bNUnderlay : res.getBoolean(cFUnderlay, bNUnderlay);
}

@Override
public boolean getCanCrossPage(JRObjectResult res) {
	return !bFCanCrossPage? bNCanCrossPage : res.getBoolean(cFCanCrossPage, bNCanCrossPage);
}

@Override
public boolean getSuppressBlankSection(JRObjectResult res) {
	return !bFSuppressBlankSection? bNSuppressBlankSection : res.getBoolean(cFSuppressBlankSection, bNSuppressBlankSection);
}

public void setFillWholePage(boolean bNFillWholePage) {
	this.bNFillWholePage=bNFillWholePage;
}

@Override
public boolean getFillWholePage(JRObjectResult res) {
	return !bFFillWholePage? bNFillWholePage : res.getBoolean(cFFillWholePage, bNFillWholePage);
}

/**
 * Same as the one-argument form, except that the formula is evaluated against the given record.
 */
public boolean getOnNewPage(JRObjectResult res, Record rec) {
	return !bFOnNewPage ? bNOnNewPage : res.getBoolean(cFOnNewPage, rec, bNOnNewPage);
}

public boolean getUnderlay(JRObjectResult res, Record rec) {
	return !bFUnderlay? bNUnderlay : res.getBoolean(cFUnderlay, rec, bNUnderlay);
}

public boolean getCanCrossPage(JRObjectResult res, Record rec) {
	return !bFCanCrossPage? bNCanCrossPage : res.getBoolean(cFCanCrossPage, rec, bNCanCrossPage);
}

public boolean getSuppressBlankSection(JRObjectResult res, Record rec) {
	return !bFSuppressBlankSection? bNSuppressBlankSection : res.getBoolean(cFSuppressBlankSection, rec, bNSuppressBlankSection);
}

public boolean getFillWholePage(JRObjectResult res, Record rec) {
	return !bFFillWholePage?  bNFillWholePage : res.getBoolean(cFFillWholePage, rec, bNFillWholePage);
}

@Override
public void setInt(String n, int v, int layer) {
	boolean flag=false;
	int id=0;
	// For unknown names, id stays 0, which no case matches, so flag stays false and the name
	// reaches super.setInt at the end.
	Integer t=(Integer)propertyCodes.get(n);
	if(t!=null) id=t.intValue();
	else super.setInt(n,v,layer);
	switch(id){
	// The label has no integer form, so it is left to the superclass.
	case 111:	
		break;
	case 12:
		// Any nonzero value counts as true; for example, v=2 sets the flag.
		bNShowBottomLine=v!=0;
		flag=true;
		break;
	case 13:
		bNOnNewPage=v!=0;
		flag=true;
		break;
	case 14:
		bNUnderlay=v!=0;
		flag=true;
		break;
	case 15:
		bNCanCrossPage=v!=0;
		flag=true;
		break;
	case 16:
		bNSuppressBlankSection=v!=0;
		flag=true;
		break;
	case 17:
		bNFillWholePage=v!=0;
		flag=true;
		break;
	}
	if(!flag) super.setInt(n,v,layer);
}

@Override
public void setPrimUnit(String n,String v){
	boolean flag=false;
	int id=0;
	Integer t=(Integer)propertyCodes.get(n);
	if(t!=null) id=t.intValue();
	else super.setPrimUnit(n,v);
	// Only the label is a string primitive here. All other names go to the superclass.
	switch(id){
	case 111:
		sNLabel=v;
		flag=true;
		break;
	}
	if(!flag) super.setPrimUnit(n,v);
}

@Override
public void setChangeBy(String n,String newValue) {
		boolean flag=false;
		int id=0;
		String f=null;
		Integer t=(Integer)propertyCodes.get(n);
		if(t!=null) id=t.intValue();
		else super.setChangeBy(n,newValue);
		// Only the five layout flags accept a formula here. After storing the flag and the name,
		// the formula is registered with addPrimByF under the property code.
		switch(id){		
		case 13:
			bFOnNewPage=true;
			cFOnNewPage=newValue;
			flag=true;
			if(flag)
				f = newValue;
			break;
		case 14:
			bFUnderlay = true;
			cFUnderlay = newValue;
			flag = true;
			if(flag)
				f = newValue;
			break;
		case 15:
			bFCanCrossPage=true;
			cFCanCrossPage=newValue;
			flag=true;
			if(flag)
				f = newValue;
			break;
		case 16:
			bFSuppressBlankSection=true;
			cFSuppressBlankSection=newValue;
			flag=true;
			if(flag)
				f = newValue;
			break;
		case 17:
			bFFillWholePage=true;
			cFFillWholePage=newValue;
			flag=true;
			if(flag)
				f = newValue;
			break;
		}
		if(!flag) super.setChangeBy(n,newValue);		
		else{
			addPrimByF(f,id);
		}
	}

@Override
public short writePrim(short prop, HashVector pict, DataOutput out) throws IOException {

	// pict maps property names to short ids shared across the whole write. A name seen for the
	// first time takes the next free id. For example, if super returns 20 and pict holds none of
	// the three names, ShowBottomLine gets 20, Underlay 21 and Label 22, and 23 is returned for
	// the caller to continue numbering.
	prop=super.writePrim(prop,pict,out);

	Short i;

	if((i=(Short)pict.get("ShowBottomLine"))==null)
		pict.put("ShowBottomLine",i=new Short(prop++));
	WriterTool.writePrimBool(i,false,bNShowBottomLine,null,out);

	// Horizontal sections never write Underlay, which matches its absence from their getPrimProp
	// table.
	if(!bNHorizontal) {
		if((i=(Short)pict.get("Underlay"))==null)
			pict.put("Underlay",i=new Short(prop++));
		WriterTool.writePrimBool(i,bFUnderlay,bNUnderlay,cFUnderlay,out);
	}

	if((i=(Short)pict.get("Label"))==null)
		pict.put("Label",i=new Short(prop++));
	WriterTool.writePrimString(i,false,sNLabel,null,out);

	return prop;
}

/**
 * Computes the zero-based row and column index of every child from its position.
 * When update is true, the indices are then shifted for a change of the given
 * mode (COLUMN, ROW, ROWNUM or COLNUM) applied to target with the given index.
 * @return Hashtable with the child objects as keys and int[]{row, col} as values
 */
public Hashtable updateChildren(int index, int mode, boolean update, JetObject target) {
	Hashtable rowKeys=new Hashtable();
	Hashtable colKeys=new Hashtable();
	Hashtable result=new Hashtable();
	int row=0;
	Vector children=getChildren();
	Vector cellList=new Vector();
	// Each child becomes a Cell with its X, Y, Width and Height. Data containers, pictures and
	// media fields are treated as a DEFW by DEFH (64 by 15) cell whatever their real size.
	for(int i=0;i<children.size();i++) {
		Object o=children.get(i);
		int x=((JetNumber)((JetRptObject)o).nameToProperty("X")).intValue();
		int y=((JetNumber)((JetRptObject)o).nameToProperty("Y")).intValue();
		int w;
		int h;
		if(!(o instanceof JetRptDataContainer)&&!(o instanceof JetRptPicture)&&!(o instanceof JetRptMediaField)) {
			w=((JetNumber)((JetRptObject)o).nameToProperty("Width")).intValue();
			h=((JetNumber)((JetRptObject)o).nameToProperty("Height")).intValue();
		}else {
			w=DEFW;
			h=DEFH;
		}
		Cell cell=new Cell(x,y,w,h,(JetRptObject)o);
		cellList.add(cell);
		// Rows are keyed by "y*h" and columns by "x*w". Only the first cell found for each key is
		// kept, and it stands for every child with the same key.
		String rowKey=String.valueOf(y)+'*'+String.valueOf(h);
		String colKey=String.valueOf(x)+'*'+String.valueOf(w);
		if(rowKeys.get(rowKey)==null) rowKeys.put(rowKey,cell);
		if(colKeys.get(colKey)==null) colKeys.put(colKey,cell);
	}

	// sort the distinct rows by y, then by height
	Cell[] rows=new Cell[rowKeys.size()];
	int rowCount=0;
	Enumeration rowEnum=rowKeys.elements();
	while(rowEnum.hasMoreElements()) {
		Cell cell=(Cell)rowEnum.nextElement();
		int pos;
		// Insertion sort: the position moves past rows with a smaller y, and past rows with an
		// equal y that are at least as tall. Rows therefore come in ascending y, with the tallest
		// first within the same y.
		for(pos=0;pos<rowCount&&cell.y>=rows[pos].y&&(cell.y!=rows[pos].y||cell.height<=rows[pos].height);pos++) {}
		System.arraycopy(rows,pos,rows,pos+1,rowCount-pos);
		rows[pos]=cell;
		rowCount++;
	}
	if(rows.length==0) return result;
	// After sorting, each row key's value changes from a Cell to a row number. A row that starts
	// above the current limit (start plus half height) joins the current row. For example, y=0
	// h=20 sets the limit to 10, y=5 joins row 0, and y=30 h=20 opens row 1 with limit 40.
	int rowLimit=rows[0].y+rows[0].height/2;
	rowKeys.put(String.valueOf(rows[0].y)+'*'+String.valueOf(rows[0].height),new Integer(row));
	for(int i=0;i<rowCount;i++) {
		if(rows[i].y<rowLimit) {
			rowKeys.put(String.valueOf(rows[i].y)+'*'+String.valueOf(rows[i].height),new Integer(row));
		}else {
			rowKeys.put(String.valueOf(rows[i].y)+'*'+String.valueOf(rows[i].height),new Integer(++row));
			rowLimit=rows[i].y+rows[i].height/2;
		}
	}

	// sort the distinct columns by x, then by width
	Cell[] cols=new Cell[colKeys.size()];
	int colCount=0;
	Enumeration colEnum=colKeys.elements();
	while(colEnum.hasMoreElements()) {
		Cell cell=(Cell)colEnum.nextElement();
		int pos;
		for(pos=0;pos<colCount&&cell.x>=cols[pos].x&&(cell.x!=cols[pos].x||cell.width<=cols[pos].width);pos++) {}
		System.arraycopy(cols,pos,cols,pos+1,colCount-pos);
		cols[pos]=cell;
		colCount++;
	}
	if(cols.length==0) return result;
	int col=0;
	// A column joins the previous one only if it starts within 32 units of the current column's
	// start and its representative cell lies in a different row from the previous cell. Two cells
	// in the same row always get separate columns. This reads the row numbers stored just above,
	// so rows must be numbered first.
	int colLimit=cols[0].x+32;
	colKeys.put(String.valueOf(cols[0].x)+'*'+String.valueOf(cols[0].width),new Integer(col));
	for(int i=1;i<colCount;i++) {
		if(cols[i].x<colLimit&&((Integer)rowKeys.get(String.valueOf(cols[i].y)+'*'
				+String.valueOf(cols[i].height))).intValue()!=((Integer)rowKeys.get(String.valueOf(cols[i-1].y)
				+'*'+String.valueOf(cols[i-1].height))).intValue()) {
			colKeys.put(String.valueOf(cols[i].x)+'*'+String.valueOf(cols[i].width),new Integer(col));
		}else {
			colKeys.put(String.valueOf(cols[i].x)+'*'+String.valueOf(cols[i].width),new Integer(++col));
			colLimit=cols[i].x+32;
		}
	}

	int size=cellList.size();
	Vector charts=new Vector();
	for(int i=0;i<size;i++) {
		Cell cell=(Cell)cellList.elementAt(i);
		JetRptObject child=cell.object;
		JetProperty rowProp=child.nameToProperty("RowIndex");
		JetProperty colProp=child.nameToProperty("ColumnIndex");
		// Only children with both RowIndex and ColumnIndex properties appear in the result; the
		// others get no entry.
		if(rowProp!=null&&colProp!=null) {
			int rowIndex=(Integer)rowKeys.get(String.valueOf(cell.y)+'*'+String.valueOf(cell.height));
			int colIndex=(Integer)colKeys.get(String.valueOf(cell.x)+'*'+String.valueOf(cell.width));
			result.put(child,new int[]{rowIndex,colIndex});
			if(child instanceof JetRptQueryFloat) {
				Vector sections=((JetRptQueryFloat)child).getSections();
				for(int j=0;j<sections.size();j++) {
					// The children of a query float's sections are merged in with their own
					// indices. Those indices are computed within each inner section, not within
					// this one.
					result.putAll(((JetRptSection)sections.get(j)).updateChildren(-1,COLUMN,false,null));
				}
			}else if(child instanceof JetRptChartPlatform) {
				charts.add(child);
			}
		}
	}

	// make room for the cells covered by charts
	int chartCount=charts.size();
	if(chartCount!=0) {
		for(int i=0;i<chartCount;i++) {
			JetRptObject chart=(JetRptObject)charts.elementAt(i);
			int[] pos=(int[])result.get(chart);
			int chartRow=pos[0];
			int chartCol=pos[1];
			Enumeration keys=result.keys();
			while(keys.hasMoreElements()) {
				JetRptObject other=(JetRptObject)keys.nextElement();
				int[] otherPos=(int[])result.get(other);
				// The parent test keeps the merged entries of nested query floats from being
				// shifted by this section's charts.
				if(chart!=other&&otherPos[0]==chartRow&&otherPos[1]>chartCol&&other.getParent()==this) {
					otherPos[1]=otherPos[1]+CHARTDEFW-1;
					result.put(other,otherPos);
					continue;
				}
				if(chart!=other&&otherPos[0]>chartRow&&other.getParent()==this) {
					otherPos[0]=otherPos[0]+CHARTDEFH-1;
					result.put(other,otherPos);
				}
			}
		}
	}

	if(update) {
		// A negative index is treated as 0. In every update mode, target must be a key of result,
		// or the lookup gives null and the array access fails.
		int newIndex=index>=0?index:0;
		switch(mode) {
		case COLUMN: {
			int[] pos=(int[])result.get(target);
			pos[1]=newIndex;
			int targetRow=pos[0];
			result.put(target,pos);
			Enumeration keys=result.keys();
			if(chartCount!=0) {
				for(int i=0;i<chartCount;i++) {
					int[] chartPos=(int[])result.get(charts.elementAt(i));
					// If the new column falls strictly inside a chart's column span and the
					// target's row is within the chart's rows, the target drops to the first row
					// below the chart. The shift below then applies to that row.
					if(newIndex>chartPos[1]&&newIndex<chartPos[1]+CHARTDEFW&&targetRow>=chartPos[0]&&targetRow<chartPos[0]+CHARTDEFH) {
						targetRow=chartPos[0]+CHARTDEFH;
						result.put(target,new int[]{targetRow,newIndex});
						break;
					}
				}
			}
			// This section's children in the target row at or after the new column move right by
			// one to make room.
			while(keys.hasMoreElements()) {
				JetRptObject other=(JetRptObject)keys.nextElement();
				int[] otherPos=(int[])result.get(other);
				if(target!=other&&otherPos[0]==targetRow&&otherPos[1]>=newIndex&&other.getParent()==this) {
					otherPos[1]++;
					result.put(other,otherPos);
				}
			}
			break;
		}
		case ROW: {
			int[] pos=(int[])result.get(target);
			pos[0]=newIndex;
			int targetCol=pos[1];
			result.put(target,pos);
			Enumeration keys=result.keys();
			if(chartCount!=0) {
				for(int i=0;i<chartCount;i++) {
					int[] chartPos=(int[])result.get(charts.elementAt(i));
					if(newIndex>chartPos[0]&&newIndex<chartPos[0]+CHARTDEFH&&targetCol>=chartPos[1]&&targetCol<chartPos[1]+CHARTDEFW) {
						targetCol=chartPos[1]+CHARTDEFW;
						result.put(target,new int[]{newIndex,targetCol});
						break;
					}
				}
			}
			// This section's children in the target column at or below the new row move down by
			// one.
			while(keys.hasMoreElements()) {
				JetRptObject other=(JetRptObject)keys.nextElement();
				int[] otherPos=(int[])result.get(other);
				if(target!=other&&otherPos[1]==targetCol&&otherPos[0]>=newIndex&&other.getParent()==this) {
					otherPos[0]++;
					result.put(other,otherPos);
				}
			}
			break;
		}
		case ROWNUM: {
			int[] pos=(int[])result.get(target);
			int targetRow=pos[0];
			Enumeration keys=result.keys();
			while(keys.hasMoreElements()) {
				JetRptObject other=(JetRptObject)keys.nextElement();
				int[] otherPos=(int[])result.get(other);
				// The new index is a row span that replaces the default chart height of 17. For
				// example, 20 moves every lower child down by 3 and 10 moves them up by 7.
				if(target!=other&&otherPos[0]>targetRow&&other.getParent()==this) {
					otherPos[0]=otherPos[0]+newIndex-CHARTDEFH;
					result.put(other,otherPos);
				}
			}
			break;
		}
		case COLNUM: {
			int[] pos=(int[])result.get(target);
			int targetRow=pos[0];
			int targetCol=pos[1];
			Enumeration keys=result.keys();
			while(keys.hasMoreElements()) {
				JetRptObject other=(JetRptObject)keys.nextElement();
				int[] otherPos=(int[])result.get(other);
				// The same idea for width: children to the right in the same row move by the new
				// span minus 8.
				if(target!=other&&otherPos[0]==targetRow&&otherPos[1]>targetCol&&other.getParent()==this) {
					otherPos[1]=otherPos[1]+newIndex-CHARTDEFW;
					result.put(other,otherPos);
				}
			}
			break;
		}
		}
	}
	return result;
}

/**
 * Computes the attach cells of the body objects attached to this section.
 * @return Hashtable with the body objects as keys and int[]{top row, top col, bottom row, bottom col} as values
 */
public Hashtable makeShapeCor(Hashtable positions, Hashtable shapeCor) {
	// The root must be a JetRptReportPanel, since its body objects are cast without a check, and
	// each of them must be a JetRptGeometryObject.
	Vector bodyObjects=((JetRptReportPanel)getRoot(this)).getBodyObjects();
	if(shapeCor==null) shapeCor=new Hashtable();
	for(int i=0;i<bodyObjects.size();i++) {
		JetRptGeometryObject shape=(JetRptGeometryObject)bodyObjects.elementAt(i);
		int colDist=DEFW;
		int rowDist=Integer.MAX_VALUE;
		int x=0;
		// Fills the top corner of each body object attached to this section. An array already
		// present from an earlier call is reused, so the top and bottom attachments can come from
		// different sections.
		if(((JetQualifyReference)shape.nameToProperty("TopAttach")).getObject()==this) {
			int[] cor;
			if(shapeCor.get(shape)!=null) {
				cor=(int[])shapeCor.get(shape);
			}else {
				cor=new int[4];
			}
			int posX=((JetNumber)shape.nameToProperty("TopAttachPosX")).intValue();
			int posY=((JetNumber)shape.nameToProperty("TopAttachPosY")).intValue();
			// With no grid, the attach point is placed at row 0 and column posX/DEFW. For example,
			// posX 130 gives column 2.
			if(positions==null) {
				cor[0]=0;
				cor[1]=posX/DEFW;
			}else {
				Enumeration keys=positions.keys();
				while(keys.hasMoreElements()) {
					JetRptObject child=(JetRptObject)keys.nextElement();
					int y=((JetNumber)child.nameToProperty("Y")).intValue();
					x=((JetNumber)child.nameToProperty("X")).intValue();
					int h=((JetNumber)child.nameToProperty("Height")).intValue();
					int w=((JetNumber)child.nameToProperty("Width")).intValue();
					// The nearest child edge wins. A top edge gives that child's row, and a bottom
					// edge gives the row after the child: h/DEFH rows later for pictures,
					// CHARTDEFH rows for charts, and one row for other children.
					int topDist=Math.abs(y-posY);
					if(topDist<rowDist) {
						rowDist=topDist;
						cor[0]=((int[])positions.get(child))[0];
					}
					int bottomDist=Math.abs(y+h-posY);
					if(bottomDist<rowDist) {
						rowDist=bottomDist;
						if(child instanceof JetRptPicture) {
							cor[0]=((int[])positions.get(child))[0]+h/DEFH;
						}else if(child instanceof JetRptChartPlatform) {
							cor[0]=((int[])positions.get(child))[0]+CHARTDEFH;
						}else {
							cor[0]=((int[])positions.get(child))[0]+1;
						}
					}
					// Column matching begins with a distance of DEFW, so only edges less than 64
					// units away can set the column.
					int leftDist=Math.abs(x-posX);
					if(leftDist<colDist) {
						colDist=leftDist;
						cor[1]=((int[])positions.get(child))[1];
					}
					int rightDist=Math.abs(x+w-posX);
					if(rightDist<colDist) {
						colDist=rightDist;
						if(child instanceof JetRptPicture) {
							cor[1]=((int[])positions.get(child))[1]+w/DEFW;
						}else if(child instanceof JetRptChartPlatform) {
							cor[1]=((int[])positions.get(child))[1]+CHARTDEFW;
						}else {
							cor[1]=((int[])positions.get(child))[1]+1;
						}
					}
				}
				// If no edge was close enough, the column falls back to 0 when posX is left of x,
				// or to posX/DEFW otherwise. Here x holds the X of the last child visited by the
				// enumeration.
				if(colDist>=DEFW) {
					if(posX<x) {
						cor[1]=0;
					}else {
						cor[1]=posX/DEFW;
					}
				}
			}
			shapeCor.put(shape,cor);
		}
		int bottomColDist=DEFW;
		int bottomRowDist=Integer.MAX_VALUE;
		if(((JetQualifyReference)shape.nameToProperty("BottomAttach")).getObject()==this) {
			int posX=((JetNumber)shape.nameToProperty("BottomAttachPosX")).intValue();
			int posY=((JetNumber)shape.nameToProperty("BottomAttachPosY")).intValue();
			int[] cor;
			if(shapeCor.get(shape)!=null) {
				cor=(int[])shapeCor.get(shape);
			}else {
				// A new array gets -1 in its top slots, so that updateCor can tell that no top
				// attachment was found in this section.
				cor=new int[4];
				cor[0]=-1;
				cor[1]=-1;
			}
			if(positions==null) {
				cor[2]=0;
				cor[3]=posX/DEFW;
			}else {
				Enumeration keys=positions.keys();
				while(keys.hasMoreElements()) {
					JetRptObject child=(JetRptObject)keys.nextElement();
					int y=((JetNumber)child.nameToProperty("Y")).intValue();
					x=((JetNumber)child.nameToProperty("X")).intValue();
					int h=((JetNumber)child.nameToProperty("Height")).intValue();
					int w=((JetNumber)child.nameToProperty("Width")).intValue();
					int topDist=Math.abs(y-posY);
					if(topDist<bottomRowDist) {
						bottomRowDist=topDist;
						cor[2]=((int[])positions.get(child))[0];
					}
					int bottomDist=Math.abs(y+h-posY);
					if(bottomDist<bottomRowDist) {
						bottomRowDist=bottomDist;
						if(child instanceof JetRptPicture) {
							cor[2]=((int[])positions.get(child))[0]+h/DEFH;
						}else if(child instanceof JetRptChartPlatform) {
							cor[2]=((int[])positions.get(child))[0]+CHARTDEFH;
						}else {
							cor[2]=((int[])positions.get(child))[0]+1;
						}
					}
					int leftDist=Math.abs(x-posX);
					if(leftDist<bottomColDist) {
						bottomColDist=leftDist;
						cor[3]=((int[])positions.get(child))[1];
					}
					int rightDist=Math.abs(x+w-posX);
					if(rightDist<bottomColDist) {
						bottomColDist=rightDist;
						if(child instanceof JetRptPicture) {
							cor[3]=((int[])positions.get(child))[1]+w/DEFW;
						}else if(child instanceof JetRptChartPlatform) {
							cor[3]=((int[])positions.get(child))[1]+CHARTDEFW;
						}else {
							cor[3]=((int[])positions.get(child))[1]+1;
						}
					}
				}
				if(bottomColDist>=DEFW) {
					if(posX<x) {
						cor[3]=0;
					}else {
						cor[3]=posX/DEFW;
					}
				}
			}
			shapeCor.put(shape,cor);
		}
	}
	return shapeCor;
}

// writes the computed one-based row/column indices back to the children and attached body objects
public void updateCor() {
	// Computes the grid without any update and stores every index one-based. For example, grid
	// cell (0,2) becomes RowIndex 1 and ColumnIndex 3.
	Vector bodyObjects=((JetRptReportPanel)getRoot(this)).getBodyObjects();
	Hashtable positions=updateChildren(-1,COLUMN,false,null);
	if(positions!=null) {
		Enumeration keys=positions.keys();
		while(keys.hasMoreElements()) {
			JetRptObject child=(JetRptObject)keys.nextElement();
			if(child.nameToProperty("RowIndex")!=null) {
				JetProperty rowProp=child.nameToProperty("RowIndex");
				JetProperty colProp=child.nameToProperty("ColumnIndex");
				int[] pos=(int[])positions.get(child);
				rowProp.set(Integer.toString(pos[0]+1));
				colProp.set(Integer.toString(pos[1]+1));
			}
			if(child instanceof JetRptChartPlatform) {
				JetProperty rowNumProp=child.nameToProperty("RowNumber");
				JetProperty colNumProp=child.nameToProperty("ColumnNumber");
				// Charts always record the fixed 17-row by 8-column span, and no picture sizing is
				// applied to them.
				rowNumProp.set(Integer.toString(CHARTDEFH));
				colNumProp.set(Integer.toString(CHARTDEFW));
				continue;
			}
			if(child instanceof JetRptPicture) {
				JetProperty rowNumProp=child.nameToProperty("RowNumber");
				JetProperty colNumProp=child.nameToProperty("ColumnNumber");
				// Pictures record their span from their size. For example, a width of 130 gives
				// 130/64+1 = 3 columns and a height of 40 gives 40/15+1 = 3 rows.
				int colNum=((JetNumber)child.nameToProperty("Width")).intValue()/DEFW+1;
				rowNumProp.set(Integer.toString(((JetNumber)child.nameToProperty("Height")).intValue()/DEFH+1));
				colNumProp.set(Integer.toString(colNum));
			}
		}
		Hashtable shapeCor=makeShapeCor(positions,null);
		for(int i=0;i<bodyObjects.size();i++) {
			JetRptGeometryObject shape=(JetRptGeometryObject)bodyObjects.elementAt(i);
			if(shapeCor.get(shape)!=null) {
				int[] cor=(int[])shapeCor.get(shape);
				// The top corner is written only when it was set, not left at -1. The bottom
				// corner is written only when this section is the bottom attachment.
				if(cor[0]!=-1) {
					((JetNumber)shape.nameToProperty("TopAttachRow")).set(cor[0]+1);
				}
				if(cor[1]!=-1) {
					((JetNumber)shape.nameToProperty("TopAttachCol")).set(cor[1]+1);
				}
				if(((JetQualifyReference)shape.nameToProperty("BottomAttach")).getObject()==this) {
					((JetNumber)shape.nameToProperty("BottomAttachRow")).set(cor[2]+1);
					((JetNumber)shape.nameToProperty("BottomAttachCol")).set(cor[3]+1);
				}
			}
		}
	}
}

/**
 * True as soon as any child carries a RowIndex other than -1.
 */
public boolean isDefined() {
	boolean defined=false;
	Vector children=getChildren();
	int size=children.size();
	for(int i=0;i<size;i++) {
		Object o=children.get(i);
		if(((JetRptObject)o).nameToProperty("RowIndex")!=null
				&&((JetNumber)((JetRptObject)o).nameToProperty("RowIndex")).intValue()!=-1) {
			defined=true;
			break;
		}
	}
	return defined;
}

/**
 * Returns the largest stored RowIndex other than -1, or -1 when no child has one.
 */
public int getMaxRow() {
	int maxRow=-1;
	Vector children=getChildren();
	int size=children.size();
	if(size==0) {
		if(isDefined()) return 1;
		return -1;
	}
	for(int i=0;i<size;i++) {
		Object o=children.get(i);
		if(((JetRptObject)o).nameToProperty("RowIndex")!=null) {
			int rowIndex=((JetNumber)((JetRptObject)o).nameToProperty("RowIndex")).intValue();
			if(rowIndex!=-1&&rowIndex>maxRow) maxRow=rowIndex;
		}
	}
	return maxRow;
}

public int getMaxCol() {
	int maxCol=-1;
	Vector children=getChildren();
	int size=children.size();
	// Only children in the last row count. A chart counts its last covered column, so ColumnIndex
	// 3 with ColumnNumber 8 gives 10.
	int maxRow=getMaxRow();
	if(size==0) {
		if(isDefined()) return -2;
		return -1;
	}
	for(int i=0;i<size;i++) {
		Object o=children.get(i);
		if(((JetRptObject)o).nameToProperty("RowIndex")!=null
				&&maxRow==((JetNumber)((JetRptObject)o).nameToProperty("RowIndex")).intValue()) {
			if(o instanceof JetRptChartPlatform) {
				int colIndex=((JetNumber)((JetRptChartPlatform)o).nameToProperty("ColumnIndex")).intValue();
				if(colIndex!=-1) {
					int lastCol=colIndex+(((JetNumber)((JetRptChartPlatform)o).nameToProperty("ColumnNumber")).intValue()-1);
					if(lastCol>maxCol) maxCol=lastCol;
				}
			}else {
				int colIndex=((JetNumber)((JetRptObject)o).nameToProperty("ColumnIndex")).intValue();
				if(colIndex!=-1&&colIndex>maxCol) maxCol=colIndex;
			}
		}
	}
	return maxCol;
}

/**
 * Each property name gets a sequential index in insertion order, starting at 0 for BranchIdx.
 * getIndecialMap returns this map.
 */
private static final HashMap propertyIndexMap=new HashMap(74);
static{
	int index=0;
	propertyIndexMap.put("BranchIdx",new Integer(index++));
	propertyIndexMap.put("border-bottom-width",new Integer(index++));
	propertyIndexMap.put("RTFID",new Integer(index++));
	propertyIndexMap.put("Suppressed",new Integer(index++));
	propertyIndexMap.put("SuppressedIfNoRecords",new Integer(index++));
	propertyIndexMap.put("ChildStyle",new Integer(index++));
	propertyIndexMap.put("AnchorDispValue",new Integer(index++));
	propertyIndexMap.put("padding-top",new Integer(index++));
	propertyIndexMap.put("UDORenderName",new Integer(index++));
	propertyIndexMap.put("ExportToXLS",new Integer(index++));
	propertyIndexMap.put("padding-bottom",new Integer(index++));
	propertyIndexMap.put("LeftLine",new Integer(index++));
	propertyIndexMap.put("ExportToCSV",new Integer(index++));
	propertyIndexMap.put("border-right-width",new Integer(index++));
	propertyIndexMap.put("DisplayName",new Integer(index++));
	propertyIndexMap.put("clear",new Integer(index++));
	propertyIndexMap.put("margin-right",new Integer(index++));
	propertyIndexMap.put("SuppressBlankSection",new Integer(index++));
	propertyIndexMap.put("Width",new Integer(index++));
	propertyIndexMap.put("Shadow",new Integer(index++));
	propertyIndexMap.put("FillWholePage",new Integer(index++));
	propertyIndexMap.put("Invisible",new Integer(index++));
	propertyIndexMap.put("BorderColor",new Integer(index++));
	propertyIndexMap.put("MergeToNextPanel",new Integer(index++));
	propertyIndexMap.put("Background",new Integer(index++));
	propertyIndexMap.put("padding-left",new Integer(index++));
	propertyIndexMap.put("ObjectIndex",new Integer(index++));
	propertyIndexMap.put("Underlay",new Integer(index++));
	propertyIndexMap.put("TopLine",new Integer(index++));
	propertyIndexMap.put("ShadowColor",new Integer(index++));
	propertyIndexMap.put("Y",new Integer(index++));
	propertyIndexMap.put("float",new Integer(index++));
	propertyIndexMap.put("X",new Integer(index++));
	propertyIndexMap.put("Alignment",new Integer(index++));
	propertyIndexMap.put("padding-right",new Integer(index++));
	propertyIndexMap.put("border-left-color",new Integer(index++));
	propertyIndexMap.put("ShowBottomLine",new Integer(index++));
	propertyIndexMap.put("border-top-color",new Integer(index++));
	propertyIndexMap.put("margin-top",new Integer(index++));
	propertyIndexMap.put("UDOName",new Integer(index++));
	propertyIndexMap.put("z-order",new Integer(index++));
	propertyIndexMap.put("BottomLine",new Integer(index++));
	propertyIndexMap.put("TOCAnchor",new Integer(index++));
	propertyIndexMap.put("refMode",new Integer(index++));
	propertyIndexMap.put("CanCrossPage",new Integer(index++));
	propertyIndexMap.put("margin-left",new Integer(index++));
	propertyIndexMap.put("Height",new Integer(index++));
	propertyIndexMap.put("BorderWidth",new Integer(index++));
	propertyIndexMap.put("margin-bottom",new Integer(index++));
	propertyIndexMap.put("Label",new Integer(index++));
	propertyIndexMap.put("OnNewPage",new Integer(index++));
	propertyIndexMap.put("position",new Integer(index++));
	propertyIndexMap.put("border-left-width",new Integer(index++));
	propertyIndexMap.put("border-bottom-color",new Integer(index++));
	propertyIndexMap.put("Name_",new Integer(index++));
	propertyIndexMap.put("border-top-width",new Integer(index++));
	propertyIndexMap.put("ExternalCSSClassValue",new Integer(index++));
	propertyIndexMap.put("UDOResultName",new Integer(index++));
	propertyIndexMap.put("id",new Integer(index++));
	propertyIndexMap.put("Style",new Integer(index++));
	propertyIndexMap.put("RightLine",new Integer(index++));
	propertyIndexMap.put("RecordLocation",new Integer(index++));
	propertyIndexMap.put("WebStyleGroup",new Integer(index++));
	propertyIndexMap.put("dataInherit",new Integer(index++));
	propertyIndexMap.put("display",new Integer(index++));
	propertyIndexMap.put("border-right-color",new Integer(index++));
	propertyIndexMap.put("WebStyleName",new Integer(index++));
	propertyIndexMap.put("ColumnIndex",new Integer(index++));
	propertyIndexMap.put("RunTimeInstName",new Integer(index++));
	propertyIndexMap.put("StyleName",new Integer(index++));
	propertyIndexMap.put("dataSet",new Integer(index++));
	propertyIndexMap.put("class",new Integer(index++));
	propertyIndexMap.put("RowIndex",new Integer(index++));
	propertyIndexMap.put("ExportToDHTML",new Integer(index++));
	propertyIndexMap.put("Lang",new Integer(index++));
}

/**
 * The codes used by the switch statements in this class: 111 for Label and 12 to 17 for the flags,
 * the same numbers getPrimProp puts in its table.
 */
private static Hashtable propertyCodes=new Hashtable();
static{
	propertyCodes.put("Label",new Integer(111));
	propertyCodes.put("ShowBottomLine",new Integer(12));
	propertyCodes.put("OnNewPage",new Integer(13));
	propertyCodes.put("Underlay",new Integer(14));
	propertyCodes.put("CanCrossPage",new Integer(15));
	propertyCodes.put("SuppressBlankSection",new Integer(16));
	propertyCodes.put("FillWholePage",new Integer(17));
}

@Override
public HashMap getIndecialMap() {
	return propertyIndexMap;
}

   @Override
   public HashVector getPropGrpsDesc(){
	   // Property groups are offered only for editable sections; in any other case the result is
	   // null.
	   if(bEditable)
		   return propertyGroups;
	   else
		   return null;
   }

private static final HashVector propertyGroups;
static{
	// Maps each group name to the ordered list of property names shown under it.
	propertyGroups=new HashVector(5);
	Object v=null;
	String t=null;
	t="Geometry";
	Vector lst=new Vector(2);
			v="Width";lst.add(v);
			v="Height";lst.add(v);
	propertyGroups.put(t,lst);

		t="Color";
		lst=new Vector(1);
		v="Background";lst.add(v);
		propertyGroups.put(t,lst);

		t="CSS";
		lst=new Vector(2);
		v="Style";lst.add(v);
		v="class";lst.add(v);
		propertyGroups.put(t,lst);

		t="Others";
		lst=new Vector(15);
		lst.add("ExportToDHTML");
	    lst.add("Invisible");
		lst.add("Suppressed");
		lst.add("SuppressedIfNoRecords");
		lst.add("RecordLocation");
		lst.add("ExportToCSV");
		lst.add("ExportToXLS");
		lst.add("MergeToNextPanel");
		lst.add("Label");
		lst.add("OnNewPage");
		lst.add("Underlay");
		lst.add("CanCrossPage");
	    lst.add("SuppressBlankSection");
		lst.add("FillWholePage");
		lst.add("ShowBottomLine");
		propertyGroups.put(t,lst);

	t="Border";
	lst=new Vector(6);
	v="BorderWidth";lst.add(v);
	v="TopLine";lst.add(v);
	v="BottomLine";lst.add(v);
	v="LeftLine";lst.add(v);
	v="RightLine";lst.add(v);
	v="BorderColor";lst.add(v);
	propertyGroups.put(t,lst);

	t="Accessibility";
	lst=new Vector(4);
	v="ExternalCSSClassValue";lst.add(v);
	v="ExternalID";lst.add(v);
	v="ExternalStyle";lst.add(v);
	v="Lang";lst.add(v);
	propertyGroups.put(t,lst);
}

   public int getSectionY(){
	   return sectionY;
   }
   public void setSectionY(int size){
	   sectionY=size;
   }
   /**
    * Called first by both constructors. branchIdx starts at -1 and mergeToNextPanel at false.
    */
   private void initFields(){
	    branchIdx = new JetNumber(this, "BranchIdx", -1);
	    mergeToNextPanel = new JetBoolean(this, "MergeToNextPanel", false);
   }

public JetNumber branchIdx;

public void setBranchIdx(int branchIdx){
   this.branchIdx.set(branchIdx);
}

public int getBranchIdx(){
   return this.branchIdx.get();
}

public JetBoolean mergeToNextPanel;

   /**
    * Get the group-by field of the parent group panel, if any, and the mapping names used in this section.
    * @return a Vector of kind of String
    */
public Vector getSectionFields(){
	   Vector sFields = new Vector();
	   JetContainable parent = this.getParent();

	   // When the parent is a group panel but not a report panel, its group-by field name comes
	   // first, in upper case.
	   if(parent instanceof JetRptGroupPanel
			   && !(parent instanceof JetRptReportPanel)){
		   JetRptGroupPanel groupPanel = (JetRptGroupPanel)parent;
		   String fldName = groupPanel.sNGroupBy.toUpperCase();
		   sFields.add(fldName);
	   }

	   // The mapping names found by the data container logic for this section are appended after
	   // it.
	   Vector fieldVec = (Vector) ObjectLogicFactory.getDataContainerLogic().getUsedMappingNames(this, true, true);
	   sFields.addAll(fieldVec);

	   return sFields;
   }
}
