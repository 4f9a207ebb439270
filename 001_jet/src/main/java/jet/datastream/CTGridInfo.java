/*
 * Holds one crosstab grid cell (column header, row header or data cell) with its coordinates,
 * spans, background rectangle, optional fill color and a vector of DSCTField children. read parses
 * the cell from a versioned stream. Unless DHTML mode is on, read also registers each parsed field
 * with the parent crosstab, so setParentCrosstab and setForDhtml must come first. write always
 * emits the newest layout, and length adds up its bytes. The first child drives header handling,
 * and resetChild refills the list over several calls.
 */
package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.controls.JetBoolean;
import jet.util.VersionControlable;

public class CTGridInfo {
  public static final int TYPE_COL_HEADER = 1;
  public static final int TYPE_ROW_HEADER = 2;
  public static final int TYPE_CELL = 3;

  public int type;
  public int xCoord;
  public int yCoord;

  public Color fillColor;
  public Rectangle bgRect;
  private Vector children = new Vector();
  private int colSpan = 1;
  private int rowSpan = 1;
  private boolean expanded = true;
  private int resetIndex = -1;
  private boolean dhtmlMode = false;
  private boolean emptyAggGrid = false;

  private DSCrossTab parentCrosstab;

  /**
   * The copy gets a fresh vector holding the same DSCTField objects, and setChild re-points each
   * field's parent to the copy. bgRect, expanded, resetIndex, dhtmlMode and parentCrosstab are not
   * copied.
   */
  public CTGridInfo duplicate(){
    CTGridInfo result = new CTGridInfo();
    result.fillColor = fillColor;
    result.type = type;
    result.xCoord = xCoord;
    result.yCoord = yCoord;
    result.colSpan = colSpan;
    result.rowSpan = rowSpan;
    result.emptyAggGrid = emptyAggGrid;

    Vector oldChildren = children;
    Vector newChildren = new Vector();
    // The empty vector is installed first, so each setChild(i, ...) appends and keeps the original
    // order.
    result.setChildList(newChildren);
    int len = oldChildren.size();
    for(int i = 0; i < len; i++){
      result.setChild(i, (DSCTField)oldChildren.get(i));
    }
    return result;
  }

  /**
   * The stream must implement VersionControlable, or the cast throws ClassCastException. Version 0
   * counts as newest in every test. From 262176 the spans, count and type are shorts, and from
   * 262145 they are ints. Older streams leave the spans at 1 and the children vector as it was.
   */
  protected void read(DataInput di, DSDataStreamable ds) throws IOException, JRStopEngineException {
    int cellFieldsCount = 0;
    VersionControlable vc = (VersionControlable) di;
    int version = vc.getVersion();
    if(version >= 262176 || version == 0){
      colSpan = di.readShort();
      rowSpan = di.readShort();
      cellFieldsCount = di.readShort();
    }else if(version >= 262145 || version == 0){
      colSpan = di.readInt();
      rowSpan = di.readInt();
      cellFieldsCount = di.readInt();
    }
    if(version >= 262145 || version == 0){
      if(cellFieldsCount > 0){
        children = new Vector(cellFieldsCount);
        for(int i = 0; i < cellFieldsCount; i++){
          DSCTField templatible = new DSCTField();
          // The stored child index is read and discarded; a field's position in children comes
          // only from read order.
          if(version >= 131097 || version == 0){
            //get the index of this child.
            di.readInt();
          }else{
            di.readShort();
          }
          templatible.read(di, ds);
          templatible.setParentGridInfo(this);
          if(!dhtmlMode){
            parentCrosstab.add(templatible);
          }
          children.addElement(templatible);
        }
      }else{
        children = new Vector();
      }
    }
    if(version >= 262176 || version == 0){
      type = di.readShort();
    }else if(version >= 9 || version == 0){
      type = di.readInt();
    }

    if(version >= 9 || version == 0){
      xCoord = di.readInt();
      yCoord = di.readInt();
    }

    // Older streams store the rectangle on a 65535 scale, rescaled to 5760: a stored 65535 becomes
    // 5760 and 32768 becomes 2880.
    if(version >= 131087 || version == 0){
      bgRect = new Rectangle(di.readInt(), di.readInt(), di.readInt(), di.readInt());
    }else{
      bgRect = new Rectangle((int)Math.round(di.readInt() * 5760.0 / 65535d),
                             (int)Math.round(di.readInt() * 5760.0 / 65535d),
                             (int)Math.round(di.readInt() * 5760.0 / 65535d),
                             (int)Math.round(di.readInt() * 5760.0 / 65535d));
    }
    boolean hasColor = di.readBoolean();
    if(hasColor){
      int rgb = di.readInt();
      // Color(int) ignores the top byte, so the color read here is always opaque.
      fillColor = new Color(rgb);
    }
  }

  /**
   * Writes the layout of read's newest branch, with shorts for spans, field count and type. bgRect
   * must be non-null by this point.
   */
  protected void write(DataOutput dos) throws IOException{
    dos.writeShort(colSpan);
    dos.writeShort(rowSpan);
    int cellFieldsCount = children.size();
    // A null first child makes the stored count 0, so no fields are written at all.
    if(cellFieldsCount > 0 && children.get(0) == null) cellFieldsCount = 0;
    dos.writeShort(cellFieldsCount);
    for(int i = 0; i < cellFieldsCount; i++){
      DSCTField ds = (DSCTField)children.get(i);
      if(ds != null) ds.write(dos);
    }
    dos.writeShort(type);
    dos.writeInt(xCoord);
    dos.writeInt(yCoord);
    dos.writeInt(bgRect.x);
    dos.writeInt(bgRect.y);
    dos.writeInt(bgRect.width);
    dos.writeInt(bgRect.height);
    if(fillColor != null){
      dos.writeBoolean(true);
      dos.writeInt(0xff000000 | (fillColor.getRed() <<16) | (fillColor.getGreen() <<8) | (fillColor.getBlue()));
    }else{
      dos.writeBoolean(false);
    }
  }

  int length(){
    int idx, j;
    // The 33 fixed bytes are 6 for spans and count, 2 for type, 8 for coordinates, 16 for the
    // rectangle and 1 for the color flag.
    idx = 4 *6 + 1;
    idx += 8;
    if(fillColor != null) {idx +=4;}

    j = children.size();
    for(int i = 0; i < j; i++){
      if(children.get(i) != null){
        idx  += ((DSCTField)children.get(i)).length();
      }
    }
    return idx;
  }

  public Vector getChildren() {
    return children;
  }

  public int getColSpan() {
    return colSpan;
  }

  public void setColSpan(int colSpan) {
    this.colSpan = colSpan;
  }

  public int getRowSpan() {
    return rowSpan;
  }

  public void setRowSpan(int rowSpan) {
    this.rowSpan = rowSpan;
  }

  public boolean isExpanded() {
    //a DB header grid takes its expand state from the first field's template.
    if((type == TYPE_COL_HEADER || type == TYPE_ROW_HEADER) && children.size() != 0){
      DSCTField child = (DSCTField)children.get(0);
      if(child.isDBField()){
        JetBoolean expanded = (JetBoolean)child.getTemplate().getPropertyByName("isExpandData");
        if(expanded != null) return expanded.get();
      }
    }
    // Non-header cells, empty lists, non-DB first fields and a missing isExpandData property all
    // fall back to the stored flag, which nothing here changes from true.
    return expanded;
  }

  public void setChildList(Vector children) {
    this.children = children;
  }

  public boolean isDbHeader(){
    if(type != TYPE_COL_HEADER && type != TYPE_ROW_HEADER) return false;
    if(children.size() == 0) return false;
    DSCTField child = (DSCTField)children.get(0);
    if(!child.isDBField()) return false;
    return true;
  }

  public void add(DSCTField field){
    children.addElement(field);
    field.setParentGridInfo(this);
  }

  /**
   * An index at or past the end appends instead of padding, so setChild(5, f) on a two-element
   * list puts f at index 2.
   */
  public void setChild(int index, DSCTField field){
    int size = children.size();
    if(size == 0 || size < index + 1)
      children.add(field);
    else
      children.set(index, field);
    field.setParentGridInfo(this);
  }

  /**
   * resetIndex tracks how far a refill has progressed: -1 starts over with a cleared list, and it
   * returns to -1 once the list size reaches resetIndex.
   */
  public void resetChild(DSCTField field){
    // With three children and resetIndex -1, the first call clears the list, adds the field and
    // records 3. The next two calls append, and at size 3 resetIndex returns to -1. On an empty
    // list each call just leaves the new field.
    int childSize = children.size();
    if(resetIndex == -1){
      children.clear();
      children.addElement(field);
    }else if(childSize < resetIndex){
      children.addElement(field);
    }
    if(childSize != 0 && childSize >= resetIndex){
      resetIndex = childSize;
    }
    if(children.size() >= resetIndex){
      resetIndex = -1;
    }
    field.setParentGridInfo(this);
  }

  public DSCrossTab getParentCrosstab() {
    return parentCrosstab;
  }

  public void setParentCrosstab(DSCrossTab parentMeta) {
    this.parentCrosstab = parentMeta;
  }

  public void setForDhtml(boolean dhtml) {
    this.dhtmlMode = dhtml;
  }

  /**
   * @return Returns the emptyAggGrid.
   */
  public boolean isEmptyAggGrid() {
    return emptyAggGrid;
  }

  /**
   * @param emptyAggGrid The emptyAggGrid to set.
   */
  public void setEmptyAggGrid(boolean emptyAggGrid) {
    this.emptyAggGrid = emptyAggGrid;
  }

}
