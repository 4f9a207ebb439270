/*
 * Collects horizontal column boundaries from a report page's exported objects so that an Excel
 * column layout can be computed. makeTemplate walks the page, and searchContainer recurses into
 * containers using a stack of offsets, so each child's x is shifted by the dx of its enclosing
 * container. Fields, paragraph text, user objects, split containers and multi-value renders add a
 * spliter pair and are counted by registerColumn. Pictures, charts, maps, shapes and the renders
 * of non-text fields add only image keys. After every page is walked, calculate passes the
 * gathered data to an ExcelLayoutManager and stores its column template, widths and image
 * template, which the getters return.
 */
package jet.export.excel.type1;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Stack;
import java.util.Vector;

import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSField;
import jet.datastream.DSMap;
import jet.datastream.DSMultiValueContainer;
import jet.datastream.DSPage;
import jet.datastream.DSParagraphText;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.render.Render;
import jet.export.excel.ExcelCache;
import jet.export.excel.ExcelToolkit;
import jet.export.util.CCUtil;
import jet.export.util.DSShapeLocater;
import jet.export.util.ExportUtil;
import jet.export.util.ImageEngine;
import jet.export.util.IntArrayList;
import jet.export.util.IntHashtable;
import jet.export.util.LongKeyHashtable;

public class ExcelColTemplateMaker {
   /**
    * Stack of Offset objects whose bottom entry is pushed by the constructor; each searchContainer
    * call pushes one derived from the top entry and pops it on exit, so peek gives the offset of
    * the container being walked.
    */
   private Stack offsetStack;
   private Spliter spliter;
   /**
    * The template, image template and column widths stay null until calculate runs.
    */
   private LongKeyHashtable template;
   private LongKeyHashtable imageTemplate;
   private int[] columnWidths;
   private IntArrayList positions;
   /**
    * Distinct (left, width) keys of image-like objects stored as Long; a key already present is
    * skipped, using a linear contains check.
    */
   private ArrayList imageKeys;
   /**
    * Smallest non-zero width seen by registerColumn; it starts at 2147483647 so the first non-zero
    * width replaces it, and it keeps that value if nothing is registered.
    */
   private int minWidth;
   /**
    * How many times each boundary position was registered; maxCount holds the largest of these
    * counts.
    */
   private IntHashtable positionCounts;
   private int maxCount;
   /**
    * Factor applied to minWidth before the layout manager receives it; getScaledMinWidth clamps it
    * to the range 0..1.
    */
   private float ratio;
   ExcelFomular formular;
   private ImageEngine imageEngine;
   private ExcelCache cache;

   private ExcelColTemplateMaker() {
      this.minWidth = 2147483647;
      this.imageEngine = new ImageEngine();
      this.offsetStack = new Stack();
      this.offsetStack.push(new Offset(0, 0));
      this.spliter = new Spliter();
      this.positions = new IntArrayList();
      this.imageKeys = new ArrayList();
      this.positionCounts = new IntHashtable();
      this.maxCount = 0;
   }

   public ExcelColTemplateMaker(ExcelFomular formular, float ratio, ExcelCache cache) {
      this();
      this.formular = formular;
      this.ratio = ratio;
      this.cache = cache;
   }

   public LongKeyHashtable getTemplate() {
      return this.template;
   }

   public LongKeyHashtable getImageTemplate() {
      return this.imageTemplate;
   }

   public int[] getColumnWidths() {
      return this.columnWidths;
   }

   /**
    * Walks the top-level objects of one page and skips any that the cache does not export.
    * Containers are searched recursively, while a top-level shape's bound, located within the page
    * area, becomes an image key directly, with no column registration and no offset added.
    */
   public void makeTemplate(DSPage page) throws IOException {
      Rectangle pageArea = page.getPageArea();

      for(int i = 0; i < page.size(); ++i) {
         JRObjectResult object = ExportUtil.getRealObject(page.getObject(i));
         if(this.cache.isExport(object)) {
            if(object instanceof DSContainer) {
               this.searchContainer((DSContainer)object, pageArea);
            } else if(object instanceof DSShape) {
               Rectangle bound = DSShapeLocater.getShapeBound((DSShape)object, pageArea);
               if(bound != null) {
                  int left = (int)bound.getX();
                  int right = (int)bound.getWidth() + left;
                  Long key;
                  long keyValue = ExcelToolkit.createKey(left, right - left);
                  key = new Long(keyValue);
                  if(!this.imageKeys.contains(key)) {
                     this.imageKeys.add(key);
                  }
               }
            }
         }
      }

      // Replaces the base offset with one derived from it with zero shifts, which leaves the stack
      // at its single base entry for the next page.
      Offset offset = (Offset)this.offsetStack.pop();
      offset = new Offset(offset, 0, 0);
      this.offsetStack.push(offset);
   }

   /**
    * Must run after every page has gone through makeTemplate, because it uses the positions, image
    * keys, spliter pairs and counts gathered so far; the manager receives minWidth scaled by
    * ratio.
    */
   public void calculate() {
      ExcelLayoutManager manager = ExcelLayoutManager.getInstance(1);
      manager.setParameter(this.positions, this.imageKeys, this.spliter, this.positionCounts, this.maxCount, this.getScaledMinWidth(this.ratio));
      manager.calculate();
      this.template = manager.getTemplate();
      this.columnWidths = manager.getAlternation();
      this.imageTemplate = manager.getImageTemplate();
   }

   /**
    * Pushes an offset derived from the top entry and the container's x, so children's x values are
    * shifted by it, and pops that offset at the end. A multi-value container contributes only its
    * render's span; any other container dispatches each exported child by object type.
    */
   public void searchContainer(DSContainer container, Rectangle pageArea) throws IOException {
      Offset offset = (Offset)this.offsetStack.peek();
      offset = new Offset(offset, container.getX(), 0);
      this.offsetStack.push(offset);
      if(container instanceof DSMultiValueContainer) {
         DSMultiValueContainer multiValue = (DSMultiValueContainer)container;
         this.processRender(multiValue.getRender());
      } else {
         Vector children = container.getChildren();

         for(int i = 0; i < children.size(); ++i) {
            JRObjectResult child = (JRObjectResult)children.elementAt(i);
            child = ExportUtil.getRealObject(child);
            int type = child.getObjectType();
            if(this.cache.isExport(child)) {
               // The checks run in order and the first match handles the child: types with bit 64
               // set are skipped unless the type is exactly 71, which is cast to a chart platform
               // and added as an image key.
               if((type & 64) == 64) {
                  if(type == 71) {
                     this.addImageKey((DSChartPlatform)child);
                  }
               } else if((type & 128) == 128 || child instanceof DSMap) {
                  this.addImageKey((JRVisiableResult)child);
               } else if(child instanceof DSParagraphText) {
                  this.processParagraphText((JRVisiableResult)child);
               } else if((type & 256) == 256) {
                  DSField field = (DSField)child;
                  // A field whose type has both bits of 257 set is always registered; any other
                  // field is registered only when its start line is not -1.
                  if((type & 257) == 257) {
                     this.searchField((DSField)child);
                  } else if(field.getStartLine() != -1) {
                     this.searchField((DSField)child);
                  }
               } else if(type == 4096) {
                  this.processUDO((JRVisiableResult)child);
               } else if(child instanceof DSShape) {
                  this.addShape((DSShape)child, pageArea);
               } else if(child instanceof DSContainer) {
                  // A split container is registered as one span and is not descended into; any
                  // other container is searched recursively with a new offset.
                  if(this.cache.isSplit((DSContainer)child)) {
                     this.processSplitContainer((DSContainer)child);
                  } else {
                     this.searchContainer((DSContainer)child, pageArea);
                  }
               }
            }
         }
      }

      this.offsetStack.pop();
   }

   /**
    * Records the container's whole span, from its X property plus the current dx and the width
    * from getContainerWH, as a spliter pair and a column.
    */
   private void processSplitContainer(DSContainer container) {
      Offset offset = (Offset)this.offsetStack.peek();
      int left = CCUtil.getIntPropertyByName(container, "X");
      left += offset.dx;
      int[] size = ExcelToolkit.getContainerWH(container);
      long key = ExcelToolkit.createKey(left, size[0]);
      this.spliter.addPair(key);
      this.registerColumn(left, size[0]);
   }

   private void processParagraphText(JRVisiableResult result) {
      Offset offset = (Offset)this.offsetStack.peek();
      int left = result.getX();
      left += offset.dx;
      int width = result.getWidth();
      long key = ExcelToolkit.createKey(left, width);
      this.spliter.addPair(key);
      this.registerColumn(left, width);
   }

   /**
    * Registers the field's span as a column. For a field the cache does not treat as text, the
    * render bounds are converted from pixels to units and also give an image key; for example, a
    * field at left 100 with render x 10 px and width 50 px gives the key of (100 plus the
    * converted 10, the converted 50).
    */
   private void searchField(DSField field) {
      Offset offset = (Offset)this.offsetStack.peek();
      int left = field.getX();
      left += offset.dx;
      int width = field.getWidth();
      long key = ExcelToolkit.createKey(left, width);
      this.spliter.addPair(key);
      this.registerColumn(left, width);
      if(!this.cache.isTextField(field)) {
         Render render = field.getRender();
         Rectangle bounds = render.getBounds();
         if(bounds != null) {
            int renderWidth = Unit.convertPixelToUnit(bounds.width);
            int renderX = Unit.convertPixelToUnit(bounds.x);
            long renderKey = ExcelToolkit.createKey(left + renderX, renderWidth);
            Long imageKey = new Long(renderKey);
            if(!this.imageKeys.contains(imageKey)) {
               this.imageKeys.add(imageKey);
            }
         }
      }

   }

   private void processUDO(JRVisiableResult result) {
      Offset offset = (Offset)this.offsetStack.peek();
      int left = result.getX();
      left += offset.dx;
      int width = result.getWidth();
      long key = ExcelToolkit.createKey(left, width);
      this.spliter.addPair(key);
      this.registerColumn(left, width);
   }

   /**
    * A picture uses the width of the image returned by imageEngine rather than its own width, and
    * a picture whose image width is 0 adds no key; any other object uses its own width.
    */
   private void addImageKey(JRVisiableResult result) {
      Offset offset = (Offset)this.offsetStack.peek();
      int left = result.getX();
      left += offset.dx;
      int width;
      if(result instanceof DSPicture) {
         DSPicture picture = (DSPicture)result;
         width = this.imageEngine.getImage(true, false, picture).getWidth();
         if(width == 0) {
            return;
         }
      } else {
         width = result.getWidth();
      }

      long keyValue = ExcelToolkit.createKey(left, width);
      Long key = new Long(keyValue);
      if(!this.imageKeys.contains(key)) {
         this.imageKeys.add(key);
      }

   }

   /**
    * Works like the top-level shape case in makeTemplate, except that the located bound's x is
    * shifted by the current container's dx.
    */
   private void addShape(DSShape shape, Rectangle pageArea) {
      Offset offset = (Offset)this.offsetStack.peek();
      Rectangle bound = DSShapeLocater.getShapeBound(shape, pageArea);
      if(bound != null) {
         int left = (int)bound.getX();
         left += offset.dx;
         int right = (int)bound.getWidth() + left;
         Long key;
         long keyValue = ExcelToolkit.createKey(left, right - left);
         key = new Long(keyValue);
         if(!this.imageKeys.contains(key)) {
            this.imageKeys.add(key);
         }
      }

   }

   /**
    * Registers the span of a multi-value container's render, shifted by the current dx.
    */
   private void processRender(Render render) {
      Offset offset = (Offset)this.offsetStack.peek();
      int left = render.getX();
      left += offset.dx;
      int width = render.getWidth();
      long key = ExcelToolkit.createKey(left, width);
      this.spliter.addPair(key);
      this.registerColumn(left, width);
   }

   /**
    * Counts how often each column boundary occurs and keeps the smallest non-zero width.
    */
   private void registerColumn(int left, int width) {
      // A zero width never lowers minWidth, but both of its ends are still registered. Example:
      // registerColumn(100, 50) followed by registerColumn(150, 30) gives positions 100, 150 and
      // 180 with counts 1, 2 and 1, a maxCount of 2 and a minWidth of 30.
      if(this.minWidth > width && width != 0) {
         this.minWidth = width;
      }

      int start = left;
      int startCount;
      if(!this.positions.contains(start)) {
         this.positions.add(start);
         startCount = 1;
      } else {
         startCount = this.positionCounts.get(start) + 1;
      }

      this.positionCounts.put(start, startCount);
      if(this.maxCount < startCount) {
         this.maxCount = startCount;
      }

      int end = left + width;
      int endCount;
      if(!this.positions.contains(end)) {
         this.positions.add(end);
         endCount = 1;
      } else {
         endCount = this.positionCounts.get(end) + 1;
      }

      this.positionCounts.put(end, endCount);
      if(this.maxCount < endCount) {
         this.maxCount = endCount;
      }

   }

   /**
    * Clamps factor to the range 0..1 and truncates the product toward zero. Example: a minWidth of
    * 40 with ratio 0.5 gives 20, while ratio 1.5 is clamped to 1 and gives 40.
    */
   private int getScaledMinWidth(float factor) {
      if(factor > 1.0F) {
         factor = 1.0F;
      }

      if(factor < 0.0F) {
         factor = 0.0F;
      }

      int scaled = (int)((float)this.minWidth * factor);
      return scaled;
   }
}
