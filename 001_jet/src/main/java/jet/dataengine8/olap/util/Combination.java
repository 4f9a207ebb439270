package jet.dataengine8.olap.util;

import java.util.Iterator;

/**
 * Iterates over the subsets of a fixed size from the elements, in lexicographic order of the index
 * sets. Each subset comes back as an array of elements, or of indices from nextIndex.
 */
public class Combination implements Iterator
{
	/** 元素列表中每个元素的游标 */
	private int[] indices;
	/** 元素列表中每个元素最大的游标 */
	private int[] maxIndices;
	/** 元素列表 */
	private Object[] elements;
	/** 公式里的组合数 */
	private int subsetSize;
	private boolean emptyReturned = false;
	/**
	* 构造方法
	* @param elementsNum int 元素列表的元素个数
	* @param subsetSize int 组合公式里的组合数
	*/
	public Combination(int elementsNum, int subsetSize)
	{
		this.checkArgs(elementsNum, subsetSize);
		this.subsetSize = subsetSize;
		// The elements are the strings "1" to "n". For example, with n = 3 they are "1", "2" and
		// "3".
		this.elements = new String[elementsNum];
		this.maxIndices = new int[subsetSize];
		indices = new int[this.subsetSize];
		for(int i = 0; i < this.subsetSize; i++)
		{
			indices[i] = i;
		}
		if(subsetSize>0)
		{
			// The last index starts one below its start value, so the first next() call moves it
			// up and returns the first subset, {0, 1, ..., k-1}.
			indices[indices.length-1]-- ;
		}
		for(int i = 0; i< elementsNum; i++)
		{
			elements[i] = String.valueOf(i+1);
		}
		// Each slot's largest index is a tail position. For example, with n = 5 and k = 2, the
		// largest indices are {3, 4}.
		int startInd = elementsNum - subsetSize;
		int count = 0;
		while(startInd<elementsNum)
		{
			maxIndices[count] = startInd++;
			count++;
		}
	}
	/**
	* 构造方法
	* @param elements Object[] 元素列表
	* @param subsetSize int 组合公式里的组合数
	*/
	public Combination(Object[] elements, int subsetSize)
	{
		checkArgs(subsetSize);
		this.subsetSize = subsetSize;
		this.elements = elements;
		this.maxIndices = new int[subsetSize];
		indices = new int[this.subsetSize];
		for(int i = 0; i < this.subsetSize; i++)
		{
			indices[i] = i;
		}
		if(subsetSize>0)
		{
			indices[indices.length-1]-- ;
		}
		int startInd = elements.length - subsetSize;
		int count = 0;
		while(startInd<elements.length)
		{
			maxIndices[count] = startInd++;
			count++;
		}
	}
	/**
	* 是否还有下一个组合
	* @return boolean 如果还有下一个组合返回true，否则返回false
	*/
	public boolean hasNext()
	{
		if(elements.length<subsetSize)
			return false;
		// A subset size of 0 yields exactly one empty subset.
		if(subsetSize==0)
			return !emptyReturned;
		for(int i = 0; i < maxIndices.length; i++)
		{
			if(indices[i]<maxIndices[i])
				return true;
		}
		return false;
	}
	/**
	* 得到下一个组合
	* @return Object[] 返回下一个组合，在每次循环之前必需先调用hasNext()
	*/
	public Object next()
	{
		Object[] retArr = new Object[indices.length];
		if(subsetSize==0)
		{
			if(!emptyReturned)
			{
				emptyReturned = true;
				return retArr;
			}
			else
				return null;
		}
		if(!hasNext())
			return null;
		int curInd = subsetSize -1;
		int pos = 0;
		while(curInd>=0)
		{
			// Slot curInd, counted pos places from the end, is at its maximum when its index is
			// greater than n-2-pos. In that case the scan moves one slot to the left.
			if(indices[curInd]>(elements.length-2-pos))
			{
				curInd--;
				pos++;
			}
			else
			{
				indices[curInd]++;
				// The slots to the right of the one that was incremented are reset to consecutive
				// indices, which gives the next subset in lexicographic order.
				for(int j = curInd;j<subsetSize-1;j++)
				{
					indices[j+1]=indices[j]+1;
				}
				break;
			}
		}
		for(int i = 0;i<retArr.length;i++)
		{
			retArr[i] = elements[indices[i]];
		}
		return retArr;
	}
	/**
	* 得到下一个组合
	* @return int[] 返回下一个组合的元素的游标，在每次循环之前必需先调用hasNext()
	*/
	public int[] nextIndex()
	{
		int[] retArr = new int[indices.length];
		if(subsetSize==0)
		{
			if(!emptyReturned)
			{
				emptyReturned = true;
				return retArr;
			}
			else
				return null;
		}
		if(!hasNext())
			return null;
		int curInd = subsetSize -1;
		int pos = 0;
		while(curInd>=0)
		{
			if(indices[curInd]>(elements.length-2-pos))
			{
				curInd--;
				pos++;
			}
			else
			{
				indices[curInd]++;
				for(int j = curInd;j<subsetSize-1;j++)
				{
					indices[j+1]=indices[j]+1;
				}
				break;
			}
		}
		for(int i = 0;i<retArr.length;i++)
		{
			retArr[i] = indices[i];
		}
		return retArr;
	}
	/**
	* 不支持删除，什么也不做
	*/
	public void remove()
	{}
	/**
	* 计算组合数目
	* @param elementsNum int 原列表的元素个数
	* @param subsetSize int 组合公式里的组合数
	*/
	public static int calculateCombNum(int elementsNum, int subsetSize)
	{
		Combination.checkArgs(elementsNum, subsetSize);
		if(elementsNum == subsetSize)
			return 1;
		if(elementsNum<subsetSize)
			return 0;
		long num = 1;
		for(int i = 0; i < subsetSize; i++)
		{
			// The running product is always divisible by i+1 at this step, so the integer division
			// is exact. For example, C(5,2) goes 1, then 5, then 10. The product is a long, so it
			// does not overflow while the result fits an int.
			num = (num*(elementsNum-i))/(i+1);
		}
		return (int)num;
	}
	/**
	* 计算组合的总个数(组合数从0到maxSubsetSize的所有可能之和)
	* @param elementsNum int 原列表的元素个数
	* @param maxSubsetSize int 最多的组合公式里的组合数
	*/
	public static int calculateAllCombNum(int elementsNum, int maxSubsetSize)
	{
		int totalCombNum = 0;
		// Sums C(n,i) for i from 0 to maxSubsetSize. For example, n = 3 and a maximum of 2 give 1
		// + 3 + 3 = 7.
		for(int i=0;i<=maxSubsetSize;i++)
		{
			totalCombNum += calculateCombNum(elementsNum, i);
		}
		return totalCombNum;
	}
	/**
	* 计算组合数目
	* @return int 组合总个数
	*/
	public int getCombinationCount()
	{
		return Combination.calculateCombNum(this.elements.length, this.subsetSize);
	}
	private static void checkArgs(int elementsNum, int subElemNum)
	{
		if (elementsNum < 0 || subElemNum < 0)
			throw new IllegalArgumentException("(elementsNum < 0) or (subElemNum < 0)");
	}
	private static void checkArgs(int subElemNum)
	{
		if (subElemNum < 0)
			throw new IllegalArgumentException("subElemNum < 0");
	}
}
