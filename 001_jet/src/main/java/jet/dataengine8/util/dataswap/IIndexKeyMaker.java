package jet.dataengine8.util.dataswap;

/**
 * Makes the index key of a cached row and turns keys into bytes and back, so the index can keep
 * them in its store.
 */
public interface IIndexKeyMaker {

	/** Points the maker at the row whose key getIndexKey gives. */
	void setReference(int rowId);

	Object getIndexKey();

	byte[] convertIndexKeyToByteArray(Object key);

	Object convertByteArrayToIndexKey(byte[] bytes, int offset, int length);
}
