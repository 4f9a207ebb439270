/*
 * Builds the 56-entry color palette record (opcode 0x92) for a spreadsheet and maps each RGB color
 * used in it to a palette index, where slot i has index i+8. Callers register every color with
 * registerColor, call compactPalette once, then look colors up with paletteIndexOf and write the
 * record with output. Registration marks which default slots are referenced. If more colors exist
 * than entries, compaction reuses unreferenced slots and maps the leftover colors onto the nearest
 * palette color by HSB distance. The colorIndexes, slotUsed and paletteColors fields are shared by
 * these steps, and paletteColors is what output writes.
 */
package jet.report.xls;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import util.RandomAccessStream;

/**
 * The Palette class keep a list of colors in palette
 */
class Palette extends Biff implements ColorConstants {
	/**
	 * Number of entries written and of slots tracked in slotUsed.
	 */
	public final static int DFCOLORCOUNT = 56;

	public static final int MINCELLSIZE = 48;

	/**
	 * Default colors as 0xRRGGBB. compactPalette may overwrite entries whose slots were never
	 * referenced.
	 */
	int[] paletteColors = {
		0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00,
		0xFF00FF, 0x00FFFF, 0x800000, 0x008000, 0x000080, 0x808000,
		0x800080, 0x008080, 0xC0C0C0, 0x808080, 0x9999FF, 0xD8D8D8,
		0xFFFFCC, 0xEEEEEE, 0x660066, 0xFF8080, 0x0066CC, 0xCCCCFF,
		0x4B6685, 0x71ABBD, 0xC1D6EB, 0xE4EEF8, 0x4D6543, 0xAB564B,
		0xFBF8EB, 0xF5F5DC, 0x00CCFF, 0xCCFFFF, 0xCCFFCC, 0xFFFF99,
		0x99CCFF, 0xFF99CC, 0xCC99FF, 0xFFCC99, 0x3366FF, 0x33CCCC,
		0x99CC00, 0xFFCC00, 0xFF9900, 0xFF6600, 0x666699, 0x969696,
		0x003366, 0x339966, 0x003300, 0x333300, 0x993300, 0x993366,
		0x333399, 0x333333};

	/**
	 * True for default slots referenced by a registered color. Slots left false may be handed to
	 * new colors during compaction.
	 */
	boolean[] slotUsed = new boolean[DFCOLORCOUNT];
	/**
	 * Maps an Integer 0xRRGGBB key to its index object. It grows by one for each new color
	 * registered.
	 */
	Hashtable colorIndexes = new Hashtable();

	/**
	 * Class constructor - initialize palette
	 */
	public Palette() {
		// Body size: a 2-byte count plus 56 four-byte colors, 2 + 224 = 226.
		this.length = 226;
		for(int i = paletteColors.length;--i>=2;)
			colorIndexes.put(new Integer(paletteColors[i]),new ColorIndex(i+8,paletteColors[i]));
		colorIndexes.put(new Integer(paletteColors[1]),new ColorIndex(9,paletteColors[1]));
		colorIndexes.put(new Integer(paletteColors[0]),new ColorIndex(8,paletteColors[0]));
		// Marking slots 0 and 1 as used keeps black and white from being reassigned during
		// compaction.
		slotUsed[0] = slotUsed[1] = true;
	}

	/**
	 * Return palette opcode
	 * @return int
	 */
	@Override
	public final int opcode() { return 0x92; }

	/**
	 * Write palette to random access stream
	 * @param dataOutput RandomAccessStream
	 * @exception IOException
	 * @return int
	 */
	@Override
	public int output(RandomAccessStream dataOutput) throws IOException {
		// The superclass writes the header first. The return value adds 4 header bytes to the body
		// length.
		super.output(dataOutput);
		writeShort(dataOutput, (short) DFCOLORCOUNT);
		for(int i = 0; i < DFCOLORCOUNT; i++)
			writeInt(dataOutput,swapRedBlue(paletteColors[i]));
		return length + 4;
	}

	/**
	 * Swap Red and Blue values
	 */
	int swapRedBlue(int ncolor) {
		// For example, 0x123456 becomes 0x563412.
		return ((ncolor & 0xFF0000) >> 16) | (ncolor & 0xFF00) |
				((ncolor & 0xFF) << 16);
	}

	/**
	 * Convert rgb in int format
	 * @param red int
	 * @param green int
	 * @param blue int
	 * @return int
	 */
	public int getColor(int red, int green, int blue){
		// Each component is masked to 8 bits, so (255, 128, 0) gives 0xFF8000.
		return ((red & 0xff) << 16) | ((green & 0xff) << 8) | ((blue & 0xff) << 0);
	}

	/**
	 * Convert int formated color to red component
	 */
	public int getRed(int in) {
		return (in >> 16) & 0xff;
	}

	/**
	 * Convert int formated color to green component
	 */
	public int getGreen(int in) {
		return (in >> 8) & 0xff;
	}

	/**
	 * Convert int formated color to blue component
	 */
	public int getBlue(int in) {
		return in & 0xff;
	}

	/**
	 * Packs hue, brightness and saturation, each scaled to 0..240, as high, middle and low bytes.
	 * Pure red 0xFF0000 has hue 0, saturation 1 and brightness 1, so it gives 0x00F0F0.
	 */
	public int RGBtoHBS(int rgb) {
		float[] hsb = Color.RGBtoHSB(getRed(rgb), getGreen(rgb), getBlue(rgb),new float[3]);

		int hh = (int) (240.0F * hsb[0] + 0.5);
		int ss = (int) (240.0F * hsb[1] + 0.5);
		int bb = (int) (240.0F * hsb[2] + 0.5);

		return ((hh & 0xff) << 16) | ((bb & 0xff) << 8) | ((ss & 0xff) << 0);
	}

	/**
	 * These reuse the RGB byte positions on an HBS value: red holds hue, green holds brightness
	 * and blue holds saturation.
	 */
	int redComponent(int hbs) {return (hbs >> 16) & 0xff;}
	int greenComponent(int hbs) {return (hbs >> 8) & 0xff;}
	int blueComponent(int hbs) {return (hbs >> 0) & 0xff;}

	public int HBStoRGB(int hbs) {
		// hue is stored in the high byte, brightness in the middle byte, saturation in the low byte
		float H = (redComponent(hbs)-0.5f)/240.0F;
		float S = (blueComponent(hbs)-0.5f)/240.0F;
		float B = (greenComponent(hbs)-0.5f)/240.0F;
		return Color.HSBtoRGB(H,S,B) & 0xffffff;
	}

	int paletteIndexOf(int ncolor) {
		// The color must already have an entry in colorIndexes; the index is read through
		// PaletteColorIndex.
		return ((PaletteColorIndex) colorIndexes.get(new Integer(ncolor & 0xffffff))).paletteIndex;
	}

	void registerColor(int ncolor) {
		// After compaction the mapping is fixed, so new colors are ignored.
		if(compacted)
			return;

		ColorIndex colIdx;
		int slot;
		// Dropping the top byte makes colors with alpha match the RGB-only keys.
		ncolor &= 0xffffff;
		if ((colIdx = (ColorIndex) colorIndexes.get(new Integer(ncolor))) == null) {
			// A new color's index is the current map size plus 18. Only defaults (index-8 below
			// 56) mark a slot in the else branch.
			colorIndexes.put(new Integer(ncolor), new ColorIndex(colorIndexes.size() + 18,ncolor));
		} else {
			slot = colIdx.paletteIndex - 8;
			if(slot < this.DFCOLORCOUNT)
				slotUsed[slot] = true;
		}
	}

	private int countUnusedSlots() {
		int res = 0;
		for(int i=0;i<DFCOLORCOUNT;i++)
			res+=(slotUsed[i])? 0:1;
		return res;
	}

	private boolean compacted = false;

	/**
	 * Returns false only on a repeated call. It returns true even when nothing needed to change.
	 */
	boolean compactPalette() {
		int leftSpace,unused;
		Hashtable usedColors;
		Hashtable unusedColors;

		if(compacted)
			return false;

		if(colorIndexes.size()>DFCOLORCOUNT){
			compacted = true;

				unused = countUnusedSlots();

				// Checks whether the freed slots can hold every added color. With 70 entries and
				// 10 unused slots, 70 - 10 = 60 > 56, so colors must be merged.
				if(colorIndexes.size() - unused > DFCOLORCOUNT){
					usedColors = new Hashtable();
					unusedColors = new Hashtable();
					// Moves each default entry into usedColors or unusedColors, leaving only added
					// colors in colorIndexes.
					for(int i=0;i < DFCOLORCOUNT;i++){
						Integer ref = new Integer(paletteColors[i]);
						if(slotUsed[i]){
							usedColors.put(ref,colorIndexes.remove(ref));
						}else
							unusedColors.put(ref,colorIndexes.remove(ref));
					}

					Hashtable recalcColors = new Hashtable();
					recalcColors.putAll(colorIndexes);
					colorIndexes.clear();
					Enumeration keys = recalcColors.keys();
					Vector dists = new Vector();
					Hashtable colsByDist = new Hashtable();
					// For each added color, this finds the smallest HSB distance to any default
					// color. colorDistance also records that closest default on the color.
					while(keys.hasMoreElements()){
						float minDist = Float.MAX_VALUE;
						Object key = keys.nextElement();

						ColorIndex srcColor = (ColorIndex) recalcColors.get(key);

						Enumeration cmps = usedColors.keys();
						while(cmps.hasMoreElements()){
							Object dest = cmps.nextElement();
							if(!key.equals(dest)){
								float dist = colorDistance(srcColor,(ColorIndex) usedColors.get(dest));
								if(dist < minDist) minDist = dist;
							}
						}

						cmps = unusedColors.keys();
						while(cmps.hasMoreElements()){
							Object dest = cmps.nextElement();
							if(!key.equals(dest)){
								float dist = colorDistance(srcColor,(ColorIndex) unusedColors.get(dest));
								if(dist < minDist) minDist = dist;
							}
						}

						// keep the distances sorted in ascending order
						int i;
						// Insertion keeps dists ascending. Equal distances share one list in
						// colsByDist, and the loop below skips a distance whose list was already
						// taken.
						for(i = 0;i < dists.size();i++){
							if(minDist <= ((Float) dists.get(i)).floatValue())
								break;
						}
						Float minDistRef = new Float(minDist);
						dists.insertElementAt(minDistRef,i);
						ArrayList curDist;
						if(colsByDist.containsKey(minDistRef))
							curDist = (ArrayList) colsByDist.get(minDistRef);
						else
							colsByDist.put(minDistRef,curDist = new ArrayList());

						curDist.add(key);

					}

					/**
					 * Colors are now sorted by the distance to their nearest
					 * palette color; the closest ones are mapped onto
					 * existing palette entries
					 */

					colorIndexes.putAll(usedColors);
					Object lastDist = null;
					// Closest colors are merged first until no more remain than free slots.
					// Merging onto a used color shares its index. Merging onto an unused default
					// claims that slot and lowers the free count by one.
					for(int i = 0,colToReduce = unusedColors.size();recalcColors.size()>(colToReduce);){
						lastDist = dists.get(i++);
						if(!colsByDist.containsKey(lastDist))
							continue;
						ArrayList minDistColors = (ArrayList) colsByDist.remove(lastDist);
						for(int j=0;j < minDistColors.size();j++){
							Object cur = minDistColors.get(j);
							ColorIndex col = (ColorIndex) recalcColors.remove(cur);
							Integer ref = new Integer(col.getNearestColor());
							if(colorIndexes.containsKey(ref)){
								colorIndexes.put(cur,new PaletteColorIndex(((PaletteColorIndex) colorIndexes.get(ref)).paletteIndex));
							}else{
								if(!unusedColors.containsKey(ref)){
									System.out.println("("+col.getColor()+")"+"rf("+col.getNearestColor()+")");
								}
								int orgIdx = ((PaletteColorIndex) unusedColors.get(ref)).paletteIndex;
								colorIndexes.put(cur,new PaletteColorIndex(orgIdx));
								int slotIdx = orgIdx - 8;
								colToReduce--;
								if(colToReduce<0)colToReduce = 0;
								slotUsed[slotIdx] = true;
							}
						}

					}

					// Remaining colors fill free slots from slot 55 downward. Their RGB value is
					// written into paletteColors so output emits it.
					keys = recalcColors.keys();
					for(int i=DFCOLORCOUNT-1;i>=0;i--){
						if(!slotUsed[i]){
							if(keys.hasMoreElements()){
								Object curKey = keys.nextElement();
								colorIndexes.put(curKey,new PaletteColorIndex(i+8));
								paletteColors[i] = ((Integer)curKey).intValue();
							}else
								break;
						}
					}
					recalcColors.clear();

				}else{
					/**
					 * All colors fit into the free palette slots
					 * without reducing of color precision
					 */
					usedColors = new Hashtable();
					// Unused defaults are dropped and used ones set aside. Added colors then take
					// the free slots, and the used entries are restored.
					for(int i=0;i < DFCOLORCOUNT;i++){
						Integer ref = new Integer(paletteColors[i]);
						if(slotUsed[i])
							usedColors.put(ref,colorIndexes.remove(ref));
						else
							colorIndexes.remove(ref);
					}

					Enumeration keys = colorIndexes.keys();
					for(int i=DFCOLORCOUNT-1;i>=0;i--){
						if(!slotUsed[i]){
							if(keys.hasMoreElements()){
								Object curKey = keys.nextElement();
								colorIndexes.put(curKey,new PaletteColorIndex(i+8));
								paletteColors[i] = ((Integer)curKey).intValue();
							}else
								break;
						}
					}
					colorIndexes.putAll(usedColors);
				}

		}
		return true;
	}

	void index(int ncolor,int[] dest) {
		// Maps 0..240 to 0..47 by dividing by 5, clamping 240 (which would give 48) to 47. For
		// example, 120 gives 24.
		dest[0] = redComponent(ncolor) == 240 ? 47 : redComponent(ncolor) / 5;
		dest[1] = greenComponent(ncolor) == 240 ? 47 : greenComponent(ncolor) / 5;
		dest[2] = blueComponent(ncolor) == 240 ? 47 : blueComponent(ncolor) / 5;
		return;
	}

	private float colorDistance(ColorIndex src,ColorIndex dst){
		float hdiff = src.getHue()-dst.getHue();
		float hdiffres = ((hdiff<0)? -hdiff:hdiff);
		// Hue differences above 0.4 are folded to 0.8 minus the difference, so 0.5 counts as 0.3.
		// The three squared differences then form a Euclidean distance.
		hdiffres = (hdiffres>0.4)?(float)(0.8-hdiffres):hdiffres;
		hdiffres*=hdiffres;

		float sdiff = src.getSaturation()-dst.getSaturation();
		sdiff*=sdiff;
		float bdiff = src.getBrightness()-dst.getBrightness();
		bdiff*=bdiff;

		float distance = (float) Math.sqrt(hdiffres+sdiff+bdiff);
		// Side effect: dst is recorded as src's nearest color when it is closer than any seen
		// before.
		if(src.getNearestDistance()>distance)
			src.setNearest(distance,dst.getColor());
		return distance;
	}


}
