/*
 * Holds the palette index that a color key in Palette maps to.
 */
package jet.report.xls;

class PaletteColorIndex{

	int paletteIndex;

	PaletteColorIndex(int index){
		paletteIndex = index;
	}

}
