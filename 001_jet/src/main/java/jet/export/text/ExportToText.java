/*
 * Renders the pages of a report result as a plain text file laid out on a character grid.
 * writeText walks each page through addPage, which descends sections, bodies, tables, rows,
 * paragraphs, fields and user renderables. Each piece of text becomes a TextBlock with pixel
 * coordinates on the current page's stack, and the smallest per-character width and row height
 * seen so far are kept. Each add method that pushes a position onto the offsets stack pops it
 * before returning, so children are placed relative to their containers. Once all pages are
 * collected, writeLines divides every block's coordinates by those minimums to get a column and
 * row, overlays the text into row buffers and prints them with the chosen line ends.
 */
package jet.export.text;

import com.mirevo.awt.JFont;
import com.mirevo.util.JRLog;
import com.mirevo.util.loader.DynamicClassManager;

import guitools.Painter;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.bean.TextParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBody;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.DSTableObject;
import jet.datastream.DSTableRow;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.AbstractExporter;
import jet.export.ExpException;
import jet.export.util.CCUtil;
import jet.export.util.ExportUtil;
import jet.udo.JRObjectRender;
import jet.udo.TextGeneratable;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperlinkLineInfo;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.TextBreaker;

/**
 * 
 * A exporter for creating normal text file. 
 */
public class ExportToText extends AbstractExporter {	
    /**
     * File extension that exportToFile appends when the target name lacks it.
     */
    public static final String EXP = ".txt";
    
	/** 
	 * Whether the user specified the width of a character.
	 */
	private static boolean useRowHeightOverride;
	
	/** 
	 * Whether the user specified the height of a character.
	 */	
	private static boolean useCharHeightOverride;
	
	/**
	 * line separator
	 */
	private static String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * the derection of the export, false for unix, true for window.
	 */
	private boolean forWinExport;
	
	/**
	 * When set, line ends follow forWinExport instead of the system line separator.
	 */
	private boolean useNewlines;
	
	/** 
	 * Compress the generated file by cutting out contiguous blank and empty lines.
	 */
	private boolean compress;	

	//output header and footer
	private boolean hasHeadFoot = true;
	
	//log errors
	private boolean logErrors;
	
	/**
	 * The smallest observed (non-zero) distance between successive rows of text.
	 */
	private int minRowHeight;	
	
	/**
	 * The smallest observed (non-zero) distance between successive columns of 
	 * text. 
	 */
	private int minColumnWidth;
		
	/** 
	 * Document resolution used to convert units to pixels.
	 */
	private int resolution = -1;
	
	/** 
	 * This (optional) will be used when a char height is specified.
	 */
	private int charHeightOverride;	

	/** 
	 * This (optional) will be used when a char width is specified.
	 */
	private int rowHeightOverride;	

	/** 
	 * Reduced by the height of skipped header and footer areas when hasHeadFoot is false.
	 */
	private int pageHeightLeft;
	
	/** The current encoding. */
	private String encoding;
	
	/**
	 * recored the page heights for each page.
	 */
	private ArrayList pageHeights;
					
	/**
	 * Stack of the coordinate offsets of the containers being exported.
	 */
	private Stack offsets;

	/** 
	 * The text blocks of the output, one stack per page.
	 */
	private Stack pageBlocks;

	/** This holds the output stream for the text blocks. */
	private PrintWriter writer;

	/**
	 * Fonts keyed by a field's template; filled only for templates whose font face and style no
	 * formula changes, see getFieldFont.
	 */
	private Map fontCache = new HashMap();
	
	/**
	 * Per template, whether getFieldFont found the font fixed (TRUE) or formula-driven (FALSE), so
	 * the formula check runs once per template.
	 */
	private Map fontStable = new HashMap();
	
	// for high precision
	private boolean highPrecision = false;
	
	/**
	 * When set by the parameter, writeText uses UTF-8 instead of the communicator's encoding.
	 */
	private boolean forMail = false;	
	
	/**
	 * Releases the caches and page heights once a stream has been written; exportToStream calls it
	 * last, and these fields are null afterwards.
	 */
	private void free(){
		fontStable.clear();
		fontStable = null;
		fontCache.clear();
		fontCache = null;
		pageHeights.clear();
		pageHeights = null;
		fontHeightCache.clear();
		fontHeightCache = null;
	}

	/**
	 * Constructor for class <code>ExportToText</code>.
	 * 
	 */
	public ExportToText(Communicator communicator,TextParameter parameter){
		// Keeps the communicator for the later export calls and applies the parameter; a null
		// parameter leaves the defaults: header and footer output on, no compression, the system
		// line separator, and the communicator's resolution.
		_commu = communicator;		
		logErrors = JRLog.isError(2);			
		applyParameter(parameter);
	}
	
	/**
	 * export to a specified target file. It will return file name in String List.
	 * @param filename - the target file of export
	 * @return file names in String List
	 * @exception ExpException
	 * @exception JRStopEngineException
	 * @see #exportToStream(OutputStream)
	 */
	@Override
	public List exportToFile(String filename) 
            throws ExpException, JRStopEngineException {
		
		checkFilePathExist(filename);
		
		// The .txt extension is added only when missing, so "report" becomes "report.txt" while
		// "a.txt" stays as it is.
		String outFile = filename.endsWith(EXP) ? filename : filename+EXP;
		
		OutputStream out = null;
		
		try{
			out = new FileOutputStream(outFile);
		}catch (FileNotFoundException e) {
			treatIOException(e, outFile, true);			
		}
			
		// exportToStream buffers and flushes the stream, but closing it is left to this method.
		exportToStream(out);
		
		try{
		    out.close();
		}catch(IOException e){
		    treatIOException(e,outFile,true);
		}		
		
		// The result holds exactly the one file name that was written.
		ArrayList ret = new ArrayList(1);
		ret.add(outFile);
		return ret;	
	}
	
	/**
	 * export to an OutStream.
	 * @param out - an OutStream to save export result.
	 * @exception ExpException
	 * @exception JRStopEngineException
	 * @see #exportToFile(String filename) 
	 */
	@Override
	public void exportToStream(OutputStream out) 
			throws ExpException,JRStopEngineException {
				
		checkOutputStream(out);
		
		// The buffer wraps the caller's stream; flush pushes the buffered bytes through but leaves
		// the caller's stream open.
		BufferedOutputStream os = new BufferedOutputStream(out);
		
		try{
			writeText(os);
			os.flush();
		}catch(IOException e){
			treatIOException(e, null, false);
		}	
		
		free();	
	}
	
	// range of pages to export
	private int startIndex = -1;
	/**
	 * With startIndex -1 and endIndex Integer.MAX_VALUE every page is exported; pages numbered
	 * below startIndex are fetched but skipped, and the loop stops after the page numbered
	 * endIndex.
	 */
	private int endIndex = Integer.MAX_VALUE;
	
	/**
	 * Collects the text blocks of all pages and writes them to the stream.
	 */
	private void writeText(BufferedOutputStream os) 
			throws IOException,ExpException,JRStopEngineException{
		
		waitCommunicator();
		
		// Read before any text is measured, since every TextBreaker call below passes this flag.
		highPrecision = _commu.isHighPrecision();
		
		long startTime = System.currentTimeMillis();
		boolean debugTrc = JRLog.isTrace(4);
        if(debugTrc){
            JRLog.indent("Export to normal text");
            JRLog.trace(4, 4402001, new Timestamp(startTime)); 
        }
        
        if(logErrors)
        	JRLog.indent("Export to normal text error element");
        
        // Must run before the page loop: it creates the offsets and pageBlocks stacks, settles
        // resolution and encoding, and resets the minimum column width and row height to
        // Integer.MAX_VALUE so the first block sets them.
        checkCommunicator();
		
		CommEnumeration pages = new CommEnumeration(_commu);
		int pageIndex = 0;
		// Time spent fetching pages from the enumeration is summed here and subtracted from the
		// traced export time.
		long msSkip = 0;
		
		pageHeights = new ArrayList();
		
		while(pages.hasMoreElements()){
		    pageIndex++;		
			if (pageIndex < startIndex)
				pages.nextElement();
			else {	
    			ExportUtil.checkStop(_commu);
    			// The new page's block stack goes in at index 0, where pushBlock and
    			// pushClippedBlock add to it; Stack.pop takes from the other end, so writeLines
    			// pops pages in the order they were added. Example: pages 1 and 2 give [p2, p1],
    			// and pop returns p1 first.
    			pageBlocks.insertElementAt(new Stack(), 0);
    			
    			long startToSkipTime = System.currentTimeMillis();
    			DSPage page = (DSPage)pages.nextElement();
    			long endTime = System.currentTimeMillis();
    			msSkip += (endTime - startToSkipTime) ;
    			addPage(page);
    			// endIndex is compared after the page is added, so the page numbered endIndex is
    			// included.
    			if (pageIndex == endIndex)
    				break;
			}
		}
		
		try{
			
			// forMail overrides whatever encoding checkCommunicator chose.
			if(forMail)
				encoding = "UTF-8";
			
			// Characters are encoded only here, after all pages have been collected in memory.
			writer = new PrintWriter(new OutputStreamWriter(os, encoding));
			
			writeLines();
			writer.flush();
			
			long endTime;

	        if(logErrors)
	        	JRLog.deIndent("Export to normal text error element");
	        
	        
	        if(debugTrc){
	        	endTime = System.currentTimeMillis();
		        JRLog.trace(4, 4402002, new Timestamp(endTime));
		        JRLog.trace(4, 4402003, new Long(endTime - startTime - msSkip));
		        JRLog.trace(4, "To String times(" + toStringTime +")");
		        JRLog.trace(4, "Get font and get string width and height times(" + fontTime +")");
		        JRLog.deIndent("Export to normal text");				
			}
		}catch (IOException e) {
			// checkError flushes the writer before the exception is rethrown.
			if(writer != null)
				writer.checkError();
			throw e;
		}
		
		if(JRLog.isAd())
			JRLog.print("Successed produce the normal text file");
		
	}
	
	/**
	 * check communicator or get default information from communicator
	 *
	 */
	private void checkCommunicator(){
        // A positive resolution from the parameter takes precedence; otherwise the communicator's
        // value is used.
        if(resolution <= 0)
            resolution = _commu.getResolution();
        
        encoding = _commu.getEncoding();
        // Falls back to UTF-8 when the communicator reports no encoding.
        if(encoding == null){
        	encoding = "UTF-8";
            if(JRLog.isTrace(5))
                JRLog.trace(5,5402006);
        }			
		
        minColumnWidth = Integer.MAX_VALUE;
        minRowHeight = Integer.MAX_VALUE;
        offsets = new Stack();
        pageBlocks = new Stack();
	}
	
	/**
	 * Lays out the collected text blocks page by page and prints them.
	 */
	private void writeLines(){
		// Page heights were stored in the same order in which the pages are popped, so one running
		// index pairs each page with its height.
		int heightIndex = 0;
		while(!pageBlocks.empty()){
			Vector rowVector = new Vector();
			Stack oneStack = (Stack)pageBlocks.pop();
			// The page height in pixels becomes a row count through toColumn, the same scale used
			// for block y positions.
			int pageHeight = toColumn(Integer.parseInt((String)pageHeights.get(heightIndex++)));
			
			while(!oneStack.empty()){
				TextBlock block = (TextBlock)oneStack.pop();
				// Text width on the grid scale: one minColumnWidth per character, e.g. 5
				// characters at 7 pixels give 35.
				int textWidth = minColumnWidth * block.text.length();
				
				//To aligh the x-position of the text.
				int alignment = block.align;
				// alignment_x is 0 for left, 1 for centre, 2 for right and 3 for justify (codes 10
				// and up); e.g. 6 gives (6-1)%3 = 2. The -1 used for paragraph and plain text
				// blocks gives (-2)%3 = -2 in Java, so it gets no shift.
				int alignment_x = 0;
				if(alignment < 10)
					alignment_x = (alignment - 1) % 3;
			    else
			    	alignment_x = 3;
				switch (alignment_x) {
				  case 1:
					  //ALIGNMENT_MIDDLE_HORIZONTAL
					  block.x += (block.width - textWidth) / 2;
					  break;	
				  case 2:
					  //ALIGNMENT_RIGHT
					  block.x += block.width - textWidth;
					  break;
				}
				
				//To alig the y-position of the text
				switch (block.align){
					// middle rows
					case 4:
					case 5:
					case 6:
					case 11:
						// A middle-aligned block moves down by half the space left above one row;
						// e.g. height 30 with minRowHeight 10 adds 10.
						block.y += (block.height - minRowHeight) / 2;
						break;
					// bottom rows
					case 7:
					case 8:
					case 9:
					case 12:
						block.y += block.height - minRowHeight;
						break;
					default:
						break;
				}
				// Negative positions left by the alignment shifts are clamped to the page edge, so
				// the grid indexes below stay non-negative.
				block.x = (block.x < 0) ? 0 : block.x;
				block.y = (block.y < 0) ? 0 : block.y;
				
				// toRow gives the column index for x and toColumn gives the row index for y; e.g.
				// x 70 with minColumnWidth 7 gives column 10.
				int xPos = toRow(block.x);
				int yPos = toColumn(block.y);
				// Rows are created on demand up to yPos, so rows without text stay as empty
				// buffers.
				while (rowVector.size() <= yPos)
					rowVector.addElement(new StringBuffer());
				StringBuffer rowBuffer = (StringBuffer) rowVector.elementAt(yPos);
				// Pads with spaces up to the column, then overwrites any characters already there
				// and appends the rest, so a later block replaces an earlier one where they
				// overlap.
				while (rowBuffer.length() < xPos)
					rowBuffer.append(' ');
				for (int k = xPos; k < rowBuffer.length() && k < xPos + block.text.length(); k++)
					rowBuffer.setCharAt(k, block.text.charAt(k-xPos));
				while (rowBuffer.length() < xPos + block.text.length())
					rowBuffer.append(block.text.charAt(rowBuffer.length()-xPos));
			}
			for (int l = 0; l < rowVector.size(); l++){
				StringBuffer rowBuffer = (StringBuffer) rowVector.elementAt(l);
				// Without compress every row gets a line end; with compress an empty row prints
				// nothing at all, so blank rows vanish.
				if((compress && rowBuffer.length() > 0) || !compress)
					appendNewline(rowBuffer);
				writer.print(rowBuffer.toString());
			}
			if(!compress) {
			    StringBuffer bufftemp = new StringBuffer();
			    // Fills out the page with line ends, counting from pageHeight minus the used rows
			    // down to zero inclusive; e.g. 60 page rows and 50 used rows print 11.
			    for(int h = pageHeight - rowVector.size(); h >= 0; h--){
			    	appendNewline(bufftemp);
			    }
			    writer.print(bufftemp.toString());
			}
		}	
	}

	/**
	 * 
	 * @param page
	 */
	private void addPage(DSPage page){
		//y offset for the current block and all following blocks
		offsets.push(new Offset(0,0));
		// Heights are kept as strings and parsed back in writeLines, one entry per added page.
		pageHeights.add(String.valueOf(toPixels(page.getPageArea().height)));	
		for(int i = 0; i < page.size(); i++){
			// References are followed to their data before the type checks, here and in
			// addContainer.
			JRObjectResult jrobjectresult = resolveReference(page.getObject(i));
			int j = jrobjectresult.getObjectType();
			// Only top-level results that pass shouldExport and whose type passes one of the two
			// tests below are descended; the page's other children produce no text.
			if (shouldExport(jrobjectresult))
				if((j & 0x200) == 512)				
					addContainer((DSSection)jrobjectresult,0);
				else if(j == 262177)				
					addContainer((DSBody)jrobjectresult,0);			
		}
		// Pops the page's base offset, leaving the stack empty between pages.
		offsets.pop();
	}
	
	/**
	 * Pushes an offset made from the enclosing offset and the container's position, exports each
	 * child through addResult, and pops the offset again. Children receive the container's own
	 * start y position, which getY subtracts from their y.
	 */
	private void addContainer(DSContainer container,int parentStartY){
		int startY = container.getStartYPos();
		List list = container.getChildren();
		int num = list.size();

		offsets.push(new Offset((Offset)offsets.peek(),toPixels(container.getX()),toPixels(getY(container,parentStartY))));

		for (int i = 0; i < num; i++)
			addResult(resolveReference((JRObjectResult)list.get(i)),startY);	

		offsets.pop();
	}
	
	/**
	 * Dispatches one child by its object type. The 0x20 bit test first splits tables, paragraphs
	 * and other containers; single type values and further bit tests then select paragraph text,
	 * fields, renderables and sections. Any other DSContainer is walked, and remaining types are
	 * only logged. Fields whose start line is -1 are skipped.
	 */
	private void addResult(JRObjectResult jrobjectresult,int parentStartY){

		if (shouldExport(jrobjectresult)){
			int type = jrobjectresult.getObjectType();
			if((type & 0x20) == 32){
				if (type == 262179)
					addTable((DSTableObject)jrobjectresult,parentStartY);
				else if (type == 262178)
					addParagraph((DSParagraph)jrobjectresult,parentStartY);
				else
					addContainer((DSContainer)jrobjectresult,parentStartY);
			}
			else if(type == 524291)
					addText((DSParagraphText)jrobjectresult,parentStartY);
			else if((type & 0x100) == 256  && ((DSField)jrobjectresult).getStartLine() != -1)
				addField((DSField)jrobjectresult,parentStartY);
			else if(type == 4096)
				addRenderable((JRVisiableResult)jrobjectresult,parentStartY);
			else if((type & 0x200) == 512)
				addContainer((DSSection)jrobjectresult,parentStartY);
			else if (jrobjectresult instanceof DSContainer)
				addContainer((DSContainer)jrobjectresult,parentStartY);
			else{
				if(JRLog.isAd())
					JRLog.print("now, can not treat this type! Type : " + type + " object is : " + jrobjectresult + " the parent : " + jrobjectresult.getParent());
			}
		}
	}
	
	/**
	 * Merges the paragraph's texts and text-render fields into one line per visual row. placeBlock
	 * groups the pieces by y, each row is sorted by x and its texts are joined, and the joined
	 * line is pushed at the first piece's position with the paragraph width and alignment -1.
	 * Fields whose position property is 3 bypass the merge and are added afterwards, each on its
	 * own, through addField.
	 */
	private void addParagraph(DSParagraph parent,int parentStartY){
		List list = parent.getChildren();
		List neighbourFields = new ArrayList(2);
		int num = list.size();
		offsets.push(new Offset((Offset)offsets.peek(),toPixels(parent.getX()),toPixels(getY(parent,parentStartY))));
		int startY = 0;
		int parentY = parent.getStartYPos();

		// rows of text blocks, one Vector per line
		Vector tmpRows = new Vector();
		for(int i=0;i<num;i++){
			JRObjectResult child = (JRObjectResult)list.get(i);
			int type = child.getObjectType();			
				if(type == 524291){
					DSParagraphText pText = (DSParagraphText)child;
					// y is converted to pixels here, but the x handed to placeBlock stays in
					// report units until the row is flushed below.
					startY = toPixels(getY(pText,parentY));
					int pTextHeight = toPixels(pText.getHeight());
					placeBlock(pText.getX(),startY,pTextHeight,pText.getText(),tmpRows);
				}
				else if( ((type & 0x100) == 256)){
					DSField field = (DSField)child;
					if(field.getStartLine() == 0 && isTextRender(field)){ //the TextRender.
						if(CCUtil.getIntPropertyByName(field,"position")==3)
							neighbourFields.add(field);
						else{
						    startY = toPixels(getY(field, parentY));
						    int fieldHeight = toPixels(field.getHeight());		    
						    placeBlock(field.getX(),startY,fieldHeight,field.toString(),tmpRows);
				    	}					    
					}
				}
		}
		
		//The top left corner of coordinates of paragraph
		Offset current = (Offset)offsets.peek();
		
		//Width of the paragraph, used as the width of each text line
		int pWidth = toPixels(parent.getWidth());
		//To add text block element to page block.
		int startX = 0;
		int pTextY = 0;
		int height = 0;
		for(int i = 0; i < tmpRows.size(); i++){
			Vector rows = (Vector)tmpRows.get(i);
			Vector rowsTmp = new Vector(rows.size());
			// Insertion sort by x: each block goes before the first one with a larger x, so blocks
			// with equal x keep their arrival order.
			for (int j=0; j < rows.size(); j++){
				TextBlock block = (TextBlock)rows.get(j);
	    		if (rowsTmp.isEmpty())
	    			rowsTmp.add(block);
	    		else{
	    			int k;
	    			for(k = 0; k < rowsTmp.size(); k++)
	    				if(block.x < ((TextBlock)rowsTmp.get(k)).x)
	    					break;
					if (k < rowsTmp.size())
						rowsTmp.insertElementAt(block,k);
					else
						rowsTmp.add(block);
	    		}	    			
			}
			String builder = "";
			for(int l = 0; l < rowsTmp.size(); l++){
					// The first, leftmost block decides the line's x, y and height; the other
					// blocks only contribute their text.
					if (l==0){
					   TextBlock block = (TextBlock)rowsTmp.get(l);
					   startX = toPixels(block.x);
					   pTextY = block.y;
					   height = block.height;
					}
					builder += ((TextBlock)rowsTmp.get(l)).text;
			}
			
			// x is now in pixels and y already was, so both take the paragraph's offset.
			startX += current.dx;
			pTextY += current.dy;
			// The paragraph width serves as both box width and text width, so the character width
			// recorded is pWidth divided by the joined length.
			if(builder.length() != 0)
			   pushClippedBlock(startX, pTextY, pWidth,height,builder,pWidth,height,-1);
		}		

		for(int i=0;i<neighbourFields.size();i++){
			DSField f=(DSField)neighbourFields.get(i);
			// A start line of -1 marks a field with nothing to show.
			if(f.getStartLine() == -1)
				continue;
			addField(f,parentY);
		}
		offsets.pop();
	}

	/**
	 * Adds a text block to the row of tmpRows it belongs to, or to a new row
	 * at its y position.
	 * @param x
	 * @param y
	 * @param height
	 * @param text
	 * @param tmpRows
	 */
	private void placeBlock(int x, int y, int height, String text, Vector tmpRows) {
		Vector fields = new Vector();
		Vector addTmp = new Vector();
		if (!tmpRows.isEmpty()){ //blocks within half a line height of a row belong to that row
	    	boolean iflag = true;
	    	for (int i = 0; i < tmpRows.size(); i++){
	    		fields = (Vector) tmpRows.get(i);
	    		TextBlock block = (TextBlock) fields.get(0);
	    		// An exact y match joins that row.
	    		if (y == block.y){	    			 
	    			fields.addElement(new TextBlock(x, y, height, text));
	    			iflag = false;
	    			break;
	    		}
	    		else if(y >= block.y - (height)/2 && y < block.y + (height)/2 && block.y + block.height > y){
	    			fields.addElement(new TextBlock(x, y, height, text));
	    			iflag = false;
	    			break;
	    		}
	    		else{
    				addTmp = new Vector();
    				addTmp.addElement(new TextBlock(x, y, height, text));
    				// New rows go first when y is at or above the first row minus half a height,
    				// last when y is beyond the last row, or between the previous and current rows
    				// when it fits the gap, so rows stay ordered by the y of their first block.
    				if(i == 0 && y <= block.y - (height)/2){
    					tmpRows.insertElementAt(addTmp,0);
    					iflag = false;
    					break;
    				}
    				else if (i == tmpRows.size() -1 && (y > block.y +(height)/2 || y >= block.y + block.height)){
    					tmpRows.addElement(addTmp);  
        				iflag = false;
        				break;
    				}
    				else if(i > 0){
                			TextBlock blocktemp = (TextBlock)(((Vector)tmpRows.elementAt(i - 1)).elementAt(0));
                		if(y > blocktemp.y + (height)/2 && y <= block.y - (height)/2) {
                		    tmpRows.insertElementAt(addTmp, i);
                		    iflag = false;
                		    break;
                		}
                	}
	    		}
	    	}
	    	// iflag is still true here when no row has taken the block.
	    	if(iflag){
	    		//Otherwise insert a new row before the first row below y
	    		for(int i = 0; i < tmpRows.size(); i++){
	        		Vector thirdRow = (Vector)tmpRows.elementAt(i);
	        		if(((TextBlock)thirdRow.elementAt(0)).y > y){
	        			thirdRow = new Vector();
	        			thirdRow.addElement(new TextBlock(x, y, height, text));
	        			tmpRows.insertElementAt(thirdRow, i);
	        			break;
	        		}
	        	}
	    	}				
	    }
		else{
			// An empty list simply gets its first row.
			Vector temp = new Vector();
			temp.addElement(new TextBlock(x,y,height,text));
			tmpRows.addElement(temp);
		}	
	}
	
    /**
     * Walks only the table's DSTableRow children inside an offset made from the table's position,
     * passing the table's start y position.
     */
    private void addTable(DSTableObject table,int parentStartY){
		int parentY;
    	offsets.push(new Offset((Offset)offsets.peek(),toPixels(table.getX()),toPixels(getY(table,parentStartY))));
    	List list = table.getChildren();
    	int num = list.size();
    	parentY = table.getStartYPos();
    	for(int i=0;i<num;i++){
    		JRObjectResult child = (JRObjectResult)list.get(i);
    		if(child instanceof DSTableRow)
    			addRow((DSTableRow)child,parentY);
    	}
    	offsets.pop();
	}
	
	/**
	 * Works like addContainer, but the children go to addResult as they are, without references
	 * being followed.
	 */
	private void addRow(DSTableRow row,int parentStartY){
		offsets.push(new Offset((Offset)offsets.peek(),toPixels(row.getX()),toPixels(getY(row,parentStartY))));
		List list = row.getChildren();
    	int num = list.size();
    	int parentY = row.getStartYPos();
    	for(int i=0;i<num;i++)
    		addResult((JRObjectResult)list.get(i),parentY);
    	offsets.pop();
	}
	
	/**
	 * Places one paragraph text directly: the object's position plus the text's position inside
	 * it, in pixels, shifted by the current offset. The font comes from the FontFace, Bold, Italic
	 * and FontSize properties. The measured text size is recorded with alignment -1, so
	 * pushClippedBlock applies no alignment shift.
	 */
	private void addText(DSParagraphText paraText,int parentStartY){
		//The top left corner coordinates of one text object
		Offset current = (Offset)offsets.peek();
		int startX = toPixels(paraText.getX() + paraText.getTextX()) + current.dx;
		int startY = toPixels(paraText.getTextY() + paraText.getY()) + current.dy;
		
		int width = toPixels(paraText.getWidth());
		int height = toPixels(paraText.getHeight());
		
		String text = paraText.getText();

		//To compute font according to font face, bold, italic and font size.
		String fontFace = getTrimmedString(paraText,"FontFace");
		int style = 0;
		boolean bold = getBoolObject(paraText,"Bold");
		if(bold) style = Font.BOLD;
		boolean italic = getBoolObject(paraText,"Italic");
		if(italic) style |= Font.ITALIC;
		
		Font font = FontSets.getFont(fontFace,style,toPixels(getNumberProp(paraText,"FontSize")));
		
		int width2 = TextBreaker.charsWidth(text, font, highPrecision);
		// Adding 0.5 before the cast rounds the measured height to the nearest pixel, e.g. 13.6 to
		// 14.
		int height2 = (int)(TextBreaker.charsHeight(text,font, highPrecision) + 0.5);
		
		pushClippedBlock(startX, startY, width,height,text,width2,height2,-1);
	}
	
    /**
     * Reads the renderType property, or 0 when the field has none.
     */
    protected int getRenderType(DSField field){
    	Propertiable prop = field.getPropertyByName("renderType");
        if(prop != null)
            return ((Integer)prop.getObject()).intValue();
        return 0;
    }
	
	/**
	 * Render types 0 and 4 count as text; 0 is also the value when the property is absent.
	 */
	private boolean isTextRender(DSField field) {
		int type = getRenderType(field);
		return (type == 0 || type == 4 ) ;
	}
	
	/**
	 * Milliseconds spent in field toString and in font lookup plus height measuring, summed over
	 * all fields and reported only in the trace at the end of writeText.
	 */
	private long toStringTime = 0l;
	private long fontTime = 0l;
	
	/**
	 * Maps a Font to the text height measured the first time that font was seen; later fields with
	 * an equal font reuse it without measuring their own text.
	 */
	private Hashtable fontHeightCache = new Hashtable();
	
	/**
	 * Turns one field into text blocks, taking its text from toString; empty text produces
	 * nothing. Single-line fields are clipped to their width. Fields with line-break data push one
	 * block per line and justify where needed, comma-list fields push one line per comma, and all
	 * other fields push the whole text in a box widened to fit it.
	 */
	private void addField(DSField field, int paraSY){		

		long startTimeToString = System.currentTimeMillis();
		String text = field.toString();
		long endTimeToString = System.currentTimeMillis();
		toStringTime += (endTimeToString - startTimeToString) ;	
		
		if (text.length() == 0)
			return;
		
		Offset current = (Offset)offsets.peek();
				
		long startTimeToGetFont = System.currentTimeMillis();
		Font font = getFieldFont(field);
		int startX = toPixels(field.getX()) + current.dx;
		int startY = toPixels(getY(field,paraSY)) + current.dy;
		
		int width = toPixels(field.getWidth());
		int height = toPixels(field.getHeight());
		
		// alignmentCode combines the horizontal and vertical properties into one code from 1 to
		// 12.
		int alignment = alignmentCode(field);
		
		Integer cached = (Integer)fontHeightCache.get(font);
		int fontHeight;
		if(cached != null ){
			fontHeight = cached.intValue();
		}
		else{
			fontHeight = (int)(TextBreaker.charsHeight(text,font, highPrecision) + 0.5);
			cached = new Integer(fontHeight);
			fontHeightCache .put(font,cached);
		}
		long endTimeToGetFont = System.currentTimeMillis();
		fontTime += (endTimeToGetFont - startTimeToGetFont);				
			
		int textHeight = fontHeight ;
		// A font without a measured height yields no block.
		if (textHeight <= 0)
			return;

		int alignmentXCode = alignIndex(alignment);
		
		//the field is at least as high as its text
		if(height < textHeight)
			height = textHeight;
		
		// Single-line fields are clipped to the field width.
		if(field.isTextobjFieldable()){
			//clip the string to the field width
			String clippedText = TextBreaker.clipString(text, font, alignmentXCode, width, highPrecision);
			int clippedTextWidth = TextBreaker.charsWidth(clippedText,font, highPrecision);
			pushClippedBlock(startX, startY, width, height, clippedText, clippedTextWidth, fontHeight, alignment); 
		}
		else{
			// Each entry holds a start offset into the text and a length, as the substring calls
			// below use them.
			int lineBreaks[][] = field.getLineBreakPos();
			if(lineBreaks != null)
			{				
			    String orignal = Painter.adjustString(text);
			    int startLine = field.getStartLine();
			    int lastLine = field.getEndLine();
			    int lastIndex = Math.min(lineBreaks.length - 1, lastLine) < 0 ? 0 : Math.min(lineBreaks.length - 1, lastLine);
			    //When start and end line number do not exist
				if(startLine < 0 && lastLine < 0)
					lastIndex = 1;
				int firstIndex = startLine < 0 ? 0 : startLine;
				int numLines = lastIndex - firstIndex + 1;
				for(int k = firstIndex; k <= lastIndex; k++)
				{
                    String substring = "";
					try{		               
    				   if(orignal != null && orignal.length() != 0)
                       {
    					   // A line that reaches or passes the end of the text is cut at the text
    					   // end.
    					   if(lineBreaks[k][1] + lineBreaks[k][0] < orignal.length())
    					      substring = orignal.substring(lineBreaks[k][0], lineBreaks[k][0] + lineBreaks[k][1]);
    					   else
    						   substring = orignal.substring(lineBreaks[k][0], orignal.length());
                       }
                    }catch(Exception e1){
    				    // A line that cannot be cut is traced, reported to any listeners and
    				    // skipped, and the remaining lines are still pushed.
    				    if(JRLog.isTrace(5))
    					   JRLog.trace(5, e1);
    				    if(listeners != null)
    				      for(int n = 0; n < listeners.length; n++)
                              listeners[n].noteError(Thread.currentThread(),e1,0,"");    				   
                        continue;
                    }                    
					
					int usewidth = TextBreaker.charsWidth(substring, font, highPrecision);
					// Justification is considered only when the field's first index differs from
					// its end line.
					if(firstIndex != lastLine)
					{
						int length = substring.length();
						// justified lines are stretched with blanks to fill the width
						if(alignment > 9)
						{
							// l stays 1 only if every character is a blank or a newline, and the
							// last line is forced to 1, so blank lines and the final line are
							// never justified.
							int l = 1;
							char cs[] = substring.toCharArray();
							for(int i = 0; l != 0 && i < cs.length; i++)							
								l &= (cs[i] == ' ' || cs[i] == '\n') ? 1 : 0;
							if(k == lastIndex)
								l = 1;
							if(l == 0){
								// Leading and trailing blanks are stripped before stretching.
								for(length = substring.length(); length > 0 && substring.charAt(length - 1) == ' '; length = substring.length())
									substring = substring.substring(0, substring.length() - 1);
								for(; length > 0 && substring.charAt(0) == ' '; length = substring.length())
									substring = substring.substring(1);
								int blankPos = substring.indexOf(' ');
	    				        if(blankPos > 0 && blankPos < substring.length() - 1){
	    				            int spaceWidth = TextBreaker.charsWidth(" ", font, highPrecision);
	                    			usewidth = TextBreaker.charsWidth(substring, font, highPrecision);
	                    			while(usewidth < width - spaceWidth){
	                    				substring = Painter.adjustJustifyString(substring, (width - usewidth) / spaceWidth);
	                    				usewidth = TextBreaker.charsWidth(substring, font, highPrecision);
	                    			}
	    				        }
	    				        
	    				        usewidth = TextBreaker.charsWidth(substring, font, highPrecision);
	                        }
						}
					}					
					
					// Every line uses the field's own box, and pushBlock moves each one down by
					// its line number.
					pushBlock(startX, startY, width, height, substring, usewidth, fontHeight, alignment,numLines,k - firstIndex);
				}
			}
			else {
				//comma separated values are put on one line each
				if(field.getObjectType() == 260 && getIntProp(field,"FieldType")==14) {
					boolean firstLine = true;
					int oldlen = 0;
					String clippedText;
					while( (oldlen =text.indexOf(','))!=-1){
						if(!firstLine)
							startY +=fontHeight;
						else
							firstLine = false ;
						int len = oldlen + 1;
						String line = text.substring(0,len);
						clippedText = TextBreaker.clipString(line, font, alignmentXCode, width, highPrecision);
						pushClippedBlock(startX, startY, width, fontHeight, clippedText, TextBreaker.charsWidth(clippedText, font, highPrecision), fontHeight, alignment);
						text = text.substring(len);
					}

					if(text.length() > 0){
						if(!firstLine)
							startY += fontHeight;
						clippedText = TextBreaker.clipString(text, font, alignmentXCode, width, highPrecision);
						int clippedTextWidth = TextBreaker.charsWidth(clippedText,font, highPrecision);
						// Only a text without any comma keeps the full field height.
						pushClippedBlock(startX, startY, width, firstLine ? height : fontHeight, clippedText, clippedTextWidth, fontHeight,alignment);
					}
				}
				else {
					// Objects of type 257 are clipped to the width; others keep their full text.
					if(field.getObjectType() == 257)
						text = TextBreaker.clipString(text, font, alignmentXCode, width, highPrecision);
					
					int textWidth = TextBreaker.charsWidth(text,font, highPrecision);
					// Widening the box to the text keeps the centre and right offsets in
					// pushClippedBlock from going negative.
					if(textWidth > width)
						width = textWidth;
					
					pushClippedBlock(startX, startY, width, height, text, textWidth, fontHeight, alignment);
				}
			}
		}
	}
	
	/**
	 * Uses the same mapping as writeLines: 0 for left, 1 for centre and 2 for right with codes 1
	 * to 9, and 3 for codes 10 and up; e.g. 8 gives 1.
	 */
	private int alignIndex(int alignment)
	{
		int index = 0;
		if(alignment < 10)
			index = (alignment - 1) % 3;
	    else
	    	index = 3;
	    
	    return index;
	}
	
	/**
	 * Pushes one line of a multi-line text as a text block of the current page.
	 * @param startX
	 * @param startY
	 * @param width
	 * @param height
	 * @param text
	 * @param width2
	 * @param height2
	 * @param alignment
	 * @param numLines
	 * @param lineNum
	 */
	private void pushBlock(int startX, int startY, int width, int height, String text, int width2, int height2, int alignment, int numLines,int lineNum){
		if(text.length() <= 0)
			return;
			int heightOffset = 0;
			int lineHeightPlus = height2 - height;
			if (lineHeightPlus > 0 && lineHeightPlus < height / 2 ) //A little large than object height
				height2 = height;
			else {
				switch(alignment){
					// middle rows
					case 4:
					case 5:
					case 6:
					case 11:
						heightOffset = (height - height2 * numLines) / 2;
						break;
					// bottom rows
					case 7:
					case 8:
					case 9:
					case 12:
						heightOffset = height - height2 * numLines;
						break;
					default:
						break;
				}			
				startY = startY + heightOffset + height2 * lineNum;
			}
		
		int alignment_x = 0;
		if(alignment < 10)
			alignment_x = (alignment - 1) % 3;
	    else
	    	alignment_x = 3;
		switch (alignment_x) {
		  case 1:
			  //ALIGNMENT_MIDDLE_HORIZONTAL
			  startX += (width - width2) / 2;
			  break;	
		  case 2:
			  //ALIGNMENT_RIGHT
			  startX += width - width2;
			  break;
		  default:
			  break;
		}
				
		int num = text.length();
		// Average character width, truncated; e.g. 45 pixels over 6 characters gives 7. Both
		// minimums can only decrease here.
		int deltaX = width2 / num;
				
		minColumnWidth = (deltaX < minColumnWidth) ? deltaX : minColumnWidth;
		minRowHeight = (height2 < minRowHeight) ? height2 : minRowHeight;
		((Stack)pageBlocks.elementAt(0)).insertElementAt(new TextBlock(startX,startY,width2,height2, alignment,text,pageHeightLeft), 0);			
	}
	
	/**
	 * Returns the font of a field, cached by template when no formula changes it.
	 * @param field
	 * @return
	 */
	private Font getFieldFont(DSField field) {		
		DSTemplatible template = field.getTemplate();
		Font font = (Font)fontCache.get(template);
		// On a miss the font is built from the field's own properties, and it is stored only when
		// fontStable says no formula changes FontFace, Bold or Italic for this template, so
		// formula-driven fields rebuild their font on every call.
		if(font == null){
			Boolean isStable = Boolean.TRUE;
			String fontFace = getStringProp(field,"FontFace");
			int style = 0;
			boolean bold = getBoolProp(field,"Bold");
			if(bold) style = Font.BOLD;
			boolean italic = getBoolProp(field,"Italic");
			if(italic) style |= Font.ITALIC;
			int size = toPixels(getIntProp(field,"FontSize"));
			
			font = FontSets.getFont(fontFace, style, size);
			
			//font is constant when it has not been specified formula
			if(fontStable.containsKey(template))
				isStable = (Boolean)fontStable.get(template);
			else{
				if(CCUtil.isChangeByFormularProperty(field,"FontFace") ||
				   CCUtil.isChangeByFormularProperty(field,"Bold") ||
				   CCUtil.isChangeByFormularProperty(field,"Italic"))
					isStable = Boolean.FALSE;
				fontStable.put(template,isStable);
			}
			if(isStable.booleanValue())
				fontCache.put(template,font);
		}
		
		return font;
	}
	
	/**
	 * Records one text block of the current page after fitting it to its box. A text taller than
	 * the box by less than half the box height is squeezed to the box height. A text whose halved
	 * height, rounded down, reaches the box height is dropped; e.g. box 10 and text 20 give 10 -
	 * 10 = 0. Alignment offsets come from the box minus the text size, and the average character
	 * width and the text height lower the page-wide minimums.
	 */
	private void pushClippedBlock(int startX, int startY, int width, int height, String clippedText, int clippedTextWidth, int clippedTextHeight, int alignmentCode){
		if(clippedText.length() <= 0)
			return;
			
		//a text a little higher than its object is treated as fitting
		int heightPlus = clippedTextHeight - height;
		if (heightPlus > 0 && heightPlus < height / 2){
			clippedTextHeight = height;
		}
		if(height - clippedTextHeight / 2 > 0){ //To wipe off the clipped text in the generated file of Normal text format
			int offsetX = 0;
			int offsetY = 0;		
			
			int alignmentX = 0;
			if(alignmentCode < 10)
				alignmentX = (alignmentCode - 1) % 3;
		    else
		    	alignmentX = 3;
			
			switch(alignmentX)
			{
			case 1:
				//ALIGNMENT_MIDDLE_HORIZONTAL
				offsetX = (width - clippedTextWidth) / 2;
				break;
			case 2:
				//ALIGNMENT_RIGHT
			    offsetX = width - clippedTextWidth;
			    break;
			default:
				break;
			}
			switch(alignmentCode){
				// middle rows
				case 4:
				case 5:
				case 6:
				case 11:	
					offsetY = (height - clippedTextHeight) / 2;
					break;
				// bottom rows
				case 7:
				case 8:
				case 9:
				case 12:	
					offsetY = height - clippedTextHeight;
					break;
				default:
					break;
			}
			startX += offsetX;
			startY += offsetY;
			
			//Text block for output
			int textBlockLen = clippedText.length();
			// The length is at least 1 here, as checked on entry.
			int width_Tmp = clippedTextWidth / textBlockLen;			
			minColumnWidth = (width_Tmp < minColumnWidth) ? width_Tmp : minColumnWidth;
			minRowHeight = (clippedTextHeight < minRowHeight) ? clippedTextHeight : minRowHeight;
			((Stack)pageBlocks.elementAt(0)).insertElementAt(new TextBlock(startX,startY,clippedTextWidth,clippedTextHeight, alignmentCode,clippedText,pageHeightLeft), 0);
		}
	}
	/**
	 * Exports a user-defined object. Its render class is loaded by the name in UDORenderName and
	 * instantiated; when that fails the object produces no text. Text-generating objects push
	 * their clipped text as one block. Hyperlink results push one block per line, aligned as a
	 * group, or one clipped block when there is a single line.
	 */
	private void addRenderable(JRVisiableResult result, int paraSY){
		JRObjectRender render = null;
		boolean isTextGenerable = result instanceof TextGeneratable;
		try{
			// Any exception from the lookup, the cast or the instantiation leaves render null.
			render = (JRObjectRender) DynamicClassManager.getInstance().getClass((String)result.getPropertyByName("UDORenderName").getObject()).newInstance();
		}catch(Exception e){
			// no render available, the object is skipped
		}
		if(render!=null){
			render.setProperty(result);
			if(isTextGenerable) {
				String text = ((TextGeneratable)result).toText();
				if(text == null || text.length() == 0)
					return;
					
				Offset current = (Offset)offsets.peek();
				int startX = toPixels(result.getX()) + current.dx;
				int startY = toPixels(getY(result,paraSY)) + current.dy;
		
				int width = toPixels(result.getWidth());
				int height = toPixels(result.getHeight());				
				// The font properties here use capitalised names, while the hyperlink branch reads
				// lower-case ones.
				Font font = FontSets.getFont((String)result.getPropertyByName("FontFace").getObject(),
									 (((((Boolean)result.getPropertyByName("Bold").getObject()).booleanValue()?Font.BOLD:0)) |
									 ((((Boolean)result.getPropertyByName("Italic").getObject()).booleanValue()?Font.ITALIC:0))),
									 toPixels(((Integer)result.getPropertyByName("FontSize").getObject()).intValue()));
				int alignment = ((Integer)result.getPropertyByName("Alignment").getObject()).intValue();

				boolean isJFont = font instanceof JFont;
				int objWidth = TextBreaker.charsWidth(text,font, highPrecision);
				int fontHeight = (int)(TextBreaker.charsHeight(text,font, highPrecision) + 0.5);
				
				int alignmentXCode = alignIndex(alignment);
				String clippedText = TextBreaker.clipString(text, font, alignmentXCode, width, highPrecision);
				pushClippedBlock(startX, startY, width, height, clippedText, TextBreaker.charsWidth(clippedText,font, highPrecision), fontHeight, alignment);
			}
			// It is JHyperlinkLineInfo in the lines list of JHyperlink Render, etc.
			else if(result instanceof JHyperLinkRslt) {
				List lines = ((JHyperLinkRslt)result).getLines();
				Offset current = (Offset)offsets.peek();
				int posX = toPixels(result.getX()) + current.dx;
				int posY = toPixels(getY(result,paraSY)) + current.dy;
		
				int width = toPixels(result.getWidth());
				int height = toPixels(result.getHeight());
				if(lines != null && lines.size() != 0) {
					Font font = FontSets.getFont((String)result.getPropertyByName("fontFace").getObject(),
							(((Boolean)result.getPropertyByName("fontBold").getObject()).booleanValue()?Font.BOLD:0) |
							(((Boolean)result.getPropertyByName("fontItalic").getObject()).booleanValue()?Font.ITALIC:0),
							toPixels(((Integer)result.getPropertyByName("fontSize").getObject()).intValue()));
					int alignment = alignmentCode(result);
					int numLines = lines.size();
					String line = "";
					int alignmentXCode = alignIndex(alignment);
					// Several lines keep their full text and are stacked by pushBlock; a single
					// line is clipped to the width instead.
					if(numLines > 1) {
						for(int k = 0; k < numLines; k++) {
							line =  ((JHyperlinkLineInfo)lines.get(k)).getLine();
							pushBlock(posX, posY, width, height, line, TextBreaker.charsWidth(line,font, highPrecision), (int)(TextBreaker.charsHeight(line,font, highPrecision) + 0.5), alignment, numLines, k);
						}
				
					}
					else {
						String clippedText = TextBreaker.clipString(((JHyperlinkLineInfo)lines.get(0)).getLine(), font, alignmentXCode, width, highPrecision);
						pushClippedBlock(posX, posY, width, height, clippedText, TextBreaker.charsWidth(clippedText,font, highPrecision), (int)(TextBreaker.charsHeight(clippedText,font, highPrecision) + 0.5), alignment);
					}
				}
			}
		}
	}

	/**
	 * Maps the two alignment properties to a code laid out like a 3 by 3 grid read row by row: top
	 * row 1 to 3, middle 4 to 6 and bottom 7 to 9, with 10 to 12 for justify at top, middle and
	 * bottom. Horizontal 0, 1 and 2 select the left, right and centre columns; vertical 1 is top,
	 * 0 is middle and anything else is bottom. Example: horizontal 1 with vertical 0 gives 6.
	 */
	private int alignmentCode(JRVisiableResult field){
		int horizontal = CCUtil.getIntPropertyByName(field,"HorizontalAlignment");
	    int vertical = CCUtil.getIntPropertyByName(field,"VerticalAlignment");
		int alignment = 5;
		switch (horizontal){
			case 0: // left
			   switch(vertical){
					case 1: // top
						alignment = 1;
						break;
					case 0: // middle
						alignment = 4;
						break;
					default: // bottom
						alignment = 7;
						break;
			   }
			   break;
			case 1: // right
			   switch(vertical){
			   		case 1:
			   			alignment = 3;
			   			break;
			   		case 0:
			   			alignment = 6;
			   			break;
			   		default:
			   			alignment = 9;					   
							break;
			   }
			   break;
			case 2: // center
			   switch(vertical){
			   		case 1:
				   			alignment = 2;
				   			break;
			   		case 0:
			   			alignment = 5;
			   			break;
			   		default:
			   			alignment = 8;
							break;
			   }
			   break;
			default: // justify
			   switch(vertical){
			   		case 1:
				   			alignment = 10;
				   			break;
			   		case 0:
			   			alignment = 11;
			   			break;
			   		default:
			   			alignment = 12;
							break;
			   }
			   break;
		}	
	    return alignment;
	}
	
	/**
	 * Gives an object's y relative to its parent's offset. Page children and tables use their own
	 * y, and objects without a start y position subtract paraSY; e.g. y 300 with paraSY 250 gives
	 * 50. Sections that have one use their y past a subreport's start position, never below 0, and
	 * everything else gets 0.
	 */
	private int getY(JRVisiableResult object,int paraSY){
		if(object.getParent() instanceof DSPage){
			return object.getY();
		}
		else if(object instanceof DSTable){
			  return object.getY();
		}
		else if(object.getStartYPos()==0){
			return object.getY() - paraSY;
		}
		else if(object instanceof DSSection){
			int y = 0;
			if (object.getStartYPos() != 0){
				if (object instanceof DSSection){
					JRObjectResult section = (JRObjectResult)((DSSection)object).getParent();
					// Java precedence makes this read as type 45, or type 33 with Embedded true.
					if (section.getObjectType() == 45 || 
							section.getObjectType() == 33 && 
							CCUtil.getBooleanPropertyByName(section,"Embedded"))
	    				y += Math.max(0,((DSSection)object).getY() - ((DSSubReport)section).getStartYPos());
				}
			}
			return (y > 0) ? y : 0;
		}
		else
			return 0;
	}
	
	/**
	 * An object is visible when it is not marked Invisible and has positive width and height; type
	 * 262178, handled as a paragraph in addResult, skips the size check.
	 */
	private boolean isVisible(JRObjectResult result){
		boolean visible = !getBoolProp(result,"Invisible");
		if(visible){
			if(result.getObjectType() == 262178)
				visible = true;
			else if(((JRVisiableResult)result).getWidth() <= 0 || ((JRVisiableResult)result).getHeight() <= 0){
				if(JRLog.isError(2)){
					JRLog.error(2, 2402104, String.valueOf(((JRVisiableResult)result).getObjectType()));
					JRLog.error(2, 2402105, ((JRVisiableResult)result).getWidth() + "*" + ((JRVisiableResult)result).getHeight());
				}
				visible = false;
			}
		}
		return visible;
	}
	
	/**
	 * Follows getRefData while the type is 8192, so a chain of references resolves to its final
	 * data.
	 */
	private JRObjectResult resolveReference(JRObjectResult result){
		JRObjectResult resolved = result;
		for(int type = result.getObjectType(); type == 8192; type = resolved.getObjectType())
			resolved = ((DSReference)resolved).getRefData();
		return resolved;
	}
	
	/**
	 * Decides whether a result is walked. It must be a visible JRVisiableResult. Types 40, 264 and
	 * 262183 are never exported, and types 33, 37 and 45 only when their subreport reports no
	 * error. The header and footer types follow hasHeadFoot, and all other visible types are
	 * exported.
	 */
	private boolean shouldExport(JRObjectResult result){
		boolean ok = result instanceof JRVisiableResult;
		if(ok){
			int type = result.getObjectType();
			if(type == 40)
				return false;
				
			ok = isVisible(result);
			if(ok){
				switch(type){
				case 33:
				case 37:
				case 45:
					return !((DSSubReport) result).isError();
				case 264:
					return false;
				// header and footer areas
				case 513:
				case 514:
				case 515:
				case 2561:
				case 2563:
					// Only the first group of header and footer types reduces pageHeightLeft when
					// they are skipped.
					if(!hasHeadFoot )
						pageHeightLeft -= toPixels(((DSContainer)result).getHeight());
					break;
				case 516:
				case 517:
				case 518:
				case 2562:
				case 2564:
					break;
				case 262183:
					return false;
				default:
					return ok;
				}
				// Reached only from the header and footer cases.
				ok = hasHeadFoot;
			}
		}
		return ok;
	}
	
	/**
	 * Converts a y position to a row index, based on the minimum row height.
	 */
	private int toColumn(int h){
		// A character height override can only raise minRowHeight; e.g. an override of 20 over a
		// minimum of 14 turns y 100 into row 5.
		if(useCharHeightOverride && charHeightOverride > minRowHeight)
			minRowHeight = charHeightOverride;

		return Math.round((float)h / minRowHeight);
	}
	
	/**
	 * Converts an x position to a column index, based on the minimum column width.
	 */
	private int toRow(int w){
		// The column width override works the same way, and a minimum below 1 leaves x unscaled.
		if(useRowHeightOverride && rowHeightOverride > minColumnWidth){
			minColumnWidth = rowHeightOverride;
		}

		if(minColumnWidth < 1)
			return w;
		return Math.round((float)w / minColumnWidth);
	}
	
	/**
	 * Copies the export options from the parameter; the resolution replaces the default only when
	 * positive.
	 */
	private void applyParameter(TextParameter param){
		if(param != null){
			setWinOptions(param.isForWinExport());
			hasHeadFoot = param.isHasHeadFoot();				
			setResolution(param.getResolution());
			applyOverrides(param.getUDCHWidth(),param.getUDCHHeight());
			compress = param.isCompress();
			forMail = param.IsForMail();
		    if(JRLog.isTrace(5)){
			    JRLog.indent("normal text parameters");
			    JRLog.trace(5,5402001,""+param.isHasHeadFoot());
			    JRLog.trace(5,5402002,""+param.isForWinExport());
			    JRLog.trace(5,5402003,""+param.getResolution());
			    JRLog.trace(5,5402004,""+param.getUDCHWidth()+"*"+param.getUDCHHeight());
			    JRLog.trace(5,5402005,""+param.isCompress());
			    JRLog.deIndent("normal text parameters");
		    }
		}
		else
		    if(JRLog.isTrace(5)){
			    JRLog.indent("normal text parameters, it use default parameter");
			    JRLog.deIndent("normal text parameters, it use default parameter");
		    }
	 }
	
	/**
	 * Once this is called, line ends are "\r\n" or "\n" according to forWinExport instead of the
	 * system separator.
	 */
	private void setWinOptions(boolean flag){
		forWinExport = flag;
		useNewlines = true;
	}
	
	/**
	 * Example: width 8 with height 16 sets both overrides, width 12 with height 16 sets neither,
	 * and width -1 with height 16 sets only the height; a zero on either side sets nothing. The
	 * use flags are static and only ever set to true, so they also apply to every instance created
	 * afterwards.
	 */
	private void applyOverrides(int charW, int charH){
		//when one of the params set as negative, the other is not allowed to be set
        if(charW < 0 && charH > 0){
            charHeightOverride = charH;
		    useCharHeightOverride = true;	
        }
        
        if(charW >0 && charH < 0){
           rowHeightOverride = charW;
           useRowHeightOverride = true;           
        }
		//When both are set, you have to make sure charW < 11
		if(charW > 0 && charH > 0 && charW < 11){
		    rowHeightOverride = charW;
		    charHeightOverride = charH;
			useRowHeightOverride = true;
			useCharHeightOverride = true;
		}
	}
	
	private void setResolution(int res){
		if (res > 0)
			resolution = res;
	}
	
	private int getIntProp(JRObjectResult obj,String name){
		return CCUtil.getIntPropertyByName(obj,name);
	}	
	
	/**
	 * Unlike getIntProp, this reads the property object directly and accepts any Number.
	 */
	private int getNumberProp(JRObjectResult obj,String name){
		return ((Number)obj.getPropertyByName(name).getObject()).intValue();
	}

	private boolean getBoolProp(JRObjectResult obj,String name){
		return CCUtil.getBooleanPropertyByName(obj,name);
	}

    /**
     * Converts report units to pixels at the resolution taken from the parameter or the
     * communicator.
     */
    private int toPixels(int value){
        return Unit.convertUnitToPixel(value, resolution);
    }
	
	private boolean getBoolObject(JRObjectResult obj,String name){
		return ((Boolean)obj.getPropertyByName(name).getObject()).booleanValue();
	}
	
    /**
     * One placed piece of text: pixel position, measured size, alignment code and the text itself.
     * The four-argument form used by placeBlock leaves width and align at 0 and holds x in report
     * units.
     */
    private class TextBlock {
        int x;
        int y;
        int width;
        int height;
        int align;
        String text;
        
        TextBlock(int x, int y, int width, int height, int align, String text, int pageHeightLeft){
        	this.x = x;
        	this.y = y;
        	this.width = width;
        	this.height = height;
        	this.align = align;
            this.text = text;
        }
        TextBlock(int x, int y, int height, String text){
            this.x = x;
            this.y = y;
        	this.height = height;
            this.text = text;
        }
    }
    
	private String getStringProp(JRObjectResult obj,String name){
		return CCUtil.getStringPropertyByName(obj,name);
	}
	
    private String getTrimmedString(JRObjectResult obj,String name){
        return ((String)obj.getPropertyByName(name).getObject()).trim();
    }
    
    /**
     * Without a parameter useNewlines stays false, and the platform separator from line.separator
     * is used.
     */
    private void appendNewline(StringBuffer buf){
    	  if(!useNewlines)
    		  buf.append(lineSeparator);
    	  else
    	  {
    		 if(forWinExport)
    		     buf.append("\r\n");			    		
    		 else
    	         buf.append("\n");
    	  }          
    }
}
