/*
 * Rebuilds a TOC tree from a stream of records, each with a 12-byte header (type, number of
 * children, body length) followed by a body. Each node that is read is pushed with its expected
 * child count. Whenever the node on top of the stack has no children left to read, it is popped
 * and attached to the node below it, and popping the last one yields the root. The body layout is
 * chosen from the stream's version.
 */
package jet.datastream;

import java.io.DataInput;
import java.io.IOException;
import java.util.Stack;

import jet.util.VersionControlable;

import util.RandomAccessStream;

public class TOCNodeBuilder {
	/**
	 * success status
	 */
	boolean success;

	protected Stack stack = new Stack();

	/**
	 * checks the object status.
	 * 
	 * @return boolean
	 */
	public boolean isSuccess() {
		return success;
	}

	public TOCNode input(DataInput in) throws IOException {
		int HeaderSize = 12;
		RandomAccessStream stream = new RandomAccessStream(255);

		TOCNode tocNode = null;
		// Clears the stack so that nodes left over from an earlier call are not attached to this
		// tree.
		stack.clear();

		success = true;
		int version = ((VersionControlable) in).getVersion();
		boolean tocFlag = false;
		while (tocFlag == false) {
			if (stream.read(HeaderSize, in) != HeaderSize)
				break;

			int type = stream.readInt();
			int level = stream.readInt();
			int length = stream.readInt();
			stream.seek(0);

			// A body shorter than its header's length marks the read as failed.
			if (stream.read(length, in) != length) {
				success = false;
				break;
			}

			{
				// generate report objects dynamically
				if (version < 131102 && version != 0)
					createObject(type, level, stream);
				else
					createObject(type, level, stream, version);
			}
			stream.seek(0);

			// Example: a root with count 2 and two leaves. The root waits with depth 2; each leaf
			// is pushed, popped and added, lowering the root's depth to 1 and then 0. The root is
			// then popped, the stack is empty, and it becomes the result.
			if (stack.empty() == false) {
				TOCNodeInfo info = (TOCNodeInfo) stack.peek();

				// pop every node whose children are all read and attach it to its parent
				while (true) {
					if (info.depth > 0) {
						break;
					}

					TOCNodeInfo childInfo = info;
					stack.pop();

					if (stack.empty()) {
						tocNode = info.node;
						break;
					}

					info = (TOCNodeInfo) stack.peek();
					info.add(childInfo);
				}

			}

			// root node complete
			if (stack.empty()) {
				tocFlag = true;
			}
		}

		// The read also fails if the input ran out before the root was complete.
		if (!success || ((tocNode == null) || !stack.empty())) {
			success = false;
		}

		return tocNode;
	}

	protected boolean createObject(int type, int level,
			RandomAccessStream stream, int version) throws IOException {
		// override this method to dynamically generate report objects

		if (type == 43) {
			TOCNode node = new TOCNode();
			// Older versions store img and anchor before the other fields, and version 0 counts as
			// current.
			if (version < 262176 && version != 0) {
				node.setImg(stream.readString());
				node.setValue(stream.readString());
				node.setAnchor(stream.readString());
				node.setName(stream.readString());
				node.setPage(stream.readInt());
			} else {
				node.setValue(stream.readString());
				node.setName(stream.readString());
				node.setPage(stream.readInt());
			}
			
			// Display value, position and object type exist only from this version onwards,
			// matching what TOCNode.outputProps writes.
			if(version >= 131102 || version == 0){
				node.setNodeDisplayValue(stream.readString());
				node.setX(stream.readInt());
				node.setY(stream.readInt());
				node.setObjType(stream.readInt());
			}
			stack.push(new TOCNodeInfo(node, level));
			return true;
		}
		return false;
	}

	protected boolean createObject(int type, int level,
			RandomAccessStream stream) throws IOException {
		// override this method to dynamically generate report objects

		if (type == 43) {
			TOCNode node = new TOCNode();
			node.setImg(stream.readString());
			node.setValue(stream.readString());

			node.setAnchor(stream.readString());
			node.setName(stream.readString());
			node.setPage(stream.readInt());

			stack.push(new TOCNodeInfo(node, level));
			return true;
		}
		return false;
	}
}
