package jet.export.rtf;

import com.mirevo.util.JRLog;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSParagraphText;
import jet.datastream.DSTextBox;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.datastream.render.RenderDropDownList;
import jet.datastream.render.RenderList;
import jet.datastream.render.RenderText;
import jet.export.util.CCUtil;
import jet.export.util.ImageEngine;
import jet.util.FontSets;

/**
 * Writes report results into RTF output. Element positions are converted from pixels to twips and
 * shifted by the offset on top of offsetStack, and paragraph and tab breaks go out as RTF groups
 * such as {\par} and {\tab}.
 */
class ExportToRtfFlow extends BaseTool {
   // width of PHONE in twips (20 twips per point)
   public static final int phoneWidthTwips = ExportToRtfFlow.FMB.stringWidth(ExportToRtfFlow.PHONE) * 20;
   private static final Hashtable mergeRowHeadCache = new Hashtable();
   private String objectName;
   private String rowSpanText;
   private String widthText;
   private boolean addEnabled;
   private boolean addImageEnabled;
   private boolean appendEnabled;
   private boolean backgroundEnabled;
   private PrintWriter writer;
   private StringBuffer outputBuffer;
   private Hashtable pixelUnitMap;
   private Hashtable centimeterUnitMap;
   private Vector pixelVector;
   /**
    * Bottom edge, in pixels, below which text is not written; 0 or a negative value turns clipping
    * off.
    */
   private int clipY;
   private int cyanValue;
   private int indentLevel;
   private int fillOption;
   private int fillRectValue;
   private ImageEngine imageEngine;
   /**
    * The top entry is added to the x and y of every element written, so the stack must hold at
    * least one Offset before any write method runs, or peek throws EmptyStackException.
    */
   private Stack offsetStack;

   /**
    * Style array slots: 0 bold, 1 italic, 2 strikeout on, 3 underline on, 4 size render value, 5
    * strikeout style, 6 underline style. lineColors holds the strikeout colour at 0 and the
    * underline colour at 1; both stay null when the line is off.
    */
   private void writeFieldText(final DSField field, final int columnIndex) throws IOException {
      final int[] textStyles = new int[7];
      final int[] imageBounds = new int[4];
      final Color[] lineColors = new Color[2];
      final Offset offset = (Offset)this.offsetStack.peek();
      imageBounds[0] = this.pixelsToTwips(field.getX() + offset.dx);
      imageBounds[1] = this.pixelsToTwips(this.getY(field, columnIndex) + offset.dy);
      imageBounds[2] = this.pixelsToTwips(field.getWidth());
      imageBounds[3] = this.pixelsToTwips(field.getHeight());
      String text = "";
      final Color background = CCUtil.getColorPropertyByName(field, "Background");
      final Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");
      final boolean strikeOut = CCUtil.getBooleanPropertyByName(field, "StrikeOut");
      final boolean underline = CCUtil.getBooleanPropertyByName(field, "Underline");
      final String fontFace = CCUtil.getStringPropertyByName(field, "FontFace");
      final int fontSize = CCUtil.getIntPropertyByName(field, "FontSize");
      final boolean bold = CCUtil.getBooleanPropertyByName(field, "Bold");
      final boolean italic = CCUtil.getBooleanPropertyByName(field, "Italic");
      final int fontFlags = this.getFontStyleFlags(fontFace);
      final String actualFontFaceName = this.getActualFontFace(fontFace);
      if (strikeOut) {
         textStyles[2] = 1;
         textStyles[5] = CCUtil.getIntPropertyByName(field, "StrikeoutStyle");
         lineColors[0] = CCUtil.getColorPropertyByName(field, "StrikeoutlineColor");
      }
      if (underline) {
         textStyles[3] = 1;
         textStyles[6] = CCUtil.getIntPropertyByName(field, "UnderlineStyle");
         lineColors[1] = CCUtil.getColorPropertyByName(field, "UnderlineColor");
      }
      // Style flags taken from the face name win over the Bold and Italic properties; -1 means the
      // face gives none. Bit 0x1 sets bold and 0x2 sets italic, so flags of 3 turn on both.
      if (fontFlags != -1) {
         if ((fontFlags & 0x1) == 0x1) {
            textStyles[0] = 1;
         }
         if ((fontFlags & 0x2) == 0x2) {
            textStyles[1] = 1;
         }
      }
      else {
         if (bold) {
            textStyles[0] = 1;
         }
         if (italic) {
            textStyles[1] = 1;
         }
      }
      textStyles[4] = this.getFontRender(fontSize);
      final Render render = field.getRender();
      // Layout mode 1 hands the whole field to writeRender; other modes write text inline, or fall
      // back to an image for list, drop-down and other renders.
      switch (this.getLayoutMode(field)) {
         case 1: {
            this.writeRender(render, field, columnIndex);
            break;
         }
         default: {
            if (render instanceof RenderText) {
               final Vector lines = ((RenderText)render).getVLines();
               if (lines != null && lines.size() != 0) {
                  for (int i = 0; i < lines.size(); ++i) {
                     text = (String)lines.get(i);
                  }
               }
               this.writeIndentedText(text, textStyles, 1, actualFontFaceName, lineColors, foreground, background);
               break;
            }
            if (render instanceof RenderList || render instanceof RenderDropDownList) {
               this.writeImageRender(render, field, columnIndex);
               break;
            }
            this.writeFieldImage(field, columnIndex);
            break;
         }
      }
   }

   /**
    * Same steps as writeTextRun, but the output is appended to the given buffer instead of the
    * writer.
    */
   private void writeTextWithBuffer(final DSParagraphText result, final int rowIndex, final StringBuffer buffer) {
      final int[] styles = new int[7];
      final int[] bounds = new int[4];
      final Color[] colors = new Color[2];
      final boolean isPageNum = result.getIsTab();
      final Offset offset = (Offset)this.offsetStack.peek();
      final int docHeight = this.getY(result, rowIndex) + offset.dy;
      int clipHeight = result.getHeight();
      // Clipping is on only when clipY is positive. An element that starts below clipY is skipped;
      // one that straddles it is cut to the part above. Example: clipY 500, top 480, height 40
      // gives height 20. An element ending exactly at clipY keeps its full height.
      if (this.clipY > 0 && this.clipY < docHeight + clipHeight) {
         if (this.clipY < docHeight) {
            return;
         }
         clipHeight = this.clipY - docHeight;
      }
      bounds[0] = this.pixelsToTwips(result.getX() + offset.dx);
      bounds[1] = this.pixelsToTwips(docHeight);
      bounds[2] = this.pixelsToTwips(result.getWidth());
      bounds[3] = this.pixelsToTwips(clipHeight);
      final String text = result.getText();
      final Color background = CCUtil.getColorPropertyByName(result, "Background");
      final Color foreground = CCUtil.getColorPropertyByName(result, "Foreground");
      final boolean strikeOut = CCUtil.getBooleanPropertyByName(result, "StrikeOut");
      final boolean underline = CCUtil.getBooleanPropertyByName(result, "Underline");
      final String fontFace = CCUtil.getStringPropertyByName(result, "FontFace");
      int fontSize = CCUtil.getIntPropertyByName(result, "FontSize");
      final boolean bold = CCUtil.getBooleanPropertyByName(result, "Bold");
      final boolean italic = CCUtil.getBooleanPropertyByName(result, "Italic");
      final int fontFlags = this.getFontStyleFlags(fontFace);
      final String actualFontFaceName = this.getActualFontFace(fontFace);
      if (strikeOut) {
         styles[2] = 1;
         styles[5] = CCUtil.getIntPropertyByName(result, "StrikeoutStyle");
         colors[0] = CCUtil.getColorPropertyByName(result, "StrikeoutlineColor");
      }
      if (underline) {
         styles[3] = 1;
         styles[6] = CCUtil.getIntPropertyByName(result, "UnderlineStyle");
         colors[1] = CCUtil.getColorPropertyByName(result, "UnderlineColor");
      }
      if (fontFlags != -1) {
         if ((fontFlags & 0x1) == 0x1) {
            styles[0] = 1;
         }
         if ((fontFlags & 0x2) == 0x2) {
            styles[1] = 1;
         }
      }
      else {
         if (bold) {
            styles[0] = 1;
         }
         if (italic) {
            styles[1] = 1;
         }
      }
      styles[4] = this.getFontRender(fontSize);
      int subSuper = CCUtil.getIntPropertyByName(result, "SupersubScript");
      // Built from the Bold and Italic properties only, not from the face flags, using the
      // java.awt.Font bit values BOLD 1 and ITALIC 2.
      final int fontStyle = (bold ? 1 : 0) | (italic ? 2 : 0);
      final Font textFont = FontSets.getFont(actualFontFaceName, fontStyle, Unit.convertUnitToPixel(fontSize));
      // Outside layout mode 1 a tab item emits only an RTF tab group and none of its text.
      if (isPageNum && this.getLayoutMode(result) != 1) {
         String pageInfo = "{\\tab}";
         buffer.append(pageInfo);
      }
      else {
         switch (this.getLayoutMode(result)) {
            case 1: {
               // A superscript or subscript run is shrunk to two thirds with integer division, so
               // size 10 becomes 6 and 12 becomes 8. The render slot is set again afterwards so it
               // matches the new size.
               if (subSuper > 0) {
                  fontSize *= 2;
                  fontSize /= 3;
               }
               styles[4] = this.getFontRender(fontSize);
               final Vector words = result.getWords();
               final int[] position = result.getWordsPosition();
               final int x = bounds[0];
               final int w = bounds[2];
               // The run height is replaced by the measured text height, converted with 1440, the
               // number of twips per inch.
               bounds[3] = Unit.convertUnitToPixel(result.getTextHeight(), 1440);
               // When there are no word breaks, the whole text goes out as a single run at the
               // element bounds.
               if (words.size() != 0) {
                  // x and w are restored for every word so offsets do not add up. Each word moves
                  // right by its own offset and loses the same width, so the right edge stays
                  // fixed. Example: x 1000, w 3000, offset 200 gives x 1200, w 2800.
                  for (int j = 0; j < words.size(); ++j) {
                     bounds[0] = x;
                     bounds[2] = w;
                     final String str = (String)words.get(j);
                     final int firstPixel = Unit.convertUnitToPixel(position[j], 1440);
                     bounds[0] += firstPixel;
                     bounds[2] -= firstPixel;
                     this.writeRunWithBuffer(false, bounds, str, styles, colors, textFont, 0, 0, 1, 1, fontSize, 1, actualFontFaceName, foreground, background, null, false, buffer);
                  }
                  break;
               }
               this.writeRunWithBuffer(false, bounds, text, styles, colors, textFont, 0, 0, 1, 1, fontSize, 1, actualFontFaceName, foreground, background, null, false, buffer);
               break;
            }
            default: {
               this.writeTextSegments(text, styles, subSuper, actualFontFaceName, colors, foreground, background, buffer);
               break;
            }
         }
      }
   }

   /**
    * Writes one paragraph text element straight to the writer, clipped against clipY and placed
    * with the current offset.
    */
   private void writeTextRun(final DSParagraphText result, final int rowIndex) {
      final int[] styles = new int[7];
      final int[] bounds = new int[4];
      final Color[] colors = new Color[2];
      final boolean isPageNum = result.getIsTab();
      final Offset offset = (Offset)this.offsetStack.peek();
      final int docHeight = this.getY(result, rowIndex) + offset.dy;
      int clipHeight = result.getHeight();
      if (this.clipY > 0 && this.clipY < docHeight + clipHeight) {
         if (this.clipY < docHeight) {
            return;
         }
         clipHeight = this.clipY - docHeight;
      }
      bounds[0] = this.pixelsToTwips(result.getX() + offset.dx);
      bounds[1] = this.pixelsToTwips(docHeight);
      bounds[2] = this.pixelsToTwips(result.getWidth());
      bounds[3] = this.pixelsToTwips(clipHeight);
      final String text = result.getText();
      final Color background = CCUtil.getColorPropertyByName(result, "Background");
      final Color foreground = CCUtil.getColorPropertyByName(result, "Foreground");
      final boolean strikeOut = CCUtil.getBooleanPropertyByName(result, "StrikeOut");
      final boolean underline = CCUtil.getBooleanPropertyByName(result, "Underline");
      final String fontFace = CCUtil.getStringPropertyByName(result, "FontFace");
      int fontSize = CCUtil.getIntPropertyByName(result, "FontSize");
      final boolean bold = CCUtil.getBooleanPropertyByName(result, "Bold");
      final boolean italic = CCUtil.getBooleanPropertyByName(result, "Italic");
      final int fontFlags = this.getFontStyleFlags(fontFace);
      final String actualFontFaceName = this.getActualFontFace(fontFace);
      if (strikeOut) {
         styles[2] = 1;
         styles[5] = CCUtil.getIntPropertyByName(result, "StrikeoutStyle");
         colors[0] = CCUtil.getColorPropertyByName(result, "StrikeoutlineColor");
      }
      if (underline) {
         styles[3] = 1;
         styles[6] = CCUtil.getIntPropertyByName(result, "UnderlineStyle");
         colors[1] = CCUtil.getColorPropertyByName(result, "UnderlineColor");
      }
      if (fontFlags != -1) {
         if ((fontFlags & 0x1) == 0x1) {
            styles[0] = 1;
         }
         if ((fontFlags & 0x2) == 0x2) {
            styles[1] = 1;
         }
      }
      else {
         if (bold) {
            styles[0] = 1;
         }
         if (italic) {
            styles[1] = 1;
         }
      }
      styles[4] = this.getFontRender(fontSize);
      int subSuper = CCUtil.getIntPropertyByName(result, "SupersubScript");
      final int fontStyle = (bold ? 1 : 0) | (italic ? 2 : 0);
      final Font textFont = FontSets.getFont(actualFontFaceName, fontStyle, Unit.convertUnitToPixel(fontSize));
      if (isPageNum && this.getLayoutMode(result) != 1) {
         String pageInfo = "{\\tab}";
         this.writer.write(pageInfo);
      }
      else {
         switch (this.getLayoutMode(result)) {
            case 1: {
               if (subSuper > 0) {
                  fontSize *= 2;
                  fontSize /= 3;
               }
               styles[4] = this.getFontRender(fontSize);
               final Vector words = result.getWords();
               final int[] position = result.getWordsPosition();
               final int x = bounds[0];
               final int w = bounds[2];
               bounds[3] = Unit.convertUnitToPixel(result.getTextHeight(), 1440);
               if (words.size() != 0) {
                  for (int j = 0; j < words.size(); ++j) {
                     bounds[0] = x;
                     bounds[2] = w;
                     final String str = (String)words.get(j);
                     final int firstPixel = Unit.convertUnitToPixel(position[j], 1440);
                     bounds[0] += firstPixel;
                     bounds[2] -= firstPixel;
                     this.writeRunWithoutBuffer(false, bounds, str, styles, colors, textFont, 0, 0, 1, 1, fontSize, 1, actualFontFaceName, foreground, background, null, false);
                  }
                  break;
               }
               this.writeRunWithoutBuffer(false, bounds, text, styles, colors, textFont, 0, 0, 1, 1, fontSize, 1, actualFontFaceName, foreground, background, null, false);
               break;
            }
            default: {
               this.writeIndentedText(text, styles, subSuper, actualFontFaceName, colors, foreground, background);
               break;
            }
         }
      }
   }

   /**
    * Chooses how a field is written. Class code 264 must be a DSBarcode, or the cast fails.
    */
   private void writeFieldByWidth(final DSField result, final int resultClass, final int rowIndex) throws IOException {
      if (resultClass == 264) {
         try {
            this.writeBarcode((DSBarcode)result, rowIndex);
         }
         catch (Exception ex) {
            // A barcode that fails to write is logged at error level 2 when that level is enabled,
            // and the exception goes no further, so the rest of the export still runs.
            if (JRLog.isError(2)) {
               JRLog.error(2, 2403002, ex);
            }
         }
      }
      else if (result.getParent() instanceof DSParagraph || result.getParent() instanceof DSTextBox && this.getLayoutMode(result) == 3) {
         this.writeFieldText(result, rowIndex);
      }
      else {
         this.writeRender(result.getRender(), result, rowIndex);
      }
   }

   /**
    * Text renders are written as text with background, list and drop-down renders as their image,
    * and anything else through the field image engine.
    */
   private void writeRender(final Render render, final JRVisiableResult result, final int rowIndex) throws IOException {
      if (render instanceof RenderText) {
         this.writeTextBackground((RenderText)render, result, rowIndex);
      }
      else if (render instanceof RenderList || render instanceof RenderDropDownList) {
         this.writeImageRender(render, result, rowIndex);
      }
      else {
         this.writeFieldImage(result, rowIndex);
      }
   }

   /**
    * X and Y are in twips but width and height stay in pixels; right and bottom are twips, made
    * from the converted sizes.
    */
   private void writeImageRender(final Render render, final JRVisiableResult result, final int rowIndex) throws IOException {
      final Offset offset = (Offset)this.offsetStack.peek();
      final int imageX = this.pixelsToTwips(result.getX() + offset.dx);
      final int imageY = this.pixelsToTwips(this.getY(result, rowIndex) + offset.dy);
      final int imageWidth = result.getWidth();
      final int imageHeight = result.getHeight();
      final int right = imageX + this.pixelsToTwips(imageWidth);
      final int bottom = imageY + this.pixelsToTwips(imageHeight);
      final int verticalAlignment = this.getIntProperty(result);
      final int horizontalAlignment = (verticalAlignment == 2) ? 3 : verticalAlignment;
      final Image image = render.getImage();
      // Mode 1 places the image in an absolute rectangle. Mode 2 does the same, with the flag set,
      // only when fillOption is 0, and otherwise writes it inline at its size. Mode 3 always
      // writes it inline.
      switch (this.getLayoutMode(result)) {
         case 1: {
            this.writeImageRect(image, false, imageX, imageY, imageWidth, imageHeight, right, bottom, 0, null);
            break;
         }
         case 2: {
            if (this.fillOption == 0) {
               this.writeImageRect(image, true, imageX, imageY, imageWidth, imageHeight, right, bottom, 0, null);
               break;
            }
            this.writeImageSized(image, imageWidth, imageHeight);
            break;
         }
         case 3: {
            this.writeImageSized(image, imageWidth, imageHeight);
            break;
         }
         default: {
            // Inline images in a paragraph get a break before them unless they are its first
            // child, and always one after, so each sits on its own line.
            if (result.getParent() instanceof DSParagraph && !result.equals(result.getParent().getChildren().get(0))) {
               this.writer.write("{\\par}");
            }
            this.writeImageSized(image, imageWidth, imageHeight);
            this.writer.write("{\\par}");
            break;
         }
      }
   }

   /**
    * The result must be a DSField, or the cast throws ClassCastException.
    */
   private void writeFieldImage(final JRObjectResult result, final int rowIndex) throws IOException {
      final DSField field = (DSField)result;
      final Offset offset = (Offset)this.offsetStack.peek();
      final int imageX = this.pixelsToTwips(field.getX() + offset.dx);
      final int imageY = this.pixelsToTwips(this.getY(field, rowIndex) + offset.dy);
      final int imageWidth = field.getWidth();
      final int imageHeight = field.getHeight();
      final int right = imageX + this.pixelsToTwips(imageWidth);
      final int bottom = imageY + this.pixelsToTwips(imageHeight);
      final int verticalAlignment = this.getIntProperty(field);
      final int horizontalAlignment = (verticalAlignment == 2) ? 3 : verticalAlignment;
      // Only the rectangle placements use this alignment; inline images are written at their size
      // alone.
      final int imageAlignment = CCUtil.getIntPropertyByName(field, "HorizontalAlignment");
      final Color background = CCUtil.getColorPropertyByName(field, "Background");
      final Render render = field.getRender();
      final Image image = this.imageEngine.getImage(true, false, render).getImage();
      // Without an image only the background is painted, positioned in mode 1 and as a cell fill
      // otherwise, and with no background nothing is written.
      if (image == null) {
         if (background != null && this.getLayoutMode(field) == 1) {
            this.fillTabBackground(imageX, imageY, Unit.convertUnitToPixel(imageWidth, 1440), Unit.convertUnitToPixel(imageHeight, 1440), background);
         }
         if (background != null && this.getLayoutMode(field) != 1) {
            this.fillCellBackground(Unit.convertUnitToPixel(imageWidth, 1440), Unit.convertUnitToPixel(imageHeight, 1440), background);
         }
         return;
      }
      switch (this.getLayoutMode(field)) {
         case 1: {
            this.writeImageRect(image, false, imageX, imageY, imageWidth, imageHeight, right, bottom, imageAlignment, background);
            break;
         }
         case 2: {
            if (this.fillOption == 0) {
               this.writeImageRect(image, true, imageX, imageY, imageWidth, imageHeight, right, bottom, imageAlignment, background);
               break;
            }
            this.writeImageSized(image, imageWidth, imageHeight);
            break;
         }
         case 3: {
            this.writeImageSized(image, imageWidth, imageHeight);
            break;
         }
         default: {
            if (field.getParent() instanceof DSParagraph && !field.equals(field.getParent().getChildren().get(0))) {
               this.writer.write("{\\par}");
            }
            this.writeImageSized(image, imageWidth, imageHeight);
            this.writer.write("{\\par}");
            break;
         }
      }
   }

   private Hashtable cellTable = new Hashtable();
   private Hashtable cellColorTable = new Hashtable();
   private static Integer[] cellIndexes;
}
