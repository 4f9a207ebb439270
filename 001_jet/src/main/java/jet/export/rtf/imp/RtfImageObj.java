/*
 * Builds, in its constructor, one RTF paragraph holding a picture. The text has the paragraph
 * settings, a picture group with a new shape id from GlobalDoc, size and crop words, and then the
 * image data after \pngblip. getContents returns that text and clear drops the buffer, so
 * getContents must be called before clear.
 */
package jet.export.rtf.imp;

import java.io.IOException;

import jet.export.rtf.api.Constant;
import jet.export.rtf.api.GlobalDoc;
import jet.export.rtf.api.ImageInfo;

/**
 * 根据图片内容来生成RTF对应格式的图片
 */
class RtfImageObj implements Constant {
	private StringBuffer buffer;

	RtfImageObj(boolean inTable, ImageInfo info,GlobalDoc doc) throws IOException {
	    buffer = new StringBuffer(5 * 1024);
		buffer.append("\\pard\\plain \\ql ");
		// Only a paragraph inside a table cell gets \intbl.
		if (inTable) {
			buffer.append("\\intbl");
		}
		buffer.append("\\li0\\ri0\\widctlpar\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\itap0 \\fs0\\lang1033\\langfe1033\\cgrid\\langnp1033\\langfenp1033 ");
		// The leading extra brace opens a group that the final three braces close together with
		// \pict and \shppict.
		buffer.append("{{\\*\\shppict{\\pict{\\*\\picprop\\shplid")
				.append(doc.getNewShapeId()).append("{\\sp{\\sn shapeType}{\\sv ")
				.append(ShapeType[6]).append("}}")
				.append("{\\sp{\\sn pibFlags}{\\sv 2}}{\\sp{\\sn fLine}{\\sv 0}}")
				.append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
		int[] showWH = info.getShowWH();
		int imageWidth = info.getImageWidth();
		int imageHeight = info.getImageHeight();
		// showWH is the show area in twips, or the image's own size when none was set. A show
		// area becomes the picture's goal size, at a scale of 100.
		if (showWH[0] != imageWidth || showWH[1] != imageHeight) {
			buffer.append("\\picwgoal").append(showWH[0]);
			buffer.append("\\pichgoal").append(showWH[1]);
		}
		buffer.append("\\picscalex100")
				.append("\\picscaley100");
		int[] clipSize = info.getClipSize();
		// Crop values are taken in left, top, right, bottom order; without a clip, every crop
		// value is zero.
		if (clipSize != null) {
			buffer.append("\\piccropl").append(clipSize[0]);
			buffer.append("\\piccropt").append(clipSize[1]);
			buffer.append("\\piccropr").append(clipSize[2]);
			buffer.append("\\piccropb").append(clipSize[3]);
		} else {
			buffer.append("\\piccropl0")
					.append("\\piccropr0").append("\\piccropt0")
					.append("\\piccropb0");
		}
		buffer.append("\\picw").append(imageWidth).append("\\pich")
				.append(imageHeight);
		buffer.append("\\pngblip ");
		// The data bytes are turned into a string using the platform default charset.
		buffer.append(new String(info.getBytes()));
		buffer.append("}}}");		
	}

	public String getContents() {
		return buffer.toString();
	}

	public void clear() {
		buffer = null;
	}
}
