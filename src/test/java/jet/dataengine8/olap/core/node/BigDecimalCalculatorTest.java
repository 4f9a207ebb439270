package jet.dataengine8.olap.core.node;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Types;

import jet.dataengine.api.schema.olap.AggregationType;
import jet.dataengine8.util.LongArrayList;
import jet.dataengine8.util.dataswap.CacheAttributes;
import jet.dataengine8.util.dataswap.DataCache;

import org.junit.jupiter.api.Test;

class BigDecimalCalculatorTest {

	@Test
	void varianceOfWholeNumbersKeepsTheFraction() throws Exception {
		Node node = new Node(1L, new NodeMetaData(new String[] { "amount" }, new int[] { Types.DECIMAL }), false);
		node.aggregate(0, new BigDecimal("1"));
		node.aggregate(0, new BigDecimal("2"));
		BigDecimalCalculator calculator = new BigDecimalCalculator(new ICountCalculator() {
			public long count(ANode n, int index) throws jet.dataengine.api.DSException { return n.getCount(index); }
			public long distinctCount(ANode n, int index) { return 0; }
		}, 0, Types.DECIMAL);
		// (1 - 1.5)^2 + (2 - 1.5)^2 = 0.5, over n - 1 = 1
		assertEquals(0, new BigDecimal("0.5").compareTo((BigDecimal) calculator.calculate(node, AggregationType.VARIANCE, null).getObject()));
	}

	@Test
	void totalNodesReadBackFromTheCacheKeepTheirOwnSubNodeKeys() throws Exception {
		NodeMetaData metaData = new NodeMetaData(new String[] { "amount" }, new int[] { Types.DOUBLE });
		SwapedNodeHashMap map = new SwapedNodeHashMap(new DataCache(new CacheAttributes()), metaData);
		for (long key = 1; key <= 2; key++) {
			Node total = new Node(key, metaData, true);
			total.setSubNodeKeys(new LongArrayList(new long[] { key * 10 }));
			map.put(key, total);
		}
		assertArrayEquals(new long[] { 10 }, ((Node) map.get(1)).getSubNodeKeys().toArray());
		assertArrayEquals(new long[] { 20 }, ((Node) map.get(2)).getSubNodeKeys().toArray());
	}
}
