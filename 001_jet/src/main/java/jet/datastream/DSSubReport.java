/*
 * Holds one rendered sub-report result: page numbers, a record range, two tables of per-page level
 * values keyed by string, and child sections, tables and shapes. readProperties and
 * writeProperties stream these fields after the container's own properties, and propLength must
 * give exactly the byte count writeProperties emits; reading adapts to older stream versions.
 * paint first repositions sections relative to the sub-report's start, lays out attached shapes,
 * then draws the table, shape interiors, sections and shape outlines in that order. sort gathers
 * matching sections across neighbouring pages through the communicator, reorders their record
 * indexes, moves each record's database fields to its new section and saves the pages it touched.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.ie.PJFCommunicator;
import jet.naming.PropertyNameConstant;
import jet.util.Containable;
import jet.util.QuickSorter;
import jet.util.VersionControlable;

public class DSSubReport extends DSContainer {

  /**
   * -1 until set; readProperties and setPageNumber assign it.
   */
  int pageNum = -1;
  /**
   * A negative value is not final: checkTotalPageNum passes its negation to the communicator and
   * caches the answer.
   */
  int totalPageNum = -1;
  /**
   * Set by readProperties from the data stream, or lazily by sort; checkTotalPageNum and sort need
   * it non-null.
   */
  Communicator communicator;
  DSDataStreamable dataStreamable;
  /**
   * -1 means the communicator had no sub-stream for this template, so the caller's stream is used
   * (see init).
   */
  int subIdx = -1;
  /**
   * When true, readProperties stops before the container properties and writeProperties writes
   * nothing, so both sides of a stream agree.
   */
  boolean hasError = false;
  private int begRecord = 0;
  private int endRecord = 0;
  public Hashtable pageHLevelValues;
  public Hashtable pageFLevelValues;
  private int totalBlockNum = -1;
  private String blockedInstName = null;
  private int gRootIdx = -1;
  private String engineKeyWord = "";

  /**
   * Written unconditionally; old streams that lack it fall back to getStartYPos() when read.
   */
  private int startLocation = 0;
  /**
   * Kept in step with parameterKey by setParameterKey; it decides whether the int is written and
   * counted in propLength.
   */
  private boolean hasParameterKey = false;
  private int parameterKey = -1;

  public DSSubReport() {
  }

  public void setGRootIdx(int i) {
    gRootIdx = i;
  }

  public int getGRootIdx() {
    return gRootIdx;
  }

  public void setPageNumber(int pn) {
    pageNum = pn;
  }

  public int getPageNum() {
    return pageNum;
  }

  public void setTotalPageNumber(int tpn) {
    totalPageNum = tpn;
  }

  public int getTotalPageNum() {
    return checkTotalPageNum(communicator);
  }

  // A negative total page number is resolved through the communicator.
  public int checkTotalPageNum(Communicator jrc) {
    // Example: a stored value of -3 asks the communicator for getTotalPageNumber(3) and replaces
    // the field, so later calls return the cached positive value without asking again.
    if (totalPageNum < 0 && jrc != null)
      totalPageNum = jrc.getTotalPageNumber(-totalPageNum);

    return totalPageNum;
  }

  public void setSubIdx(int i) {
    subIdx = i;
  }

  public int getSubIdx() {
    return subIdx;
  }

  private void init(DSDataStreamable streamable) throws JRStopEngineException {
    // Must run after communicator is set; readProperties assigns it just before calling this.
    subIdx = communicator.getSubIdx(template);
    if (subIdx == -1)
      dataStreamable = streamable;
    else
      dataStreamable = communicator.getDataStream(subIdx);
  }

  public boolean isError() {
    return hasError;
  }

  public void setError(boolean error) {
    hasError = error;
  }

  public int getBegRecord() {
    return begRecord;
  }

  public void setBegRecord(int i) {
    begRecord = i;
  }

  public int getEndRecord() {
    return endRecord;
  }

  public void setEndRecord(int i) {
    endRecord = i;
  }

  /**
   * Keeps the first value stored for a key: a later call with the same key is ignored, unlike
   * addFLevelValue.
   */
  public void addHLevelValue(String key, DbValue value) {
    if (pageHLevelValues == null)
      pageHLevelValues = new Hashtable();

    if (pageHLevelValues.get(key) == null)
      pageHLevelValues.put(key, value);
  }

  /**
   * Overwrites any earlier value for the key, so the last call wins.
   */
  public void addFLevelValue(String key, DbValue value) {
    if (pageFLevelValues == null)
      pageFLevelValues = new Hashtable();

    pageFLevelValues.put(key, value);
  }

  /**
   * Returns null both when no table exists yet and when the key is absent.
   */
  public Object getHLevelValue(String key) {
    if (pageHLevelValues == null)
      return null;
    else
      return pageHLevelValues.get(key);
  }

  public Object getFLevelValue(String key) {
    if (pageFLevelValues == null)
      return null;
    else
      return pageFLevelValues.get(key);
  }

  /**
   * The dataStreamable parameter shadows the field; after init it is replaced by the field so the
   * container reads with the sub-report's own stream. A version of 0 is read like the newest
   * layout, and a stream that is not VersionControlable gets only the container properties.
   */
  protected void readProperties(DataInput is, DSDataStreamable dataStreamable)
    throws IOException, JRStopEngineException {

    // Older stream versions carry the error flag ahead of the properties.
    if (is instanceof VersionControlable) {
      int version = ((VersionControlable) is).getVersion();
      // Only older non-zero versions store the flag here; otherwise hasError keeps whatever value
      // it had before reading.
      if (version < 262176 && version != 0) {
        hasError = is.readBoolean();
      }
    }

    if (hasError)
      return;

    communicator = dataStreamable.getCommunicator();
    init(dataStreamable);
    // Without this reassignment super.readProperties would use the caller's stream even when init
    // picked a sub-stream.
    dataStreamable = this.dataStreamable;

    super.readProperties(is, dataStreamable);

    if (is instanceof VersionControlable) {
      int version = ((VersionControlable) is).getVersion();
      if (version >= 131075 || version == 0)
        begRecord = is.readInt();

      if (version >= 131080 || version == 0) {
        pageNum = is.readInt();
        totalPageNum = is.readInt();

        // Resolves a negative total at once if the communicator can answer.
        checkTotalPageNum(communicator);

        // Older versions store two more ints here that are read and discarded to keep the stream
        // aligned.
        if (version < 262176 && version != 0) {
          is.readInt();
          is.readInt();
        }
      }

      if (version >= 131082 || version == 0) {
        // A count of 0 (or less) leaves the table untouched, possibly null.
        short size = is.readShort();
        if (size > 0) {
          if (pageHLevelValues == null)
            pageHLevelValues = new Hashtable();

          for (int i = 0; i < size; i++) {
            String key = is.readUTF();
            DbValue value = DSOtherField.readDbValue(is);
            pageHLevelValues.put(key, value);
          }
        }

        size = is.readShort();
        if (size > 0) {
          if (pageFLevelValues == null)
            pageFLevelValues = new Hashtable();

          for (int i = 0; i < size; i++) {
            String key = is.readUTF();
            DbValue value = DSOtherField.readDbValue(is);
            pageFLevelValues.put(key, value);
          }
        }
      }
      // endRecord exists only in the version window from 131092 up to just below 262176; version 0
      // never reads it, matching writeProperties, which does not write it.
      if ((version >= 131092 || version == 0)
        && (version < 262176 && version != 0)) {
        endRecord = is.readInt();
      }
      if (version >= 262145 || version == 0) {
        gRootIdx = is.readInt();
        engineKeyWord = is.readUTF();
      }

      // Example: version 262145 reads begRecord, both page numbers, the two skipped ints, both
      // tables, endRecord, gRootIdx and the key word, then takes startLocation from getStartYPos()
      // and reads no parameter key.
      if (version < 262160 && version != 0) {
        startLocation = getStartYPos();
      }
      else {
        startLocation = is.readInt();
      }

      if (version >= 262176 || version == 0) {
        hasParameterKey = is.readBoolean();
        if (hasParameterKey) {
          parameterKey = is.readInt();
        }
      }
    }
  }

  /**
   * Writes the current layout in the same order that readProperties reads for version 0: five ints
   * split around the two tables, the key word and the optional parameter key. Any change here must
   * be mirrored in readProperties and propLength.
   */
  protected void writeProperties(DataOutput os) throws IOException {

    if (hasError)
      return;

    super.writeProperties(os);

    os.writeInt(begRecord);
    os.writeInt(pageNum);
    Communicator communicator = getCommunicator();
    // Resolves a negative total only once the communicator reports it is finished; otherwise the
    // raw, possibly negative, value is written.
    if (communicator != null && communicator.isFinish())
      checkTotalPageNum(communicator);

    os.writeInt(totalPageNum);

    // The count is written as a short, and each entry as a UTF key followed by the value's own
    // encoding.
    os.writeShort((pageHLevelValues == null) ? 0 : pageHLevelValues.size());
    if (pageHLevelValues != null) {
      for (Enumeration e = pageHLevelValues.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        DbValue value = (DbValue) pageHLevelValues.get(key);
        os.writeUTF(key);
        DSOtherField.writeDbValue(os, value);
      }
    }

    os.writeShort((pageFLevelValues == null) ? 0 : pageFLevelValues.size());
    if (pageFLevelValues != null) {
      for (Enumeration e = pageFLevelValues.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        DbValue value = (DbValue) pageFLevelValues.get(key);
        os.writeUTF(key);
        DSOtherField.writeDbValue(os, value);
      }
    }
    os.writeInt(gRootIdx);
    os.writeUTF(engineKeyWord);

    os.writeInt(startLocation);

    os.writeBoolean(hasParameterKey);
    if (hasParameterKey)
      os.writeInt(parameterKey);
  }

  /**
   * Has to equal the bytes writeProperties emits. Example: with both tables empty and no parameter
   * key the result is super.propLength() + 20 + 4 + 2 + UTFLength(engineKeyWord) + 1.
   */
  protected int propLength() {
    int size = 0;
    // five ints: begin record, page number, total pages, root index, start location
    size += 20 + super.propLength();

    // the two map sizes
    size += 2 + 2;

    if (pageHLevelValues != null) {
      for (Enumeration e = pageHLevelValues.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        DbValue value = (DbValue) pageHLevelValues.get(key);
        // Each key costs its two-byte UTF length prefix plus the encoded bytes.
        size += 2 + UTFLength(key);
        size += DSOtherField.getDbValueLength(value);
      }
    }

    if (pageFLevelValues != null) {
      for (Enumeration e = pageFLevelValues.keys(); e.hasMoreElements();) {
        String key = (String) e.nextElement();
        DbValue value = (DbValue) pageFLevelValues.get(key);
        size += 2 + UTFLength(key);
        size += DSOtherField.getDbValueLength(value);
      }
    }

    size += 2 + UTFLength(engineKeyWord);
    // The hasParameterKey boolean.
    size += 1;

    if (hasParameterKey)
      size += 4;

    return size;
  }

  public Object clone() {
    DSSubReport DSSubRep = new DSSubReport();
    dup(DSSubRep);
    return DSSubRep;
  }

  /**
   * Copies every field into the given object and returns it. The two level-value tables are
   * assigned by reference, so the copy and the original share them and an add on one shows in the
   * other.
   */
  public DSSubReport dup(DSSubReport DSSubRep) {
    super.dup(DSSubRep);
    DSSubRep.communicator = communicator;
    DSSubRep.dataStreamable = dataStreamable;
    DSSubRep.subIdx = subIdx;
    DSSubRep.hasError = hasError;
    DSSubRep.begRecord = begRecord;
    DSSubRep.endRecord = endRecord;
    DSSubRep.pageNum = pageNum;
    DSSubRep.totalPageNum = totalPageNum;
    DSSubRep.gRootIdx = gRootIdx;
    DSSubRep.engineKeyWord = engineKeyWord;
    DSSubRep.startLocation = startLocation;
    DSSubRep.hasParameterKey = hasParameterKey;
    DSSubRep.parameterKey = parameterKey;
    DSSubRep.pageHLevelValues = pageHLevelValues;
    DSSubRep.pageFLevelValues = pageFLevelValues;
    return DSSubRep;
  }

  /**
   * Children are walked from last to first in both passes, so the last section or table in the
   * list is seen first.
   */
  public void paint( Graphics g) {
    Rectangle bounds;

    Vector children = getChildren();
    int count = children.size();
    Color bg = null;

    // First pass: each section still flagged as needing adjustment gets a Y and height relative to
    // this sub-report's start, then the flag is cleared so later repaints leave it alone.
    while (--count >= 0) {
      JRObjectResult jro = (JRObjectResult) children.elementAt(count);
      if ((jro instanceof DSSection) ) {
        int adTop = -1;
        int ref = 0;
        boolean isDSRef = false;
        int adHight = 0;

        JRVisiableResult vr;
        if (jro instanceof DSReference) {
          isDSRef = true;
          vr = (JRVisiableResult) ((DSReference) jro).getRefData();
        }
        else {
          vr = (JRVisiableResult) jro;
        }

        int sYPos = vr.getY();
        // Example with start 0 on the section: Y 150 and sub-report start 100 give adTop 50; a
        // sub-report height of 300 and section height of 400 then give height min(250, 400) = 250.
        if (vr.isNeedAd()) {
          if (vr.getStartYPos() != 0) {
            int ref1 = 0;
            if(jro instanceof DSSection){
              JRObjectResult sr = (JRObjectResult) ((DSSection) vr).getParent();
              if (sr.getObjectType() == 33
                && ((DSSubReport) sr).getTemplate().getEmbedded(sr)) {
                // For a section whose embedded parent starts above it, the offset is its Y minus
                // the parent's start, never below zero; e.g. Y 120 and start 100 give 20.
                ref1 = Math.max(0, ((DSSection) vr).getY() - ((DSSubReport) sr).getStartYPos());
              }
            }

            ref = Math.max(adTop, ref1);

            if (ref > 0)
              adTop = ref;
            else
              adTop = 0;
          }
          else
            adTop = sYPos - getStartYPos();

          if (!isDSRef && ref > 0) {
            // With a positive offset the height is capped by the whole sub-report height rather
            // than the space left under the offset.
            adHight = Math.min(getHeight(), vr.getHeight());
          }
          else if (!isDSRef) {
            adHight = Math.min(getHeight() - adTop, vr.getHeight());
          }
          // adHight stays 0 for a reference, so it is given a zero height here.
          vr.setY(adTop);
          vr.setHeight(adHight);
          vr.setAd(false);
        }
      }
    }

    int preScanDownFlag = -1;
    bg = getTemplate().getBackground(this);
    Rectangle clip = g.getClipBounds();
    bounds = getBounds();
    // The background is filled before any child so children draw over it.
    if (bg != null) {
      g.setColor(bg);
      g.fillRect(0, 0, bounds.width - 1, bounds.height - 1);
    }

    Vector shapechildren = new Vector();
    Vector sechildren = new Vector();
    DSTable table = null;

    count = children.size();
    // Shapes are positioned before the clip test below reads their bounds.
    attachShapes();
    while (--count >= 0) {
      JRObjectResult jro = (JRObjectResult) children.elementAt(count);
      if (jro instanceof JRVisiableResult) {
        JRVisiableResult vr = (JRVisiableResult) jro;
        Rectangle jrb = vr.getBounds();
        // Only visible children that intersect the clip are collected; the section and table
        // backgrounds are filled only over the clipped overlap.
        if (vr.getTemplate().getInvisible(vr) == false && clip != null
          && clip.intersects(jrb)) {
          Color obg = vr.getTemplate().getBackground(vr);
          Rectangle r = clip.intersection(jrb);
          if (vr instanceof DSSection) {
            sechildren.addElement(vr);
            if (obg != null) {
              g.setColor(obg);
              g.fillRect(r.x, r.y, r.width, r.height);
            }
            // Once a table has been seen in this reverse walk, sections met afterward (earlier in
            // the child list) get the table's width as their bottom line width.
            if (preScanDownFlag != -1)
              ((DSSection) vr).setBottomLineWidth(preScanDownFlag);
          }
          else if (vr instanceof DSTable) {
            table = (DSTable) vr;
            // If several tables qualify, the one earliest in the child list wins, since the walk
            // runs backward.
            preScanDownFlag = jrb.width;
            if (obg != null) {
              g.setColor(obg);
              g.fillRect(r.x, r.y, r.width, r.height);
            }
          }
        }
      }
      else if (jro instanceof DSShape) {
        shapechildren.addElement(jro);
      }
    }

    if (table != null) {
      Rectangle r = table.getBounds();
      // Each child paints into its own Graphics translated and clipped to its bounds; dispose in
      // finally releases it even if paint throws.
      Graphics clipg = g.create(r.x, r.y, r.width, r.height);
      try {
        table.paint(clipg);
      }
      finally {
        clipg.dispose();
      }
    }


    Object section = null;
    int sscha = shapechildren.size();
    int ssech = sechildren.size();

    // Shape interiors are painted before sections so the sections' content draws over them, and
    // only for shapes that have a background colour.
    for (int i = 0; i < sscha; i++) {
      DSShape shape = (DSShape) shapechildren.elementAt(i);
      Color shapebg = shape.getTemplate().getBackground(shape);
      if (shapebg != null) {
        bounds = shape.getBounds();
        Graphics clipg = g.create(bounds.x, bounds.y, bounds.width,
          bounds.height);
        try {
          shape.paintInterior(clipg);
        }
        finally {
          clipg.dispose();
        }
      }
    }
    for (int i = 0; i < ssech; i++) {
      JRVisiableResult temp = ((JRVisiableResult) sechildren.elementAt(i));
      Color tbg = temp.getTemplate().getBackground(temp);
      JRVisiableResult sec = (DSSection) sechildren.elementAt(i);
      Rectangle r = sec.getBounds();
      Graphics clipg = g.create(r.x, r.y, r.width, r.height);
      try {
        sec.paint(clipg);
      }
      finally {
        clipg.dispose();
      }
    }

    // Shape outlines come last so they sit on top of the sections.
    for (int i = 0; i < sscha; i++) {
      DSShape shape = (DSShape) shapechildren.elementAt(i);
      bounds = shape.getBounds();
      Graphics clipg = g.create(bounds.x, bounds.y, bounds.width, bounds.height);
      try {
        shape.paintShape(clipg);
      }
      finally {
        clipg.dispose();
      }
    }
  }

  // Places shapes attached to visible sections, falling back to a later
  // (top) or earlier (bottom) section when the attached one is unusable.
  private void attachShapes() {
    // Attach indexes count only the visible sections met so far in child order, so a shape can
    // only attach to sections listed before it.
    Vector children = getChildren();
    Vector sechildren = new Vector();

    int jrui = getResolution();
    // psch and psb are declared outside the loop, so a shape with no top or bottom attach keeps
    // the value left by the previous shape; psb starts at the last pixel row of this sub-report.
    int psch = 0, psb = 0;
    DSSection currentsec = null;
    DSSubReport m = this;

    psb = getBounds().height - 1;
    int count = children.size();
    for (int i = 0; i < count; i++) {
      JRObjectResult jro = (JRObjectResult) children.elementAt(i);
      int type = jro.getObjectType();

      // Any object type with bit 0x200 set is treated as a section here.
      if ((type & 0x200) == 512) {
        if (jro.getTemplate().getInvisible(jro) == false)
          sechildren.addElement(jro);
      }
      else if ((type == 18) || (type == 23)
        || (type == 22)
        || (type == 19)
        || (type == 20)) {
        DSShape dshape = (DSShape) jro;
        DSTemplatible ts = dshape.getTemplate();
        try {
          // An exception from the visibility check is logged and the shape is still laid out.
          if (jro.getTemplate().getInvisible(jro))
            continue;
        }
        catch (Exception ex) {
          if (JRLog.isError(2))
            JRLog.error(2, ex);
        }
        int takx = 0;
        int bakx = 0;
        int pbi;
        pbi = dshape.getTopAttachIndex();
        int rci = dshape.getBottomAttachIndex();
        boolean bNotAttach = false;
        if (pbi != -1) {
          try {
            // An index past the collected sections throws, which sets bNotAttach and triggers the
            // search for a later section.
            currentsec = (DSSection) sechildren.elementAt(pbi);
          }
          catch (Exception ex) {
            bNotAttach = true;
          }
          for (int j = pbi + 1; bNotAttach && j < sechildren.size(); j++) {
            try {
              currentsec = (DSSection) sechildren.elementAt(j);
              bNotAttach = false;
            }
            catch (Exception ex) {
              bNotAttach = true;
            }
          }
          if (bNotAttach == false) {
            Rectangle r = currentsec.getBounds();
            takx = r.x;

            int attackPosY = ts.getTopAttachPosY(dshape);
            int position = Unit.convertUnitToPixel(attackPosY, jrui);
            // The attach offset is converted to pixels at this sub-report's resolution and shifted
            // by the section's Y minus its start; e.g. 10 px, section Y 200 and start 150 give 60.
            psch = position + r.y - currentsec.getStartYPos();
          }
        }

        if (rci != -1) {
          try {
            currentsec = (DSSection) sechildren.elementAt(rci);
          }
          catch (Exception ex) {
            bNotAttach = true;
          }
          // The bottom fallback searches backward through earlier sections instead.
          for (int j = rci - 1; bNotAttach && j > 0; j--) {
            try {
              currentsec = (DSSection) sechildren.elementAt(j);
              bNotAttach = false;
            }
            catch (Exception ex) {
              bNotAttach = true;
            }
          }
          if (bNotAttach == false) {
            Rectangle r = currentsec.getBounds();
            bakx = r.x;

            int attackPosY = ts.getBottomAttachPosY(dshape);
            int position = Unit.convertUnitToPixel(attackPosY, jrui);
            psb = position + r.y - currentsec.getStartYPos();
          }
        }

        // A shape whose attach sections cannot be found keeps its previous bounds.
        if (bNotAttach == false) {
          int sptop = Unit.convertUnitToPixel(ts.getTopAttachPosX(dshape),
            jrui);
          int spbottom = Unit.convertUnitToPixel(ts.getBottomAttachPosX(dshape), jrui);
          // Type 22 takes two end points; the other shape types take an inclusive box, e.g. takx =
          // bakx = 0, sptop 5, spbottom 45, psch 10 and psb 60 give x 5, width 41, height 51.
          if (type == 22) {
            dshape.setCoordinates(takx + sptop, psch, bakx
              + spbottom, psb);
          }
          else {
            dshape.setBounds(takx + sptop, psch, bakx + spbottom
              - sptop + 1, psb - psch + 1);
          }
        }
      }

    }

  }

  public void setTotalBlockNum(int totalBlockNum) {
    this.totalBlockNum = totalBlockNum;
  }

  public int getTotalBlockNum() {
    return totalBlockNum;
  }

  public void setBlockedInstName(String blockedInstName) {
    this.blockedInstName = blockedInstName;
  }

  public String getBlockedInstName() {
    return this.blockedInstName;
  }

  /**
   * Walks up the parent chain until a DSPage is found, so the sub-report must sit below a page.
   */
  private DSPage findPage(DSSubReport sub) {
    Containable parent = sub.getParent();
    while (!(parent instanceof DSPage)) {
      parent = ((JRObjectResult) parent).getParent();
    }
    return (DSPage) parent;
  }

  /**
   * Set by sort and read by both collect methods to pick sections with the same template position;
   * sort must set it before collecting.
   */
  private int sectionPosY = -1;

  /**
   * Gathers the contiguous run of same-position sections around firstDSSection, sorts their record
   * indexes by dbValue's column, then gives the i-th section the i-th sorted record along with
   * that record's database fields.
   */
  public void sort(DSSection firstDSSection, DSSubReport subRep,
    DbValue dbValue, boolean isDesc) throws JRStopEngineException {
    Vector sections = new Vector(20);
    int idx = subRep.getChildren().indexOf(firstDSSection);
    short tidx = subRep.getTemplateIndex();

    JRVisiableResult vr = (JRVisiableResult) firstDSSection;
    // The position comes from the template property with ID 540; sections are matched on this same
    // value.
    Object pos = vr.getTemplate().getPropertyByName(
      PropertyNameConstant.getNameByID(540)).getObject();
    sectionPosY = ((Number) pos).intValue();
    DSPage page = null;
    if (page == null)
      page = findPage(subRep);
    DSDataStreamable dataStreamable = page.getDataStream();
    if (this.dataStreamable == null)
      this.dataStreamable = firstDSSection.getDataStream();
    if (this.communicator == null)
      this.communicator = this.dataStreamable.getCommunicator();
    // Sections of the same group may continue on earlier pages.
    if (collectPrecedingSections(idx, subRep, sections) == false) {
      if (!(communicator instanceof PJFCommunicator)) {
        int jrPageNo = page.getPageNum();
        if (jrPageNo != 1) {
          DSSubReport jsr = null;
          // Walks backward page by page until a page has no sub-report for this template or the
          // run ends; not done for a PJFCommunicator.
          for (int i = jrPageNo - 1; i > 0; i--) {
            jsr = communicator.getPage(i).searchLastSubReport(tidx);
            if (jsr == null)
              break;
            if (collectPrecedingSections(-1, jsr, sections) == true)
              break;
          }
        }
      }
    }
    // ... and on later pages.
    if (collectFollowingSections(idx + 1, subRep, sections) == false) {
      int endPageNo = communicator.getPageNum();
      int jrPageNo = page.getPageNum();
      if (jrPageNo != endPageNo && !(communicator instanceof PJFCommunicator)) {
        DSSubReport jsr = null;
        // Same walk forward, up to the communicator's last page.
        for (int i = jrPageNo + 1; i <= endPageNo; i++) {
          jsr = communicator.getPage(i).searchFirstSubReport(tidx);
          if (jsr == null) {
            break;
          }
          if (collectFollowingSections(0, jsr, sections) == true)
            break;
        }
      }
    }
    DbColDesc dbCol = dbValue.getColDesc();
    QuickSortIntVector index = null;

    for (int i = 0; i < sections.size(); i++) {
      DSSection sec = (DSSection) sections.elementAt(i);
      // The sort index is built once, from a record created on the first section's dependent
      // cursor; if creation fails the error is logged and the record stays null.
      if (index == null) {
        JDbBufferCursor dbCursor = sec.getRecord().getDependCursor();
        JRecord record = null;
        try {
          record = dbCursor.createRecord();
        }
        catch (DSException ex) {
          if (JRLog.isError(2))
            JRLog.error(2, ex);
        }
        index = new QuickSortIntVector(20, record, dbCol);
      }
      int ri = sec.getRecordIndex();
      index.addElement(ri);
    }
    (new QuickSorter(index, isDesc)).sort();

    int scc = sections.size();
    // Maps each section's original record index to the database fields it held before the swap.
    Hashtable sigs = new Hashtable(scc);
    int recordIdx = -1;
    DSPage lastPage = null;
    DSPage currentPage = null;
    for (int i = 0; i < scc; i++) {
      DSSection sec = (DSSection) sections.elementAt(i);
      int k = sec.getRecordIndex();
      Vector sigv = new Vector(5);
      Vector children = sec.getChildren();
      for (int j = 0; j < children.size(); j++) {
        Object jrv = children.elementAt(j);
        if (jrv instanceof DSDBField) {
          sigv.addElement(jrv);
        }
      }
      sigs.put(new Integer(k), sigv);
    }

    // Move the db fields to the sections in sorted record order and save
    // each page once all its sections are done.
    for (int i = 0; i < scc; i++) {
      int idxv = index.elementAt(i);
      DSSection sec = ((DSSection) sections.elementAt(i));
      sec.setRecordIndex(idxv);
      Vector sigv = (Vector) sigs.get(new Integer(idxv));
      for (int l = 0; l < sigv.size(); l++) {
        JRVisiableResult element = (JRVisiableResult) sigv.elementAt(l);
        DSContainer oldParent = (DSContainer) element.getParent();
        // A field is removed from its old parent before being added, so it never sits in two
        // sections.
        if (oldParent != null)
          oldParent.remove(element);
        DSContainer newParent = sec;
        newParent.add(element);
      }
      subRep = (DSSubReport) sec.getParent();
      if (currentPage != findPage(subRep)) {
        lastPage = currentPage;
        currentPage = findPage(subRep);
      }
      int pn = currentPage.getPageNum();
      // recordIdx holds the page number of the previous section; a change of page saves the page
      // just finished.
      if (subRep != null && recordIdx == -1)
        recordIdx = pn;
      if (subRep != null && recordIdx != pn) {
        ((DataStream) dataStreamable).savePageIfInDisk(recordIdx, lastPage);
        recordIdx = pn;
      }
    }
    ((DataStream) dataStreamable).savePageIfInDisk(recordIdx, currentPage);
  }

  /**
   * Walks backward from beginIndex (-1 means the last child), inserting each matching section at
   * the front so the collected list stays in document order. Sections of types 514 and 517 are
   * skipped, and any other section type apart from 519 ends the run and returns true.
   */
  private boolean collectPrecedingSections(int beginIndex,
    DSSubReport subRep, Vector collect) {
    boolean outOfRecord = false;
    Vector children = subRep.getChildren();
    DSSubReport jsr = null;
    if (beginIndex == -1)
      beginIndex = children.size() - 1;
    for (int i = beginIndex; i >= 0; i--) {
      JRObjectResult jro = (JRObjectResult) children.elementAt(i);
      int type = jro.getObjectType();
      if ((type & 0x200) == 512
        && type != 514 && type != 517) {
        if (type != 519) {
          outOfRecord = true;
          break;
        }
        else {
          int yPos = ((Number) jro.getTemplate().getPropertyByName(
            PropertyNameConstant.getNameByID(540))
            .getObject()).intValue();
          if (sectionPosY == yPos) {
            collect.insertElementAt(jro, 0);
          }
        }
      }
    }
    return outOfRecord;
  }

  /**
   * Mirrors collectPrecedingSections moving forward and appending, so sections from later pages
   * land after the current ones.
   */
  private boolean collectFollowingSections(int beginIndex, DSSubReport subRep,
    Vector collect) {
    boolean outOfRecord = false;
    Vector children = subRep.getChildren();
    int size = children.size();
    DSSubReport jsr = null;
    if (beginIndex == -1)
      beginIndex = children.size() - 1;
    for (int i = beginIndex; i < size; i++) {
      JRObjectResult jro = (JRObjectResult) children.elementAt(i);
      int type = jro.getObjectType();
      if ((type & 0x200) == 512
        && type != 514 && type != 517) {
        if (type != 519) {
          outOfRecord = true;
          break;
        }
        else {
          int yPos = ((Number) jro.getTemplate().getPropertyByName(
            PropertyNameConstant.getNameByID(540))
            .getObject()).intValue();
          if (sectionPosY == yPos) {
            collect.addElement(jro);
          }
        }
      }
    }
    return outOfRecord;
  }

  public String getEngineKeyWord() {
    return engineKeyWord;
  }

  /**
   * A null key word is refused and logged with a fresh exception for its stack trace, keeping the
   * old value so writeUTF never gets null.
   */
  public void setEngineKeyWord(String keyWord) {
    if (keyWord != null) {
      engineKeyWord = keyWord;
    }
    else {
      Exception e = new Exception(" who set a null engine key word !!");
      if (JRLog.isError(3))
        JRLog.error(3, e);
    }
  }

  public int getStartLocation() {
    return startLocation;
  }

  public void setStartLocation(int startLocation) {
    this.startLocation = startLocation;
  }

  public int getParameterKey() {
    return this.parameterKey;
  }

  /**
   * Passing -1 clears the flag, so writeProperties and propLength leave the parameter key out.
   */
  public void setParameterKey(int parameterKey) {
    this.hasParameterKey = (parameterKey != -1);
    this.parameterKey = parameterKey;
  }
}
