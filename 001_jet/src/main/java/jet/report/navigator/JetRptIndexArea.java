/*
 * Keeps a sliding window of page or block numbers for a navigator bar. startIndex is the first
 * visible number, displayItemCount is how many are visible, and currentSelectIndex is the 1-based
 * slot of the current item inside the window. afterInit or reInit load the total and the current
 * index. onCurItemIndexChanged then moves the window so that the selection sits at slot halfCount,
 * as far as the ends 1 and totalItems allow. displayItemCountChanged resizes the window while
 * keeping the current item visible.
 */
package jet.report.navigator;

import java.awt.Color;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptRectangle;

/*
* 在整个JetRptNavigator拉动的控制中，
* startIndex :当前可见的页或块的起始索引
* displayItemCount : 同时在IndexArea中可见的页或块的数量
*
* currentSelectItemIndex : 当前选中的页或块在可见区域中的位置
*/
public class JetRptIndexArea extends JetRptRectangle {
    private JetNumber startIndex;
    public JetNumber displayItemCount;
    private JetNumber currentSelectIndex;
    public JetBoolean autoFit;

    public JetColor fontColor;
    public JetFont fontName;
    public JetUnitNumber fontSize;
    public JetBoolean bold, italic;
    public JetColor selectColor;
    public JetNumber itemGap;

    /**
     * Integer.MAX_VALUE acts as "no upper bound" until afterInit or reInit supplies the real
     * total. currentIndex stays -1 until then.
     */
    private int totalItems = Integer.MAX_VALUE;
    private int currentIndex = -1;
    private int halfCount = 0;

    public JetRptIndexArea() {
        startIndex = new JetNumber(this, "IndexStart", 1);
        displayItemCount = new JetNumber(this, "DisplayItemCount", 1);
        currentSelectIndex = new JetNumber(this, "CurSelectItemIndex", 1);

        autoFit = new JetBoolean(this, "AutoFit", true);
        fontColor = new JetColor(this, "Foreground", Color.black);
        fontName = new JetFont(this, "FontFace");
        fontSize = new JetUnitNumber(this, "FontSize");

        bold = new JetBoolean(this, "Bold", false);
        italic = new JetBoolean(this, "Italic", false);

        selectColor = new JetColor(this, "SelectedItemColor", new Color(255,0,255));
        itemGap = new JetNumber(this, "ItemGap", 5);
    }


    @Override
    public void afterInit() {
        super.afterInit();

        // The parent is cast to JetRptNavigator without a check, so this area can only live inside
        // a navigator.
        currentIndex = ((JetRptNavigator)getParent()).getCurrentIndex();
        totalItems = ((JetRptNavigator)getParent()).getTotals();
        int disCount = displayItemCount.intValue();
        // This is the ceiling of half the count: 5 gives 2.5 > 2, so 3; 4 gives 2.0 > 2, which is
        // false, so 2.
        halfCount = (disCount / 2.0 > disCount / 2) ? (disCount / 2 + 1) : disCount / 2;
    }


    public JetRptIndexArea(int totalItems, int curBlockOrPageIndex, int displayItemCount) {
        this();
        reInit(curBlockOrPageIndex, totalItems, displayItemCount);
    }

    protected void reInit(int curBlockOrPageIndex, int totalItems, int displayItemCount) {
        this.totalItems = totalItems;
        currentIndex = curBlockOrPageIndex;
        this.displayItemCount.set(displayItemCount);

        halfCount = (displayItemCount / 2.0 > displayItemCount / 2) ? (displayItemCount / 2 + 1) : displayItemCount / 2;
        // The current index is turned into a slot relative to the old start, and that slot may lie
        // outside the window. For example, start 1 and current 10 give slot 10, and the window
        // still moves to reach it.
        onCurItemIndexChanged(curBlockOrPageIndex - startIndex.get() + 1);
    }

    protected int getCurrentBlockOrPageIndex() {
        return currentIndex;
    }

    //当用户在这个区域伸拉动分两种情况，一是增大，二是减少。
    //增大要看是否超过总页或块数
    //减小反之。
    public void displayItemCountChanged(int displayItemCount) {
        int count = this.displayItemCount.intValue();
        if (displayItemCount > totalItems) {
            return;

        }

        int diff = displayItemCount - count;
        if (diff < 0) {
            // When shrinking, the window moves only if the current item would fall past the new
            // end. For example, start 5, current 9 and count 5 to 3 give 7 < 9, so start becomes 8
            // and the slot becomes 2, showing 8..10.
            if (startIndex.intValue() + displayItemCount - 1 < currentIndex) {
                startIndex.set(currentIndex - displayItemCount / 2);
                currentSelectIndex.set(displayItemCount / 2 + 1);
                int toEnd = startIndex.intValue() + displayItemCount - 1;
                if (toEnd > totalItems) {
                    startIndex.set(startIndex.intValue() - (toEnd - totalItems));
                    currentSelectIndex.set(currentSelectIndex.intValue() + (toEnd - totalItems));
                }
            }

            this.displayItemCount.set(displayItemCount);
        } else {

            // When growing, the window is recentred on currentIndex. If its end would pass
            // totalItems, the window is pulled back so its end stays at totalItems.
            int start = currentIndex  - displayItemCount / 2;
            if (start < 1) {
                start = 1;
                currentSelectIndex.set(currentIndex);
            } else {
                currentSelectIndex.set(displayItemCount / 2 + 1);

            }

            if (start + displayItemCount - 1 > totalItems) {
                start = totalItems - displayItemCount + 1;
                // Example: total 10, current 9, new count 6. The recentred start 6 would end at
                // 11, so start becomes 5 and the slot becomes 9 - 5 + 1 = 5.
                currentSelectIndex.set(currentIndex - start + 1);
            }
            startIndex.set(start);
            this.displayItemCount.set(displayItemCount);
        }
        halfCount = (displayItemCount / 2.0 > displayItemCount / 2) ? (displayItemCount / 2 + 1) : displayItemCount / 2;
    }

    /**
     * curItm is a 1-based slot in the current window. The method stores and returns the matching
     * absolute index, then shifts the window toward putting that item at slot halfCount.
     */
    protected int onCurItemIndexChanged(int curItm) {
        int start = startIndex.intValue();
        currentIndex = curItm + start - 1;
        //alter the active part.
        int offset = curItm - halfCount;

        if (offset < 0) {
            int item = Math.abs(offset);
            if (start > item) {
                startIndex.set(start - item);
                currentSelectIndex.set(curItm + item);
            } else {
                currentSelectIndex.set(curItm + start - 1);
                startIndex.set(1);
            }

        } else {
            // Example: total 20, count 5, halfCount 3, start 1, click slot 5. currentIndex becomes
            // 5 and offset is 2; 15 items remain after end 5, so start becomes 3 and the slot
            // becomes 3, showing 3..7.
            int end = start + displayItemCount.intValue() - 1;
            if (totalItems - end > offset) {
                startIndex.set(start + offset);
                currentSelectIndex.set(curItm - offset);
            } else {
                startIndex.set(start + totalItems - end);
                currentSelectIndex.set(curItm - totalItems + end);
            }
        }

        return currentIndex;
    }

    /**
     * Turns an absolute index into a slot first; for example, index 12 with start 8 is slot 5.
     */
    protected int currrentIndexChanged(int indx) {
        return onCurItemIndexChanged(indx - startIndex.intValue() + 1);
    }

    protected int getDisplayCount() {
        return displayItemCount.intValue();
    }

    public void resetIndex(int index) {
        currentIndex = index;
        onCurItemIndexChanged(currentIndex - startIndex.get() + 1);
    }

}
