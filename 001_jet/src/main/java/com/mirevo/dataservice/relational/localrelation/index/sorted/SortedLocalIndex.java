/*
 * Indexes one column's values to row positions: keys live in an ordered list of memory pages that
 * split when full and are swapped between memory and disk, while null rows go to a separate
 * position list. put() finds the page whose range takes the key, inserts there and splits a full
 * page into a new neighbour. Each used page is stamped with the current time, so
 * findInMemoryOldestPage can pick the least recently used page to swap out before another is
 * loaded. One IndexState holds the cursor shared by next(), getValue(), getPosition(),
 * getPositions() and find(). A scan yields the null positions first unless the null strategy is 1,
 * then every row of every key page by page. find() positions the cursor by equality, or builds an
 * AllEntryIterator for range and not-equal matches, which later calls with the same key advance.
 */
package com.mirevo.dataservice.relational.localrelation.index.sorted;

import com.mirevo.dataservice.relational.localrelation.index.LocalIndex;
import com.mirevo.dataservice.relational.localrelation.index.page.LocalTreeMap;
import com.mirevo.dataservice.relational.localrelation.index.page.MemoryPage;
import com.mirevo.dataservice.relational.localrelation.index.page.RowIDChain;
import com.mirevo.dataservice.relational.localrelation.util.IntArrayList;
import com.mirevo.dataservice.relational.localrelation.util.LRelationShip;

import java.sql.Types;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Sorted local index for the supported column types. Keys are kept in an 
 * ordered list of memory pages, which can be swapped to disk. Null positions 
 * are kept separately. 
 */


public abstract class SortedLocalIndex extends LocalIndex {
	
	/**
	 * Pages in key order; a split page's new half is inserted right after it, and both the
	 * searches and next() reach pages by index.
	 */
	protected LinkedList pageTable;
	/**
	 * Row positions whose key is null, in the order putNull received them.
	 */
	protected IntArrayList nullManager;
	protected String name;
	protected IndexState currState;
	/**
	 * 1 makes the scan skip the null-first phase; any other value starts the cursor on the null
	 * rows.
	 */
	protected int nullStrategy;
	protected int dataType;
	
	/**
	 * The constructor adds no page; put() calls newPage() when the table is empty, and the string
	 * subclass calls it at construction.
	 */
	protected SortedLocalIndex(String name, int nullStrategy, int dataType){
		this.dataType = dataType;
		this.nullStrategy = nullStrategy;
		this.name = name;
		pageTable = new LinkedList();
		nullManager = new IntArrayList(1000);
		currState = new IndexState(true);
		// IndexState starts with the null phase on, so only strategy 1 needs to turn it off here.
		if(nullStrategy == 1){
			currState.setNullStrategy(false);
		}
	} 
	
	/**
	 * Must add a page to pageTable and make it current, because put() reads currState.getPage()
	 * right after calling it.
	 */
	protected abstract void newPage();
	
	public int getPageSize(){
		return pageTable.size();
	}
	
	/**
	 * Maps a java.sql.Types code to the subclass for its key type: the literal codes -6 and 5
	 * share the int index with INTEGER, -5 shares the long index with the date and time types, and
	 * any other code throws UnsupportedOperationException.
	 */
	public static SortedLocalIndex getInstance(String name, int dataType, int nullStrategy) 
		throws DSException{
		switch(dataType){
			case -6 :
			case Types.INTEGER :
			case 5 :
				return new IntLocalIndex(name, nullStrategy, dataType);
			case -5 :
			case Types.DATE :
			case Types.TIME:
			case Types.TIMESTAMP:
				return new LongLocalIndex(name, nullStrategy, dataType);
			case Types.FLOAT :
				return new FloatLocalIndex(name, nullStrategy, dataType);
			case Types.DOUBLE :
				return new DoubleLocalIndex(name, nullStrategy, dataType);
			case Types.DECIMAL :
				return new BigDecimalLocalIndex(name, nullStrategy, dataType);
			case Types.VARCHAR :
				return new StringLocalIndex(name, nullStrategy, dataType);
			default :
				throw new UnsupportedOperationException(
					"collumn: "+name+" not support data type to indexing: "+dataType);
		}
	}
	
	public void put(Object key, int position) throws DSException{
		
		// An empty table, as after clear(), gets a fresh page first.
		if(pageTable.size()<1){
			newPage();
		}
		
		// A compareTo result of 0 means the current page covers the key, so the common case of the
		// same page as the last write needs no search.
		if(currState.getPage().compareTo(key)==0){
			currState.getPage().put(key,position);
			// Stamping marks the page as most recently used, so it is the last candidate for
			// eviction.
			currState.getPage().setTimestamp(System.currentTimeMillis());
		}else{
			// Otherwise all pages are searched; an on-disk result is loaded only after the oldest
			// in-memory page is swapped out, so the count of resident pages stays the same.
			MemoryPage page = binarySearch(key, 0, pageTable.size()-1);
			if(!page.isInMemory()){
				findInMemoryOldestPage().swapToDisk();
				page.swapToMemory();
			}
			currState.setPage(page);
			currState.getPage().put(key,position);
			currState.getPage().setTimestamp(System.currentTimeMillis());
		}
		
		if(currState.getPage().canSplit()){

			// The same limit of 30 drives canSplit(), which decides in beforeFirst and next
			// whether the first pages must be brought back into memory.
			if(pageTable.size()>=30){
				findInMemoryOldestPage().swapToDisk();
			}

			MemoryPage page = currState.getPage().splitPage();
			// The new half goes right after its source so the table stays in key order; indexOf is
			// a linear scan of the LinkedList.
			int indexOf = pageTable.indexOf(currState.getPage());
			
			pageTable.add(indexOf+1,page);
		} 
	}

	
	/**
	 * Follows each middle page's compareTo against the key: positive moves the lower bound past
	 * it, negative moves the upper bound below it, zero returns it. The bounds are held as pages
	 * and turned back into indexes with indexOf every round. Returns null when the bounds cross.
	 * Example: with five pages, low 0 and high 4 test page 2; if it returns positive, pages 3 and
	 * 4 remain and q = (3+4)>>1 = 3 is tested next.
	 */
	protected MemoryPage binarySearch(Object key, int low, int high){
		MemoryPage lowPage = pageAfter(low);
		MemoryPage highPage = pageBefore(high);
		
		int lowIndex;
		int highIndex;
        while ((lowIndex=pageTable.indexOf(lowPage)) <= (highIndex=pageTable.indexOf(highPage))){
            int q = (lowIndex + highIndex) >> 1;
            int cmp = ((Comparable)pageTable.get(q)).compareTo(key);
   
            if (cmp > 0){
            	lowPage = (MemoryPage)pageTable.get(q+1);
            }else if (cmp < 0){
                highPage = (MemoryPage)pageTable.get(q-1);
            }else{
                return (MemoryPage)pageTable.get(q);
            }
        }
        
        return null;
	}
	
	/**
	 * Returns the page at i, or its neighbour when currState equals that page; pageAfter does the
	 * same towards the next page.
	 */
	private MemoryPage pageBefore(int i){
		
		if(currState.equals(pageTable.get(i))){
			return (MemoryPage)pageTable.get(i-1);
		}else{
			return (MemoryPage)pageTable.get(i);
		}
	}
	
	private MemoryPage pageAfter(int i){
		
		if(currState.equals(pageTable.get(i))){
			return (MemoryPage)pageTable.get(i+1);
		}else{
			return (MemoryPage)pageTable.get(i);
		}
		
	}
	
	/**
	 * Ties go to the later page because of <=, and null comes back when no page is in memory;
	 * starting from the current time leaves out any page stamped later.
	 */
	protected MemoryPage findInMemoryOldestPage(){
		MemoryPage page = null;
		MemoryPage temp;
		long oldestTimestamp = System.currentTimeMillis();
		for(int i=0; i<pageTable.size(); i++){
			temp = (MemoryPage)pageTable.get(i);
			if(temp.isInMemory() && (temp.getTimestamp()<=oldestTimestamp)){
				oldestTimestamp = temp.getTimestamp();
				page = temp;
			}
		}
		return page;
	}
	
	/**
	 * Null keys never enter the pages; their positions come back only through the null phase of
	 * next() or getPositions().
	 */
	public void putNull(int position){
		nullManager.add(position);
	}
	
	public boolean next() throws DSException{
		
		// The null pointer starts at -1 and moves one step per call while below size-1: three
		// nulls give pointers 0, 1 and 2 on three calls, and the fourth call ends the phase and
		// falls through to the keyed rows. With no nulls the phase ends at once.
		if(currState.getNullStrategy()){
			if(currState.getNullPointer()< nullManager.size()-1){
				currState.setNullIndex();
				return true;
			}
			currState.setNullStrategy(false);
		}
		
		// With the first-page flag off, binarySearch(10) moves the cursor back to the first page
		// and sets the flag.
		if(!currState.isFirstPageFlag()){
			binarySearch(10);
		}
		
		// Each call yields one row: the first entry of the current page on the first call, then
		// the next row of the same key, then the next key, then the next page; false only after
		// the last page is used up.
		if(!currState.hasEntryIterator()){
			currState.setPageIndex(0);
			currState.loadEntryIterator();
			currState.initEntryPointer();
			currState.getPage().setTimestamp(System.currentTimeMillis());
			return true;
		}else if(!currState.entryFinish()){
			currState.setNextRowID();
			currState.getPage().setTimestamp(System.currentTimeMillis());
			return true;
		}else if(currState.getEntryIterator().hasNext()){
			currState.initEntryPointer();
			currState.getPage().setTimestamp(System.currentTimeMillis());
			return true;
		}else if(currState.getPageIndex()< pageTable.size()-1){
			int nextIndex = currState.getPageIndex()+1;
			MemoryPage page = (MemoryPage)pageTable.get(nextIndex);
			// The page is stamped before loading, but as it is not yet in memory it cannot be the
			// page chosen for eviction.
			page.setTimestamp(System.currentTimeMillis());
			if(!page.isInMemory()){
				findInMemoryOldestPage().swapToDisk();
				page.swapToMemory();
			}
			currState.setPage(page);
			currState.setPageIndex(nextIndex);
			currState.loadEntryIterator();
			currState.initEntryPointer();
			return true;
		}else{
			return false;
		}
	}

	/**
	 * During the null phase the value is null and getPosition reads nullManager at the null
	 * pointer; afterwards both come from the cursor's current entry and row.
	 */
	public Object getValue(){
		if(currState.getNullStrategy()){
			return null;
		}else{
			return currState.getKey();
		}
	}
	
	public int getPosition(){
		if(currState.getNullStrategy()){
			return nullManager.get(currState.getNullPointer());
		}else{
			return currState.getPosition();
		}
	}
	
	/**
	 * Check whether object in relation list on specify condition. Check whether 
	 * the specify entry exist. 
	 * @param   key           the key to look up.
	 * @param   joinCondition the join condition mode.
	 * 
	 * @return	yes on specify condition, no otherwise.
	 */

	public boolean find(Object key, int joinCondition) throws DSException{
		
		// append() finds the page covering the key, starting from the current page and searching
		// only the pages before or after it.
		MemoryPage page = append(key);

		// Equality loads the page, makes it current and looks the key up; setEntry points the row
		// chain at the entry's first row for getPosition() and getPositions().
		if(LRelationShip.isAllEquals(joinCondition)){
			add(page);
			currState.setPage(page);
			currState.setPageIndex(pageTable.indexOf(page));
			LocalTreeMap.Entry entry = (LocalTreeMap.Entry)page.find(key);
			if(entry==null){
				return false;
			}
			currState.setEntry(entry);
			return true;
		}else{

			// A new key builds a fresh iterator; calling again with the same key advances the
			// existing one, so callers loop on find() to walk every match.
			if(!currState.hasIterator(key)){
				int indexOf = pageTable.indexOf(page);
				Set set = new HashSet();
				// These take the key's page and all later pages; the iterator starts at the first
				// key at or above the bound (inclusive for isAllNoMoreThan) or strictly above it.
				if(LRelationShip.isAllNoMoreThan(joinCondition) || LRelationShip.isAllLessThan(joinCondition)){
					for(int i = indexOf; i<pageTable.size(); i++){
						set.add(pageTable.get(i));
					}
					if(LRelationShip.isAllNoMoreThan(joinCondition)){
						currState.setTailerIterator(set, indexOf, key, true);
					}else{
						currState.setTailerIterator(set, indexOf, key, false);
					}
				}else if(LRelationShip.isAllNoLessThan(joinCondition) || LRelationShip.isAllMoreThan(joinCondition)){
					for(int i=0; i<indexOf+1; i++){
						set.add(pageTable.get(i));
					}
					if(LRelationShip.isAllNoLessThan(joinCondition)){
						currState.setHeaderIterator(set, indexOf, key, true);
					}else{
						currState.setHeaderIterator(set, indexOf, key, false);
					}
				}else if(LRelationShip.isAllNotEquals(joinCondition)){
					for(int i=0; i<pageTable.size(); i++){
						set.add(pageTable.get(i));
					}
					currState.setAllIterator(set, indexOf, key);
				}else{
					throw new IllegalStateException("unknown join condition: "+joinCondition);
				}
				// The iterator setters store the first match in entry, so null means nothing
				// matched.
				if(currState.entry == null){
					return false;
				}else{
					return true;
				}
			}else{
				return currState.hasNext();
			}
		}
	}
	
	/**
	 * A page already in memory keeps its old timestamp.
	 */
	private void add(MemoryPage page) throws DSException{
		if(!page.isInMemory()){
			findInMemoryOldestPage().swapToDisk();
			page.swapToMemory();
			page.setTimestamp(System.currentTimeMillis());
		}
	}
	
	/**
	 * compareTo of 0 means the current page covers the key; negative searches the pages before it,
	 * positive those after it.
	 */
	private MemoryPage append(Object obj){
		MemoryPage page;
		int cmp = currState.getPage().compareTo(obj);
		if(cmp==0){
			page = currState.getPage();
		}else if(cmp<0){
			page = binarySearch(obj, 0, pageTable.indexOf(currState.getPage())-1);
		}else{
			page = binarySearch(obj, pageTable.indexOf(currState.getPage())+1, pageTable.size()-1);
		}
		return page;
	}
	
	/**
	 * Returns the current entry's whole chain from its first row, however far next() has walked
	 * it.
	 */
	public RowIDChain getPositions(){
		if(currState.getNullStrategy()){
			return new RowIDChain(nullManager);
		}else{
			return currState.getPositions();
		}
	}

	/**
	 * Rewinds the cursor to the first page. With 30 or more pages it first brings each on-disk
	 * page among the first pageCount into memory, swapping out an in-memory page that lies outside
	 * them.
	 */
	private void binarySearch(int pageCount) 
	throws DSException{
		// An early return leaves firstPageFlag and the page index unchanged.
		if(pageTable.indexOf(currState.getPage())==0){
			return;
		}
		
		MemoryPage page;
		int index;
		
		if(canSplit()){
			for(int i=0; i<pageCount; i++){
				if(!((MemoryPage) pageTable.get(i)).isInMemory()){
					// touch the oldest pages among the first pageCount so one outside them is swapped out
					page = findInMemoryOldestPage();
					index = pageTable.indexOf(page);
					while(index>=0&&index<=pageCount-1){
						page.setTimestamp(System.currentTimeMillis());
						page = findInMemoryOldestPage();
						index = pageTable.indexOf(page);
					}
					page.swapToDisk();
					((MemoryPage) pageTable.get(i)).swapToMemory();
					((MemoryPage) pageTable.get(i)).setTimestamp(System.currentTimeMillis());
				}
			}
		}
		
		// Setting the flag stops next() from repeating the rewind.
		currState.setPage((MemoryPage) pageTable.getFirst());
		currState.setPageIndex(0);
		currState.getPage().setTimestamp(System.currentTimeMillis());
		currState.setFirstPageFlag(true);
	}
	
	private boolean canSplit(){
		return pageTable.size()>=30;
	}
	

	/**
	 * Sums the pages' own sizes; null positions are not included.
	 */
	public int size(){
		int size = 0;
		for(MemoryPage page : (LinkedList<MemoryPage>) pageTable){
			size += page.size();
		}
		return size;
	}
	
	/**
	 * After this the table is empty, so the next put() starts over with newPage().
	 */
	public void clear(){
		for(int i=0; i<pageTable.size(); i++){
			((MemoryPage)pageTable.get(i)).clear();
		}
		
		for(MemoryPage page : (LinkedList<MemoryPage>) pageTable){
			page.clear();
		}
		
		currState.clear();
		
		nullManager.clear();
		pageTable.clear();
		
	}
	
	/**
	 * Rewinds to the first page, bringing the first five pages into memory when the table holds 30
	 * or more.
	 */
	public void beforeFirst() throws DSException{
		binarySearch(5);
	}
	public boolean hasNull(){
		return nullManager.size()>0;
	}
	
	/**
	 * rowIDChain is the link being advanced, while currentRowID is the link whose value
	 * getPosition() reports; entryIterator serves find(), pageEntryIterator serves next().
	 */
	protected class IndexState{

		private boolean nullStrategy;
		private int nullPointer;
		private int pageIndex;
		private boolean firstPageFlag;
		private MemoryPage page;
		private Iterator pageEntryIterator;
		private AllEntryIterator entryIterator;
		private LocalTreeMap.Entry entry;
		private RowIDChain rowIDChain;
		private RowIDChain currentRowID;
		
		/**
		 * Starts with the null phase on and the pointer before the first null.
		 */
		IndexState(boolean firstPageFlag){
			this.firstPageFlag = firstPageFlag;
			nullStrategy = true;
			nullPointer = -1;
		}

		/**
		 * AllEntryIterator advances in hasNext(), so next() only hands back the match it stored.
		 */
		public boolean hasNext(){
			if(entryIterator.hasNext()){
				entry = (LocalTreeMap.Entry)entryIterator.next();
				return true;
			}else{
				return false;
			}
		}
		
		public boolean hasIterator(Object key){
			if(entryIterator!=null && entryIterator.getKey().equals(key)){
				return true;
			}else{
				return false;
			}
		}
		
		public void setHeaderIterator(Set set, int index, Object key, boolean bound) throws DSException{
			entryIterator = new AllEntryIterator(set, index, key, true, bound);
			entry = (LocalTreeMap.Entry)entryIterator.next();
		}
		
		public void setTailerIterator(Set set, int index, Object key, boolean bound) throws DSException{
			entryIterator = new AllEntryIterator(set, index, key, false, bound);
			entry = (LocalTreeMap.Entry)entryIterator.next();
		}
		
		public void setAllIterator(Set set, int index, Object key) throws DSException{
			entryIterator = new AllEntryIterator(set, index, key);
			entry = (LocalTreeMap.Entry)entryIterator.next();
		}

		/**
		 * pageIndex -1 marks that no page is chosen; the null phase follows the outer nullStrategy
		 * as in the constructor.
		 */
		protected void clear(){
			
			currentRowID = null;
			rowIDChain = null;
			firstPageFlag = true;
			pageIndex = -1;
			nullPointer = -1;
			page = null;
			pageEntryIterator = null;
			entry = null;
			entryIterator = null;
			nullStrategy = SortedLocalIndex.this.nullStrategy != 1;
			
		}
		
		public void setEntry(LocalTreeMap.Entry entry){
			this.entry = entry;
			rowIDChain = (RowIDChain)entry.getValue();
			currentRowID = rowIDChain;
		}
		
		public RowIDChain getPositions(){
			return (RowIDChain)entry.getValue();
		}
		
		public int getPosition(){
			return currentRowID.getValue();
		}
		
		public Object getKey(){
			return entry.getKey();
		}
		
		/**
		 * Called after entryFinish() has moved rowIDChain to the next link.
		 */
		public void setNextRowID(){
			currentRowID = rowIDChain;
		}
		
		/**
		 * Not a pure check: on a key with rows r1 and r2, the first call moves to r2 and returns
		 * false, the second returns true.
		 */
		public boolean entryFinish(){	
			rowIDChain = rowIDChain.getNext();
			if(rowIDChain == null){
				return true;
			}else{
				return false;
			}
		}
		
		/**
		 * The caller must know the page iterator has another entry.
		 */
		public void initEntryPointer(){
			entry = (LocalTreeMap.Entry)pageEntryIterator.next();
			rowIDChain = (RowIDChain)entry.getValue();
			currentRowID = rowIDChain;
		}

		/**
		 * Nulls are turned off once the pointer moves past the last null; next() turns them off
		 * when no null is left, so it goes on to the keyed rows.
		 */
		public void setNullIndex(){
			nullPointer++;
			if(nullPointer>= nullManager.size()){
				nullStrategy = false;
			}
		}
		
		public int getNullPointer(){
			return nullPointer;
		}

		public boolean getNullStrategy(){
			return nullStrategy;
		}
		
		public void setNullStrategy(boolean yes){
			nullStrategy = yes;
		}
		
		MemoryPage getPage(){
			return page;
		}
		
		int getPageIndex(){
			return pageIndex;
		}
		
		void setPage(MemoryPage page){
			this.page = page;
		}
		
		void setPageIndex(int index){
			pageIndex = index;
		}

		/**
		 * Sets the index in pageTable of the current page; newPage uses it to point at the page it
		 * has just added.
		 */
		void setPosition(int index){
			pageIndex = index;
		}
		
		boolean isFirstPageFlag(){
			return firstPageFlag;
		}
		
		void setFirstPageFlag(boolean flag){
			firstPageFlag = flag;
		}

		boolean hasEntryIterator(){
			return pageEntryIterator!=null;
		}
		
		Iterator getEntryIterator(){
			return pageEntryIterator;
		}
		
		/**
		 * Restarts at the first entry of the current page, so page must be set first.
		 */
		void loadEntryIterator(){
			pageEntryIterator = page.getIterator();
		}
		
	}
	
	/**
	 * The first page comes from the given set's iterator; later ones come from pageTable by index
	 * up to lastPageIndex, each swapped into memory when reached. next() only returns obj, so
	 * callers must call hasNext() before each further next().
	 */
	private class AllEntryIterator implements Iterator{
		private Iterator pageIterator;
		private Iterator entryIterator;
		private int lastPageIndex;
		private int pageIndex;
		private boolean inclusive;
		private boolean header;
		private boolean allEquals;
		/**
		 * inclusive says whether a key equal to bound counts; header marks the walk from page 0 up
		 * to the bound.
		 */
		private Object bound;
		private Object obj;
		
		/**
		 * Not-equal mode, flagged by allEquals: keeps the first key in the first page that differs
		 * from the bound, or null if none does.
		 */
		public AllEntryIterator(Set set, int currentPageIndex, Object key) throws DSException{
				allEquals = true;
				pageIterator = set.iterator();
				pageIndex = 0;
				lastPageIndex = (set.size()-1);
				bound = key;
				inclusive = false;
				header = true;
				entryIterator = loadNextPage().getIterator();
				Object obj = null;
				LocalTreeMap.Entry entry = null;
				boolean hasEntry = false; 
				while(entryIterator.hasNext()){
					entry = (LocalTreeMap.Entry) entryIterator.next();
					if(compareTo((Comparable) entry.getKey(), bound)!=0){
						hasEntry = true;
						break;
					}
				}
				if(hasEntry){
					obj = entry;
				}else{
					obj = null;
				}
				
				this.obj = obj;
		}

		/**
		 * A header walk ends after page currentPageIndex and accepts the first entry only if it is
		 * below, or with inclusive at, the bound; a tailer walk runs to the last page and skips to
		 * the first key above, or at, the bound.
		 */
		public AllEntryIterator(Set set, int currentPageIndex, Object key, boolean header, boolean inclusive) throws DSException{
			
				allEquals = false;
				pageIterator = set.iterator();
				bound = key;
				this.inclusive = inclusive;
				this.header = header;
				entryIterator = loadNextPage().getIterator();
				Object obj = null;
				LocalTreeMap.Entry entry = null;
				boolean hasEntry = false; 
				
				if(header){
					lastPageIndex = currentPageIndex;
					pageIndex = 0;
					if(entryIterator.hasNext()){
						entry = (LocalTreeMap.Entry) entryIterator.next();
						if(inclusive){
							if(compareTo((Comparable) entry.getKey(), bound)<=0){
								hasEntry = true;
							}
						}else if(compareTo((Comparable) entry.getKey(), bound)<0){
							hasEntry = true;
						}
					}
				}else{
					lastPageIndex = pageTable.size()-1;
					while(entryIterator.hasNext()){
						entry = (LocalTreeMap.Entry) entryIterator.next();
						if(inclusive){
							if(compareTo((Comparable) entry.getKey(), bound)>=0){
								hasEntry = true;
								break;
							}
						}else if(compareTo((Comparable) entry.getKey(), bound)>0){
							hasEntry = true;
							break;
						}
					}
					pageIndex = currentPageIndex;
				}
				
				if(hasEntry){
					obj = entry;
				}else{
					obj = null;
				}
				this.obj = obj;
		}
		
		/**
		 * A page on disk is loaded after the oldest in-memory page is swapped out.
		 */
		private MemoryPage loadNextPage() throws DSException{
			MemoryPage page = null;
			if(pageIterator.hasNext()){
				page = (MemoryPage)pageIterator.next();
			}
			if(!page.isInMemory()){
				findInMemoryOldestPage().swapToDisk();
				page.swapToMemory();
				page.setTimestamp(System.currentTimeMillis());
			}
			return page;
		}
		
		public Object getKey(){
			return bound;
		}		

		public void remove(){
			entryIterator.remove();
		}
		
		public boolean hasNext() {
			if( entryIterator.hasNext() ){
					return checkEntry(entryIterator, bound);
			}else{
				MemoryPage page;
				if(pageIndex < lastPageIndex ){
					page = (MemoryPage)pageTable.get(pageIndex+1);
					try{
						if(!page.isInMemory()){
							findInMemoryOldestPage().swapToDisk();
							page.swapToMemory();
							page.setTimestamp(System.currentTimeMillis());
						}
					}catch(DSException e){
						// Iterator.hasNext cannot throw DSException, so it is rethrown unchecked.
						throw new RuntimeException(e.getMessage(), e);
					}
					entryIterator = page.getIterator();
					pageIndex++;
					return checkEntry(entryIterator, bound);
				}else{
					return false;
				}
			}
			
		}

		/**
		 * Not-equal mode skips one entry equal to the bound by taking the next one from the same
		 * or following page; header mode rejects the first key past the bound, ending the walk;
		 * tailer mode accepts every later entry without comparing.
		 */
		private boolean checkEntry(Iterator iterator, Object value){
			Object key = null;
			int status = -1;
			obj = iterator.next();
			
			if(allEquals){
				if(compareTo((Comparable) ((LocalTreeMap.Entry)obj).getKey(), value)==0){
					if(entryIterator.hasNext()){
						obj = iterator.next();
						return true;
					}else if( pageIndex < lastPageIndex ){
						MemoryPage page = (MemoryPage)pageTable.get(pageIndex+1);
						try{
							if(!page.isInMemory()){
								findInMemoryOldestPage().swapToDisk();
								page.swapToMemory();
								page.setTimestamp(System.currentTimeMillis());
							}
						}catch(DSException e){
							// Here a swap failure is only logged at debug level and the page's
							// entries are still read.
							log.debug(e);
						}
						entryIterator = page.getIterator();
						pageIndex++;
						obj = entryIterator.next();
						return true;
					}else{
						return false;
					}
				}else{
					return true;
				}
			}else{
				if(header){
					key = ((LocalTreeMap.Entry)obj).getKey();
					if(inclusive){
						if(compareTo((Comparable) key, value)<=0){
							return true;
						}
					}else if(compareTo((Comparable) key, value)<0){
						return true;
					}
					return false;
				}else{
					return true;
				}
			}
			
		}
		
		private int compareTo(Comparable entryObj, Object boundObj){
				return entryObj.compareTo(boundObj);
		}
		
		public Object next() {
			return obj;		
		}
	}
	
	/**
	 * Used by checkEntry for swap failures.
	 */
	private final DSLog log = DSLog.getDSLog(getClass().getName());
}
