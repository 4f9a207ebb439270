package jet.universe.businesslogic.joinpathtools.graph;

import java.lang.reflect.Array;
import java.util.Iterator;

/**
 * Iterates k-subsets of n elements in lexicographic index order; for n=4, k=2:
 * [0,1],[0,2],[0,3],[1,2],[1,3],[2,3].
 */
public class Combination implements Iterator {

    private int[] indices; 

    private int[] current; //当前组合

    private Object[] elements; // 元素值

    private int subsetSize; // 组合中元素的个数
    /** true if all combinations have been generated. */
    private boolean exhausted = false;

    /** 
     * 生成elementsNum个元素的 subElemNum 组合.
     * 
     * Creates a new combination iterator.
     *
     * @param elementsNum 元素对象集的元素个数
     * @param subElemNum 每个组合元素的个数
     */
    public Combination(int elementsNum, int subElemNum) {
        
        checkNonNegative(elementsNum, subElemNum);

        this.subsetSize = subElemNum;

        // Elements are the strings "1" to elementsNum.
        elements = new String[elementsNum];

        indices = new int[subElemNum];

        current = new int[this.subsetSize];

        for (int i = 0; i < this.subsetSize; i++) {
            current[i] = i;
        }

        // Starts one step before the first subset so that the first next() yields [0..k-1]; for
        // k=3, [0,1,1] becomes [0,1,2].
        if (subElemNum > 0)
            current[current.length - 1]--;

        //实例化elements数组, 并初始化值为:1至elementsNum
        for (int i = 0; i < elementsNum; i++)
            elements[i] = String.valueOf(i + 1);

        //设置indices, current中值的上界
        int i = elementsNum - subElemNum;
        // indices[j] is the highest value position j can reach, n-k+j; for n=5, k=3 that is
        // [2,3,4], which is also the last subset.
        for (int j = 0; i < elementsNum; i++, j++)
            indices[j] = i;
    }

    /** 
     * 生成 <code>elements</code> 中元素的 <code>subElemNum</code> 个组合.
     * 
     * Creates a new combination iterator. The iterator returns combinations of 
     * <code>elements</code>.
     *
     * @param elements the objects to chose from. 
     * @param subElemNum the number of objects to chose.
     */
    public Combination(Object[] elements, int subElemNum) {

        // Only the size is checked; elements are taken as given, and their length fixes n.
        checkSubsetSize(subElemNum);

        this.subsetSize = subElemNum;

        this.elements = elements;

        indices = new int[subElemNum];

        current = new int[this.subsetSize];

        for (int i = 0; i < this.subsetSize; i++) {
            current[i] = i;
        }

        if (subElemNum > 0)
            current[current.length - 1]--;

        int i = elements.length - subElemNum;
        for (int j = 0; i < elements.length; i++, j++)
            indices[j] = i;
    }

    /**
     * 如果生成的组合个数小于组合数, 返回true;
     * 否则返回false;
     * 
     * @see java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext() {
        //No possible combination.
        if (elements.length < subsetSize)
            return false;

        // With k=0 there is exactly one subset, the empty one, handed out once.
        if (this.subsetSize == 0)
            return !exhausted;

        // More subsets remain while any position is below its upper bound.
        for (int i = 0; i < indices.length; i++) {
            if (current[i] < indices[i])
                return true;
        }

        return false;
    }

    /**
     * 返回组合对象数组, 组合中的元素对象由elements中拷贝出.
     * 
     * Returns an array of Objects containing an entry from <code>elements</code><br>
     * as indicated by <code>current</code>
     * 
     *
     * @return the next combination.
     */
    @Override
    public Object next() {

        // Same component type as elements, so every element can be stored in this array.
        Object[] combination = (Object[]) Array.newInstance(elements.getClass().getComponentType(), current.length);

        if (this.subsetSize == 0) {
            if (!exhausted) {
                //first null combination
                exhausted = true;
                return combination;
            } else {
                //all combinations generated
                return null;
            }
        }

        // Once exhausted, next() keeps returning null rather than throwing.
        if (!hasNext()) {
            return null;

        } else {
            //generate next
            int offset = 0; //increases for each index already at its maximum
            for (int i = this.subsetSize - 1; i >= 0; i--) {
                // Counting from the right, position i is at its maximum when it already holds
                // n-1-offset; for n=5, [0,3,4] skips positions 2 and 1, then makes position 0 a 1.
                if (current[i] > (elements.length - 2 - offset)) {
                    offset++;
                } else {
                    current[i]++; //加1
                    // Every position after the incremented one is reset to consecutive values, so
                    // [0,3,4] becomes [1,2,3].
                    for (int j = i; j < this.subsetSize - 1; j++) {
                        current[j + 1] = current[j] + 1;
                    }

                    break;
                }
            }
        }

        //arrayValues
        for (int i = 0; i < combination.length; i++) {
            combination[i] = elements[current[i]];
        }

        return combination;
    }

    /**
     * 返回组合的下标数组,并修改current代表下一组合.
     * Returns an array of integers representing indices of the <code>elements</code><br>, 
     * from which <code>current</code> shows combination, be used for the iterator. 
     * <br><code>this.next()</code> could return improper objects if the Object[] elements
     * contains same objects. 
     * <br>This method restores the next combination indices in <code>current</code> after each call.
     *
     * @return the enxtIndex.
     */
    public int[] nextIndex() {
        
        // A fresh array each call, so callers cannot alter the iterator's state.
        int[] result = new int[current.length];
        
        if (this.subsetSize == 0) {
            if (!exhausted) {
                //first null combination
                exhausted = true;
                return result;
            } else {
                //all combinations generated
                return null;
            }
        }
        
        if (!hasNext()) {
            return null;           
        } else {
            
            int offset = 0; 
            for (int i = this.subsetSize - 1; i >= 0; i--) {
                if (current[i] > (elements.length - 2 - offset)) {
                    offset++;
                } else {
                    current[i]++; //加1
                    for (int j = i; j < this.subsetSize - 1; j++) {
                        current[j + 1] = current[j] + 1;
                    }

                    break;
                }
            }
        }
        
        for (int i = 0; i < result.length; i++) {
            result[i] = current[i];
        }
        
        return result;        
    }

    /**
     * Removing combinations is not supported; this method does nothing.
     */
    @Override
    public void remove() {
        return;
    }

    /** 计算C(m, k). 
     * 
     * Computes binomial coefficients (n k).
     *
     * @param elementsNum the set size.
     * @param subElemNum the number of elements to chose.
     * @return the number of combinations.
     */
    public static int calculateCombNum(int elementsNum, int subElemNum) {
        
        checkNonNegative(elementsNum, subElemNum);

        // Also covers C(0,0)=1.
        if (elementsNum == subElemNum) {
            return 1;
        }

        if (elementsNum < subElemNum)
            return 0;

        // binomial*(n-i) is always divisible by i+1; for C(5,2): 1*5/1=5, then 5*4/2=10. The
        // product is held in a long, so it does not overflow while the result fits an int.
        long binomial = 1;
        for (int i = 0; i < subElemNum; i++) {
            binomial = binomial * (elementsNum - i) / (i + 1);
        }

        return (int) binomial;
    }

    /**
     * Total count for this n and k, regardless of how many have already been returned.
     */
    public int getCombinationCount() {
        
        return calculateCombNum(this.elements.length, this.subsetSize);
    }
    
    private static void checkNonNegative(int elementsNum, int subElemNum) {

        if (elementsNum < 0 || subElemNum < 0) {
            throw new IllegalArgumentException("(elementsNum < 0) or (subElemNum < 0)");
        }
    }

    private static void checkSubsetSize(int subElemNum) {
        if (subElemNum < 0) {
            throw new IllegalArgumentException("subElemNum < 0");
        }
    }    
}
