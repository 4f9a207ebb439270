/*
 * Converts a legacy report text object, whose content is held as a parsed rich-text tree, into a
 * text box built from paragraph objects. upgrade accepts only text objects and returns null for
 * anything else. convertTextObject first fills the instance-level font and color tables from the
 * tree's font and color tables. It then walks documents, sections and paragraphs in nested
 * linked-list loops, creating one paragraph per paragraph node and layering the default font,
 * document, section and paragraph formats on it. appendRunContent then adds text, tabs, embedded
 * fields and JPEG-encoded pictures, with character styles set per run. Finally autoFit copies the
 * source object's name and properties onto the box, and a box with no paragraphs is returned as
 * null.
 */
package jet.upgrade;

import com.mirevo.awt.JFont;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import jet.controls.JetProperty;
import jet.log.JRLogger;
import jet.naming.EnumerationConstant;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.JetRptPicture;
import jet.report.JetRptTextBox;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.report.paragraph.build.JetRptParagraph;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.ParagraphLogic;
import jet.reportLogic.objectLogic.paragraphLogic.ParagraphConstant;
import jet.reportLogic.objectLogic.paragraphLogic.StyleTypeDef;
import jet.textobj.ChrObj;
import jet.textobj.DblLinkable;
import jet.textobj.DestVect;
import jet.textobj.DocObj;
import jet.textobj.KwdObj;
import jet.textobj.Obj;
import jet.textobj.ObjVect;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.util.FontSets;
import jet.util.ValueToUnit;

/**
 * Upgrade the Text Object to JetRptTextBox object
 */
class UpgradeTextObjToV8Impl implements UpgradeRpt {
    
    /**
     * Receives the warning written when a picture cannot be encoded; that picture is then left out
     * of the paragraph and the rest of the content is still converted.
     */
    private static JRLogger logger = JRLogger.getLogger(
        UpgradeTextObjToV8Impl.class.getName());
    
    /**
     * @see jet.upgrade.UpgradeRpt#upgrade(jet.report.JetRptObject)
     */
    @Override
    public JetRptObject upgrade(JetRptObject src) {
        // Anything other than a text object yields null; convertTextObject can also return null,
        // when the source holds no paragraph, so a null result does not by itself say which case
        // occurred.
        JetRptTextObject textObj = null;
        if (src instanceof JetRptTextObject) {
            textObj = (JetRptTextObject)src;
        } else {
            return null;
        }
        return convertTextObject(textObj);
    }

    /**
     * Paragraph creation, text and element insertion, size queries and text-style application all
     * go through this logic object; finished paragraphs are attached to the box through
     * basicComponentLogic.
     */
    private ParagraphLogic paragraphLogic = 
            ObjectLogicFactory.getParagraphLogic();
    private BasicComponentLogic basicComponentLogic = 
        ObjectLogicFactory.getBasicComponentLogic();
    
    /**
     * Created by upgradeField on the first embedded field and then reused for every later field
     * converted by this instance.
     */
    private UpgradeRpt rptFieldUpgrader = null;
    
    /**
     * Maps Integer font numbers to face names; rebuilt on each convertTextObject call and read by
     * applyDefaultFont and applyCharFormat, so those may run only after the build.
     */
    private Hashtable fontTable;
    /**
     * Holds "0x"-prefixed hex RGB strings in the order of the source color table; character
     * formats refer to colors by that position.
     */
    private Vector colorTable;
    
    /**
     * get the font faces.
     * 
     * @param destination the destination object
     * @return the font faces
     */
    private Hashtable buildFontTable(RtfDest destination) {
        // The font table is assumed present; each entry's font number becomes the key and its name
        // the value, so a repeated font number keeps the last name read.
        DestVect fontTbl = (DestVect)destination.getObjValue("fonttbl"); //$NON-NLS-1$
        int fontNum = fontTbl.size();
        Hashtable hashtable = new Hashtable();
        for (int i = 0; i < fontNum; i++) {
            Obj fontInfo = fontTbl.getSubProp(i);            
            Integer key = new Integer(fontInfo.getIntValue("f")); //$NON-NLS-1$
            String fontname = fontInfo.getCharsValue("fontname").toString(); //$NON-NLS-1$
            // A trailing semicolon is stripped, e.g. "Arial;" becomes "Arial"; a lone ";" is kept
            // because the length check requires more than one character.
            if (fontname.endsWith(";") && fontname.length() > 1) { //$NON-NLS-1$
                fontname = fontname.substring(0, fontname.length() - 1);
            }
            hashtable.put(key, fontname);
        }
        return hashtable;
    }
    
    /**
     * get the colors.
     * 
     * @param destination the destination object
     * @return the color in vector
     */
    private Vector buildColorTable(RtfDest destination) {
        // Each entry's red, green and blue integers are turned into hex and joined in that order,
        // so a vector index equals the entry index used by character formats.
        DestVect colorTbl = (DestVect)destination.getObjValue("colortbl"); //$NON-NLS-1$
        int colorNum = colorTbl.size();
        Vector colorVector = new Vector();
        for (int i = 0; i < colorNum; i++) {
            Obj colorInfo = colorTbl.getSubProp(i);  
            String colorRed =  
                Integer.toHexString(colorInfo.getIntValue("red"));
            
            String colorGreen =   
                Integer.toHexString(colorInfo.getIntValue("green"));
            
            String colorBlue =  
                Integer.toHexString(colorInfo.getIntValue("blue"));
            
            // pad each component to two hex digits
            if (colorRed.length() < 2) {
                colorRed = '0' + colorRed;
            }
            
            if (colorGreen.length() < 2) {
                colorGreen = '0' + colorGreen;
            }
            
            if (colorBlue.length() < 2) {
                colorBlue = '0' + colorBlue;
            }
            
            // For red 255, green 8 and blue 0 the parts are "ff", "08" and "00", giving
            // "0xff0800"; the padding above keeps each result at six hex digits for components in
            // 0 to 255.
            String color = "0x" + colorRed + colorGreen + colorBlue; //$NON-NLS-1$
            
            colorVector.add(color);
        }
        return colorVector;
    }

    private JetRptTextBox convertTextObject(JetRptTextObject textObj) {
    
        // The tables are built before any paragraph is created, because applyDefaultFont and
        // applyCharFormat look fonts and colors up in them.
        RtfDest destination = textObj.rtfProp.get();
        fontTable = buildFontTable(destination);
        colorTable = buildColorTable(destination);

        JetRptTextBox textBox = new JetRptTextBox();
        textBox.setEditable();
        
        boolean hasParagraph = false;
        
        // The destination's head is the first document node; only this node supplies the box's
        // vertical alignment, while the loop below visits every document node.
        DocObj docObj = (DocObj)destination.getHead();
        
        // vertical alignment from the document format
        applyVerticalAlignment(textBox, docObj);
        
        // Three nested walks follow getHead to the first child and getNext to the next sibling at
        // each level: documents, then sections within each document, then paragraphs within each
        // section.
        while (docObj != null) {
            
            SecObj secObj = (SecObj)docObj.getHead();
            while (secObj != null) {
                
                ParObj parObj = (ParObj)secObj.getHead();
                while (parObj != null) {
   
                    // A fresh paragraph is made for every paragraph node, and the document and
                    // section formats are applied again to each one, so every paragraph carries
                    // them itself.
                    JetRptParagraph paragraph = 
                        paragraphLogic.createParagraphObject();
                    
                    // Order matters: the default font goes first, then document, section and
                    // paragraph formats, and last the run content, whose character styles act on
                    // ranges of the paragraph already formatted.
                    applyDefaultFont(paragraph, destination);

                    applyDocFormat(paragraph, docObj);
                    applySectionFormat(paragraph, secObj);
                    applyParagraphFormat(paragraph, parObj);
                    
                    // Content starts at the paragraph node's first child leaf and is read leaf by
                    // leaf from there.
                    appendRunContent(paragraph, parObj.getHead());
                    
                    // Paragraphs are added in traversal order, so the box keeps the source order
                    // of documents, sections and paragraphs.
                    basicComponentLogic.add(textBox, paragraph);
                    
                    hasParagraph = true;
                    
                    parObj = (ParObj)parObj.getNext();
                }

                secObj = (SecObj)secObj.getNext();
            }

            docObj = (DocObj)docObj.getNext();
        }

        // Properties are copied onto the box only when at least one paragraph was produced; a
        // source without paragraphs produces null.
        if (hasParagraph) {
            autoFit(textBox, textObj);
        } else {
            // If there is no child paragraph in the textbox,
            // just remove this object
            textBox = null;
        }
        
        return textBox;
    }
    
    /**
     * Maps the document's vertical-alignment code to the box's vAlignment: 0 becomes 1, 1 becomes
     * 2 and 2 becomes 0; any other code, or a missing value, leaves the box's own setting
     * untouched.
     */
    private void applyVerticalAlignment(JetRptTextBox textBox, 
            DocObj docObj) {
        if (docObj.hasValue("docfmt.txtvalign")) { //$NON-NLS-1$
            switch (docObj.getIntValue("docfmt.txtvalign")) { //$NON-NLS-1$
            case 0:
                textBox.vAlignment.set(new Integer(1));
                break;
            case 1:
                textBox.vAlignment.set(new Integer(2));
                break;
            case 2:
                textBox.vAlignment.set(new Integer(0));
                break;
            default:
                break;
        }
        }
    }
    
    /**
     * Sets the paragraph face from the destination's default font number, but only if that number
     * lies from 0 to the table size minus one; the name is then looked up with that number as the
     * key.
     */
    private void applyDefaultFont(JetRptParagraph paragraph, RtfDest destination) {
        if (destination.hasProp("deff")) {
            int deffValue = (Integer) destination.getPropValue("deff");
            if (deffValue >=0 && deffValue < fontTable.size()) {
                paragraph.fontFace.set(
                        (String)fontTable.get(new Integer(deffValue)));
            }
        }
    }
    
    /**
     * Apply document formats.
     * 
     * @param paragraph the target paragraph
     * @param docObj the docObj that contains the document formats
     */
    private void applyDocFormat(JetRptParagraph paragraph, DocObj docObj) {
        // Each document measurement arrives in twips and is converted to the report unit before
        // being stored; absent values leave the paragraph defaults in place.
        if (docObj.hasValue("docfmt.deftab")) { //$NON-NLS-1$
            int defTab = (int)ValueToUnit.convertTwipToUnit(
                docObj.getIntValue("docfmt.deftab")); //$NON-NLS-1$
            // A default tab width that converts to zero is skipped, so the paragraph keeps its own
            // default tab stop.
            if (defTab != 0) {
                paragraph.tabDefaultStop.setUnitValue(defTab);
            }
            
        }
        
        if (docObj.hasValue("docfmt.margb")) { //$NON-NLS-1$
            int marginBottom = (int)ValueToUnit.convertTwipToUnit(
                docObj.getIntValue("docfmt.margb")); //$NON-NLS-1$
            paragraph.bottomMargin.setUnitValue(marginBottom);
        }
        
        if (docObj.hasValue("docfmt.margl")) { //$NON-NLS-1$
            int marginLeft = (int)ValueToUnit.convertTwipToUnit(
                docObj.getIntValue("docfmt.margl")); //$NON-NLS-1$
            paragraph.leftMargin.setUnitValue(marginLeft);
        }
        
        if (docObj.hasValue("docfmt.margr")) { //$NON-NLS-1$
            int marginRight = (int)ValueToUnit.convertTwipToUnit(
                docObj.getIntValue("docfmt.margr")); //$NON-NLS-1$
            paragraph.rightMargin.setUnitValue(marginRight);
        }
        
        if (docObj.hasValue("docfmt.margt")) { //$NON-NLS-1$
            int marginTop = (int)ValueToUnit.convertTwipToUnit(
                docObj.getIntValue("docfmt.margt")); //$NON-NLS-1$
            paragraph.topMargin.setUnitValue(marginTop);
        }
        
        // Every paragraph background is set to transparent whatever the document values are.
        paragraph.backColor.set("Transparent"); //$NON-NLS-1$
    }
    
    /**
     * Apply section formats.
     * 
     * @param paragraph the target paragraph
     * @param secObj the secObj that contains the section formats
     */
    private void applySectionFormat(JetRptParagraph paragraph, SecObj secObj) {
        
    }
    
    /**
     * Apply paragraph formats.
     * 
     * @param paragraph the target paragraph
     * @param parObj the parObj that contains the paragraph formats
     */
    private void applyParagraphFormat(JetRptParagraph paragraph, ParObj parObj) {
        
        // Alignment codes map as 0 to 0, 1 to 1 and 3 to 2; code 2 and any unknown code fall
        // through to 3.
        if (parObj.hasValue("parfmt.paraalign")) { //$NON-NLS-1$
        
            switch (parObj.getIntValue("parfmt.paraalign")) { //$NON-NLS-1$
                case 0:
                    paragraph.horiAlignment.set(new Integer(0));
                    break;
                case 1:
                    paragraph.horiAlignment.set(new Integer(1));
                    break;
                case 3:
                    paragraph.horiAlignment.set(new Integer(2));
                    break;
                case 2:
                default:
                    paragraph.horiAlignment.set(new Integer(3));
                    break;
            }
        }
        
        if (parObj.hasValue("parfmt.fi")) { //$NON-NLS-1$
            int fi = (int)ValueToUnit.convertTwipToUnit(
                parObj.getIntValue("parfmt.fi")); //$NON-NLS-1$
            // A negative first-line indent becomes a hanging indent: a value that converts to -10
            // stores 10 as hangIndentation and leaves lineIndentation unset.
            if (fi >= 0) {
                paragraph.lineIndentation.setUnitValue(fi);
            } else {
                paragraph.hangIndentation.setUnitValue(Math.abs(fi));
            }
            
        }
        
        // Left and right indents, line spacing and the after and before spacing all follow the
        // same pattern: a twip value converted to the report unit and truncated to an int.
        if (parObj.hasValue("parfmt.li")) { //$NON-NLS-1$
            int li = (int)ValueToUnit.convertTwipToUnit(
                parObj.getIntValue("parfmt.li")); //$NON-NLS-1$
            paragraph.leftIndentation.setUnitValue(li);
        }
        
        if (parObj.hasValue("parfmt.ri")) { //$NON-NLS-1$
            int ri = (int)ValueToUnit.convertTwipToUnit(
                parObj.getIntValue("parfmt.ri")); //$NON-NLS-1$
            paragraph.rightIndentation.setUnitValue(ri);
        }
        
        if (parObj.hasValue("parfmt.sl")) { //$NON-NLS-1$
            int sl = (int)ValueToUnit.convertTwipToUnit(
                parObj.getIntValue("parfmt.sl")); //$NON-NLS-1$
            paragraph.lineSpacing.setUnitValue(sl);
        }
        
        // The spacing-multiple flag turns 0 into false and 1 into true for lineSpacingType; other
        // values leave it unchanged.
        if (parObj.hasValue("parfmt.slmult")) { //$NON-NLS-1$
            switch (parObj.getIntValue("parfmt.slmult")) { //$NON-NLS-1$
                case 0:
                    paragraph.lineSpacingType.set(false);
                    break;
                case 1:
                    paragraph.lineSpacingType.set(true);
                    break;
                default:
                    break;
            }
        }
        
        if (parObj.hasValue("parfmt.sa")) { //$NON-NLS-1$
            int sa = (int)ValueToUnit.convertTwipToUnit(
                parObj.getIntValue("parfmt.sa")); //$NON-NLS-1$
            paragraph.afterSpacing.setUnitValue(sa);
        }
        
        if (parObj.hasValue("parfmt.sb")) { //$NON-NLS-1$
            int sb = (int)ValueToUnit.convertTwipToUnit(
                parObj.getIntValue("parfmt.sb")); //$NON-NLS-1$
            paragraph.beforeSpacing.setUnitValue(sb);
        }
        
        // Each tab definition appends one entry to three parallel lists (alignment, stop position
        // and leader), so the same index in each list describes one tab stop.
        if (parObj.hasValue("parfmt.tabdefs")) { //$NON-NLS-1$
            
            ObjVect tabs = (ObjVect)parObj.getObjValue("parfmt.tabdefs"); //$NON-NLS-1$
            int tabSize = tabs.size();
            for (int i = 0; i < tabSize; i ++){
                Obj tab = tabs.getSubProp(i);
                int tabStyle = tab.getIntValue("tabstyle"); //$NON-NLS-1$
                double tabPos = tab.getFlagValue("tabstyle"); //$NON-NLS-1$
                int tabLeader = tab.getIntValue("tablead"); //$NON-NLS-1$
                // Style codes 1 and 2 are both stored as 0; other codes pass through unchanged.
                if (tabStyle == 1) {
                    tabStyle = 0;
                } else if (tabStyle == 2) {
                    tabStyle = 0;
                }
                double tabPosition = ValueToUnit.convertTwipToUnit(tabPos);
                // map the RTF tab leader to the text box tab leader index
                switch (tabLeader) {
                    // Leader codes 1 to 5 become 1, 0, 3, 2 and 4 in turn; any other code is
                    // stored as it came.
                    case 1:
                        tabLeader = 1;
                        break;
                    case 2:
                        tabLeader = 0;
                        break;
                    case 3:
                        tabLeader = 3;
                        break;
                    case 4:
                        tabLeader = 2;
                        break;
                    case 5:
                        tabLeader = 4;
                        break;
                    default:
                        break;
                }
                // Values are stored as strings, and the position is truncated first, e.g. a
                // converted position of 72.6 is added as "72".
                paragraph.tabAlignmentSet.add("" + tabStyle); //$NON-NLS-1$
                paragraph.tabStopPosition.add("" + (int)tabPosition); //$NON-NLS-1$
                paragraph.tabLeaderSet.add("" + tabLeader); //$NON-NLS-1$
            }
        }
    }

    /**
     * @param paragraph the target paragraph
     * @param firstLeaf the first leaf of the paragraph content
     */
    private void appendRunContent(
        JetRptParagraph paragraph,
        DblLinkable firstLeaf) {

        // Counts the characters and elements this method has placed so far; a field or picture
        // counts as one and a text run as its length, so it marks where the next styled range
        // starts.
        int startPoint = 0;

        DblLinkable leaf = firstLeaf;
        // Leaves are visited in order through getNextLeaf until none remain or the stopping
        // keyword is met.
        while (leaf != null) {

            if (leaf instanceof ChrObj) {
                
                ChrObj chrObj = (ChrObj)leaf;
                
                // A character node owned by a field is replaced by an upgraded copy of that field
                // instead of its text.
                if (chrObj.getFldOwner() != null) {
                    
                    JetRptField rptField = upgradeField(
                        (JetRptField) (JetRptObject) chrObj.getFldOwner().getField());
                    rptField.position.set("static");
                    
                    // The upgraded field, set to static position, is inserted at startPoint and
                    // occupies one position, so startPoint advances by one.
                    paragraphLogic.insertReplaceElement(
                        paragraph, 
                        startPoint,
                        rptField);
                    
                    startPoint += 1;
                    
                } else if (chrObj.getHead() instanceof PictDest) { 
                    
                    try {
                        
                        // Pictures are rebuilt by encoding the node's image to JPEG bytes in
                        // memory and embedding those bytes in a new picture element.
                        JetRptPicture picture = new JetRptPicture();
                        picture.setEditable();

                        Image img = ((PictDest) chrObj.getHead()).getImg();
                        
                        // Takes the first writer the platform offers for the JPEG MIME type.
                        Iterator writers = ImageIO.getImageWritersByMIMEType("image/jpeg"); //$NON-NLS-1$
                        
                        ImageWriter writer = writers.hasNext() ? 
                            (ImageWriter) writers.next() : null;

                        ByteArrayOutputStream data = new ByteArrayOutputStream();
                        ImageOutputStream imgOutStream = ImageIO.createImageOutputStream(data);
                        writer.setOutput(imgOutStream);
                        BufferedImage imageToDraw = null;
                        int imgWidth = img.getWidth(null);
                        int imgHeight = img.getHeight(null);

	                    // A BufferedImage is written directly; any other Image is first drawn onto
	                    // a new RGB buffer of the same size, because IIOImage needs a rendered
	                    // image.
	                    if(img instanceof BufferedImage) {
	                        imageToDraw = (BufferedImage)img;
	                    } else {
	                        imageToDraw = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_INT_RGB);
	                        imageToDraw.createGraphics().drawImage(img,0,0,null);
	                    }
	                        
                        // The writer is disposed and the stream closed before the byte array is
                        // read, so the embedded bytes hold the complete encoded image.
                        writer.write(new IIOImage(imageToDraw,null,null));
                        writer.dispose();
                        imgOutStream.close();
                        picture.setEmbedImage(data.toByteArray());
                        // An explicit size is derived only when the image reports nonzero
                        // dimensions; otherwise the picture is set to size itself.
                        if (imgWidth != 0 && imgHeight != 0) {
                            // Scale values are percentages: picscalex 50 gives 0.5, so a goal
                            // width of 2880 twips becomes 1440 twips before conversion to the
                            // report unit.
                            float picScaleX = ((PictDest) chrObj.getHead())
                            .getIntValue("picscalex") / 100.0F;
                            
                            float picScaleY = ((PictDest) chrObj.getHead())
                            .getIntValue("picscaley") / 100.0F;
                            
                            int picWgoal = ((PictDest) chrObj.getHead())
                            .getIntValue("picwgoal");
                            
                            int picHgoal = ((PictDest) chrObj.getHead())
                            .getIntValue("pichgoal");

                            int pictureWidth = 
                                (int)ValueToUnit.convertTwipToUnit(
                                    picWgoal*picScaleX);
                            
                            int pictureHeight = 
                                (int)ValueToUnit.convertTwipToUnit(
                                    picHgoal*picScaleY);
                            picture.width.setUnitValue(pictureWidth);
                            picture.height.setUnitValue(pictureHeight);
                        } else {
                            picture.autosize.set(true);
                        }
                        picture.position.set("static");

                        paragraphLogic.insertReplaceElement(
                            paragraph,
                            startPoint,
                            (JetRptObject)picture);
                                                    
                        // Reached only if encoding succeeded; a picture that fails leaves
                        // startPoint unchanged, so later ranges still line up with the paragraph.
                        startPoint += 1;        
                        
                    } catch (java.io.IOException ex) {
                    	logger.warn(
                				"Error on Convert image, the image will be skip:",
                				ex);
                    }
                } else {
                    // Plain text is appended at the current end of the paragraph, as measured by
                    // getParagraphSize, and then styled over startPoint to startPoint plus its
                    // length.
                    String text = chrObj.getText().toString();
                    
                    int textlen = text.length();
                    
                    int paragraphSize = paragraphLogic.getParagraphSize(
                        paragraph);
    
                    paragraphLogic.insertText(paragraph, paragraphSize, text);
                    
                    // For example, with startPoint 5 and the text "abc", the styles cover 5 to 8
                    // and startPoint then becomes 8.
                    applyCharFormat(
                        paragraph,
                        startPoint,
                        startPoint + textlen,
                        chrObj);
                    
                    startPoint += textlen;
                }
            } else {
                
                // Any leaf that is not a character node is treated as a keyword node.
                KwdObj kwdObj = (KwdObj)leaf;
                
                // Keyword 630 ends the walk at once, discarding the leaves after it; keyword 895
                // inserts one tab character at startPoint and advances it by one; other keywords
                // are passed over.
                if (kwdObj.isKwd(630)) {
                    break;
                } else if (kwdObj.isKwd(895)) {
                    paragraphLogic.insertText(paragraph, startPoint, "\t"); //$NON-NLS-1$
                    startPoint += 1;
                }
            }
                            
            leaf = ((Obj) leaf).getNextLeaf();
        }
    }
    
    /**
     * @param paragraph the target paragraph
     * @param startIndex the start index of text
     * @param endIndex the end index of text
     * @param chrObj the dblLinkable object
     */
    private void applyCharFormat(JetRptParagraph paragraph, int startIndex,
        int endIndex, ChrObj chrObj) {
        
        String supsub = ""; //$NON-NLS-1$
        String position = ""; //$NON-NLS-1$
        
        // Each character property present on the node is applied as a named text style over
        // startIndex to endIndex; bold and italic pass their boolean as the string "true" or
        // "false".
        if (chrObj.hasValue("chrfmt.b")) { //$NON-NLS-1$
            String styleName = StyleTypeDef.TYPE_NAME[1];
            String styleValue = chrObj.getBooleanValue("chrfmt.b") + ""; //$NON-NLS-1$ //$NON-NLS-2$
            paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex, 
                styleName, styleValue);
        }
        
        if (chrObj.hasValue("chrfmt.i")) { //$NON-NLS-1$
            String styleName = StyleTypeDef.TYPE_NAME[2];
            String styleValue = chrObj.getBooleanValue("chrfmt.i") + ""; //$NON-NLS-1$ //$NON-NLS-2$
            paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex, 
                styleName, styleValue);
        }
        
        if (chrObj.hasValue("chrfmt.f")) { //$NON-NLS-1$
            // font name retrieved from font table
            int fn = chrObj.getIntValue("chrfmt.f"); //$NON-NLS-1$
            // A font number with no table entry applies no face style at all.
            String fontName = (String)fontTable.get(new Integer(fn));
            if (fontName != null) {
                String styleName = StyleTypeDef.TYPE_NAME[0];
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex, 
                    styleName, fontName);
            }

        }
        
        if (chrObj.hasValue("chrfmt.fs")) { //$NON-NLS-1$
            //rtf unit is half-point
            double fontsize = ((double)chrObj.getIntValue("chrfmt.fs")) / 2;
            // For example, a value of 24 half-points gives 12.0 points, which is converted to the
            // report unit and passed on as a string.
            String styleValue = ValueToUnit.convertPointToUnit(fontsize) + ""; //$NON-NLS-1$
            String styleName = StyleTypeDef.TYPE_NAME[3];
            paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                styleName, styleValue);
        }
        
        // The cb, chcbpat and highlight indexes below all set the same style, TYPE_NAME[4], over
        // the same range in that order; an index outside the table is ignored, and an in-range
        // null entry falls back to "Transparent".
        if (chrObj.hasValue("chrfmt.cb")) { //$NON-NLS-1$
            // color retrieved from colortable
            int rgbValue = chrObj.getIntValue("chrfmt.cb"); //$NON-NLS-1$
            if (rgbValue >= 0 && rgbValue < this.colorTable.size()) {
                String color = (String)colorTable.get(rgbValue);
                if (color == null) {
                    color = "Transparent";
                }
                String styleName = StyleTypeDef.TYPE_NAME[4];
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                    styleName, color);
            }
        }
        
        if (chrObj.hasValue("chrfmt.cf")) { //$NON-NLS-1$
            // color retrieved from colortable
            int rgbValue = chrObj.getIntValue("chrfmt.cf"); //$NON-NLS-1$
            if (rgbValue < this.colorTable.size() && rgbValue>=0) {
                String color = (String)colorTable.get(rgbValue);
                // Unlike the background indexes, a foreground index whose entry is null applies
                // nothing instead of a fallback color.
                if (color != null) {
                    String styleName = StyleTypeDef.TYPE_NAME[5];
                    paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                        styleName, color);
                }
            }
            
        }
        
        if (chrObj.hasValue("chrfmt.chcbpat")) { //$NON-NLS-1$
            // color retrieved from colortable
            int rgbValue = chrObj.getIntValue("chrfmt.chcbpat"); //$NON-NLS-1$
            if (rgbValue >= 0 && rgbValue < this.colorTable.size()) {
                String color = (String)colorTable.get(rgbValue);
                if (color == null) {
                    color = "Transparent";
                }
                String styleName = StyleTypeDef.TYPE_NAME[4];
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                    styleName, color);
            }
            
        }

        if (chrObj.hasValue("chrfmt.highlight")) { //$NON-NLS-1$
            // color retrieved from colortable
            int rgbValue = chrObj.getIntValue("chrfmt.highlight"); //$NON-NLS-1$
            if (rgbValue >= 0 && rgbValue < this.colorTable.size()) {
                String color = (String)colorTable.get(rgbValue);
                if (color == null) {
                    color = "Transparent";
                }
                String styleName = StyleTypeDef.TYPE_NAME[4];
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                    styleName, color);
            }
            
        }
        
        
        // Super- and subscript are skipped when nosupersub is present; super or up is checked
        // first, so it takes precedence over sub or dn on the same node.
        if (!chrObj.hasValue("chrfmt.nosupersub")) { //$NON-NLS-1$
            if (chrObj.hasValue("chrfmt.super") || //$NON-NLS-1$
                    chrObj.hasValue("chrfmt.up")) { //$NON-NLS-1$
                String styleName = StyleTypeDef.TYPE_NAME[13];
                String styleValue = 
                    ParagraphConstant.SUPERSUBSCRIPT_NAME[1];
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                        styleName, styleValue);
            } else if (chrObj.hasValue("chrfmt.sub") || //$NON-NLS-1$
                    chrObj.hasValue("chrfmt.dn")) { //$NON-NLS-1$
                String styleName = StyleTypeDef.TYPE_NAME[13];
                String styleValue = 
                    ParagraphConstant.SUPERSUBSCRIPT_NAME[2];
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                        styleName, styleValue);
            }
        }
        
        // Underline applies when the ul flag is true or an ulstyle other than 0 is set; with only
        // the flag present, index stays 1.
        if ((chrObj.hasValue("chrfmt.ul") && //$NON-NLS-1$
                chrObj.getBooleanValue("chrfmt.ul")) || //$NON-NLS-1$
                (chrObj.hasValue("chrfmt.ulstyle") && //$NON-NLS-1$
                chrObj.getIntValue("chrfmt.ulstyle") != 0)) { //$NON-NLS-1$
            boolean hasStyle = true; 
            int index = 1;
            if (chrObj.hasValue("chrfmt.ulstyle")) { //$NON-NLS-1$
                // Style codes select entries of UNDERLINE_STYLE_NAME, e.g. code 2 gives index 2
                // and code 10 gives index 3; code 9 and codes outside 0 to 17 clear hasStyle, so
                // no underline is applied.
                switch (chrObj.getIntValue("chrfmt.ulstyle")) { //$NON-NLS-1$
                    case 0:
                        index = 1;
                        break;
                    case 1:
                        index = 4;
                        break;
                    case 2:
                        index = 2;
                        break;
                    case 3:
                        index = 0;
                        break;
                    case 4:
                        index = 6;
                        break;
                    case 5:
                        index = 10;
                        break;
                    case 6:
                        index = 12;
                        break;
                    case 7:
                        index = 15;
                        break;
                    case 8:
                        index = 8;
                        break;
                    case 9:
                        hasStyle = false;
                        break;
                    case 10:
                        index = 3;
                        break;
                    case 11:
                        index = 5;
                        break;
                    case 12:
                        index = 7;
                        break;
                    case 13:
                        index = 11;
                        break;
                    case 14:
                        index = 13;
                        break;
                    case 15:
                        index = 9;
                        break;
                    case 16:
                        index = 16;
                        break;
                    case 17:
                        index = 14;
                        break;
                    default:
                        hasStyle = false;
                        break;
                }
            }
            
            // The underline on-flag and the underline kind are always set together over the same
            // range.
            if (hasStyle) {
                String styleName1 = StyleTypeDef.TYPE_NAME[8];
                String styleValue1 = ((Boolean) true).toString();
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                        styleName1, styleValue1);

                String styleName2 = StyleTypeDef.TYPE_NAME[9];
                String styleValue2 = 
                    ParagraphConstant.UNDERLINE_STYLE_NAME[index];
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                        styleName2, styleValue2);
            }
        }
        
        if (chrObj.hasValue("chrfmt.ulc")) { //$NON-NLS-1$
            // color retrieved from colortable
            int rgbValue = chrObj.getIntValue("chrfmt.ulc"); //$NON-NLS-1$
            if (rgbValue >= 0 && rgbValue < this.colorTable.size()) {
            	String color = (String) colorTable.get(rgbValue);	
                // An in-range underline color index whose entry is null falls back to "0x000000";
                // an index outside the table applies no underline color.
                if (color == null) {
                	// set default underline color.
                    color = "0x000000";
                }
	            String styleName = StyleTypeDef.TYPE_NAME[6];
                paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
                        styleName, color);
			}
        }
        
        // Single strike copies its boolean value, while strikedl always writes "true"; both set
        // the strike kind to STRIKETHROUGH_NAME[0].
        if (chrObj.hasValue("chrfmt.strike")) { //$NON-NLS-1$
	        String styleName1 = StyleTypeDef.TYPE_NAME[10];
	        String styleValue1 = String.valueOf(chrObj.getBooleanValue("chrfmt.strike"));
	        paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
	                styleName1, styleValue1);

	        String styleName2 = StyleTypeDef.TYPE_NAME[11];
	        String styleValue2 = 
	            EnumerationConstant.STRIKETHROUGH_NAME[0];
	        paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
	                styleName2, styleValue2);

        }
        
        if (chrObj.hasValue("chrfmt.strikedl")) { //$NON-NLS-1$
	        String styleName1 = StyleTypeDef.TYPE_NAME[10];
	        paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
	                styleName1, "true");

	        String styleName2 = StyleTypeDef.TYPE_NAME[11];
	        String styleValue2 = 
	            EnumerationConstant.STRIKETHROUGH_NAME[0];
	        paragraphLogic.applyTextStyle(paragraph, startIndex, endIndex,
	                styleName2, styleValue2);

        }
        
    }
    
    /**
     * upgrade the field to the V8 field and update its size
     * 
     * @param field the field to upgrade
     * @return the upgraded field
     */
    private JetRptField upgradeField(JetRptField field) {
        if (rptFieldUpgrader == null) {
            rptFieldUpgrader = new UpgradeRptFieldToV8Impl();
        }

        // The field is upgraded first and then resized, so its size is measured from the upgraded
        // font and text properties.
        JetRptField origField = (JetRptField) rptFieldUpgrader
                .upgrade(field);

        updateFieldSize(origField);

        return origField;
    }
    
    /**
     * Copy the properties of the text object to the text box.
     */
    private void autoFit(
            JetRptTextBox textBox, 
            JetRptTextObject textObj) {
        
        textBox.setInstName(textObj.getInstName());
        // Keys listed here are not copied; the four border widths and colors are set further below
        // from the text object's single borderWidth and borderColor.
        String str[]={
                "border-top-style",
                "border-bottom-style",
                "border-left-style",
                "border-right-style",
                "border-top-width",
                "border-bottom-width",
                "border-left-width",
                "border-right-width",
                "border-top-color",
                "border-bottom-color",
                "border-left-color",
                "border-right-color",
                "Alignment"
        };
        Hashtable boxProps = textBox.getProperties();
        Hashtable objProps = textObj.getProperties();
         
        boolean flag;
        int length=str.length;
        // Only keys that exist on the box are considered; for each one not excluded and also
        // present on the text object, the editor type is copied and the value is then set through
        // UpgradeToV8Util.
        for(Enumeration e=boxProps.keys();e.hasMoreElements();) {
            String key=(String)e.nextElement();
            flag=false;
            for (int i=0;i<length;i++){
               if (key.compareTo(str[i])==0) {
                   flag=true;
                   break;
               }
            }
            if (!flag) {
               JetProperty prop = (JetProperty)boxProps.get(key);
               JetProperty srcProp = (JetProperty)objProps.get(key);
               if (srcProp != null) {
                   prop.setEditorType(srcProp.getEditorType());
                   UpgradeToV8Util.setProperty(textBox, srcProp);
               }
            }
        }

        // A value marked as changed by another object passes that object on; otherwise the plain
        // value is copied.
        if (textObj.autoFit.isChangeByOther()) {
            textBox.vAutoSize.setChangeByObject(
                textObj.autoFit.getChangeByObject());
        } else {
            textBox.vAutoSize.setObject(textObj.autoFit.getObject());
        }
        
        // Border width is copied to all four sides in the same way; a null plain value leaves the
        // box's sides untouched.
        if (textObj.borderWidth.isChangeByOther()) {
            textBox.topBorderWidth.setChangeByObject(
                    textObj.borderWidth.getChangeByObject());
            
            textBox.rightBorderWidth.setChangeByObject(
                    textObj.borderWidth.getChangeByObject());

            textBox.bottomBorderWidth.setChangeByObject(
                    textObj.borderWidth.getChangeByObject());

            textBox.leftBorderWidth.setChangeByObject(
                    textObj.borderWidth.getChangeByObject());
        } else if (textObj.borderWidth.getObject() != null) {
            textBox.topBorderWidth.setObject(textObj.borderWidth.getObject());
            textBox.rightBorderWidth.setObject(textObj.borderWidth.getObject());
            textBox.bottomBorderWidth.setObject(textObj.borderWidth.getObject());
            textBox.leftBorderWidth.setObject(textObj.borderWidth.getObject());
        }
        
        // Border color follows the same rule as border width: the other-object binding if marked,
        // else a non-null plain value, on all four sides.
        if (textObj.borderColor.isChangeByOther()) {
            textBox.topBorderColor.setChangeByObject(
                    textObj.borderColor.getChangeByObject());
            
            textBox.rightBorderColor.setChangeByObject(
                    textObj.borderColor.getChangeByObject());

            textBox.bottomBorderColor.setChangeByObject(
                    textObj.borderColor.getChangeByObject());

            textBox.leftBorderColor.setChangeByObject(
                    textObj.borderColor.getChangeByObject());
            
        } else if (textObj.borderColor.getObject() != null) {
            textBox.topBorderColor.setObject(textObj.borderColor.getObject());
            textBox.rightBorderColor.setObject(textObj.borderColor.getObject());
            textBox.bottomBorderColor.setObject(textObj.borderColor.getObject());
            textBox.leftBorderColor.setObject(textObj.borderColor.getObject());
        }        
    }
    
    private void updateFieldSize(JetRptField field) {
        // Style bits follow java.awt.Font, 1 for bold and 2 for italic, so a bold italic field
        // gives 3.
        int style = 0;
        if (field.bold.get()) {
            style = (style | 1);
        }

        if (field.italic.get()) {
            style = (style | 2);
        }
        
        // note: upgrade gets the font size as point, so we need to get the 
        //pt value directly here;
        float pt = field.fontSize.get();
        Font font = FontSets.getFont(field.fontName.get(), style, pt);
        
        // A JFont supplies its own metrics; any other font is measured with the default toolkit's
        // metrics.
        FontMetrics fontm = font instanceof JFont ? 
            ((JFont) font).getFontMetrics() 
            : Toolkit.getDefaultToolkit().getFontMetrics(font);
        
        // Text fields are measured by their text; any other field is measured by its format
        // string.
        String text = "";
        if (field instanceof JetRptTextField) {
            text = ((JetRptTextField) field).text.get();
        } else {
            text = field.format.get();
        }
        
        // Width is the advance width of that string and height the font's line height, both taken
        // from the same metrics.
        field.width.set(fontm.stringWidth(text));
        
        field.height.set(fontm.getHeight());
    }
}
