package jet.export.excel.type1;

/**
 * <code>ImageLocInfo</code> holds the start and end cells of an image
 * and the offsets within them.
 *
 */
public class ImageLocInfo {

    private int startCell;
    private int endCell;
    private int endOffset;
    private int startOffset;

    public ImageLocInfo(int startCell, int startOffset, int endCell, int endOffset) {
	setStartCell(startCell);
	setStartOffset(startOffset);
	setEndCell(endCell);
	setEndOffset(endOffset);
    }

    /** Creates a location with only offsets; the cells are set to -1. */
    public ImageLocInfo(int startOffset, int endOffset) {
	setStartCell(-1);
	setStartOffset(startOffset);
	setEndCell(-1);
	setEndOffset(endOffset);

    }

    /** 
     * Get StartCell
     * @return int
     */
    public int getStartCell() {
        return startCell;
    }

    /**
     * Set StartCell
     * @param startCell int
     */
    public void setStartCell(int startCell) {
        this.startCell = startCell;
    }

    /** 
     * Get StartOffset
     * @return int 
     */
    public int getStartOffset() {
        return startOffset;
    }

    /**
     * Set StartOffset
     * @param startOffset int 
     */
    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    /** 
     * Get EndCell
     * @return int 
     */
    public int getEndCell() {
        return endCell;
    }

    /**
     * Set EndCell 
     * @param endCell int
     */
    public void setEndCell(int endCell) {
        this.endCell = endCell;
    }

    /** 
     * Get EndOffset
     * @return int 
     */
    public int getEndOffset() {
        return endOffset;
    }

    /** 
     * Set EndOffset
     * @param endOffset int 
     */
    public void setEndOffset(int endOffset) {
        this.endOffset = endOffset;
    }
}
