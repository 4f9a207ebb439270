/*
 * Reads, writes and sizes a paragraph's layout data in the data stream: its record id, tab stops,
 * alignments, leaders, default tab stop, dirty field split widths and field keys. writeProperties
 * always writes the newest layout. readProperties also accepts older stream versions, and treats
 * version 0 as the newest. propLength has to add up to exactly the bytes that writeProperties
 * emits, so a change to one must be made in all three. dup and the array setters share the arrays
 * they are given rather than copying them.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.util.VersionControlable;

/**
 * A paragraph container in the data stream, holding its tab stops,
 * alignments, leaders, dirty field split widths and field keys.
 */
public class DSParagraph extends DSContainer {
	private String recID;
	private int[] stops = null;
	private int[] alignment;
	private int[] leaders;
	private int defaultTabStop;
	private int[] dirtyFieldSplitWidth;
	private java.util.Vector allFieldKey;

	/**
	 * Sets the split widths of the dirty fields in this paragraph.
	 */
	public void setDirtyFieldSplitWidth(int[] splitWidths) {
		if(dirtyFieldSplitWidth == null)
			this.dirtyFieldSplitWidth = new int[splitWidths.length];
		// The field ends up holding the caller's array, so later changes the caller makes to it
		// show through here.
		dirtyFieldSplitWidth = splitWidths;
	}

	public int[] getDirtyFieldSplitWidth() {
		return dirtyFieldSplitWidth;
	}
	/**
	 * Sets the keys of all fields in this paragraph.
	 */
	public void setAllFieldKey(java.util.Vector allFieldKey) {
		if(this.allFieldKey == null)
			this.allFieldKey= new java.util.Vector();
		// The caller's Vector is stored as is; a null argument leaves the field null, and
		// writeProperties then writes only a false flag.
		this.allFieldKey = allFieldKey;
	}
	/**
	 * Returns the keys of all fields in this paragraph.
	 */
	public java.util.Vector getAllFieldKey() {
		return allFieldKey;
	}
	public void setDefaultTabStop(int defaultTabStop) {
		this.defaultTabStop = defaultTabStop;
	}

	public int getDefaultTabStop() {
		return defaultTabStop;
	}

	public void setStops(int[] s) {
		stops = new int[s.length];
		// As with the other array setters, the caller's array is kept, not a copy.
		stops = s;
	}
	public int[] getStops() {
		return stops;
	}

	public void setAlignment(int[] a) {
		alignment = new int[a.length];
		alignment = a;
	}

	public void setLeaders(int[] l) {
		leaders = new int[l.length];
		leaders = l;
	}

	public int[] getAlignment() {
		return alignment;
	}

	public int[] getLeaders() {
		return leaders;
	}

	public String getRecID() {
		return this.recID;
	}

	public void setRecID(String r) {
		this.recID=r;
	}

	/**
   * Constructor
   */
	public DSParagraph() {
		// writeUTF throws on null, so recID starts as an empty string rather than null.
		recID="";
		stops = null;
	}

	protected void readProperties(DataInput out, DSDataStreamable parent)
		throws IOException, JRStopEngineException {
		super.readProperties(out, parent);
		int version = ((VersionControlable)out).getVersion();
		int cnt=0;
		// Streams older than 131102 (other than version 0) carry no record id, and recID keeps its
		// current value.
		if (version >=131102|| version == 0)
			recID = out.readUTF();

		cnt = 0;
		// From 262176, and at version 0, each array is a presence flag followed by a short count.
		// Older streams hold a plain int count with no flag. A count of zero leaves the field
		// unchanged.
		if (version>=262176||version == 0) {
			if(out.readBoolean())
			    cnt = out.readShort();
		}else {
			cnt = out.readInt();
		}
		
		if (cnt != 0) 
		{
			stops = readInts(out, cnt);
		}
			

		cnt = 0;
		if (version>=262176||version == 0) {
			if(out.readBoolean()){
				cnt = out.readShort();
			}
		} else {
			cnt = out.readInt();
		}
		if (cnt != 0) {
			alignment = readInts(out, cnt);
		}

		cnt = 0;
		if (version>=262176||version == 0) {
			if(out.readBoolean()){
				cnt = out.readShort();
			}
		} else {
			cnt = out.readInt();
		}
		if (cnt != 0) {
			leaders = readInts(out, cnt);
		}
        
		// The default tab stop is always present and has no flag, between leaders and the split
		// widths.
		defaultTabStop = out.readInt();
		
		cnt = 0;
		if (version>=262176||version == 0) {
			if(out.readBoolean()){
				cnt = out.readShort();
			}
		} else {
			cnt = out.readInt();
		}
		if (cnt != 0) {
			dirtyFieldSplitWidth = readInts(out, cnt);
		}
		
		cnt = 0;
		if (version>=262176||version == 0) {
			if(out.readBoolean()){
				cnt = out.readShort();
			}
		} else {
			cnt = out.readInt();
		}
		
		if (cnt != 0) {
			allFieldKey = new java.util.Vector();
			for (int k = 0; k < cnt; ++k)
				allFieldKey.add(out.readUTF());
		}
	}

	private static int[] readInts(DataInput in, int cnt) throws IOException {
		// The array grows by doubling from at most 1024 entries, so a large bad count fails while
		// reading instead of allocating up front. For example, cnt 3000 grows 1024 to 2048 at
		// k=1024, then to 3000 at k=2048.
		if (cnt < 0)
			throw new IOException("Invalid count: " + cnt);
		int[] values = new int[Math.min(cnt, 1024)];
		for (int k = 0; k < cnt; ++k) {
			if (k == values.length)
				values = Arrays.copyOf(values, (int) Math.min((long) cnt, values.length * 2L));
			values[k] = in.readInt();
		}
		return values;
	}

	protected void writeProperties(DataOutput out)
		throws IOException {
		super.writeProperties(out);
		out.writeUTF(recID);

		if(stops != null)
		{	
			out.writeBoolean(true);
			// Lengths are written as shorts and read back with the signed readShort, so each array
			// and key list must hold at most 32767 entries.
			out.writeShort(stops.length);
			for (int i = 0; i < stops.length; ++i) {
				out.writeInt(stops[i]);
			}
		}
		else
		{
			out.writeBoolean(false);
		}

		if(alignment != null)
		{
			out.writeBoolean(true);
		out.writeShort(alignment.length);
		for (int i = 0; i < alignment.length; ++i) {
			out.writeInt(alignment[i]);
		}
		}
		else
		{
			out.writeBoolean(false);
		}

		if(leaders != null)
		{
			out.writeBoolean(true);
			out.writeShort(leaders.length);
			for (int i = 0; i < leaders.length; ++i) {
				out.writeInt(leaders[i]);
			}
		}
		else
		{
			out.writeBoolean(false);
		}
		out.writeInt(defaultTabStop);
		
			if(dirtyFieldSplitWidth != null)
			{	
				out.writeBoolean(true);
				out.writeShort(dirtyFieldSplitWidth.length);
				for (int i = 0; i < dirtyFieldSplitWidth.length; ++i) {
					out.writeInt(dirtyFieldSplitWidth[i]);
				}
			}
			else
			{
				out.writeBoolean(false);
			}
		if(allFieldKey != null)
		{	
			out.writeBoolean(true);
			out.writeShort(allFieldKey.size());
			for (int i = 0; i < allFieldKey.size(); ++i) {
				out.writeUTF((String)allFieldKey.elementAt(i));
			}
		}
		else
		{
			out.writeBoolean(false);
		}
	}

	protected int propLength() {
		int nn = super.propLength();

		// The terms are added in a different order from the written fields, but the sum is the
		// same. For example, with recID "R1" (UTFLength 2), stops {10,20} and every other array
		// null, this adds 4 + (1+2+8) + 1 + 1 + 4 + 1 + 1 = 23 to the superclass length.
		nn += 2 + UTFLength(recID);
		if (alignment != null) {
			nn += alignment.length * 4;
		}
		if (alignment != null) {
			nn++;
			nn += 2;
		}else
		{nn++;}
		if (stops != null)
		{
			nn++;
			nn += 2;
		}else
		{nn++;}
		if (leaders != null)
		{
			nn++;
			nn += 2;
		}else
		{nn++;}
		if (stops != null)
			nn += stops.length * 4;
		if (leaders != null)
			nn += leaders.length * 4;
		nn += 4; // for defaultTabStop
		if (dirtyFieldSplitWidth != null) {
			nn++;
			nn += 2;
		}else
		{nn++;}
		if (allFieldKey != null)
		{
			nn++;
			nn += 2;
		}else
		{nn++;}
		if (dirtyFieldSplitWidth != null)
			nn += dirtyFieldSplitWidth.length * 4;
		if (allFieldKey != null)
		{
			
			for(int i=0;i<allFieldKey.size();i++)
				nn += 2 + UTFLength((String)allFieldKey.elementAt(i));
		}
		
		return nn;
	}
	
	public Object clone(){
		return dup(new DSParagraph());
	}
	public DSParagraph dup(DSParagraph p){
	    super.dup(p);
	    p.defaultTabStop =this.defaultTabStop;
	    if(this.stops!= null){
	    	// The new array is replaced right away, so the copy shares the same stops, leaders and
	    	// alignment arrays as this paragraph.
	    	p.stops = new int[this.stops.length];
	    	p.stops = this.stops;
	    }
	    if(this.leaders!=null){
			p.leaders = new int[this.leaders.length];
			p.leaders = this.leaders;
		}
		if(this.alignment!=null){	
			p.alignment = new int[this.alignment.length];
			p.alignment = this.alignment;
		}
		p.recID = this.recID;
		p.dirtyFieldSplitWidth = this.dirtyFieldSplitWidth;
		p.allFieldKey = this.allFieldKey;
	    return p;
	}
}
