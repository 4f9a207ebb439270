/*
 * Works out which slice of a field's dirty text should be shown when that text is broken across
 * several fields of one paragraph. isDirtyFInP must run first for a field: it sets the current
 * paragraph and the field's 1-based position among that paragraph's fields, and getSplitIndex and
 * getTrueText read both. A non-empty paragraph key ends in an underscore and a segment number N.
 * getSplitIndex fits text into field widths with ParagraphTools and records each segment's
 * absolute end index in the map, keyed by segment key, so a later segment starts where the one
 * before it ended. Moving to a different paragraph clears the map.
 */
package jet.datastream;

import java.awt.Font;
import java.util.HashMap;

import jet.datastream.render.RenderUtil;
import jet.util.FontSets;

/**
 * 用来存储断行的脏数据，存储的关键字就是paragraph中的fieldkey
 * 用来统一处理脏数据和非脏数据字段
 */
public class DirtyFieldInParagraphManager {

    /**
     *这个HashMap分别存储一个脏数据字段断行后的每一个子段的截至位置
     */
    HashMap dirtyFieldSplitIndexMap = new HashMap();
    /**
     * 1-based position of the last checked field among the current paragraph's DSDBField children.
     * isDirtyFInP sets it, and it is used to index getAllFieldKey.
     */
    int fieldPosition = 0;
    /**
     * The paragraph whose segment ends the map currently holds.
     */
    DSParagraph currentParagraph = null;

    /**
     * Resets to no paragraph and empties the split map. isDirtyFInP calls this when a field comes
     * from another paragraph.
     */
    public void init() {
        currentParagraph = null;
        fieldPosition = 0;
        if (!dirtyFieldSplitIndexMap.isEmpty()) {
            dirtyFieldSplitIndexMap.clear();
        }
    }

    public HashMap getDirtyFieldSplitIndexMap() {
        return dirtyFieldSplitIndexMap;
    }

    public void setDirtyFieldSplitIndexMap(HashMap dirtyFieldSplitIndexMap) {
        this.dirtyFieldSplitIndexMap = dirtyFieldSplitIndexMap;
    }

    /**
     * return the paragraph containing the field, or null if its parent is no paragraph
     * @return DsParagraph
     */
    public DSParagraph getParent(DSDBField field) {
        // The parent is cast to JRObjectResult before the check, so every parent must be of that
        // type. Only this one object type code counts as a paragraph.
        if (((JRObjectResult) field.getParent()).getObjectType() == 262178) {
            return (DSParagraph) field.getParent();
        } else {
            return null;
        }
    }

    /**
     * verify whether it is dirty field in paragraph
     * @return boolean
     */
    public boolean isDirtyFInP(DSDBField field) {
        // For a field outside a paragraph this returns false and leaves the position, paragraph
        // and map unchanged.
        if (getParent(field) == null) {
            return false;
        }
        if (currentParagraph == null) {
            currentParagraph = getParent(field);
        } else {
            // Switching paragraphs discards the segment ends recorded for the previous one.
            if (!currentParagraph.equals(getParent(field))) {
                init();
                currentParagraph = getParent(field);
            }
        }
        // Counts the DSDBField children up to and including this field and skips all other
        // children. For example, children [text, field A, text, field B] give position 2 for B. If
        // the field is not found, the count is the total number of fields.
        fieldPosition = 0;
        for (int i = 0; i < currentParagraph.children.size(); i++) {
            if (currentParagraph.children.elementAt(i) instanceof DSDBField) {
                fieldPosition++;
                if (currentParagraph.children.elementAt(i).equals(field)) {
                    break;
                }
            }
        }
        // A position past the end of the key list falls back to the first key.
        if (fieldPosition > currentParagraph.getAllFieldKey().size()) {
            fieldPosition = 1;
        }
        // An empty key marks a field that has no split dirty data.
        if (!((String) currentParagraph.getAllFieldKey().elementAt(fieldPosition - 1)).equals("")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * return the start and end index of the current subsegment after splited
     * @return int[]
     */
    public int[] getSplitIndex(DSDBField field) {
        int[] splitIndex = new int[2];
        //获取此字段在Paragraph中，标准脏数据Key值
        String f = (String) currentParagraph.getAllFieldKey().elementAt(fieldPosition - 1);
        //在此标准脏数据KEY值中分析断行的总数
        int lastIndex = f.lastIndexOf("_");
        // N comes from the key suffix, so a key ending in _3 gives 3. The text before the last
        // underscore is the prefix shared by every segment of the same data.
        int splitCount = Integer.valueOf(f.substring(lastIndex + 1));

        //如果是一个Paragraph中的第一个断行字段，并且跟随的是非脏数据字段
        if (fieldPosition == 1 && splitCount != 1) {
            // Here the paragraph's first field is segment N with N > 1, so the earlier segments
            // are split again using the paragraph's stored widths.
            String text = field.getDirtyTextInParagraph();
            // With no stored widths, the whole text is returned as this segment.
            if (currentParagraph.getDirtyFieldSplitWidth() == null) {
                splitIndex[0] = 0;
                splitIndex[1] = text.length();
                return splitIndex;
            } else {

                int[] width = new int[currentParagraph.getDirtyFieldSplitWidth().length];
                int[] splitWidth = currentParagraph.getDirtyFieldSplitWidth();
                //按照splitWidth的大小依次获取断行.
                for (int i = 0; i < splitWidth.length; i++) {
                    // Each pass drops the text consumed by the previous segments; the stored
                    // ends are absolute indexes into the whole string.
                    text = field.getDirtyTextInParagraph().substring(splitIndex[1]);
                    String currentKey = ((String) currentParagraph.getAllFieldKey().elementAt(fieldPosition - 1)).substring(0, lastIndex);
                    // Segments are keyed counting up to splitCount, one per entry of
                    // splitWidth.
                    currentKey += "_" + (splitCount - splitWidth.length + 1 + i);
                    // Adds the number of characters that fit the width to the running end, so each
                    // map value is an absolute index. With two widths and N = 3, keys _2 and _3
                    // might receive ends of 8 and 15.
                    splitIndex[1] += ParagraphTools.splitDrityData(text, splitWidth[i], getFieldFont(field));
                    dirtyFieldSplitIndexMap.put(currentKey, new Integer(splitIndex[1]));
                }
                f = ((String) currentParagraph.getAllFieldKey().elementAt(fieldPosition - 1)).substring(0, lastIndex);
                f += "_" + (splitCount - 1);
                // The start is the end of segment N-1, and the end stays at the last running end,
                // which is segment N. The example above therefore returns [8, 15].
                splitIndex[0] = (Integer) dirtyFieldSplitIndexMap.get(f);
            }
            //如果是第一个断行字段，并且是脏数据字段
        } else if (splitCount == 1) {
            // The first segment starts at 0 and ends where the field's own width is filled. Its
            // end is stored so that segment 2 can start there.
            splitIndex[0] = 0;
            splitIndex[1] = ParagraphTools.splitDrityData(field.getDirtyTextInParagraph().substring(splitIndex[0]), field.getWidth(), getFieldFont(field));
            splitIndex[1] = splitIndex[1];
            dirtyFieldSplitIndexMap.put(f, new Integer(splitIndex[1]));
        } else {
            //不仅是断行字段，而且是中间的子段，然后从hashmap 取出来上一个断行的结束位置
            if (dirtyFieldSplitIndexMap.get(f) != null) {
                String previousKey = ((String) currentParagraph.getAllFieldKey().elementAt(fieldPosition - 1)).substring(0, lastIndex);
                previousKey += "_" + (splitCount - 1);
                // When both ends are already known, they are reused without splitting again.
                if (dirtyFieldSplitIndexMap.get(previousKey) != null) {
                    splitIndex[0] = (Integer) dirtyFieldSplitIndexMap.get(previousKey);
                    splitIndex[1] = (Integer) dirtyFieldSplitIndexMap.get(f);
                } else {
                    //没有前一个子段的终点，那么需要重新断，将上一个子段和本子段重新断行
                    int[] width = new int[splitCount];
                    // The previous end is missing, so segments 1 to N are split again from index
                    // 0. This uses the widths of this field and the children before it and stores
                    // every end under keys _1 to _N.
                    int[] splitWidth = computeFieldWidths(field, splitCount);
                    String text = field.getDirtyTextInParagraph();
                    for (int i = 0; i < splitWidth.length; i++) {
                        text = field.getDirtyTextInParagraph().substring(splitIndex[1]);
                        String currentKey = ((String) currentParagraph.getAllFieldKey().elementAt(fieldPosition - 1)).substring(0, lastIndex);
                        currentKey += "_" + (i + 1);

                        splitIndex[1] += ParagraphTools.splitDrityData(text, splitWidth[i], getFieldFont(field));
                        dirtyFieldSplitIndexMap.put(currentKey, new Integer(splitIndex[1]));
                    }


                    // The end left in splitIndex[1] after the loop is the end of segment N.
                    splitIndex[0] = (Integer) dirtyFieldSplitIndexMap.get(previousKey);
                }
            } else {
                //如果脏数据的标准key为空，断行字段,原数据的前一个子段数据还没有被断，那么此处需要重新断行。
                String previousKey = ((String) currentParagraph.getAllFieldKey().elementAt(fieldPosition - 1)).substring(0, lastIndex);
                previousKey += "_" + (splitCount - 1);
                // The start is the previous segment's end if that is known, and 0 otherwise.
                if (dirtyFieldSplitIndexMap.get(previousKey) != null) {
                    splitIndex[0] = (Integer) dirtyFieldSplitIndexMap.get(previousKey);
                } else {
                    splitIndex[0] = 0;
                }
                splitIndex[1] = ParagraphTools.splitDrityData(field.getDirtyTextInParagraph().substring(splitIndex[0]), field.getWidth(), getFieldFont(field));
                // splitDrityData counts from the start of the substring, so the start is added to
                // make the end absolute. For example, start 8 with 6 fitting characters gives end
                // 14.
                splitIndex[1] += splitIndex[0];
                dirtyFieldSplitIndexMap.put(f, new Integer(splitIndex[1]));
            }
        }
        return splitIndex;
    }

    /**
     * 再需要断行的脏数据字段之前的非脏数据字段是还没有经过断行操作的，因此需要先去掉所有需要断行的字段，保证顺序不乱，然后在进行断行操作。
     */
    private int[] computeFieldWidths(DSDBField field, int splitCount) {
        // j becomes the 1-based index of the field among all children, or the child count if the
        // field is absent.
        int j = 0;
        int[] splitWidth = new int[splitCount];
        for (int i = 0; i < currentParagraph.children.size(); i++) {
            j++;
            if (currentParagraph.children.get(i).equals(field)) {
                break;
            }
        }
        //j表示字段位置
        int m = splitCount - 1;
        // Walks back over splitCount children, ending at the field itself, and fills widths from
        // the last slot down. Non-field children are skipped, so any unfilled slots stay 0 at the
        // front.
        for (int i = j - 1; i > j - 1 - splitCount; i--) {
            if (currentParagraph.children.get(i) instanceof DSDBField) {
                splitWidth[m--] = ((DSDBField) currentParagraph.children.get(i)).getWidth();
            }
        }
        return splitWidth;
    }

    /**
     * 根据字段的字体属性获取字体
     * @param field DSDBField
     * @return Font
     */
    private Font getFieldFont(DSDBField field) {
        // Builds the style bits from the Bold and Italic properties, then asks FontSets for the
        // font with that face and size.
        String fontFace = RenderUtil.getStringPropertyByName(field, "FontFace");
        int style = 0;

        if (RenderUtil.getBooleanPropertyByName(field, "Bold")) {
            style = style | Font.BOLD;
        }
        if (RenderUtil.getBooleanPropertyByName(field, "Italic")) {
            style = style | Font.ITALIC;
        }
        Font font = FontSets.getFont(fontFace, style, RenderUtil.getIntPropertyByName(field, "FontSize"));
        return font;
    }

    /**
     * 获取一个断行字段当前子段的真实数据
     */
    public String getTrueText(DSDBField field) {
        // getSplitIndex is called once here, since each call may split again and write to the map.
        int[] splitIndex = getSplitIndex(field);
        // isDirtyFInP must already have run for this field, because getSplitIndex reads the
        // paragraph and position it set.
        return field.getDirtyTextInParagraph().substring(splitIndex[0], splitIndex[1]);
    }

}
