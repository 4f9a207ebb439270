package jet.export.rtf;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.io.BufferedOutputStream;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSParagraph;
import jet.datastream.DSTemplatible;
import jet.datastream.JRObjectResult;
import jet.datastream.render.RenderText;
import jet.export.rtf.api.FontInfo;
import jet.export.util.CCUtil;

class ExportToRtfFlow extends BaseTool {
    public final static String[] NEWBORDERWIDTH ={"border-top-width","border-left-width","border-bottom-width","border-right-width"};
    public final static int BW2 = FMB.stringWidth(PHONE) * 20;
    //Java 字体名到 Windows 字体名的对应
    private static final Hashtable fontNameAliases = new Hashtable<>();
    private boolean background;
    private Communicator communicator;
    private PrintWriter writer;//输出流
    private StringBuffer closeBuffer;
    private StringBuffer containsKeyBuffer;
    private StringBuffer convertInchBuffer;
    private Hashtable unitCache;

    private int maxY;
    private int elementIndex;
    private int elementCount;
    private BufferedOutputStream outputStream;

    //Java 编码名到 RTF 代码页的对应表
    private static String[][] charsetNames;

    //栈中保存的是Offset.
    private Stack offsetStack;

    //按模板缓存的 PropertyInfo
    private Hashtable cellInfoCache = new Hashtable<>();

    //记录字体属性由公式改变、不能缓存的模板
    private Hashtable cellColorCache = new Hashtable<>();

    //0 到 20 的 Integer 对象
    private static Integer[] integerValues;

    static {
        // These are Windows face names written into the RTF font table. Keys are Java logical or
        // PostScript names.
        fontNameAliases.put("Default", "Arial");
        fontNameAliases.put("Dialog", "Arial");
        fontNameAliases.put("ArialMT", "Arial");
        fontNameAliases.put("ArialNarrow", "Arial Narrow");
        fontNameAliases.put("Helvetica", "Microsoft Sans Serif");
        fontNameAliases.put("SansSerif", "Microsoft Sans Serif");
        fontNameAliases.put("Serif", "Times New Roman");
        fontNameAliases.put("Monospaced", "Courier New");
        fontNameAliases.put("TimesRoman", "Times New Roman");
        fontNameAliases.put("DialogInput", "Courier New");
        fontNameAliases.put("ZapfDingbats", "WingDings");
        fontNameAliases.put("ComicSansMS", "Comic Sans MS");

        // Several encodings share a code page. For example, GBK, GB2312, EUC_CN and the ISO2022CN
        // variants all map to cpg936.
        charsetNames = new String[][] {
                {"Big5", "cpg950"},
                {"Cp037", "cpg37"},
                {"Cp1006", "cpg1006"},
                {"Cp1025", "cpg1025"},
                {"Cp1026", "cpg1026"},
                {"Cp1046", "cpg1046"},
                {"Cp1097", "cpg1097"},
                {"Cp1098", "cpg1098"},
                {"Cp1112", "cpg1112"},
                {"Cp1122", "cpg1122"},
                {"Cp1123", "cpg1123"},
                {"Cp1124", "cpg1124"},
                {"Cp1250", "cpg1250"},
                {"Cp1251", "cpg1251"},
                {"Cp1252", "cpg1252"},
                {"Cp1253", "cpg1253"},
                {"Cp1254", "cpg1254"},
                {"Cp1255", "cpg1255"},
                {"Cp1256", "cpg1256"},
                {"Cp1257", "cpg1257"},
                {"Cp1258", "cpg1258"},
                {"Cp1381", "cpg1381"},
                {"Cp1383", "cpg1383"},
                {"Cp273", "cpg273" },
                {"Cp277", "cpg277" },
                {"Cp278", "cpg278" },
                {"Cp280", "cpg280" },
                {"Cp284", "cpg284" },
                {"Cp285", "cpg285" },
                {"Cp297", "cpg297" },
                {"Cp33722", "cpg33722"},
                {"Cp420", "cpg420"},
                {"Cp424", "cpg424" },
                {"Cp437", "cpg437" },
                {"Cp500", "cpg500" },
                {"Cp737", "cpg737" },
                {"Cp775", "cpg775" },
                {"Cp838", "cpg838" },
                {"Cp850", "cpg850" },
                {"Cp852", "cpg852" },
                {"Cp855", "cpg855" },
                {"Cp857", "cpg857" },
                {"Cp860", "cpg860" },
                {"Cp861", "cpg861" },
                {"Cp862", "cpg862" },
                {"Cp863", "cpg863" },
                {"Cp864", "cpg864" },
                {"Cp865", "cpg865" },
                {"Cp866", "cpg866" },
                {"Cp868", "cpg868" },
                {"Cp869", "cpg869" },
                {"Cp870", "cpg870" },
                {"Cp871", "cpg871" },
                {"Cp874", "cpg874" },
                {"Cp875", "cpg875" },
                {"Cp918", "cpg918" },
                {"Cp921", "cpg921" },
                {"Cp922", "cpg922" },
                {"Cp930", "cpg930" },
                {"Cp933", "cpg933" },
                {"Cp935", "cpg935" },
                {"Cp937", "cpg937" },
                {"Cp939", "cpg939" },
                {"Cp942", "cpg942" },
                {"Cp948", "cpg948" },
                {"Cp949", "cpg949" },
                {"Cp950", "cpg950" },
                {"Cp964", "cpg964" },
                {"Cp970", "cpg970" },
                {"EUC_CN", "cpg936" },
                {"EUC_JP", "cpg932" },
                {"EUC_KR", "cpg933" },
                {"EUC_TW", "cpg950" },
                {"GBK", "cpg936" },
                {"GB2312", "cpg936" },
                {"ISO2022CN", "cpg936" },
                {"ISO2022CN_CNS", "cpg950" },
                {"ISO2022CN_GB", "cpg936" },
                {"ISO2022JP", "cpg932" },
                {"ISO2022KR", "cpg933" },
                {"JIS0201", "cpg932" },
                {"JIS0208", "cpg932" },
                {"JIS0212", "cpg932" },
                {"KOI8_R", "cpg933" },
                {"MS874", "cpg874" },
                {"SJIS", "cpg932" },
        };

        integerValues = new Integer[]{new Integer(0), new Integer(1), new Integer(2), new Integer(3), new Integer(4),
                new Integer(5), new Integer(6), new Integer(7), new Integer(8), new Integer(9), new Integer(10),
                new Integer(11), new Integer(12), new Integer(13), new Integer(14), new Integer(15), new Integer(16),
                new Integer(17), new Integer(18), new Integer(19), new Integer(20)};
    }

    /**
     * 写文本
     * @param render RenderText
     * @param result JRObjectResult
     * @param y int
     */
    private void writeField(RenderText render, JRObjectResult result,
                            int y) {
        DSField field = (DSField) result;
        int[] position = new int[4];
        Offset offset =
                (Offset)this.offsetStack.
                peek();

        // position holds x, y, width and height in twips, in that order. The offset at the top of
        // offsetStack is added before conversion, so the stack must not be empty here, since peek
        // throws EmptyStackException.
        position[0] = this.pixelsToTwips(field.getX() + offset.dx);
        position[1] = this.pixelsToTwips(getY(field, y) + offset.dy);

        position[2] = this.pixelsToTwips(field.getWidth());
        position[3] = this.pixelsToTwips(field.getHeight());

        int borderStyle = this.getBorderStyle(field);
        // Border style 2 is written out as 3. Every other style value passes through unchanged.
        if (borderStyle == 2) {
            borderStyle = 3;
        }

        int lineSt = 0;
        int leftSt = CCUtil.getIntPropertyByName(field, "LeftLine");
        int rightSt = CCUtil.getIntPropertyByName(field, "RightLine");
        int topSt = CCUtil.getIntPropertyByName(field, "TopLine");
        int bottomSt = CCUtil.getIntPropertyByName(field, "BottomLine");

        // Only one line style is passed on. The first nonzero side wins, in the order left, top,
        // right, bottom. If all four sides are 0, lineSt stays 0.
        if (leftSt != 0) {
            lineSt = leftSt;
        }
        else if (topSt != 0) {
            lineSt = topSt;
        }
        else if (rightSt != 0) {
            lineSt = rightSt;
        }
        else if (bottomSt != 0) {
            lineSt = bottomSt;
        }

        int wideth = CCUtil.getIntPropertyByName(field,
                "BorderWidth");

        Color back = CCUtil.getColorPropertyByName(field,
                "Background");

        Color borderColor = CCUtil.getColorPropertyByName(field,
                "BorderColor");

        PropertyInfo info;

        int align = 1;

        // Indexes 0 to 3 are flags for bold, italic, strike and info.italic, where info.italic
        // carries the Underline value set below. Index 4 is the RTF font size. Indexes 5 and 6 are
        // never set here and stay 0.
        int[] proberties = new int[7];

        DSTemplatible temp = field.getTemplate();

        //缓存是复用的情况。
        if (this.cellInfoCache.containsKey(temp)) {
         info = (PropertyInfo)this.cellInfoCache.get(temp);
        }else {
          String fontName = this.getStringProperty(field,
                  "FontFace");
          int val = this.getFontStyle(fontName);

          boolean bold = false;
          boolean italic = false;

          // A return of -1 means the face name gives no style. In that case the Bold and Italic
          // properties decide instead.
          if (val != -1) {
            if ((val & (Font.BOLD)) == Font.BOLD) {
              bold = true;
            }

            if ((val & (Font.ITALIC)) == Font.ITALIC) {
              italic = true;
            }
          }
          else {
            bold = this.getBooleanProperty(field,
                    "Bold");

            italic = this.getBooleanProperty(field,
                    "Italic");
          }

          boolean underline = this.getBooleanProperty(field,
                  "Underline");

          int size = this.getFontSize(field);
          boolean strike = this.getBooleanProperty(field,
                  "StrikeOut");

          info = new PropertyInfo(fontName, size, bold, italic, strike);
          info.italic = underline;
          //字体属性不受公式影响时才按模板缓存
          if (!this.cellColorCache.containsKey(temp)) {
              boolean isInCellDynamic = this.isFormulaProperty(field, "Bold") ||
                                        this.isFormulaProperty(field, "Italic") ||
                                        this.isFormulaProperty(field, "FontFace") ||
                                        this.isFormulaProperty(field, "FontSize") ||
                                        this.isFormulaProperty(field, "StrikeOut") ||
                                        this.isFormulaProperty(field, "Underline");
             if (!isInCellDynamic) {
                this.cellInfoCache.put(temp, info);
            }else {
                this.cellColorCache.put(temp, Boolean.FALSE);
            }
          }
        }

        // Bold and italic are read from the FontInfo rather than the local flags, because info may
        // have come from the cache.
        FontInfo fInfo = info.getFontInfo();

        String fName = fInfo.getFontName();

        String name = field.toString();

        fName = this.getRtfFontName(fName);

        if (fInfo.isBold()) {
          proberties[0] = 1;
        }

        if (fInfo.isItalic()) {
          proberties[1] = 1;
        }

        if (info.strike) {
          proberties[2] = 1;
        }

        if (info.italic) {
          proberties[3] = 1;
        }

        // The size is read from each field's own FontSize property, not from the cached info. So
        // it follows the field even when the font info is shared.
        int fontSize = CCUtil.getIntPropertyByName(field,
                "FontSize");

        proberties[4] = this.toRtfFontSize(fontSize);

        Font font = info.getFont();

        byte textAlign = this.getTextAlignment(field);

        // Fields inside a paragraph, unless their position is 2, always get align 6 and skip the
        // vertical and horizontal mapping.
        if(field.getParent() instanceof DSParagraph && CCUtil.getIntPropertyByName(field, "position")!=2){
            align = 6;
        }else{
          int valignment = CCUtil.getIntPropertyByName(field,
                  "VerticalAlignment");
          int halignment = CCUtil.getIntPropertyByName(field,
                  "HorizontalAlignment");
          // Vertical 0, 1 and 2 select the groups 3-5, 0-2 and 6-8. Within a group, horizontal 0,
          // 2 and 1 take the first, second and third code, and horizontal 3 gives 10, 9 or 11. Any
          // other combination leaves the default of 1. For example, vertical 2 with horizontal 1
          // gives 8.
          switch (valignment) {
              case 0:
                  if (halignment == 0) {
                      align = 3;
                  }
                  else if (halignment == 2) {
                      align = 4;
                  }
                  else if (halignment == 1) {
                      align = 5;
                  }
                  else if (halignment == 3) {
                      align = 10;
                  }
                  break;
              case 1:
                  if (halignment == 0) {
                      align = 0;
                  }
                  else if (halignment == 2) {
                      align = 1;
                  }
                  else if (halignment == 1) {
                      align = 2;
                  }
                  else if (halignment == 3) {
                      align = 9;
                  }
                  break;
              case 2:
                  if (halignment == 0) {
                      align = 6;
                  }
                  else if (halignment == 2) {
                      align = 7;
                  }
                  else if (halignment == 1) {
                      align = 8;
                  }
                  else if (halignment == 3) {
                      align = 11;
                  }
                  break;
          }
        }

        Vector vLins = render.getVLines();
        // A null line list counts as 0 lines. This count is also what the writers below receive as
        // size.
        int size = vLins == null ? 0 : vLins.size();

        //段落中的字段只取第一行
        if(size> 0 && field.getParent() instanceof DSParagraph){
           name =  (String)vLins.get(0);
        }


        Color fore = CCUtil.getColorPropertyByName(field,
                "Foreground");

        boolean wordWrap = CCUtil.getBooleanPropertyByName(field,
                "WordWrap");

        FontRenderContext fc = info.getFontRender();


        // Text that does not wrap is cut to fit the field width measured at 72 pixels per inch.
        if(!wordWrap){
            name = this.fitTextToWidth(name, font,fc, textAlign,this.getFieldWidthPixels(field));
        }

        //处理边框线
        int[] lineProps = this.getBorderLines(field);
        boolean isNewProp = false;
        // If border-top-width is present, the new-style properties are used for all four widths
        // and colors, not just the top.
        if(field.getPropertyByName(NEWBORDERWIDTH[0])!=null){
            isNewProp = true;
        }

        int[] borderWidthArray = this.getBorderWidths(field,isNewProp);
        Color[] borderColorArray = this.getBorderColors(field,isNewProp);

        //按边框宽度的一半收缩文本区域
        if(lineProps[0]!=0&& borderWidthArray[0]!=0){
             // The width is converted at 72 * 20 = 1440 units per inch, which is twips. A top
             // border moves the top edge down by half its width and shrinks the height by the same
             // amount, so the bottom edge stays where it was. For example, 20 twips gives y + 10
             // and height - 10. Integer division drops the odd unit, so 15 gives 7.
             int tmpDiff =  Unit.convertUnitToPixel(borderWidthArray[0], 72 * 20);
             position[1] = position[1] + tmpDiff/2;
             position[3] = position[3] - tmpDiff/2;
        }

        // A bottom border only shrinks the height. The top edge is left where it is.
        if(lineProps[2]!=0 && borderWidthArray[2]!=0){
            int tmpDiff =  Unit.convertUnitToPixel(borderWidthArray[2], 72 * 20);
            position[3] = position[3] - tmpDiff/2;
        }

        // A left border moves x right and narrows the width by half its width, so the right edge
        // is unchanged.
        if(lineProps[1]!=0 && borderWidthArray[1]!=0){
            int tmpDiff =  Unit.convertUnitToPixel(borderWidthArray[1], 72 * 20);
            position[0] = position[0] + tmpDiff/2;
            position[2] = position[2] - tmpDiff/2;

        }

        if(lineProps[3]!=0 && borderWidthArray[3]!=0){
            int tmpDiff =  Unit.convertUnitToPixel(borderWidthArray[3], 72 * 20);
            position[2] = position[2] - tmpDiff/2;
        }

        // Values 1 and 2 write a table cell, with the boolean false or true. Value 3 writes a text
        // frame with no paragraph marks. Anything else writes a frame followed by a paragraph
        // mark.
        int isTabRow = this.getIsTab(field);
       switch (isTabRow) {
        case 1:
            writeTableCell(false, position, name, proberties, borderColorArray,font,lineSt,wideth,align,
                                    size, fontSize, borderStyle, fName,fore,back, borderColor,wordWrap);
            break;
        case 2:
            writeTableCell(true, position, name, proberties, borderColorArray,font,lineSt,wideth,align,
                                    size, fontSize, borderStyle, fName,fore,back, borderColor,wordWrap);
            break;
        case 3:
            writeTextFrame(position, name, proberties, borderColorArray,lineSt,wideth,align,
                               fName,font,
                               fontSize, size, fore,back,borderColor,wordWrap);
            break;
        default:
            // Within a paragraph, every child except the first gets a paragraph mark before its
            // frame. Children are compared with equals.
            if (field.getParent() instanceof DSParagraph && !field.equals(((DSParagraph)field.getParent()).getChildren().get(0))) {
                this.writer.write("{\\par}");
            }
            writeTextFrame(position, name, proberties, borderColorArray,lineSt,wideth,align,
                               fName, font,
                               fontSize, size, fore,back,borderColor,wordWrap);
            this.writer.write("{\\par}");
            break;
        }

    }


    private boolean isFormulaProperty(JRObjectResult result,String name){
        return CCUtil.isChangeByFormularProperty(result , name);
    }


    /**
     * The render width is converted at 72 units per inch.
     */
    private int getFieldWidthPixels(DSField field) {
        return Unit.convertUnitToPixel(field.getRender().getWidth(),
                                       72);

    }



    /**  根据对齐属性取得文本对齐方式。

     */
    private byte getTextAlignment(DSField field) {

        // If HorizontalAlignment exists, its values 0 to 3 pass through and anything else becomes
        // 4. Otherwise the old Alignment value is grouped: 1, 4 and 7 become 0; 2, 5 and 8 become
        // 2; 3, 6 and 9 become 1; 10 to 12 become 3; anything else becomes 4.
        int haligment;

        if(field.getPropertyByName("HorizontalAlignment")!= null){
            int _prop = this.getNewIntProperty(field, "HorizontalAlignment");
                switch (_prop) {
                case 0:
                  haligment= 0;
                  break;
                case 1:
                  haligment= 1;
                  break;
                case 2:
                  haligment= 2;
                  break;
                case 3:
                  haligment= 3;
                  break;
                default:
                  haligment= 4;
              }
        }else{
            int halignment = this.getIntProperty(field,"Alignment");

            switch(halignment){
                case 1:
                case 4:
                case 7:
                    haligment=0;
                    break;
                case 2:
                case 5:
                case 8:
                    haligment=2;
                    break;
                case 3:
                case 6:
                case 9:
                    haligment=1;
                    break;
                case 10:
                case 11:
                case 12:
                    haligment=3;
                    break;
                default:
                    haligment=4;

            }
        }
        return (byte) haligment;

    }


    /**
     *  用于写图形
     * @param left int
     * @param length int
     * @param c Color
     */
    private void writeShape(int left, int length,Color c) {
        StringBuffer buffer = new StringBuffer(256);

        // This writes a SHAPE field whose result is a shape of type 202, followed by a \pict of
        // shape type 75 filled with c. Every brace opened here must be closed in the same string,
        // or the rest of the RTF document is misread.
        buffer.append("{\\field\\fldedit\\fldlock{\\*\\fldinst").
                append("{\\hich\\af0\\dbch\\af13\\loch\\f0  SHAPE  \\\\* MERGEFORMAT }}").
                append("{\\fldrslt");
        // left is used both as the shape's right edge and as picwgoal, and length as both the
        // bottom and pichgoal. The two places must stay in the same unit.
        buffer.append("{\\lang1024\\langfe1024{\\shp{\\*\\shpinst").append(
                "\\shpleft0\\shptop0\\shpright").append(left).append("\\shpbottom").append(
                length);
        buffer.append("\\shpbxcolumn\\shpbxignore\\shpbypara\\shpbyignore\\shpwr3\\shpwrk0\\shpfblwtxt0\\shplockanchor");
        buffer.append("{\\sp{\\sn shapeType}{\\sv ").append(202).append("}}").
                append("{\\sp{\\sn fFlipH}{\\sv 0}}{\\sp{\\sn fFlipV}{\\sv 0}}").
                append("{\\sp{\\sn fFilled}{\\sv ").append(0).append("}}");
        buffer.append("{\\sp{\\sn fLine}{\\sv ").append(0).append("}}");
        buffer.append("{\\sp{\\sn dxWrapDistLeft}{\\sv ").append(0).append("}}").
                append("{\\sp{\\sn dxWrapDistRight}{\\sv ").append(0).append("}}");
        buffer.append("{\\sp{\\sn posrelh}{\\sv 2}}{\\sp{\\sn posrelv}{\\sv 2}}").
                append("{\\sp{\\sn fLayoutInCell}{\\sv 1}}{\\sp{\\sn fAllowOverlap}{\\sv 1}}").
                append("{\\sp{\\sn fBehindDocument}{\\sv 1}}{\\sp{\\sn fLayoutInCell}{\\sv 1}}");
        buffer.append("{\\sp{\\sn dxTextLeft}{\\sv 0}}").append("{\\sp{\\sn dyTextTop}{\\sv 0}}").
                append("{\\sp{\\sn dxTextRight}{\\sv 0}}").append("{\\sp{\\sn dyTextBottom}{\\sv 0}}");
        buffer.append("{\\shptxt\\pard\\plain").append(
                "\\li0\\ri0\\widctlpar").append("\\aspalpha\\aspnum\\faauto\\adjustright\\rin0\\lin0\\langnp1033\\langfenp2052");
        buffer.append("{\\fs").append(24);
        buffer.append(' ').append("\\par");
        buffer.append("}}}}}");
        buffer.append("{{\\pict{\\*\\picprop\\defshp").append("{\\sp{\\sn shapeType}{\\sv 75}}").append(
                "{\\sp{\\sn fFlipH}{\\sv 0}}").append("{\\sp{\\sn fFlipV}{\\sv 0}}").append(
                "{\\sp{\\sn fillColor}{\\sv ").append(getShapeColor(c)).append("}}").
                append("{\\sp{\\sn fFilled}{\\sv 1}}").append(
                        "{\\sp{\\sn fBehindDocument}{\\sv 1}}").append(
                        "{\\sp{\\sn fLayoutInCell}{\\sv 1}}}");
        buffer.append("\\picscalex100\\picscaley100\\piccropl0\\piccropr0\\piccropt0\\piccropb0").
                append("\\picwgoal").append(
        left).append("\\pichgoal").append(
        length).append("\\wmetafile8").append("}}}}").
                append("\n");
        // A section-default block and a newline always follow the shape.
        buffer.append("\\sectd\\linex0\\endnhere\\sectdefaultcl").append("\n");
        this.writer.write(buffer.toString());

    }
}
