/*
 * Holds one laid-out report page: an ordered list of JRObjectResult children, a page rectangle, a
 * printable rectangle and two keyed maps of DbValue. The page is moved to and from a binary stream
 * and drawn onto a Graphics. read decodes a layout that depends on the stream version and builds
 * each child through createJRObjectResult or readUDO. write always emits the newest layout, and
 * length predicts its byte count. paint fills the background, places attachable shapes through
 * setGeoProperties, then draws in a fixed order. setLocale and setTimeZone must run before read so
 * that decoded children inherit them.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.JResource;
import jet.connect.DbValue;
import jet.ie.PageDecl;
import jet.util.FontSets;
import jet.util.VersionControlable;

public class DSPage
  implements DSContainable, Printable
{
  /**
   * Stays -1 until a page number is given through the two-argument constructor or setPageNumber.
   */
  int pageNumber=-1;
  /**
   * Starts from the global Unit resolution; paint replaces it with the first DSSection's
   * resolution, and setGeoProperties uses it for unit-to-pixel conversion.
   */
  int resolution = Unit.getResolution();
  DataStream stream;
  /**
   * Ordered children; the order sets the paint order, the search order and the order that
   * setGeoProperties depends on.
   */
  Vector children = new Vector();

  /**
   * Passed to every child built in read, so it must be set before read runs.
   */
  Locale locale;
  TimeZone timeZone;

  boolean dirty;
  boolean ignored;
  boolean lastPage = false;
  /**
   * Lazily created maps keyed by a String; both stay null until the first value is stored, and
   * every reader checks for null first.
   */
  Hashtable hLevelValues;
  Hashtable fLevelValues;

  private Rectangle pageArea = new Rectangle(0,0,0,0);
  private Rectangle printableArea = new Rectangle(0,0,0,0);

  /**
   * Transient, so Java serialization skips them, and write never writes them either; they are
   * plain holders for whoever sizes the page.
   */
  private transient int availableWidth = 0;
  private transient int availableHeight = 0;

  public DSPage(DataStream stream)
  {
    this.stream = stream;
  }

  public DSPage(DataStream stream, int pageNum)
  {
    this.stream = stream;
    this.pageNumber = pageNum;
  }

  public DSDataStreamable getDataStream()
  {
    return stream;
  }

  /**
   * Appends the child and makes this page its parent; duplicates are not checked, so adding the
   * same child twice lists it twice.
   */
  @Override
  public void add(JRObjectResult child)
  {
    children.addElement(child);
    child.setParent(this);
  }

  /**
   * Keeps the first value stored for a key, so later calls with the same key are ignored;
   * addFLevelValue does the opposite.
   */
  public void addHLevelValue(String pass, DbValue value){
  	if (hLevelValues == null)
  		hLevelValues = new Hashtable();
  	if (hLevelValues.get(pass) == null)
  		hLevelValues.put(pass, value);
  }

  /**
   * Each call replaces any earlier value for the key, so the last value wins.
   */
  public void addFLevelValue(String pass, DbValue value){
  	if (fLevelValues == null)
  		fLevelValues = new Hashtable();
  	fLevelValues.put(pass, value);
  }

  public Object getHLevelValue(String pass){
  	if (hLevelValues == null) return null;
  	return hLevelValues.get(pass);
    }

  public Object getFLevelValue(String pass){
  	if (fLevelValues == null) return null;
  	return fLevelValues.get(pass);
   }

  /**
   * Removes only the first occurrence found by indexOf (which uses equals); a child that is not
   * present is a no-op.
   */
  @Override
  public void remove(JRObjectResult child)
  {
    int idx = children.indexOf(child);
    if(idx >= 0)
    {
      children.removeElementAt(idx);
      child.setParent(this);
    }
  }

  /**
   * Walks from the end so each removeElementAt leaves the indices still to be visited unchanged,
   * and detaches each child's parent.
   */
  @Override
  public void removeAll()
  {
    int len = children.size();
    JRObjectResult jrresult;
    for(int i = len - 1; i >= 0; --i)
    {
      jrresult = (JRObjectResult)children.elementAt(i);
      children.removeElementAt(i);
      jrresult.setParent(null);
    }
  }

  public void setPageNumber(int num)
  {
    pageNumber = num;
  }

  public int getPageNum()
  {
    return pageNumber;
  }

  public int size()
  {
    return children.size();
  }

  public JRObjectResult getObject(int idx)
  {
    return(JRObjectResult)children.elementAt(idx);
  }

  /**
   * Returns the live Vector, not a copy; adding through it skips the setParent call that add
   * performs.
   */
  @Override
  public Vector getChildren()
  {
    return children;
  }
  /**
   * Appends decoded children to any already present rather than clearing them first. A version of
   * 0 is treated like the newest version in every check below.
   */
  public void read(DataInput in)
  throws IOException, JRStopEngineException
  {
    int stype;
    JRObjectResult result;
    //read bounds
    if(in instanceof VersionControlable)
    {
      int version = ((VersionControlable)in).getVersion();
      // Both rectangles are present only from version 0x40001 on; older streams leave pageArea and
      // printableArea at their defaults.
      if(version >= 0x40001 || version == 0)
      {
        int x = in.readInt();
        int y = in.readInt();
        int w = in.readInt();
        int h = in.readInt();
        pageArea = new Rectangle(x, y, w, h);
    
        x = in.readInt();
        y = in.readInt();
        w = in.readInt();
        h = in.readInt();
        printableArea = new Rectangle(x, y, w, h);
      }
      if(version >= 0x2000A || version == 0)
      {
      	// The count is a signed short; zero or a negative count reads no entries. Unlike
      	// addHLevelValue, put here overwrites any existing key.
      	short len = in.readShort();
      	if( len > 0)
       {
      		if (hLevelValues == null)
        	hLevelValues = new Hashtable();
      		for (short t=0; t<len; t++){
      			String pass = in.readUTF();
        		DbValue value = DSOtherField.readDbValue(in);
        		hLevelValues.put(pass, value);
     		}
      	}
      	len = in.readShort();
      	if( len > 0)
       {
      		if (fLevelValues == null)
        	fLevelValues = new Hashtable();
      		for (short t=0; t<len; t++){
      			String pass = in.readUTF();
        		DbValue value = DSOtherField.readDbValue(in);
        		fLevelValues.put(pass, value);
     		}
      	}
      }
    }
    
    // The child count width depends on the version: a short for input that is not versioned or for
    // versions below 0x2001C, an int otherwise, which matches write's writeInt.
    int len;
    if(in instanceof VersionControlable) {
      int version = ((VersionControlable)in).getVersion();
      if(version < 0x2001C && version != 0) {
        len = in.readShort();
		}
		else {
        len = in.readInt();
      }
    }
    else {
      len = in.readShort();
    }
    // For input that is not versioned this stays 0, but the check on the next line tests
    // instanceof first, so that input still reads short type codes.
    int version = (in instanceof VersionControlable) ? ((VersionControlable)in).getVersion() : 0;
    for(int x = 0; x < len; ++x)
    {
      // The type-code width has its own threshold, 0x20019, which differs from the count
      // threshold, so a version between the two reads int types with a short count.
      if(!(in instanceof VersionControlable) || (version < 0x20019 && version != 0))
          stype = in.readShort();
      else
          stype = in.readInt();
      // Bit 0x1000 sends the child through readUDO, which reads a template index and a
      // length-prefixed property block; otherwise the type code picks the class and the child
      // reads its own data.
      if((stype & 0x1000) == 0)
      {
        result = createJRObjectResult(stype, locale,timeZone);
        result.read(in, stream);
      }
      else
      {
        result = readUDO(in, stream);
      }
      // Every decoded child is parented to this page and appended in stream order, which keeps the
      // paint and search order of the writer.
      result.setParent(this);
      children.addElement(result);
    }
  }

  /**
   * Always writes the newest layout (rectangles, two level maps, int child count, children), so
   * read only round-trips it exactly when the input reports version 0 or a version at or above
   * 0x40001.
   */
  public void write(DataOutput out)
  throws IOException
  {
    out.writeInt(pageArea.x);
    out.writeInt(pageArea.y);
    out.writeInt(pageArea.width);
    out.writeInt(pageArea.height);

    out.writeInt(printableArea.x);
    out.writeInt(printableArea.y);
    out.writeInt(printableArea.width);
    out.writeInt(printableArea.height);
    
	// Map sizes are cast to short to match readShort in read. Hashtable enumeration order is
	// unspecified, but read restores the entries by key, so the order does not matter.
	short len = (short)(hLevelValues == null ? 0 : hLevelValues.size());
	out.writeShort(len);
   if (hLevelValues != null){
   	String pass;
   	DbValue value;
   	Enumeration en = hLevelValues.keys();
   	while (en.hasMoreElements()){
   		pass = (String)en.nextElement();
   		value = (DbValue)hLevelValues.get(pass);
   		out.writeUTF(pass);
   		DSOtherField.writeDbValue(out, value);
   	}
   }
 	len = (short)(fLevelValues == null ? 0 : fLevelValues.size());
	out.writeShort(len);
	 if (fLevelValues != null){
   	String pass;
   	DbValue value;
   	Enumeration en = fLevelValues.keys();
   	while (en.hasMoreElements()){
   		pass = (String)en.nextElement();
   		value = (DbValue)fLevelValues.get(pass);
   		out.writeUTF(pass);
   		DSOtherField.writeDbValue(out, value);

    }
   }
    // The int count matches read's int branch for versioned input at or above 0x2001C.
    Vector children = this.children;
    int count = children.size();
    out.writeInt(count);
    for(int i = 0; i < count; i++)
      ((JRObjectResult)children.elementAt(i)).write(out);
  }

	/**
	 * Predicts the byte count of write. The 4 covers the two short map counts and the 32 covers
	 * the eight rectangle ints. Each entry adds 2 for writeUTF's length prefix plus the encoded
	 * key and value; the final 4 is the int child count. An empty page with no maps gives 40.
	 */
	public int length(){
		int len = 4;
		len += 32;

	   	String pass;
	   	DbValue value;
	   	if (hLevelValues != null){
	   		Enumeration en = hLevelValues.keys();
	   		while (en.hasMoreElements()){
	   			pass = (String)en.nextElement();
	   			value = (DbValue)hLevelValues.get(pass);
	   			len += 2 + JRObjectResult.UTFLength(pass) + DSOtherField.getDbValueLength(value);
	   		}
	   	}
	   	if (fLevelValues != null){
	   		Enumeration en = fLevelValues.keys();
	   		while (en.hasMoreElements()){
	   			pass = (String)en.nextElement();
	   			value = (DbValue)fLevelValues.get(pass);
	   			len += 2 + JRObjectResult.UTFLength(pass) + DSOtherField.getDbValueLength(value);
	   		}
	   	}
		len += 4;
	    for (Enumeration en = children.elements(); en.hasMoreElements(); )
	    	len += ((JRObjectResult)en.nextElement()).length();
	    return len;
	  	}


  /**
   * Maps a type code to a new result object. The tests run in order, and several codes match more
   * than one mask, so order decides. For example, 0x2c has bit 0x20 but is caught earlier as
   * DSGroup, and 0x60016 has bit 0x10 but is caught earlier as DSPolyLine.
   */
  public static JRObjectResult createJRObjectResult(int type, Locale locale,TimeZone timeZone)
  {
    JRObjectResult result=null;
    // Bit 0x2000 wins over every other bit, so any code carrying it becomes a DSReference.
    if((type & 0x2000) == 0x2000)
    {
      result = new DSReference();
    }
    else if(type == 0x100001) // report
    {
      result = new DSForm();
    }
    else if(type == 0x100002) // OLE
    {
      result = new DSOLEObj();
    }
    else if((type & 0x200) == 0x200) // section
    {
      result = new DSSection();
    }
    else if(type == 0x2c) // group
    {
      result = new DSGroup();
    }
    else if((type & 0x20) == 0x20) // containers
    {
      // Within the 0x20 branch an unlisted code throws instead of falling back, so a new container
      // code must be added here. Note that case 41 is decimal, that is 0x29.
      switch(type)
      {
        case 0x21:
        case 0x25:
        case 0x2d:
          result = new DSSubReport();
          ((DSContainer)result).setLocale(locale);
          ((DSContainer)result).setTimeZone(timeZone);
          break;
        case 0x22:
          result = new DSCrossTab();
          ((DSContainer)result).setLocale(locale);
          ((DSContainer)result).setTimeZone(timeZone);
          break;
        case 0x24:
          result = new DSTextObj();
          ((DSContainer)result).setLocale(locale);
          ((DSContainer)result).setTimeZone(timeZone);
          break;
        case 0x28: 
        	result = new DSMap();
	        ((DSContainer)result).setLocale(locale);
    	    ((DSContainer)result).setTimeZone(timeZone);
        	break;
        case 41: 	result = new DSArea();
		    		((DSContainer)result).setLocale(locale);
        			((DSContainer)result).setTimeZone(timeZone);
        			break;
        case 0x60129: 
        	result = new DSAreaLabel();
        	((DSAreaLabel)result).setLocale(locale);
        	((DSAreaLabel)result).setTimeZone(timeZone);
        	break;
        case 0x6012a:
        	result = new DSAreaDBField();
        	((DSAreaDBField)result).setLocale(locale);
        	((DSAreaDBField)result).setTimeZone(timeZone);
        	break;
        case 0x40021:
          result = new DSBody();
          break;
        case 0x40026:
          result = new DSSubBody();
          break;
        case 0x40022:
          result = new DSParagraph();
          break;
        case 0x2e:
          result = new DSTabular();
          break;
        case 0x2f:
          result = new DSTabularCell();
          break;
        case 0x40023:
          result = new DSTableObject();
          break;
        case 0x40024:
          result = new DSTableCell();
          break;
        case 0x40025:
          result = new DSTextBox();
          break;
        case 0x40027:
          result = new DSMultiValueContainer();
          break;
        default:
          throw new RuntimeException("unKnow object:" + type);
      }
    }
    else if((type & 0x100) == 0x100) // field
    {
      switch(type)
      {
        case 0x101:
          result = new DSField();
          break;
        case 0x102:
          result = new DSDBField();
          break;
        case 0x104:
          result = new DSSystemField();
          break;
        case 0x10a:
          result = new DSOtherField();
          break;
        case 0x10b:
          result = new DSTableField();
          break;
        case 0x107:
          result = new DSCTField();
          break;
        case 0x105:
          result = new DSParameterField();
          break;
        case 0x108:
          result = new DSBarcode();
          break;
        case 0x109:
          result = new DSLabel();
		  break;
	    case 0x60101:
	    	result = new DSMapTextField();
		    break;
        default:
          throw new RuntimeException("Error Object Type:" + type);
          
       }
      ((DSField)result).setLocale(locale);
      ((DSField)result).setTimeZone(timeZone);
    }
  else if((type & 0x40) == 0x40) // chart
    {
      if(type == 0x47)
      {
        result = new DSChartPlatform();
      }
      else
        result = new DSChartPlatformChild();
    }
    else if(type == 0x80 || type == 0x81)
    {
      result = new DSPicture();
    }
   else if(type == 0x60016)
    {
      result = new DSPolyLine();
    }
    else if((type & 0x10) == 0x10)
    {
      result = new DSShape();
    }
    else if((type & 0x4001) == 0x4001)
    {
      result = new DSTable();
    }
    else if((type & 0x4002) == 0x4002)
    {
      result = new DSColumn();
    }
    else if((type & 0x10000) == 0x10000)
    {
      // Unlike the container and field branches, an unknown code here falls back to a plain
      // JRObjectResult instead of throwing.
      switch(type)
      {
        case 0x10001:
          result = new DSInputControlObject();
          break;
        case 0x10002:
          result = new DSSelectControlObject();
          break;
        case 0x10003:
          result = new DSGroupControlImg();
          break;
        default:
          result = new JRObjectResult();
          break;
      }
    }
    else if(type == 0x80003)
    {
      result = new DSParagraphText();
    }
    else if(type == 0x80006)
    {
      result = new DSControlSymbol();
    }
    else if((type & 0x1000000) == 0x1000000)
    {
      result = new DSTableRow();
    }
    else if(type == 0x80006)
    {
      result = new DSControlSymbol();
    }
    else
	{
	  // Any code that no test matches becomes a plain JRObjectResult rather than an error.
	  result = new JRObjectResult();
	}
	// Gives every container the page locale and time zone, including those built in branches that
	// did not set them.
	if(result instanceof DSContainer) {
		DSContainer dsc = (DSContainer)result;
		dsc.setLocale(locale);
   	 	dsc.setTimeZone(timeZone);
	}
    return result;
  }
  /**
   * Reads a short template index, a flag byte, an int length and that many property bytes. It
   * builds the class named by the template's UDOResultName property and lets it parse the bytes.
   * On any exception it logs and returns a plain JRObjectResult, so the outer read loop keeps
   * going.
   */
  public static final JRObjectResult readUDO(DataInput in, DSDataStreamable stream)
  {
    JRObjectResult udoResult = null;
    try{
      short stemplateIdx = in.readShort();
      DSTemplatible template = stream.getTemplate(stemplateIdx);

      byte flag = in.readByte();

      //get property data length
      int len = in.readInt();
      // The whole property block is read before the class is resolved, so the stream stays aligned
      // even if building the object fails afterwards.
      byte[] bs = readBytes(in, len);

      //get fully qualified classname to be used for UDOResult
      String name = (String)template.getPropertyByName("UDOResultName").getObject();
      udoResult = (JRObjectResult)Class.forName(name).newInstance();
      udoResult.setTemplateIndex(stemplateIdx);
      udoResult.setTemplate(template);
      udoResult.flag = flag;

      udoResult.readProperties(new DataInputStream(
          new ByteArrayInputStream(bs)), stream);
    }catch(Exception e)
    {
   		if(JRLog.isError(2))
		JRLog.error(2,e);
      udoResult = new JRObjectResult();
    }
    return udoResult;
  }

  /**
   * Reads len bytes in chunks of at most 8192, so a large declared length is not allocated up
   * front. For len 20000 it reads 8192, 8192, then 3616. A len of 0 returns an empty array, and a
   * negative len throws.
   */
  private static byte[] readBytes(DataInput in, int len) throws IOException
  {
    if(len < 0)
      throw new IOException("Invalid property data length: " + len);
    int chunk = Math.min(len, 8192);
    ByteArrayOutputStream bout = new ByteArrayOutputStream(chunk);
    byte[] buf = new byte[chunk];
    int remaining = len;
    while(remaining > 0)
    {
      int n = Math.min(remaining, buf.length);
      in.readFully(buf, 0, n);
      bout.write(buf, 0, n);
      remaining -= n;
    }
    return bout.toByteArray();
  }


  public void setLocale(Locale locale){
  	this.locale = locale;
  }

  public Locale getLocale(){
  	return locale;
  }
  public void setTimeZone(TimeZone timeZone){
  	this.timeZone = timeZone;
  }

  public TimeZone getTimeZone(){
  	return timeZone;
  }

  public void setIgnore(boolean ignore){
  	this.ignored = ignore;
  }

  public boolean isIgnore(){
  	return ignored;
  }

public boolean beDirty() {
	return dirty;
	}

public void setBeDirty(boolean dirty) {
	this.dirty = dirty;
	}

/**
 * Checks only the children and returns true at the first dirty one; the page's own dirty flag read
 * by beDirty is not consulted.
 */
public boolean isDirty() {
	boolean dirty = false;
	for (Enumeration en = children.elements(); en.hasMoreElements(); )
		if (((JRObjectResult)en.nextElement()).isDirty())
			return true;
	return dirty;
}

	Rectangle clipBounds;
	/**
	 * Paints into a child Graphics whose origin is moved to the imageable corner of the
	 * PageFormat; pageIndex is not consulted here.
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex)
            throws PrinterException {
			paint(g.create((int)pageFormat.getImageableX(),(int)pageFormat.getImageableY(), (int) pageFormat.getWidth(), (int) pageFormat.getHeight()));
			return Printable.PAGE_EXISTS;
	}

	/**
	 * Draws the page in layers. The background comes first, then shapes are positioned, then the
	 * table, shape interiors, containers and finally shape outlines, so outlines sit on top of
	 * container content.
	 */
	public void paint(Graphics g) {
	Rectangle r;

	//consider the resolution defined on the report
	DSSection sec= null;
	Vector children= getChildren();
	// The first DSSection found sets the resolution that setGeoProperties uses in its pixel
	// conversions.
	for( int idx = 0; idx<children.size(); idx++ ) {
		if( children.elementAt(idx) instanceof DSSection ) {
			sec= (DSSection)children.elementAt(idx);
			break;
		}
	}
	if( sec!=null )
		resolution= sec.getResolution();

	// Stored in a field because setGeoProperties reads clipBounds.height, so this assignment must
	// come before that call.
	clipBounds = (Rectangle)g.getClipBounds().clone();
	Communicator comm = stream.getCommunicator();
	// When the communicator has no header entry at index 0, the exception is logged and the page
	// is painted without a background fill.
	try{
	    if(comm.getHeaderInfo(0).background != null){
	     	g.setColor(comm.getHeaderInfo(0).background);
	      	g.fillRect(clipBounds.x, clipBounds.y, clipBounds.width - 1, clipBounds.height - 1);
	    }
	}
	    catch(java.lang.ArrayIndexOutOfBoundsException exception){
			if(JRLog.isError(2))
				JRLog.error(2,exception);
	    }

		// Runs before any drawing so that shape bounds and their getInv flags are current when the
		// shape loops below read them.
		setGeoProperties();

		try {
			int childCount = children.size();

			Vector shapeVector= new Vector();
			Vector containerVector= new Vector();

			Color background;
			JRVisiableResult visibleChild;

			DSTable dstable= null;
			int childBottomLineWidth= -1;

			int idx = childCount;
			// Walks the children from last to first, so containerVector holds them in reverse
			// order and they are painted in reverse child order.
			while (--idx >= 0)
			{
				JRObjectResult child = (JRObjectResult)children.elementAt(idx);
				if( child instanceof JRVisiableResult ) {
					visibleChild = (JRVisiableResult)child;
					r= (Rectangle)visibleChild.getBounds().clone();
					// Invisible children are skipped completely: they get no background fill and
					// join neither list.
					if( ((JRVisiableResult)child).getTemplate().getInvisible(visibleChild) )
						continue;

					background = ((JRVisiableResult)child).getTemplate().getBackground(visibleChild);

					if( child instanceof DSTable ) {
						// Only the last DSTable met in this reverse walk is kept, which is the
						// first table in child order. Its width is handed to the sections visited
						// after it in this walk.
						childBottomLineWidth= r.width;
						dstable= (DSTable)child;
						if( background != null ) {
							g.setColor( background );
							g.fillRect( r.x, r.y, r.width, r.height );
						}
					}
					else if( child instanceof DSContainer ) {
						if( childBottomLineWidth !=-1 && child instanceof DSSection )
							((DSSection)child).setBottomLineWidth( childBottomLineWidth );
						containerVector.addElement( child );
						if( background != null ) {
							g.setColor( background );
							g.fillRect( r.x, r.y, r.width, r.height );
						}

					}
				}
				else if( child instanceof DSShape ) {//draw shape at interior color

					shapeVector.addElement( child );
				}
			}

			//paint the DSTable object
			if( dstable!=null ) {
				r= dstable.getBounds();
				Graphics graphics = g.create( r.x,r.y,r.width,r.height);
				try {
					dstable.paint( graphics );
				}
				finally
				{
					graphics.dispose();
				}
			}

			int iLength1= shapeVector.size();
			int iLength2= containerVector.size();
			DSShape shape= null;

			//fill the interior color of the shapes
			for( int i=0 ; i<iLength1 ; i++ ) {
				shape= (DSShape)shapeVector.elementAt( i );
				// Interiors are filled only for shapes that have a background and still have
				// getInv true after setGeoProperties.
				if( shape.getTemplate().getBackground( shape )!=null && shape.getInv() ) {
					r= shape.getBounds();
					Graphics graphics = g.create( r.x,r.y,r.width,r.height );
					try
					{
						shape.paintInterior( graphics );
					}
					finally
					{
						graphics.dispose();
					}
				}
			}

			//orderly paint containable objects
			for( int i=0 ; i<iLength2 ; i++ ) {
				visibleChild= (JRVisiableResult)containerVector.elementAt( i );
				r= visibleChild.getBounds();
				Graphics graphics = g.create( r.x,r.y,r.width,r.height );
				try
				{
					visibleChild.paint( graphics );
				}
				finally
				{
					graphics.dispose();
				}
			}

			//paint the shape line from the last added at last
			for( int i=0 ; i<iLength1 ; i++ ) {
				shape= (DSShape)shapeVector.elementAt( i );
				if( shape.getInv() ) {
					r= shape.getBounds();
					Graphics graphics = g.create( r.x,r.y,r.width,r.height );
					try
					{
						shape.paintShape( graphics );
					}
					finally
					{
					    graphics.dispose();
					}
				}
			}
		} catch (Exception e) {
			if(JRLog.isError(2))
			JRLog.error(2,e);
		}
    // When stream.ie() returns 1, a three-line centred notice made from fixed text and resource
    // messages is drawn. It starts at 2 inches across and 1 inch down and moves 3 inches right and
    // 2 inches down each time until it passes the clip bottom. The do-while draws it at least
    // once.
    if(stream != null && stream.ie()==1 )
	{
		int mesX= Unit.convertInchToPixel(2.0);
		int mesY= Unit.convertInchToPixel(1.0);
		do
		{
			g.setColor(Color.cyan);
			Font  labelFont = FontSets.getFont("*ArialNarrow", Font.PLAIN, 20);
			g.setFont(labelFont);
			String label = "JReport Evaluation Copy";
			Painter.drawText(g, label, mesX - (Toolkit.getDefaultToolkit().getFontMetrics(labelFont)).stringWidth(label)/2, mesY);

			labelFont = FontSets.getFont("*ArialNarrow", Font.PLAIN, 12);
			label = "To purchase contact " + JResource.getMessage("Sale");
			g.setFont(labelFont);
			Painter.drawText(g, label, mesX - (Toolkit.getDefaultToolkit().getFontMetrics(labelFont)).stringWidth(label)/2, mesY+14);

			labelFont = FontSets.getFont("*ArialNarrow", Font.PLAIN, 12);
			label = JResource.getMessage("SalePhone") + " / " +
						JResource.getMessage("homeURL");
			g.setFont(labelFont);
			Painter.drawText(g, label, mesX - (Toolkit.getDefaultToolkit().getFontMetrics(labelFont)).stringWidth(label)/2, mesY+28);
			mesY += Unit.convertInchToPixel(2.0);
			mesX += Unit.convertInchToPixel(3.0);

		}while(mesY < (g.getClipBounds().y + g.getClipBounds().height));
	}

	}

	public void setLastPage(boolean isLastPage) {
   		this.lastPage = isLastPage;
   	}

  /**
   * Places attachable shapes against sections, using running bounds built while the children are
   * walked in order. A shape can only attach to a section listed before it, because
   * supportedAttachShapesVector holds just the sections seen so far.
   */
  protected void setGeoProperties()
  {
    //bottom of the lowest visible detail section (not underlay) on the page
    int yAttachStart = 0;
    //top of the page footer, or the bottom of the clip area
    int yAttachEnd = clipBounds.height - 1;
    //saved section height
    int sectionHeight;
    //the attached section object
    JRObjectResult child;
    //the current child object
    JRObjectResult child1;
    int currentChildCount;
    //the current shape object
    DSShape current;
    //template of the current shape object
    DSTemplatible ti;
    int objectType;

    int attachY;
    DSSection section;
    DSContainer container;
    Rectangle sectionBounds;

    Vector supportedAttachShapesVector= new Vector();

    currentChildCount = children.size();
    for (int i = 0; i < currentChildCount; i++) {
      child1 = (JRObjectResult)children.elementAt(i);
      objectType = child1.getObjectType();

      // Invisible sections are skipped, so they neither move the bounds nor accept attachments.
      if (( objectType & 0x200) ==0x200) {
        section= (DSSection)child1;
        if( section.getTemplate().getInvisible(section) )
          continue;
        sectionBounds= section.getBounds();
        if( !section.getTemplate().getUnderlay( section ) && objectType==0x202 ) {
          yAttachStart= Math.max(yAttachStart,(sectionBounds.y + sectionBounds.height));
        }

        if( objectType==0x205 ) {
          yAttachEnd= Math.min(yAttachEnd, sectionBounds.y);
        }

        //sections that shapes can be attached to
        supportedAttachShapesVector.addElement( section );

      }
      else {
        //only visible attachable shapes are positioned here
        try
        {
          // Because && binds tighter than ||, a child is skipped when its type is not one of 0x12,
          // 0x13, 0x14, 0x16 or 0x17, or when it is invisible. If the visibility check throws, the
          // error is logged and the child is still processed.
          if( objectType!=0x12 && objectType!=0x17 && objectType!=0x16 && objectType!=0x13 && objectType!=0x14
              || child1.getTemplate().getInvisible(child1) )
            continue;
        }
        catch(Exception e)
        {
          if(JRLog.isError(2))
            JRLog.error(2,e);
        }

        //non section object will determine your y position by calculating
        //with current yAttachStart (at top) or yAttachEnd (at bottom)
        current= (DSShape)child1;
        ti= current.getTemplate();

        int yAttachEndY= 0;
        int yAttachStartY= 0;
        int startXAttachPosX= 0;
        int endXAttachPosX= 0;
        int indexY1= current.getTopAttachIndex();
        int indexY= current.getBottomAttachIndex();
        boolean handled= true;

        // An index of -1 means no top attachment: the shape starts at the running yAttachStart
        // with an x offset of 0.
        if( indexY1==-1 )
          yAttachStartY= yAttachStart;
        else {
          child= getObject( indexY1 );
          if ( child instanceof DSContainer && supportedAttachShapesVector.contains( child )) {
            container= (DSContainer)child;
            sectionBounds= container.getBounds();
            startXAttachPosX= sectionBounds.x;
            sectionHeight= sectionBounds.height;
            attachY= ti.getTopAttachPosY(current)-container.getStartYPos();
            // The template offset is taken relative to the container start, converted to pixels
            // and clamped to one pixel above the section bottom. For a section at y=100 with
            // height 50 and an offset of 80 px, the result is 100+min(80,49)=149.
            yAttachStartY= sectionBounds.y + Math.min(Unit.convertUnitToPixel(attachY,resolution),sectionHeight-1); //protect against multipage attachments
          }
          else
            handled= false;
        }

        if( indexY==-1 )
          yAttachEndY= yAttachEnd;
        else {
          child= getObject( indexY );
          if ( child instanceof DSContainer && supportedAttachShapesVector.contains( child )) {
            container= (DSContainer)child;
            sectionBounds= container.getBounds();
            endXAttachPosX= sectionBounds.x;
            sectionHeight= sectionBounds.height;
            int attachBottomY= ti.getBottomAttachPosY(current);
            attachY= attachBottomY-container.getStartYPos();
            yAttachEndY= sectionBounds.y + Math.min(Unit.convertUnitToPixel(attachY,resolution), sectionHeight-1);
            // A bottom offset of exactly 0 is pulled up one pixel unless the top and bottom
            // already coincide.
            if( attachBottomY==0 && (yAttachStartY!=yAttachEndY) ) //protect against multipage moves
              --yAttachEndY;
          }
          else
            handled= false;
        }

        //object is not on this page then don't draw it
        if( !handled ) {
          current.setInv(false);
        }
        else {
          int startX,endX;

          startX = startXAttachPosX+ Unit.convertUnitToPixel(ti.getTopAttachPosX(current),resolution);
          endX = endXAttachPosX + Unit.convertUnitToPixel(ti.getBottomAttachPosX(current),resolution);
          //If it is a line type object do NOT adjust the height
          if( objectType==0x16 )
            current.setCoordinates(startX, yAttachStartY, endX, yAttachEndY);
          else
            current.setBounds(startX, yAttachStartY, endX-startX+1, yAttachEndY-yAttachStartY+1);
        }
      }
    }
  }

  /**
   * Returns the record index of the first DSSection minus one, or -1 when the page has no section.
   */
  public int getFirstRIdx()
  {
    int firstRIdx = -1;

    JRObjectResult child;
    int pagationSize = children.size();

    for(int k = 0; k < pagationSize; k++)
    {
      child = (JRObjectResult)children.elementAt(k);
      if(child instanceof DSSection)
      {
        firstRIdx = ((DSSection)child).getRecordIndex() - 1;
        break;
      }
    }

    return firstRIdx;
  }

	public Rectangle getPageArea (){
		return pageArea;
	}

	public Rectangle getPrintableArea (){
		return printableArea;
	}


public void setPageArea( Rectangle in ) {
   	this.pageArea = in;
   }
   
   public void setPrintableArea( Rectangle in ) {
   	this.printableArea = in;
	}

/**
 * Changes the existing rectangles in place, so references already returned by getPageArea or
 * getPrintableArea see the new values. A width of 8500 with left and right margins of 500 each
 * gives a printable width of 7500.
 */
public void setPageDescription(PageDecl pageDecl) {
     	pageArea.x = 0;
   		pageArea.y = 0;
   		pageArea.width = pageDecl.width;
   		pageArea.height = pageDecl.height;

   		printableArea.x = pageDecl.leftmargin;
   		printableArea.y = pageDecl.topmargin;
   		printableArea.width = pageDecl.width - pageDecl.rightmargin - pageDecl.leftmargin;
   		printableArea.height = pageDecl.height - pageDecl.topmargin - pageDecl.bottommargin;
     }

    /**
     * search the last subreport with the template index searchidx
     */
    public DSSubReport searchLastSubReport(short searchidx)
    {
        Vector children = getChildren();
        int countChildren = children.size();
    
        DSSubReport subreport;
        JRObjectResult searchchild;
    
        for(int i = countChildren - 1; i >= 0; --i)
        {
          //get current child
          searchchild = (JRObjectResult)children.elementAt(i);
    
          //test for serach match
          if(searchchild.getTemplateIndex()  == searchidx)
          {
            //return subreport
            subreport = (DSSubReport)searchchild;
            return subreport;
          }
    
          //test for containable type
          if(searchchild instanceof DSContainer)
          {
            subreport = findLastSubReportInContainer((DSContainer)searchchild, searchidx);
          }
          else
          {
            continue;
          }
    
          if(subreport != null)
          {
            //found search match in containable object
            return subreport;
          }
        }
        return null;//not found
    }
    
    /**
     * Searches depth first from the last child. A child matches only with object type 0x2d and an
     * equal template index; otherwise containers are searched, and the first non-null result ends
     * the whole search.
     */
    private DSSubReport findLastSubReportInContainer(DSContainer searchContainer, short searchidx)
    {
        Vector children = searchContainer.getChildren();
        int countChildren = children.size();
    
        DSSubReport subreport;
        JRObjectResult searchchild;
    
        for(int i = countChildren - 1; i >= 0; --i)
        {
          //get current child
          searchchild = (JRObjectResult)children.elementAt(i);
    
          //test for serach match
          if(searchchild.getObjectType() == 0x2d)
          {
            //test for find match
            if(searchchild.getTemplateIndex() == searchidx)
            {
              //return subreport
              subreport = (DSSubReport)searchchild;
              return subreport;
            }
          }
    
          //test for containable type
          if(searchchild instanceof DSContainer)
          {
            subreport = findLastSubReportInContainer((DSContainer)searchchild, searchidx);
          }
          else
          {
            continue;
          }
    
          if(subreport != null)
          {
            //found search match in containable object
            return subreport;
          }
        }
        return null;//not found
    }
    
    /**
     * search the last subreport with the template index searchidx and the subreport index subreportidx
     */
    public DSSubReport searchLastSubReport(short searchidx, int subreportidx)
    {
        Vector children = getChildren();
        int countChildren = children.size();
    
        DSSubReport foundsubreport;
        JRObjectResult searchchild;
    
        for(int i = countChildren - 1; i >= 0; --i)
        {
          //get current child
          searchchild = (JRObjectResult)children.elementAt(i);
    
          //test for serach match
          if(searchchild instanceof DSSubReport)
          {
            if(searchchild.getTemplateIndex()  == searchidx)
            {
              foundsubreport = (DSSubReport)searchchild;
              if(foundsubreport.getSubIdx() == subreportidx)
              {
                //return subreport
                return foundsubreport;
              }
            }
          }
    
          //test for containable type
          if(searchchild instanceof DSContainer)
          {
            //search for final subreport in container
            foundsubreport = findLastSubReportInContainer((DSContainer)searchchild, searchidx, subreportidx);
          }
          else
          {
            //cannot search for subreport in a nonsubreport or container object
            continue;
          }
    
          if(foundsubreport != null)
          {
            //found search match in containable object
            return foundsubreport;
          }
        }
        return null;//not found
    }
    
    /**
     * Same walk as the caller, from the last child and depth first, requiring both the template
     * index and the subreport index to match at each level.
     */
    private DSSubReport findLastSubReportInContainer(DSContainer searchContainer, short searchidx, int subreportidx)
    {
        Vector children = searchContainer.getChildren();
        int countChildren = children.size();
    
        DSSubReport subreport;
        JRObjectResult searchchild;
    
        for(int i = countChildren - 1; i >= 0; --i)
        {
          //get current child
          searchchild = (JRObjectResult)children.elementAt(i);
    
          //test for serach match
          if(searchchild instanceof DSSubReport)
          {
            if(searchchild.getTemplateIndex() == searchidx)
            {
              subreport = (DSSubReport)searchchild;
              if(subreport.getSubIdx() == subreportidx)
              {
                //return subreport
                return subreport;
              }
            }
          }
    
          //test for containable type
          if(searchchild instanceof DSContainer)
          {
            subreport = findLastSubReportInContainer((DSContainer)searchchild, searchidx, subreportidx);
          }
          else
          {
            continue;
          }
    
          if(subreport != null)
          {
            //found search match in containable object
            return subreport;
          }
        }
        return null;//not found
    }
    
    /**
     * Walks from the first child. A top-level child matching the template index is cast to
     * DSSubReport before its subreport index is compared, while nested levels also require object
     * type 0x2d.
     */
    public DSSubReport searchFirstSubReport(short searchForDSReferenceIdx, int subreportidx)
    {
        Vector children = getChildren();
        int countChildren = children.size();
    
        DSSubReport foundsubreport;
        JRObjectResult searchchild;
    
        for(int i = 0; i < countChildren; ++i)
        {
          searchchild = (JRObjectResult)children.elementAt(i);
          if(searchchild.getTemplateIndex()  == searchForDSReferenceIdx)
          {
            foundsubreport = (DSSubReport)searchchild;
            if(foundsubreport.getSubIdx() == subreportidx)
            {
              return foundsubreport;
            }
          }
    
          if(searchchild instanceof DSContainer)
          {
            foundsubreport = findFirstSubReportInContainer((DSContainer)searchchild, searchForDSReferenceIdx, subreportidx);
          }
          else
          {
            continue;
          }
    
          if(foundsubreport != null)
          {
            return foundsubreport;
          }
        }
        return null;//not found
    }
    
    /**
     * Forward version of searchLastSubReport(short): it returns the first match in child order,
     * descending into each container before moving on to the next sibling.
     */
    public DSSubReport searchFirstSubReport(short idxToSearch)
    {
        Vector children = getChildren();
        int countChildren = children.size();
    
        JRObjectResult jrresultSearch;
        DSSubReport subreport;
    
        for(int i = 0; i < countChildren; ++i)
        {
          //get current child
          jrresultSearch = (JRObjectResult)children.elementAt(i);
    
          //test for serach match
          if(jrresultSearch.getTemplateIndex()  == idxToSearch)
          {
            //return subreport
            subreport = (DSSubReport)jrresultSearch;
            return subreport;
          }
    
          //test for containable type
          if(jrresultSearch instanceof DSContainer)
          {
            subreport = findFirstSubReportInContainer((DSContainer)jrresultSearch, idxToSearch);
          }
          else
          {
            continue;
          }
    
          if(subreport != null)
          {
            //found search match in containable object
            return subreport;
          }
        }
        return null;//not found
    }
    
    /**
     * Forward depth-first search below a container for a child with object type 0x2d whose
     * template index and subreport index both match.
     */
    private DSSubReport findFirstSubReportInContainer(DSContainer searchContainerObj, short searchForDSReferenceIdx, int subreportidx)
    {
        Vector children = searchContainerObj.getChildren();
        int countChildren = children.size();
    
        DSSubReport subreport;
        JRObjectResult searchchild;
    
        for(int i = 0; i < countChildren; ++i)
        {
          searchchild = (JRObjectResult)children.elementAt(i);
    
          if(searchchild.getObjectType() == 0x2d)
          {
            if(searchchild.getTemplateIndex() == searchForDSReferenceIdx)
            {
              subreport = (DSSubReport)searchchild;
              if(subreport.getSubIdx() == subreportidx)
              {
                return subreport;
              }
            }
          }
    
          if(searchchild instanceof DSContainer)
          {
            subreport = findFirstSubReportInContainer((DSContainer)searchchild, searchForDSReferenceIdx, subreportidx);
          }
          else
          {
            continue;
          }
    
          if(subreport != null)
          {
            return subreport;
          }
        }
        return null;//not found
    }
    
    /**
     * Forward depth-first search below a container for the first child with object type 0x2d and a
     * matching template index.
     */
    private DSSubReport findFirstSubReportInContainer(DSContainer searchContainerObj, short searchForDSReferenceIdx)
    {
        Vector children = searchContainerObj.getChildren();
        int countChildren = children.size();
    
        DSSubReport subreport;
        JRObjectResult searchchild;
    
        for(int i = 0; i < countChildren; ++i)
        {
          searchchild = (JRObjectResult)children.elementAt(i);
    
          if(searchchild.getObjectType() == 0x2d)
          {
            if(searchchild.getTemplateIndex() == searchForDSReferenceIdx)
            {
              subreport = (DSSubReport)searchchild;
              return subreport;
            }
          }
    
          if(searchchild instanceof DSContainer)
          {
            subreport = findFirstSubReportInContainer((DSContainer)searchchild, searchForDSReferenceIdx);
          }
          else
          {
            continue;
          }
    
          if(subreport != null)
          {
            return subreport;
          }
        }
        return null;//not found
    }

    /**
     * @return int available height of the page
     */
    public int getAvailableHeight()
    {
      return availableHeight;
    }

    public void setAvailableHeight(int j)
    {
      availableHeight = j;
    }

    public int getAvailableWidth()
    {
      return availableWidth;
    }

    public void setAvailableWidth(int j)
    {
      availableWidth = j;
    }
}
