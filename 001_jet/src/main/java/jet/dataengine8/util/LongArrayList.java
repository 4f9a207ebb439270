package jet.dataengine8.util;

import java.io.Serializable;
import java.util.Arrays;

/**
 * long数组列表
 * 
 *
 */
public class LongArrayList implements Cloneable, Serializable
{

	private static final long serialVersionUID = 1L;

	/**数组内数据*/
	private transient long[] elements;
	/**元素个数*/
	private int size;
	private int modCount = 0;

	/**
	 * 构造
	 */
	public LongArrayList(int capacity)
	{
		super();
		// A negative capacity is rejected here. The long[] constructor performs no such check and
		// throws NullPointerException on a null array.
		if (capacity < 0) {
			throw new IllegalArgumentException("Illegal Capacity: " + capacity);
		}
		elements = new long[capacity];
	}
	
	/**
	 * 构造
	 */
	public LongArrayList()
	{
		this(30);
	}
	
	/**
	 * 构造
	 * @param array 直接作为内部存储使用
	 */
	public LongArrayList(long[] array)
	{
		// The caller's array is kept as is, not copied, so later writes through set are visible to
		// the caller. The list starts full, so the first add grows it.
		elements = array;
		size = elements.length;
	}
	
	/**
	 * trimToSize
	 */
	public void trimToSize()
	{
		// modCount is incremented here but never read in this class.
		modCount++;
		if(size < elements.length)
		{
			long[] old = elements;
			elements = new long[size];
			System.arraycopy(old,0,elements,0,size);
		}
	}

	/**
	 * 确保容量
	 * @param minCapacity 最小容量
	 */
	public void ensureCapacity(int minCapacity)
	{
		modCount++;
		if(minCapacity > elements.length)
		{
			long[] oldElements = elements;
			// The capacity grows to old*2+1. From 30 that gives 61, and from 0 it gives 1. If the
			// request is larger still, it is used exactly.
			int newCapacity = elements.length * 2 + 1;
			if(newCapacity > minCapacity)
			{
				elements = new long[newCapacity];
			}
			else
			{
				elements = new long[minCapacity];
			}
			// Only the first size slots are copied. Any slots past size in the new array stay 0.
			System.arraycopy(oldElements,0,elements,0,size);
		}
	}
	
	/**
	 * 大小
	 * @return 大小
	 */
    public int size()
    {
        return size;
    }
    
    /**
     * 判断是否空
     * @return 是否空
     */
    public boolean isEmpty()
    {
        return (size == 0);
    }
    
    /**
     * 是否包含
     * @param elem 初始元素值
     * @return 初始元素值是否包含
     */
    public boolean contains(long elem)
    {
        return (indexOf(elem) >= 0);
    }
    
    /**
     * 查找索引号
     * @param elem 初始元素值
     * @return 索引号
     */
    public int indexOf(long elem)
    {
        // An empty list always reports -1. contains and merge rely on this method.
        if(size == 0)
        {
    		return -1;
    	}
        else
        {
        	for(int i = 0; i < size; i++)
	        {
	            if(elements[i] == elem)
	            {
	                return i;
	            }
	        }
	        return -1;
        }
    }
    
    /**
     * 查找索引号
     * @param elem 初始元素值
     * @return 索引号
     */
    public int lastIndexOf(long elem)
    {
    	if(size == 0)
        {
    		return -1;
    	}
    	else
    	{
	        for(int i = size - 1; i >= 0; i--)
	        {
	            if(elements[i] == elem)
	            {
	                return i;
	            }
	        }
	        return -1;
    	}
    }
    
    /**
     * 转数组
     * @return 数组
     */
    public long[] toArray()
    {
        long[] result = new long[size];
        System.arraycopy(elements,0,result,0,size);
        return result;
    }
   
    /**
     * 转数组
     * @param result 将内容放入result
     * @return result长度足够时返回result,否则返回新建的数组
     */
    public long[] toArray(long[] result)
    {
        if(result.length < size)
        {
            // This always creates a new long[] of exactly size elements.
            result = (long[]) java.lang.reflect.Array.newInstance(result.getClass().getComponentType(),size);
        }
        System.arraycopy(elements,0,result,0,size);
        if(result.length > size)
        {
            // When result is longer than the list, the slot right after the copied values is set
            // to 0, as with List.toArray. Later slots are left untouched.
            result[size] = 0;
        }
        return result;
    }
    
    /**
     * get
     * @param index 索引
     * @return 元素
     */
    public long get(int index)
    {
        checkIndex(index);
        return elements[index];
    }

    /**
     * set
     * @param index 索引
     * @param element 元素
     * @return 原先的元素
     */
    public long set(int index, long element)
    {
        checkIndex(index);
        long oldValue = elements[index];
        elements[index] = element;
        return oldValue;
    }
    
    /**
     * 添加一个元素
     * @param element 元素
     * @return true
     */
    public boolean add(long element)
    {
        ensureCapacity(size + 1);
        // ensureCapacity has already run, so size is below elements.length at this point.
        elements[size++] = element;
        return true;
    }
    
    /**
     * 添加数组
     * @param a 数组
     * @return 添加是否成功
     */
    public boolean addAll(long[] a)
    {
        int numArray = a.length;
        // A null array throws NullPointerException before anything is changed. The result is false
        // only when the array given is empty.
        ensureCapacity(size + numArray);
        System.arraycopy(a,0,elements,size,numArray);
        size += numArray;
        return numArray != 0;
    }

    /**
     * 插入元素
     * @param index 在index位置前插入
     * @param element 元素
     */
    public void add(int index, long element)
    {
        // index == size is allowed and appends to the end.
        if(index > size || index < 0)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
        ensureCapacity(size + 1);
        // This shifts [index, size) up by one. arraycopy handles the overlapping source and
        // destination correctly.
        System.arraycopy(elements,index,elements,index + 1,size - index);
        elements[index] = element;
        size++;
    }
    
    /**
     * 清空
     */
    public void clear()
    {
        modCount++;
        for(int i = 0; i < size; i++)
        {
            elements[i] = 0;
        }
        size = 0;
    }
    
    private void checkIndex(int index)
    {
        if(index >= size || index < 0)
        {
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        }
    }
    
    /**
     * writeObject
     * @param s ObjectOutputStream
     */
    private synchronized void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException
    {
        s.defaultWriteObject();
        // The full capacity is written, not the size. readObject relies on this to rebuild an
        // array of the same length before reading size values.
        s.writeInt(elements.length);
        for(int i = 0; i < size; i++)
        {
            s.writeLong(elements[i]);
        }
    }
    
    /**
     * readObject
     * @param s ObjectInputStream
     */
    private synchronized void readObject(java.io.ObjectInputStream s) throws java.io.IOException,ClassNotFoundException
    {
        s.defaultReadObject();
        int arrayLength = s.readInt();
        // size has already been restored by defaultReadObject. It must not exceed arrayLength, or
        // the loop below overruns the array.
        elements = new long[arrayLength];
        for(int i = 0; i < size; i++)
        {
        	elements[i] = s.readLong();
        }
    }
    
    
    /**
     * 
     * 执行合并操作。相同元素不重复添加，不同元素将被合并到当前数组中
     * 
     * @param list 被并入的数组
     * @return 合并后的数组
     */
    public LongArrayList merge(LongArrayList list)
    {
    	 int listSize = list.size();
    	 for(int i = 0; i < listSize; i++) 
    	 {
      	   // contains is a linear scan, so merge is O(n*m). Duplicates already in this list stay.
      	   if(!contains(list.elements[i]))
      	   {  
           	this.add(list.elements[i]);
          }
      }
    	return this;
    }
    
    /**
     * 
     * 执行排序操作
     * 
     * @return 排序后的数组
     */
    public LongArrayList sort() {
    	// The clone's array is exactly size long, so the sort covers only live values and this
    	// list is left unsorted.
    	LongArrayList cloneData = (LongArrayList) clone();
		Arrays.sort(cloneData.elements);
		return cloneData;
    }
    
    /**
     * 找出两个集合交集(先对两个集合的副本排序)
     * @param list 另一个集合
     * @return 交集
     */
    public LongArrayList interSectionForDataTeam(LongArrayList list) {
    	
    	LongArrayList interSection = new LongArrayList();
    	
    	// P1 与 P2 中找出长度较小数据团, 令较大数据团长度为P2
		LongArrayList P1, P2, P1Sort, P2Sort;
		// The smaller list becomes P1. On equal sizes, P1 and P2 are both this.
		P1 = this.size > list.size ? list : this;
		P2 = this.size > list.size ? this : list;

		// 任一集合为空时交集为空
		if (P1.size == 0 || P2.size == 0) {
			return interSection;
		}

		// 排序后的数据
		P1Sort = P1.sort();
		P2Sort = P2.sort();

		long P1elemI = 0, P2elemI = 0;			// P1 P2 当前元素值
		long p1Min = P1Sort.elements[0];		// P1集合最小值
		long p2Min = P2Sort.elements[0];		// P2集合最小值
		int i, j, P1Size, p2Size;

		// This is a two-pointer merge over the sorted copies. For [1,2,2,3] and [2,2,4], the
		// result is [2,2], so duplicates count once per matching pair.
		i = j = 0;				// 数据团索引
		P1Size = P1Sort.size(); // P1数据团长度

		// 两个有序序列同时推进：相等时加入结果，否则推进较小的一方
		do {
			// The sorted copy does not change while the loop runs, so reading its size on each
			// pass gives the same value.
			p2Size = P2Sort.size();
			P1elemI = P1Sort.elements[i];	// 当前P1数据团元素值
			P2elemI = P2Sort.elements[j];	// 当前P2数据团元素值
			if (P1elemI == P2elemI) {
				interSection.add(P1elemI);
				i++;
				j++;
			} else if (P1elemI > P2elemI) {
				j++;
			} else {
				i++;
			}
		} while (i < P1Size && j < p2Size);
		return interSection;
    }
    
    
    /**
     * 克隆
     */
    @Override
    public Object clone()
    {
       try
       {  
    	   LongArrayList v = (LongArrayList)super.clone();
          // The clone's capacity is trimmed to size. Arrays are not shared, so changes to the
          // clone do not affect this list.
          v.elements = new long[size];
          System.arraycopy(elements,0,v.elements,0,size);
          v.modCount = 0;
          return v;
       }
       catch (CloneNotSupportedException e)   
       { 
          // this shouldn't happen, since we are Cloneable
          throw new InternalError();
       }
    }

}
