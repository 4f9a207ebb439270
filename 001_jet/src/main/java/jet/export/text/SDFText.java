/*
 * Writes the pages of a report as delimited text, to a stream or to a .txt or .csv file. When the
 * communicator has predefined columns, the work goes to SimpleSDFText; otherwise this object does
 * the export itself. publish walks all pages twice. The first pass (geoFlag true) only records
 * each item's x and width in pdTable, and assignPdIndexes then turns those spans into column
 * indexes. The second pass (geoFlag false) gathers positioned text into rows in pageData, and
 * buildLine writes one delimited line per row. While containers are walked recursively,
 * offsetStack holds their accumulated x/y origin, and writeObject picks the writer by object type.
 */
package jet.export.text;

import com.mirevo.util.JRLog;

import guitools.Painter;
import guitools.toolkit.Offset;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderBarCode;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.ExpException;
import jet.export.excel.tool.PD;
import jet.export.excel.tool.PDTable;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;

public class SDFText extends SDFTextBase
{
	private boolean useParagraphText = true;
	/**
	 * Maps each entry of pdTable to its output column index. assignPdIndexes fills it and
	 * buildLine reads it.
	 */
	private Hashtable pdLineIndex;
	/**
	 * Each entry is the absolute origin of a container being written: the parent's offset plus the
	 * container's own x and y. It is pushed before a container's children are written and popped
	 * after, so siblings see the parent's origin again.
	 */
	private Stack offsetStack;
	/**
	 * Rows of the page being written, ordered by y. Each element is a Vector of TxtBlock whose
	 * first block's y stands for the whole row. It is emptied after every page, so rows never
	 * carry over between pages.
	 */
	protected java.util.Vector pageData;
	/**
	 * Either this object or a SimpleSDFText; publish and free are called on it.
	 */
	private SDFTextBase delegate;

	public SDFText(Communicator comm, TextParameter param)
	{
		// The delimiter is set before the branch, so it is applied on both paths.
		if(param.isUseDelimiter())
			setDelimiter(param.getDelimiter());
		if(comm.isPreDefinedCol())
			this.delegate = new SimpleSDFText(comm,param);
		else
		{
			JRLog.trace(4,"Exporting to CSV......");
			this._commu = comm;
			getParameters(param);
			delegate  = this;
		}
	}
	/**
	 * If the path ends in neither .txt nor .csv, an extension is added: "report" becomes
	 * "report.csv" when isCSV is set, otherwise "report.txt". Returns a one-element list holding
	 * the final path.
	 */
	public java.util.List exportToFile(String path) throws ExpException, JRStopEngineException 
	{
		checkFilePathExist(path);
		if(!path.endsWith(".txt") && !path.endsWith(".csv"))
			path = isCSV ? (path + ".csv"):(path + ".txt");
		OutputStream out = null;
		try 
		{
			out = new FileOutputStream(path);
		} 
		catch (FileNotFoundException e) 
		{
			treatIOException(e,path,true);
		}
		// exportToStream does not close the stream, so the file is closed here after writing.
		exportToStream(out);
		try
		{
			out.close();
		}
		catch(IOException e)
		{
			treatIOException(e,path,true);
		}
		ArrayList l = new ArrayList(1);
		l.add(path);
		return l;
	}

	/**
	 * Wraps the stream in a buffer, runs the delegate's publish and then free, and flushes. The
	 * caller's stream is left open.
	 */
	public void exportToStream(OutputStream out) throws ExpException, JRStopEngineException 
	{
		checkOutputStream(out);
		BufferedOutputStream st = new BufferedOutputStream(out);
		try
		{
			delegate.publish(st);
			delegate.free();
			st.flush();
		}
		catch(IOException ex)
		{
			treatIOException(ex,null,false);
		}
	}
	
	protected void publish(BufferedOutputStream out)throws IOException,JRStopEngineException
	{
		// The time spent fetching pages is summed in sum0 and subtracted in the final trace, so
		// the logged figure covers export work only.
		long t1 = System.currentTimeMillis();
		boolean trace=JRLog.isTrace(4);
		if (trace) 
		{
			JRLog.indent("Export to sdf text");
			JRLog.trace(4, 4402101, new Timestamp(t1));
		}
        super.publish(out);
		// Page state is created fresh on each publish because free sets it to null.
		pageData = new java.util.Vector();
		offsetStack = new Stack();
		pdLineIndex = new Hashtable();
		CommEnumeration em = new CommEnumeration(_commu);
		long sum0 = 0l;
		// Geometry pass: no text is kept, only column spans in pdTable.
		while (em.hasMoreElements()) 
		{            
			ExportUtil.checkStop(_commu);
			long t4 = System.currentTimeMillis();
	        DSPage page = (DSPage)em.nextElement();
			sum0 += (System.currentTimeMillis() - t4);
			writePage(page,true);
		}
        
		// The highest column index found, so each output row has maxLines + 1 cells.
		int maxLines = assignPdIndexes();
		// A second CommEnumeration reads the pages again from the start. This works only because
		// every column span is already known from the first pass.
		CommEnumeration em2 = new CommEnumeration(_commu);
		while (em2.hasMoreElements()) 
		{
			ExportUtil.checkStop(_commu);
			long t4 = System.currentTimeMillis();
			DSPage page = (DSPage)em2.nextElement();
			sum0 += (System.currentTimeMillis() - t4);
			writePage(page,false);

			// each page generates its own text
			String content = buildLine(maxLines);
			textwriter.print(content);
			pageData.removeAllElements();
		}
		textwriter.flush();
		if (trace) 
		{
			long t2 = System.currentTimeMillis();
			JRLog.trace(4, 4402102, new Timestamp(t2));
			JRLog.trace(4, 4402103, new Long(t2 - t1 - sum0));
			JRLog.trace(4, "Export getData times(" + stringTime + ")");
			JRLog.trace(4, "Get render and to String times(" + renderTime + ")");
			JRLog.deIndent("Export to sdf text");
		}
		if(JRLog.isAd())
		{
			JRLog.print("Successed produce the sdf text");
		}
	}

	protected void writeBody(DSBody body,int pageOffsetY,boolean geoFlag)
	{
		writeContainer(body,pageOffsetY,geoFlag);
	}

	protected void writeSection(DSSection section,int pageOffsetY,boolean geoFlag)
	{
		writeContainer(section,pageOffsetY,geoFlag);
	}

	/**
	 * Children are written from the end of the zOrder list backwards. Their y is measured from
	 * this container's start Y position, which is passed on as pageOffsetY.
	 */
	private void writeContainer(DSContainer con,int pageOffsetY,boolean geoFlag)
	{
		int startYPos =  con.getStartYPos();
		List children = zOrder(con.getChildren());
		int size = children.size();
		offsetStack.push(offsetStack.isEmpty() ? 
            new Offset(con.getX(), getY(con,pageOffsetY))
            : new Offset((Offset)offsetStack.peek(), con.getX(), getY(con,pageOffsetY)));
		for (int i = size; --i >= 0;) 
		{  
			JRObjectResult child = getFactOject((JRObjectResult)children.get(i));
			writeObject(child,startYPos,geoFlag);
		}
		offsetStack.pop();
	}
	private long renderTime = 0l;
	/**
	 * In the geometry pass only x and width are recorded. In the text pass the text may be cut
	 * down to the lines it covers before being added.
	 */
	private void writeField(DSField field,int pageOffsetY,boolean geoFlag)
	{
		if(!isTextField(field))
			return;
		Offset offset = (Offset)offsetStack.peek();
		int x = field.getX() + offset.dx;
		int width = field.getWidth();
		if(geoFlag)
		{
			add(x,0,width,0,null,geoFlag);
			return;
		}
		String content = field.toString();
		int y = getY(field,pageOffsetY) + offset.dy;
		// the Height property takes precedence over the field's own height
		int height = getIntProperty(field,"Height");
		// A Height property of 0 is read as unset, so the field's own height is used instead.
		if(height == 0)
			height = field.getHeight();
		int[][] texts = field.getLineBreakPos();
		if(texts != null)
		{
			content = Painter.adjustString(content);
			// long texts are cut down to the lines between start line and end line
			if(field.getObjectType() == 257)
			{
				int from = field.getStartLine();
				if(from < 0 || from >= texts.length )
					return;

				int to = field.getEndLine();
				if(to >= 0)
				{
					to= Math.min(texts.length-1,to) < 0 ? 0 : Math.min(texts.length-1,to);
					content = content.substring(texts[from][0],
						texts[to][0] + texts[to][1]);
				}
			}
			else if(content.length() > 50)
			{
				int from = field.getStartLine();
				int to = field.getEndLine();
				if(to < 0)
				{
					JRLog.error(2,
						2405109,new Object[]{new Integer(content.length()),new Integer(to)});
					return;
				}
				to= Math.min(texts.length-1,to) < 0 ? 0 : Math.min(texts.length-1,to);
				content = content.substring(texts[from][0],
					texts[to][0] + texts[to][1]);
			}
			else if(field.getStartLine() > 0)
				return;
		}
		add(x,y,width,height,content,geoFlag);
	}

	/**
	 * Returns null when nothing can be shown. For a list, the selected texts that are also in the
	 * list are joined with newlines. Example: texts [A,B,C] with selection [C,X] gives "C", and
	 * selection [X] gives "A\nB\nC". A drop-down gives its selection if that is in the list, else
	 * the first text.
	 */
	private String getRenderText(Render render, Object con)
	{
		String content = null;
		if(render instanceof RenderText)
		{
			if(con != null && con instanceof DSField)	
				content = ((DSField)con).toString();
		}
		else if(render instanceof RenderList)
		{
			RenderList list = (RenderList)render;
			List selectTexts = list.getSelectedText();
			List texts = list.getTexts();
			List temp = null;
			if(selectTexts == null || selectTexts.size() == 0)
				temp = texts;
			else		
			{
				temp = new ArrayList(selectTexts.size());
				boolean in = false;
				for(int i=0;i<selectTexts.size();i++)
				{
					if(texts.contains(selectTexts.get(i)))
					{
						in =true;
						temp.add(selectTexts.get(i));
					}
				}
				if(!in)
					 temp = texts;
			}

			if(temp == null || temp.size() == 0)
				return content;
			content = (String)temp.get(0);
			for(int j=1;j<temp.size();j++)
				content+="\n"+temp.get(j);
		}
		else if(render instanceof RenderDropDownList)
		{
			RenderDropDownList list = (RenderDropDownList)render;
			String selectTexts = list.getSelectedTexts();
			List texts = list.getTexts();
			if(selectTexts == null || texts == null || texts.size() == 0)
				return content;
			if(texts.contains(selectTexts))
				content = selectTexts;
			else
				content = (String)texts.get(0);
		}
		else if(render instanceof RenderBarCode)
		{
			content = con instanceof DSField ? 
				((DSField)con).toString() : null;
		}
		return content;
	}

	/**
	 * Only TextGeneratable results and hyperlinks produce text; any other result type adds
	 * nothing.
	 */
	private void writeVisibleResult(JRVisiableResult field,int pageOffsetY,boolean geoFlag)
	{
		String v = null;
		if(field instanceof TextGeneratable)
			v = ((TextGeneratable)field).toText();
		else if(field instanceof JHyperLinkRslt)
			v = (String)field.getPropertyByName("displayValue").getObject();
		if(v != null)
		{
			Offset offset = (Offset)offsetStack.peek();
			add(field.getX() + offset.dx,getY(field,pageOffsetY) + offset.dy,
			field.getWidth(),field.getHeight(),v,geoFlag);
		}
	}

	/**
	 * Finds the y that is added to the stack offset. Direct children of a page and tables keep
	 * their own y. Items with a start Y position of 0 are shifted up by pageOffsetY. A section
	 * whose parent has type 45, or type 33 with Embedded set, gets its distance from that parent's
	 * start position, never negative. Everything else gets 0.
	 */
	private int getY(JRVisiableResult con,int pageOffsetY)
	{
		if(con.getParent() instanceof DSPage)
			return con.getY();
		else if(con instanceof DSTable)
			return con.getY();
		else if(con.getStartYPos() == 0)
			return con.getY() - pageOffsetY;
		else if(con instanceof DSSection)
		{
			// sections of a subreport or embedded reportlet are placed relative to its start position
			int offset_y = 0;
			JRObjectResult p = (JRObjectResult)((DSSection)con).getParent();
			if(p.getObjectType() == 45 ||
			(p.getObjectType() == 33 && CCUtil.getBooleanPropertyByName(p,"Embedded")))
				offset_y = Math.max(0,((DSSection)con).getY()- ((DSSubReport)p).getStartYPos());
			return offset_y > 0 ? offset_y : 0;
		}     
		return 0;
	}

	/**
	 * In the text pass, a block joins the row whose first block has the same y, or a y within half
	 * the new block's height. Otherwise a new row is placed first, last or between rows. Example:
	 * rows at y 0 and 40 (height 10), new y 20 with height 10: at i=1 no match is found, 20 > 0+5
	 * and 20 <= 40-5, so a row is inserted at index 1.
	 */
	private void add(int x,int y,int width,int height,String content,boolean geoFlag)
	{ 
		if(geoFlag)
		{
			pdTable.put(x,width);
			
		}
		else if(pageData.isEmpty())
		{
			java.util.Vector line=new java.util.Vector();
			line.addElement(new TxtBlock(x, y, width,height,content));
			pageData.addElement(line);
		}
		else
		{
			boolean flag=true;
			for(int i=pageData.size()-1;i>=0;i--)
			{
				java.util.Vector line=(java.util.Vector)pageData.elementAt(i);
				TxtBlock block = (TxtBlock)line.elementAt(0);
				if(y==block.y )
				{
					line.addElement(new TxtBlock(x, y, width,height,content));
					flag=false;
					break;
				}
				else if(y>=block.y-height/2 && y<block.y+height/2 && block.y+block.height>y)
				{
					line.addElement(new TxtBlock(x, y, width,height,content));
					flag=false;
					break;
				}
				line=new java.util.Vector();
				line.addElement(new TxtBlock(x,y, width,height,content));
				if(i==0&&y<=block.y-height/2)
				{
					pageData.insertElementAt(line,0);
					flag=false;
					break;
				}
				else if(i==pageData.size()-1 && (y>block.y+height/2 || y>=block.y+block.height))
				{
					pageData.addElement(line);
					flag=false;
					break;
				}
				else if(i>0&&y>((TxtBlock)((java.util.Vector)pageData.elementAt(i-1)).elementAt(0)).y+height/2 && y<=block.y-height/2)
				{
					pageData.insertElementAt(line,i);
					flag=false;
					break;
				} 
			}
			// Fallback when the scan placed nothing: the block goes in before the first row lying
			// below it. If no row lies below, nothing is added.
			if(flag==true)
			{
				for(int m=0; m<pageData.size(); m++)
				{
					TxtBlock block = (TxtBlock)((java.util.Vector)pageData.elementAt(m)).elementAt(0);
					if(block.y > y)
					{
						java.util.Vector v = new java.util.Vector();
						v.addElement(new TxtBlock(x,y,width,height,content));
						pageData.insertElementAt(v,m);
						break;
					}
				}
			}
		}
	}

	private PDTable pdTable = new PDTable(256);
	/**
	 * Sorts entries by point, then by dimension, using an insertion sort. It then sweeps left to
	 * right and gives each entry a column. An entry starting before the current column's midpoint
	 * (point + dimension/2) shares that column, and a narrower one moves the midpoint left. Any
	 * other entry opens a new column. Example: (0,100), (30,20), (120,50) give a midpoint of 50;
	 * 30 < 50 joins column 0 and moves the midpoint to 40; 120 opens column 1. The return value is
	 * 1.
	 */
	private int assignPdIndexes()
	{
		int lines=0;
		int point2 = 0;
		int size = pdTable.size();
		if(size == 0)
			return 0;
		PD[] sort = new PD[size];
		for(int i=0;i<size;i++)
		{
			PD now= pdTable.get(i);
			int a = 0;
			while(a<point2)
			{
				if(now.getPoint()<sort[a].getPoint() || (now.getPoint()==sort[a].getPoint() && now.getDimension()<sort[a].getDimension()))
					break;
				a++;
			}
			System.arraycopy(sort,a,sort,a+1,point2-a);
			sort[a]=now;
			point2++;
		}
		int point=sort[0].getPoint()+sort[0].getDimension()/2;
		int size2=sort[0].getDimension();
		pdLineIndex.put(sort[0], new Integer(lines));
	   
		for(int i=0;i<point2;i++)
		{
			if(sort[i].getPoint()<point)
			{
				pdLineIndex.put(sort[i], new Integer(lines));
				if(sort[i].getDimension()<size2){
					point=sort[i].getPoint()+sort[i].getDimension()/2;
					size2=sort[i].getDimension();
				}
			}
			else
			{
				lines++;
				pdLineIndex.put(sort[i], new Integer(lines));
				point=sort[i].getPoint()+sort[i].getDimension()/2;
				size2=sort[i].getDimension();
			}
		}
		return lines;
	}
	private long stringTime = 0l;
	/**
	 * Each block's trimmed text goes into the column found through pdTable.getPD(x, width) and
	 * pdLineIndex. After each row the cells are written with the delimiter between them, optional
	 * quote marks, and prepareText applied when quoting or writing CSV. Cells are then cleared for
	 * the next row.
	 */
	private String buildLine(int maxLines)
	{
		long t0 = System.currentTimeMillis();
		StringBuffer sb1 = new StringBuffer();
		boolean noValue=true;
		String[] lines=new String[maxLines+1];
		String[] preString = new String[maxLines+1]; //保存上一行的值
		if(!pageData.isEmpty())
		{
			for(int i=0;i<pageData.size();i++)
			{
				java.util.Vector line=(java.util.Vector)pageData.elementAt(i);
				if(!line.isEmpty())
				{
					for(int j=0;j<line.size();j++)
					{
						TxtBlock block=(TxtBlock)line.elementAt(j);
						int point=block.x;
						String content=block.text.trim();
						if(noValue&&content.length()!=0) noValue=false;
						int index=((Integer)pdLineIndex.get(pdTable.getPD(point, block.width))).intValue();
						if(lines[index]!=null){ // 扩充数组
							// Example: cells [p, "a", q] with column 1 taken and new content "b"
							// become [p, "a", "b", q]. Every later cell shifts right by one.
							String[] temp = new String[lines.length+1];                
							for (int k=-1,l=0;l<lines.length;l++) 
							{
								temp[++k]=lines[l];
								if(l==index)
									temp[++k]=content;
							}
							lines=temp;
							// Earlier row values are dropped when the cells grow, so isRepeat
							// cannot fill from rows before the growth.
							preString= new String[lines.length+1];
						}
						else
						lines[index]=content;
					}
					// When isCompress is set, a row whose cells are all empty is skipped entirely.
					if(!isCompress || !noValue)
					{
						boolean temp2 = false;
						for(int n=0;n<lines.length;n++)
						{
							if(temp2 && useDelimiter)
								sb1.append(delimiter);
							if(useQuoteMark)
								sb1.append(quoteMark); 
							String content=lines[n];
							if(content!=null && content.length()!=0)
							{
								if(useQuoteMark || isCSV)
									content = prepareText(content);
								sb1.append(content);
								preString[n] = lines[n];
							}
							else		
							{
								String pre = preString[n];
								// With isRepeat, an empty cell repeats the value last written in
								// that column.
								if(isRepeat && pre != null && pre.length() != 0)
								{
									if(useQuoteMark || isCSV)
										pre = prepareText(pre);
									sb1.append(pre);
								}
							}
							if(useQuoteMark)
								sb1.append(quoteMark);
							temp2  = true;
							lines[n]=null;
						}
						addLineSeparator(sb1);
					}
					else
						lines=new String[lines.length];
					noValue=true;
				}
			}
		}
		long t1 = System.currentTimeMillis();
		stringTime += (t1-t0);
		return sb1.toString();
	}
	
	/**
	 * The text is added at the stacked offset; a null text adds nothing.
	 */
	private void writeParagraphText(DSParagraphText par,int pageOffsetY,boolean geoFlag)
	{
		String content = par.getText();
		if(content != null)
		{
			Offset offset = (Offset)offsetStack.peek();
			add(par.getX() + offset.dx,getY(par,pageOffsetY) + offset.dy,par.getWidth(),
				par.getHeight(),content,geoFlag);
		}
	}

	/*
	/ the texts and text fields of a paragraph are joined into one text,
	/ otherwise the paragraph is written as a container.
	*/

	private void writeParagraph(DSParagraph par,int pageOffsetY,boolean geoFlag)
	{
		// Only children that canExportToCSV accepts are used: type 524291 supplies its text, and
		// field types supply their value if isTextField accepts them. The parts are joined with no
		// separator and added as one block. Nothing is added if the result is empty.
		if(useParagraphText)
		{
			List children = par.getChildren();
			int size = children.size();
			if(size <= 0)
				return;
			Object ch = null;
			int type ;
			String content = "";
			for(int i=0;i<size;i++)
			{
				JRObjectResult res  = getFactOject((JRObjectResult)children.get(i));
				type = res.getObjectType();
				if(canExportToCSV(res))
				{
					if(type == 524291)
					{
						String textContent = ((DSParagraphText)res).getText();
						if(textContent != null)
							content+=textContent;
					}
					else if((type & 0x100) == 256)
					{
						DSField f  = (DSField)res;
						if(!isTextField(f))
							continue;
						String cont = f.toString();
						if(cont != null)
							content+=cont;
					}
				}
			}
			if(content.length() != 0)
			{
				Offset offset = (Offset)offsetStack.peek();
				add(par.getX() + offset.dx,getY(par,pageOffsetY) + offset.dy,
					par.getWidth(),par.getHeight(),content,geoFlag);
			}
		}
		else
			writeContainer(par,pageOffsetY,geoFlag);
	}
	/**
	 * Only DSTableRow children are written, in list order with no zOrder. Each row is measured
	 * from the table's start Y position.
	 */
	private void writeTable(DSTableObject t,int pageOffsetY,boolean for_geom)
	{
		int startYPos =  t.getStartYPos();
		List children = t.getChildren();
		int size = children.size();
		offsetStack.push(offsetStack.isEmpty() ? 
		new Offset(t.getX(), getY(t,pageOffsetY))
		: new Offset((Offset)offsetStack.peek(), t.getX(), getY(t,pageOffsetY)));
		for(int i=0;i<size;i++)
		{
			Object ch = (JRObjectResult)children.get(i);
			if(ch instanceof DSTableRow)
			{
				DSTableRow row = (DSTableRow)ch;
				if(canExportToCSV(row))
					writeRow(row,startYPos,for_geom);
			}          
		}
		offsetStack.pop();
	}

	private void writeRow(DSTableRow row,int pageOffsetY,boolean geoFlag)
	{
		// Peeks without an empty check; this relies on writeTable having pushed the table's offset
		// first.
		offsetStack.push(new Offset((Offset)offsetStack.peek(),
		row.getX(), getY(row,pageOffsetY)));
		int rowStart =  row.getStartYPos();
		List children = row.getChildren();
		int size = children.size();
		for(int j=0;j<size;j++)
		{
			JRObjectResult ch = getFactOject((JRObjectResult)children.get(j));
			if(canExportToCSV(ch))
				writeObject(ch,rowStart,geoFlag);
		}    
		offsetStack.pop();
	}

	/**
	 * The bit 0x20 sends container types to a writer chosen by the exact type code, with
	 * writeContainer for any other code. A field with start line -1 is skipped. Anything that
	 * matches no case is only reported when JRLog.isAd() holds.
	 */
	private void writeObject(JRObjectResult ch,int pageOffsetY,boolean geoFlag)
	{
		int type = ch.getObjectType();
		if(canExportToCSV(ch))
		{
			if((type & 0x20) == 32)
			{
				switch(type)
				{
					case 262178:
						writeParagraph((DSParagraph)ch,pageOffsetY,geoFlag);
						break;
					case 262179:  
					writeTable((DSTableObject)ch,pageOffsetY,geoFlag);
					break;              
					case 262183:          
					writeMultiValue((DSMultiValueContainer)ch,pageOffsetY,geoFlag);
					break;
					case 45:  
					writeGroup((DSContainer)ch,pageOffsetY,geoFlag);
					break;
					case 34:  
					writeCrossTab((DSCrossTab)ch,pageOffsetY,geoFlag);
					break;        
					default:
					writeContainer((DSContainer)ch,pageOffsetY,geoFlag);
					break;
				}
			}
			else if((type & 0x100) == 256 && ((DSField)ch).getStartLine() != -1)
				writeField((DSField)ch,pageOffsetY,geoFlag);
			else if(type == 4096)
				writeVisibleResult((JRVisiableResult)ch,pageOffsetY,geoFlag);
			else if(ch instanceof DSSection)
				writeSection((DSSection)ch,pageOffsetY,geoFlag);
			else if(ch instanceof DSParagraphText)
				writeParagraphText((DSParagraphText)ch,pageOffsetY,geoFlag);
			else if(ch instanceof DSContainer)
				writeContainer((DSContainer)ch,pageOffsetY,geoFlag);   
			else if(JRLog.isAd())
				JRLog.print("Now, when export to text(CSV) can not treat " +
				"this object : " + ch + " type is : " + ch.getObjectType());
		}
	}

	private void writeMultiValue(DSMultiValueContainer f,int pageOffsetY,boolean geoFlag)
	{
		// Text comes from the render alone, because a null object is passed. For this reason text
		// and bar-code renders yield nothing here.
		String content = getRenderText(f.getRender(),null);
		if(content != null)
		{
			Offset offset = (Offset)offsetStack.peek();
			add(f.getX() + offset.dx,getY(f,pageOffsetY) + offset.dy,
			f.getWidth(),f.getHeight(),content,geoFlag);
		}
	}
	/**
	 * Works like writeContainer, except that children are written in forward zOrder order.
	 */
	private void writeGroup(DSContainer con,int pageOffsetY,boolean geoFlag)
	{
		int startYPos =  con.getStartYPos();        
		List children = zOrder(con.getChildren());
		int size = children.size();
		offsetStack.push(offsetStack.isEmpty() ?
		new Offset(con.getX(), getY(con,pageOffsetY))
		: new Offset((Offset)offsetStack.peek(), con.getX(), getY(con,pageOffsetY)));
		for (int i = 0; i < size; i++) 
		{  
			JRObjectResult child = getFactOject((JRObjectResult)children.get(i));
			writeObject(child,startYPos,geoFlag);
		}
		offsetStack.pop();
	}

	/**
	 * Same walk as writeGroup, applied to a cross tab.
	 */
	private void writeCrossTab(DSCrossTab con,int pageOffsetY,boolean geoFlag)
	{
		int startYPos =  con.getStartYPos();        
		List children = zOrder(con.getChildren());
		int size = children.size();
		offsetStack.push(offsetStack.isEmpty() ?
		new Offset(con.getX(), getY(con,pageOffsetY))
		: new Offset((Offset)offsetStack.peek(), con.getX(), getY(con,pageOffsetY)));
		for (int i = 0; i < size; i++) 
		{  
			JRObjectResult child = getFactOject((JRObjectResult)children.get(i));
			writeObject(child,startYPos,geoFlag);
		}
		offsetStack.pop();
	}

	private int getIntProperty(JRObjectResult result,String name)
	{
		return CCUtil.getIntPropertyByName(result,name);
	}

	/**
	 * One piece of text at its absolute position. x and width select the column in buildLine; y
	 * and height decide which row it joins in add.
	 */
	private class TxtBlock
	{
		int x;
		int y;
		int width;
		int height;
		String text;

		TxtBlock(int x,int y,int width,int height,String text)
		{
			this.x=x;
			this.y=y;
			this.width=width;
			this.height=height;
			this.text=text;
		}
		public String toString()
		{
			return text + ", y=" + y + ",heigth=" + height;
		}
	}

	/**
	 * Clears and nulls the index and page rows after the base class frees its own state. A later
	 * publish creates them again.
	 */
	protected void free()
	{
		super.free();
		if(pdLineIndex != null)
		{
			pdLineIndex.clear();
			pdLineIndex = null;
		}
		if(pageData != null)
		{
			pageData.clear();
			pageData = null;
		}
	}
}
