/*
 * Keeps decoded images in memory, keyed by their File, either under a byte budget or with no
 * limit, and hands itself to ImageLoader when it is built. Each cached file has an ImageValue in
 * imageValues and a place in imageOrder, whose head is evicted first. It usually also has a slot
 * under the catalog file it came with in catalogImages. usedSize is the sum of the cached values'
 * sizes. Most public methods take the GetSetLock read or write lock around these structures, and
 * the private helpers they call assume the write lock is already held. Overloads that take a
 * catalog file and a name resolve the name beside the catalog file and then delegate to the File
 * form.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.awt.Image;
import java.io.File;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

public class ImageCacherImpl implements ImageCacher {

    /**
     * Not reentrant: a thread holding the write lock that calls lockWrite again queues behind
     * itself, so helpers run under a lock must not call locking public methods.
     */
    private GetSetLock lock = new GetSetLock();
    
    /**
     * Estimates an Image's byte footprint; usedSize and cacheSize are measured in these estimates.
     */
    private MemoryCounter memoryCounter = new MemoryCounter();

    // whether cacher is enable
    private boolean enabled = true;
    // whether cache all images
    private boolean cacheAll = false;
    // the size limit of the cache
    private long cacheSize = 0;

    // catalog and images information, Hashtable<File> -> Vector<File>
    private Hashtable catalogImages = new Hashtable();

    // images information, <SubFile, ImageValue> -> ImageValue
    private Hashtable imageValues = new Hashtable();

    // the order of images < SubFile > -> SubFile
    private LinkedList imageOrder = new LinkedList();  // the order for LRU

    // the current used size
    private long usedSize = 0;
    
    /**
     * Starts enabled but with cacheSize 0 and cacheAll false, which caches nothing until
     * setCacheAll or setCacheSize is called.
     */
    public ImageCacherImpl(){
        ImageLoader.setImageCacher(this);
    }
    
    /**
     * Places the name in the directory holding the catalog file, e.g. catalog /a/b.cat with name
     * x.png gives /a/x.png; returns null when ImageLoader.isFileFormat rejects the name, which the
     * overloads turn into false, -1 or a no-op.
     */
    private File resolveFile(File parent, String subFile)
    {
        if(!ImageLoader.isFileFormat(subFile)){
            return null;
        }
        return new File(parent.getParentFile(), subFile);
    }
    
    /**
     * Rejects image types 2 and -100 as reported by ImageLoader.getImageType; in the shown code
     * only appendAnImage applies this check.
     */
    private boolean isCacheable(File subFile){
        int type = ImageLoader.getImageType(subFile);
        if(type == 2 
                || type == -100)
            return false;
        return true;
    }

    /**
     * One cache entry: loaded image, its type, estimated size, pin flag and the source's
     * modification time at load; a size of 0 marks a failed or skipped load, which shouldCache
     * refuses.
     */
    private class ImageValue {

        public Image imageObj;

        public int imageType;

        public long imgSize;

        public boolean islocked;

        /**
         * Starts at 0, so the first update loads any file with a positive lastModified;
         * java.io.File returns 0 for a missing file, which is therefore never loaded and keeps
         * size 0.
         */
        public long imgModiTm = 0;

        public ImageValue(File sourceFile) {
            update(sourceFile);
        }

        public void update(File sourceFile){
            update(sourceFile, false);
        }
        
        /**
         * Reloads only when the file is newer than the last load, so calls on an unchanged file
         * cost just a lastModified check; a reload clears the pin unless keepLock is set, and the
         * one-argument form passes false.
         */
        public void update(File sourceFile, boolean keepLock) {
            long lastModified = sourceFile.lastModified();
            if (lastModified > imgModiTm) {

                Object[] obj = ImageLoader.loadImageFromFile(sourceFile, true);

                imageObj = (Image) obj[0];
                imageType = ((Integer) obj[1]).intValue();
                if (imageObj == null) {

                    JRLog
                            .error(
                                    2,
                                    2200013,
                                    new Object[] { "", sourceFile.getAbsolutePath() },
                                    null);
                    obj[0] = null;
                    obj[1] = new Integer(-100);

                    imgSize = 0;

                } else
                    imgSize = memoryCounter.estimate(imageObj);

                if (!keepLock)
                    islocked = false;

                // Recorded even after a failed decode, so an unchanged file is not retried until
                // it is modified again.
                imgModiTm = lastModified;
            }
        }

        public boolean isFakeValue(){
            return imgSize == 0;
        }
    }

    public long getAnImageSize(File catalogFile, String subFile) {
        File fileFrom = resolveFile(catalogFile, subFile);
        if(fileFrom==null)
            return -1;
        else
            return getAnImageSize(fileFrom);
    }

    /**
     * Returns the cached estimate if present; otherwise decodes the file through ImageLoader and
     * estimates it without caching, so asking about an uncached file costs a full load.
     */
    public long getAnImageSize(File subFile) {
        ImageValue imgValue = (ImageValue) imageValues.get(subFile);
        if (imgValue != null) {
            return imgValue.imgSize;
        } else {
            Object[] obj = ImageLoader.loadImageFromFile(subFile, true);
            return memoryCounter.estimate(obj[0]);
        }
    }

    public void setEnableStatus(boolean enable) {
        this.enabled = enable;
        if(!enabled){
            removeAllImages();
        }
    }

    public boolean getEnableStatus(){
        return enabled;
    }
    
    public synchronized void setCacheAll() {
        this.cacheAll = true;
    }
    
    public boolean isCacheAll(){
        return cacheAll;
    }

    /**
     * Switches to budget mode. When the new budget is below usedSize, entries are dropped from the
     * head of imageOrder, regardless of islocked, until usedSize fits: budget 100, used 180, head
     * sizes 50 then 40 give 130, then 90, and the loop stops.
     */
    public synchronized void setCacheSize(long cacheSizeInByte) {
        this.cacheAll = false;
        this.cacheSize = cacheSizeInByte;
        if (usedSize > cacheSizeInByte) { // shrink cache
            // removeAllImages takes the write lock itself, so this branch must stay outside
            // lockWrite.
            if (cacheSizeInByte == 0)
                removeAllImages();
            else{
                // LRU
                lock.lockWrite();
                try{
                    Iterator itr = imageOrder.iterator();
                    Vector imgToRemove = new Vector();
                    while (itr.hasNext() && usedSize > cacheSizeInByte) {
                        File subFile = (File) itr.next();
                        evictAnImage(subFile);
                        imgToRemove.add(subFile);
                        ImageValue imgValue = (ImageValue) imageValues
                        .remove(subFile);
                        usedSize -= imgValue.imgSize;
                    }
                    // imageOrder is trimmed only after iteration, because removing from the
                    // LinkedList while its iterator is live would make the next itr.next() throw
                    // ConcurrentModificationException.
                    for (int i = 0; i < imgToRemove.size(); i++) {
                        imageOrder.remove(imgToRemove.get(i));
                    }
                }finally{
                    lock.unlockWrite();
                }
            }
        }
    }

    /**
     * -1 means no limit: disabled or cache-all mode.
     */
    public long getCacheSize() {
        if (!enabled || cacheAll)
            return -1;
        else
            return cacheSize;
    }

    public long getUsedCacheSize() {
        return usedSize;
    }

    public boolean isEnable() {
        return enabled && (cacheAll || cacheSize > 0);
    }

    public boolean isLockedImage(File catalogFile, String subFile) {
        File fileFrom = resolveFile(catalogFile, subFile);
        if(fileFrom==null)
            return false;
        else 
            return isLockedImage(fileFrom);
    }
    
    public boolean isLockedImage(File subFile) {
        lock.lockRead();
        try{
            ImageValue imgValue = (ImageValue) imageValues.get(subFile);
            if (imgValue == null)
                return false;
            else
                return imgValue.islocked;
        }finally{
            lock.unlockRead();
        }
    }
    
    public boolean isCachedImage(File catalogFile, String subFile) {
        File fileFrom = resolveFile(catalogFile, subFile);
        if(fileFrom==null)
            return false;
        else 
            return isCachedImage(fileFrom);
    }

    public boolean isCachedImage(File subFile) {
        lock.lockRead();
        try{
            return imageValues.containsKey(subFile);
        }finally{
            lock.unlockRead();
        }
    }

    public boolean lockAnImage(File catalogFile, String subFile) {
        File fileFrom = resolveFile(catalogFile, subFile);
        if(fileFrom==null)
            return false;
        else 
            return lockAnImage(fileFrom);
    }
    
    public boolean lockAnImage(File subFile) {
        return setLocked(subFile, true);
    }

    public boolean unlockAnImage(File catalogFile, String subFile) {
        File fileFrom = resolveFile(catalogFile, subFile);
        if(fileFrom==null)
            return false;
        else 
            return unlockAnImage(fileFrom);
    }
    
    public boolean unlockAnImage(File subFile) {
        return setLocked(subFile, false);
    }

    /**
     * Returns true only when the flag actually changes; an uncached file or one already in the
     * requested state gives false. evictToFit skips pinned entries.
     */
    private boolean setLocked(File subFile, boolean locked) {
        lock.lockWrite(); //w lock
        try {
            ImageValue imgValue = (ImageValue) imageValues.get(subFile);
            if ((imgValue == null) || imgValue.islocked == locked)
                return false;
            imgValue.islocked = locked;
            return true;
        } finally{
            lock.unlockWrite();
        }
    }

    /**
     * Result follows imageOrder, head first, and assumes every file in imageOrder has an entry in
     * imageValues.
     */
    public File[] getLockedImages() {
        lock.lockRead();
        try{
            Vector lockedFiles = new Vector();
            for (int i = 0; i < imageOrder.size(); i++) {
                if (((ImageValue) imageValues.get(imageOrder.get(i))).islocked)
                    lockedFiles.add(imageOrder.get(i));
            }
            File[] retValue = new File[lockedFiles.size()];
            for (int i = 0; i < lockedFiles.size(); i++) {
                retValue[i] = (File) lockedFiles.get(i);
            }

            return retValue;
        }finally{
            lock.unlockRead();
        }
    }

    public File[] getCachedImages() {
        lock.lockRead();
        try{
            File[] retValue = new File[imageOrder.size()];
            for (int i = 0; i < imageOrder.size(); i++) {
                retValue[i] = (File) imageOrder.get(i);
            }
            return retValue;
        }finally{
            lock.unlockRead();
        }
    }

    /**
     * Matches by reference identity with a linear scan over all entries; -100 means the image is
     * not cached.
     */
    public int getCachedImageType(Image baseImage) {
        lock.lockRead();
        try{
            Iterator itr = imageValues.values().iterator();
            while (itr.hasNext()) {
                ImageValue imgVal = (ImageValue) itr.next();
                if (imgVal.imageObj == baseImage)
                    return imgVal.imageType;
            }
            return -100;
        }finally{
            lock.unlockRead();
        }
    }
    /**
     * Linear search returning the first catalog whose list holds the file, or null; files cached
     * by loadAnImage without a catalog path belong to none.
     */
    public File getImageBelongedCatalog(File subFile)
    {
        lock.lockRead();
        try{
            Iterator itr = catalogImages.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry entry = (Map.Entry)itr.next();
                Vector subFiles = (Vector)entry.getValue();
                if (subFiles.contains(subFile))
                    return (File)entry.getKey();
            }
            return null;
        }finally{
            lock.unlockRead();
        }
    }
    
    public void removeAllImages() {
        lock.lockWrite();
        try{
            imageValues.clear();
            imageOrder.clear();
            catalogImages.clear();
            usedSize = 0;
        }finally{
            lock.unlockWrite();
        }
    }
    
    /**
     * Checks run in order: disabled, empty value, unlimited mode, too big for the whole budget,
     * fits as is, and only then evictToFit, so nothing is evicted for an image that could never
     * fit. That last step can remove other entries as a side effect; the caller must hold the
     * write lock.
     */
    private boolean shouldCache(ImageValue imgValue){
        if(!enabled)return false;
        if(imgValue.isFakeValue())  return false;
        if (cacheAll)   return true;

        if (imgValue.imgSize > cacheSize)   return false;
        
        if (usedSize + imgValue.imgSize <= cacheSize) return true;

        return evictToFit(imgValue.imgSize);
    }

    public void appendAnImage(File catalogFile, String subFile){
        File fileFrom = resolveFile(catalogFile, subFile);
        if(fileFrom==null)
            return;
        else 
            appendAnImage(catalogFile, fileFrom);
    }
    
    /**
     * New files go through addAnImage; files already in imageOrder are refreshed by updateAnImage
     * and so move to the tail.
     */
    public void appendAnImage(File catalogFile, File subFile) {
        if ((!enabled) || (!isCacheable(subFile))) //cacher must be enabled,and only cache the normal image
        {
            return;
        }
        lock.lockWrite(); //w lock
        try {
            if (imageOrder.contains(subFile)) {
                updateAnImage(catalogFile, subFile);
            } else {
                addAnImage(catalogFile, subFile);
            }
        } finally {
            lock.unlockWrite();
        }
    }

    /**
     * takeImage runs first so usedSize no longer counts the old size when shouldCache weighs the
     * reloaded one, evictToFit cannot pick this entry, and putImage re-appends it at the tail. If
     * it no longer qualifies it stays out and loses its catalog slot.
     */
    private void updateAnImage(File catalogFile, File subFile) {
        // modification of an image, update image value with new source
        ImageValue imgValue = takeImage(subFile, false);
        imgValue.update(subFile);
        if (shouldCache(imgValue)) {
            putImage(subFile, imgValue);
        } else {
            removeFromCatalog(catalogFile, subFile);
        }
    }

    /**
     * Always loads the file and returns the value even when it is not cached, so callers can still
     * use the image; only cached entries get a catalog slot.
     */
    private ImageValue addAnImage(File catalogFile, File subFile) {
        ImageValue imgValue = new ImageValue(subFile);
        if (shouldCache(imgValue)) {
            //decide to cache this image and add to the indexed images
            putImage(subFile, imgValue);
            addToCatalog(catalogFile, subFile);
        }
        return imgValue;
    }

    /**
     * Creates the catalog's list on first use and keeps each file in it at most once.
     */
    private void addToCatalog(File catalogFile, File subFile) {
        Vector subFiles = (Vector) catalogImages.get(catalogFile);
        if (subFiles == null) {
            subFiles = new Vector();
            catalogImages.put(catalogFile, subFiles);
        }
        if (!subFiles.contains(subFile))
            subFiles.add(subFile);
    }

    /**
     * Despite the name this only detaches the file from the first catalog list containing it; the
     * caller removes the cache entry. A file in no catalog ends as a no-op through
     * removeFromCatalog's null check.
     */
    private void evictAnImage(File subFile) {
        File catalogFile = null;
        for (Iterator itr = catalogImages.entrySet().iterator(); itr.hasNext();) {
            Map.Entry entry = (Map.Entry)itr.next();
            Vector subFiles = (Vector)entry.getValue();
            if (subFiles.contains(subFile))
            {
                catalogFile = (File)entry.getKey();
                break;
            }
        }
        removeFromCatalog(catalogFile, subFile);
    }
    /**
     * this method don't release image, it just remove it from the catalog map
     * */
    private void removeFromCatalog(File catalogFile, File subFile) {
        // A catalog whose last file leaves is removed from catalogImages.
        if(catalogFile==null)return;
        Vector subFiles = (Vector) catalogImages.get(catalogFile);
        if(subFiles==null)return;
        subFiles.remove(subFile);
        if (subFiles.size() == 0) {
            catalogImages.remove(catalogFile);
        }
    }

    /**
     * Appends at the tail, the most recent end; the file must not already be cached, or it would
     * appear twice in imageOrder and be counted twice in usedSize.
     */
    private void putImage(File subFile, ImageValue imgValue) {
        imageValues.put(subFile, imgValue);
        usedSize += imgValue.imgSize;
        // new image will be used
        imageOrder.add(subFile);
    }

    /**
     * The key must be cached: a missing one leaves imgValue null and reading its size throws
     * NullPointerException. With toLoader true the image and its type go to
     * ImageLoader.backupImageType.
     */
    private ImageValue takeImage(File subFile, boolean toLoader) {
        ImageValue imgValue = (ImageValue) imageValues.remove(subFile);
        imageOrder.remove(subFile);
        usedSize -= imgValue.imgSize;
        if (toLoader)
            ImageLoader.backupImageType(imgValue.imageObj, new Integer(
                    imgValue.imageType));
        return imgValue;
    }

    /**
     * Walks imageOrder from the head, collecting unpinned entries until dropping them would make
     * room, and evicts them only if room is reached. Example: cacheSize 100, usedSize 90, newSize
     * 30, unpinned head sizes 15 then 10: 90-15+30=105 still exceeds, 90-25+30=95 fits, so both
     * go.
     */
    private boolean evictToFit(long newSize) {// newSize is bytes
        // LRU
        Vector imgToRemove = new Vector();
        int totalSize = 0;
        Iterator itr = imageOrder.iterator();
        while (itr.hasNext()) {
            File subFile = (File) itr.next();
            ImageValue imgValue = (ImageValue) imageValues.get(subFile);
            if (!imgValue.islocked) {
                imgToRemove.add(subFile);
                totalSize += imgValue.imgSize;
                if (usedSize - totalSize + newSize <= cacheSize)//can fit
                    break;
            }
        }
        // Repeated because the loop also ends when entries run out; then nothing is removed and
        // false is returned.
        if (usedSize - totalSize + newSize <= cacheSize) {
            for (int i = 0; i < imgToRemove.size(); i++) {
                File subFile = (File) imgToRemove.get(i);
                evictAnImage(subFile);
                takeImage(subFile, true);
            }
            return true;
        }
        return false;
    }

    public void removeAnImage(File catalogFile, String subFile){
        File fileFrom = resolveFile(catalogFile, subFile);
        if(fileFrom==null)
            return;
        else 
            removeAnImage(fileFrom);
    }
    
    /**
     * No-op for uncached files; removed entries pass their image to ImageLoader.backupImageType.
     */
    public void removeAnImage(File subFile) {
        lock.lockWrite();
        try {
            if (imageOrder.contains(subFile)) {
                takeImage(subFile, true);
                evictAnImage(subFile);
            }
        } finally {
            lock.unlockWrite();
        }
    }

    /**
     * Returns {Image, Integer type}. If iconPath names an existing regular file, it acts as the
     * catalog and the entry is added or refreshed with a catalog slot; otherwise subFile is cached
     * without a catalog.
     */
    public Object[] loadAnImage(String iconPath, File subFile) {
        // this method load image into cacher lazily
        lock.lockWrite();     //w lock
        try {
            if (iconPath != null && iconPath.trim().length() > 0) {
                File catalogFile = new File(iconPath);
                if(catalogFile.isFile()){
                    ImageValue imgValue = null;
                    if(!imageOrder.contains(subFile))
                        imgValue = addAnImage(catalogFile,subFile);
                    else{
                        // Fetched before updateAnImage because that method reloads this same
                        // object in place, so the returned image reflects the reload even if the
                        // entry is not kept.
                        imgValue = (ImageValue)imageValues.get(subFile);
                        updateAnImage(new File(iconPath), subFile);
                    }
                    return new Object[]{imgValue.imageObj,new Integer(imgValue.imageType)};
                }
            }
            
            // This path decodes subFile on every call, even when it is already cached, and leaves
            // an existing entry untouched.
            ImageValue imgValue = new ImageValue(subFile);
            if (!imageOrder.contains(subFile) && shouldCache(imgValue))
                putImage(subFile, imgValue);
            
            Object[] retObj = new Object[2];
            retObj[0] = imgValue.imageObj;
            retObj[1] = new Integer(imgValue.imageType);
            return retObj;
        } finally {
            lock.unlockWrite();
        }
    }
    
    /**
     * Readers enter at once only when no writer is active or queued. Writers wait in a FIFO queue
     * and are woken one at a time, but each release admits all waiting readers before the next
     * writer.
     */
    private class GetSetLock {
        private LinkedList queue = new LinkedList();

        private int activeWriters = 0;
        private int waitingReaders = 0;
        private int activeReaders = 0;
        private int readerGeneration = 0;

        /**
         * A blocked reader waits for readerGeneration to change rather than retesting state, since
         * wakeReaders already counts it active; an interrupt does not end the wait and is
         * re-asserted afterwards.
         */
        private synchronized void lockRead() {
            if (activeWriters == 0 && queue.size()==0)
                ++activeReaders;
            else {
                ++waitingReaders;
                int generation = readerGeneration;
                boolean interrupted = false;
                while (generation == readerGeneration) {
                    try {
                        wait();
                    } catch (InterruptedException ex) {
                        interrupted = true;
                    }
                }
                if (interrupted)
                    Thread.currentThread().interrupt();
            }
        }

        /**
         * Each writer waits on its own one-element token. It holds the token's monitor from the
         * queue check until token.wait, and wakeNext sets the flag under that same monitor, so the
         * hand-off cannot slip in between. Interrupts are deferred as in lockRead.
         */
        private void lockWrite() {
            boolean[] token = new boolean[1];
            synchronized (token) {
                synchronized(this){
                    if(queue.size() == 0 && activeReaders ==0 && activeWriters==0){   //lock
                        activeWriters++;
                        return;
                    }else                   //the queue is not empty, should push into queue
                        queue.addLast(token);
                }
                boolean interrupted = false;
                while(!token[0]){
                    try{
                        token.wait();
                    }catch(InterruptedException ex){
                        interrupted = true;
                    }
                }
                if(interrupted)
                    Thread.currentThread().interrupt();
            }
        }

        private synchronized void unlockRead() {          // no more active
            --activeReaders;
            if(activeReaders == 0){
                if (waitingReaders > 0)                // give preference to readers
                    wakeReaders();
                else
                    wakeNext();
            }
        }

        private synchronized void unlockWrite(){
            --activeWriters;
            if (waitingReaders > 0)
                wakeReaders();
            else 
                wakeNext();
        }

        /**
         * Caller must hold this monitor; readers are counted active before they run, and the
         * generation bump is what ends their wait loops.
         */
        private void wakeReaders() { // assumes synch on this
            activeReaders += waitingReaders;
            waitingReaders = 0;
            readerGeneration++;
            notifyAll();
        }

        /**
         * activeWriters is raised here on the woken writer's behalf, so ownership passes straight
         * to it and a thread arriving meanwhile sees the lock held.
         */
        private void wakeNext() {
            if(queue.size() > 0){                  //the queue is not empty
                Object token = queue.removeFirst();
                activeWriters++;
                synchronized(token){
                    ((boolean[]) token)[0] = true;
                    token.notify();
                }
            }
        }
    }

    /**
     * Drops every entry listed under the catalog without passing images to ImageLoader; usedSize
     * is then floored at zero.
     */
    public void catalogRemoved(File catalog) {
        lock.lockWrite();
        try{
            Vector subFiles = (Vector)catalogImages.remove(catalog);
            if(subFiles != null){
                for(int i=0;i<subFiles.size();i++){
                    takeImage((File)subFiles.get(i), false);
                }
                if(usedSize < 0)
                    usedSize = 0;
            }
        }finally{
            lock.unlockWrite();
        }
    }
    
    /**
     * Moves a catalog's images by file name into the new catalog's directory: old /a/c.cat listing
     * /a/p.png with new /b/c.cat gives /b/p.png. Old entries are dropped, and each replacement
     * that exists as a regular file is loaded through addAnImage, which keeps it only if
     * shouldCache allows.
     */
    public void catalogUpdated(File oldCatalog, File newCatalog) {
        lock.lockWrite();
        try{
            Vector subFiles = (Vector)catalogImages.remove(oldCatalog);
            // subFiles is null when oldCatalog has no cached images.
            if(subFiles == null)
                return;
            Vector newSubFiles = new Vector(subFiles.size());
            for(int i=0;i<subFiles.size();i++){
                File subFile = (File)subFiles.get(i);
                File newSubFile = new File(newCatalog.getParentFile(), subFile.getName());
                if(newSubFile.exists() && newSubFile.isFile())
                    newSubFiles.add(newSubFile);
                takeImage(subFile, false);
            }
            for(int i=0;i<newSubFiles.size();i++){
                addAnImage(newCatalog, (File)newSubFiles.get(i));
            }
        }finally{
            lock.unlockWrite();
        }
    }
}
