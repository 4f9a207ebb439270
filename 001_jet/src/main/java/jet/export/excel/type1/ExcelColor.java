package jet.export.excel.type1;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRVisiableResult;
import jet.export.util.CCUtil;
import jet.report.xls.GlobalWorksheet;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

/**
 * class culculated color and register color to the global worksheet.
 */
public class ExcelColor {
   private int[] colors;
   private GlobalWorksheet worksheet;
   private String encoding;

   /**
    * Constructor
    * @param worksheet GlobalWorksheet instance
    * @param encoding encoding
    */
   public ExcelColor(GlobalWorksheet worksheet, String encoding) {
      this.worksheet = worksheet;
      this.encoding = encoding;
      this.colors = new int[3];
   }

   public GlobalWorksheet getGws() {
      return this.worksheet;
   }

   public String getEncoding() {
      return this.encoding;
   }

   /**
    * Get field background color, foreground color and border color in format of RGB.
    * @param field DSField object
    * @return int[3] foreground color is int array's first element;
    * background is the second element;
    * border color is the third element.
    */
   public int[] getFieldColor(DSField field) {
      Color foreground = CCUtil.getColorPropertyByName(field, "Foreground");
      Color background = CCUtil.getColorPropertyByName(field, "Background");
      Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");
      if(foreground == null) {
         foreground = Color.black;
      }

      // A missing foreground falls back to black, so index 0 is never -1 for fields.
      this.colors[0] = this.calculateColor(foreground);

      // fall back to the background of the parent and grandparent containers
      if(background == null && !(field instanceof DSCTField) && field.getParent() != null) {
         Containable parent = field.getParent();
         if(parent instanceof DSContainer) {
            background = CCUtil.getColorPropertyByName((DSContainer)parent, "Background");
            if(background == null) {
               Containable grandParent = ((DSContainer)parent).getParent();
               if(grandParent != null && grandParent instanceof DSContainer) {
                  background = CCUtil.getColorPropertyByName((DSContainer)grandParent, "Background");
               }
            }
         }
      }

      if(background != null) {
         this.colors[1] = this.calculateColor(background);
      }
      else {
         this.colors[1] = -1;
      }

      if(borderColor == null) {
         this.colors[2] = -1;
      }
      else {
         this.colors[2] = this.calculateColor(borderColor);
      }

      return this.colors;
   }

   /**
    * Get shape background color, foreground color and border color in format of RGB.
    * @param shape DSShape object
    * @param type shape type
    * @return int[3] foreground color is int array's first element;
    * background is the second element;
    * border color is the third element.
    */
   public int[] getShapeColor(DSShape shape, int type) {
      Color backColor = null;
      Color lineColor = null;
      this.colors[0] = -1;
      // Type 22 takes only its line color and never a background; other shapes use their border
      // and background colors.
      if(type != 22) {
         Color borderColor = CCUtil.getColorPropertyByName(shape, "BorderColor");
         Color background = CCUtil.getColorPropertyByName(shape, "Background");
         backColor = background;
         lineColor = borderColor;
      }
      else {
         Color color = CCUtil.getColorPropertyByName(shape, "LineColor");
         lineColor = color;
      }

      if(backColor != null) {
         this.colors[1] = this.calculateColor(backColor);
      }
      else {
         this.colors[1] = -1;
      }

      if(lineColor != null) {
         this.colors[2] = this.calculateColor(lineColor);
      }
      else {
         this.colors[2] = -1;
      }

      return this.colors;
   }

   /**
    * Get DSParagraptext background color, foreground color in format of RGB.
    * @param obj JRVisiableResult object
    * @return int[3] foreground color is int
    * array's first element;
    * background is the second element. The third
    * element is always -1
    */
   public int[] getParaTextColor(JRVisiableResult obj) {
      this.colors[2] = -1;

      if (obj instanceof DSParagraphText)
      {
         // Foreground is not null-checked, unlike the background, so calculateColor needs the
         // property to hold a color.
         Color foreground = (Color) obj.getPropertyByName("Foreground").getObject();
         Color background =(Color) obj.getPropertyByName("Background").getObject();
         this.colors[0] = this.calculateColor(foreground);

         if (background != null)
         {
            this.colors[1] = this.calculateColor(background);
         }
         else
         {
            this.colors[1] = -1;
         }
      }
      else
      {
         this.colors[0] = -1;
         // Objects without their own colors report 255 as the background. This is a packed RGB
         // value, not the -1 "none" marker, so it gets registered.
         this.colors[1] = 255;
      }
      return this.colors;
   }

   public int[] getUDOColor(JRVisiableResult obj) {
      this.colors[2] = -1;
      if (obj instanceof JHyperLinkRslt)
      {
         JHyperLinkRslt hRslt = (JHyperLinkRslt) obj;
         // A hyperlink showing an image reports the same fixed values as a non-hyperlink object.
         Image image = (Image)hRslt.
                           getPropertyByName("displayImage").getObject();

         if (image == null)
         {
            Color foreground = (Color) hRslt.
                               getPropertyByName("foreground").getObject();
            Color background = (Color) hRslt.
                               getPropertyByName("background").getObject();
            this.colors[0] = this.calculateColor(foreground);

            if (background != null)
            {
               this.colors[1] = this.calculateColor(background);
            }
            else
            {
               this.colors[1] = -1;
            }
         }
         else
         {
            this.colors[0] = -1;
            this.colors[1] = 255;
         }
      }
      else
      {
         this.colors[0] = -1;
         this.colors[1] = 255;
      }
      return this.colors;
   }

   /**
    * Get picture border color in format of RGB.
    * @param pic DSPicture object
    * @param type image type
    * @return int[3] foreground and background are both -1.
    * border color is the third element.
    */
   public int[] getPictureColor(DSPicture pic, int type) {
      this.colors[0] = this.colors[1] = this.colors[2] = -1;
      // Only type 129 pictures register a border color; all other pictures register nothing.
      if(type == 129) {
         Color borderColor = CCUtil.getColorPropertyByName(pic, "BorderColor");
         if(borderColor != null) {
            this.colors[2] = this.calculateColor(borderColor);
         }
      }

      return this.colors;
   }

   public int[] getCrosstabFieldColor(DSCTField field) {
      // Shares the array returned by getFieldColor and then overwrites entries in it.
      this.colors = this.getFieldColor(field);
      DSCrossTab crossTab = (DSCrossTab)field.getParent();
      Color borderColor = CCUtil.getColorPropertyByName(field, "BorderColor");
      if(borderColor != null) {
         this.colors[2] = this.calculateColor(borderColor);
      }
      else {
         borderColor = CCUtil.getColorPropertyByName(crossTab, "BorderColor");
         if(borderColor != null) {
            this.colors[2] = this.calculateColor(borderColor);
         }
      }

      // When no background was found, the first grid cell with a fill that contains the field's
      // position supplies it. The break leaves only the inner loop, so a later row can still
      // overwrite the value.
      if(this.colors[1] == -1) {
         Vector gridInfos = crossTab.getGridInfos();

         for(int i = 0; i < gridInfos.size(); ++i) {
            Vector row = (Vector)gridInfos.elementAt(i);
            int size = row.size();

            for(int j = 0; j < size; ++j) {
               CTGridInfo info = (CTGridInfo)row.get(j);
               if(info.fillColor != null && info.bgRect.contains(field.getX(), field.getY())) {
                  this.colors[1] = this.calculateColor(info.fillColor);
                  break;
               }
            }
         }
      }

      if(this.colors[1] == -1) {
         Containable parent = field.getParent();
         if(parent instanceof DSContainer) {
            Color background = CCUtil.getColorPropertyByName((DSContainer)parent, "Background");
            if(background != null) {
               this.colors[1] = this.calculateColor(background);
            }
         }
      }

      return this.colors;
   }

   /**
    * register color to the global worksheet.
    * @param colors int[3];first element if fore color;
    * second element is background color;
    * third element is border color.
    */
   public void registerColor(int[] colors) {
      // Entries marked -1 are skipped; the global worksheet is expected to handle repeated colors.
      for(int i = 0;i < 3;i++){
         if(colors[i] != -1){
            this.worksheet.addColor(colors[i]);
         }
      }

   }

   public static int calculateColor(Color color)
   {
      // Drops the alpha byte. Example: opaque red 0xFFFF0000 becomes 0xFF0000.
      return color.getRGB() & 0x00FFFFFF;
   }
}
