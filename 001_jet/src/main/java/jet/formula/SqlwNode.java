/*
 * Stores an expression as a binary tree of nodes, each holding an operator or leaf kind code, an
 * optional string value and up to two children. The stored attr packs the kind code in its low
 * byte and flags for which children are present in its high byte. toByteArray writes the tree in
 * pre-order. read rebuilds it by consuming the same order, using those flags to decide how many
 * subtrees follow each node.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class SqlwNode {
	public final static short ADD = 0;
	public final static short MIN = 1;
	public final static short MUL = 2;
	public final static short DIV = 3;
	public final static short PER = 4;

	public final static short ASN = 5;
	public final static short CMPL = 6;
	public final static short CMPG = 7;
	public final static short CMPE = 8;
	public final static short CMPLE = 9;
	public final static short CMPGE = 10;
	public final static short CMPNE = 11;
	public final static short AND = 12;
	public final static short OR = 13;
	public final static short NOT = 14;

	public final static short ARY = 15;
	public final static short RNG = 16;
	public final static short IDX = 17;
	public final static short SUBSET = 18;

	public final static short IN = 19;

	public final static short CONST = 20;
	public final static short DBPARA = 21;

	private SqlwNode lchild;
	private SqlwNode rchild;
	private String value;
	private short attr;

	public SqlwNode() {
		super();
		// A node made with the no-argument constructor starts as a CONST leaf until read
		// overwrites attr.
		this.attr = 20;
	}

	public SqlwNode(SqlwNode l, short attr, SqlwNode r){
		this.lchild = l;
		this.rchild = r;
		// 0x0200 marks a left child and 0x0100 a right child; for example, MUL with both children
		// is stored as 0x0302.
		attr = (short) (l == null ? attr : (0x0200 | attr));
		attr = (short) (r == null ? attr : (0x0100 | attr));
		this.attr = attr;
	}

	// only for LEAF node
	public SqlwNode(String value, short attr) {
		super();
		this.value = value;
		this.attr = attr;
	}

	/**
	 * Masking drops the child flags, so that 0x0302 node reports 2 (MUL).
	 */
	public short getAttr() {
		return (short) (0x00FF & attr);
	}

	public String getValue() {
		return value;
	}
	public SqlwNode getLchild() {
		return lchild;
	}
	public SqlwNode getRchild() {
		return rchild;
	}

	/**
	 * Each node writes its flagged attr, then its value (null is written as an empty string), then
	 * its left subtree and then its right subtree.
	 */
	public void toByteArray(DataOutputStream out) throws IOException {
		out.writeShort(attr);
		out.writeUTF(value == null ? "" : value);
		if (lchild != null)
			lchild.toByteArray(out);
		if (rchild != null)
			rchild.toByteArray(out);
	}

	/**
	 * A value written as null comes back as an empty string. A node whose high byte is 0 reads no
	 * children.
	 */
	public SqlwNode read(DataInputStream out) throws IOException {
		attr = out.readShort();
		value = out.readUTF();
		// the high byte tells which children follow in the stream
		switch (attr >> 8) {
			case 0x01 :
				rchild = new SqlwNode().read(out);
				break;
			case 0x02 :
				lchild = new SqlwNode().read(out);
				break;
			case 0x03 :
				lchild = new SqlwNode().read(out);
				rchild = new SqlwNode().read(out);
				break;
		}
		return this;
	}
}
