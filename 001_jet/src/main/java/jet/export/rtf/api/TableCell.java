/*
 * Merging goes in four directions, so a cell can join the cell before or after it in its row or in
 * its column.
 */
package jet.export.rtf.api;

import java.io.IOException;

/**
 * A cell of an RTF table row: width, merging, borders, margins, shading, alignment and content.
 */
public interface TableCell extends BaseObj {
	/**
	 * Takes the cell's x position along with its width.
	 */
	void setCellWidth(int x, int width);

	void mergeToNextColumn();

	void mergeToPreceColumn();

	void mergeToNextRow();

	void mergeToPreceRow();

	void setBorder(BorderInfo leftInfo, BorderInfo topInfo, BorderInfo rightInfo, BorderInfo bottomInfo);

	void setMargin(int left, int top, int right, int bottom);

	void setShading(ShadeInfo shadeInfo);

	void setHorAlignment(byte align);

	void setVerAlignment(byte align);

	void addPargraph(Paragraph paragraph);

	/**
	 * The only method here that declares an IOException.
	 */
	void setImage(ImageInfo imageInfo) throws IOException;
}
