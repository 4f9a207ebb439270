/*
 * 3-D view record: rotation, elevation, eye distance, height, depth and gap depth as words, then a
 * flags word, 14 bytes in all. Four flag bits (perspective, cluster, auto scaling and walls) each
 * have an is/set pair. The setters OR in or mask out one bit and narrow the result back to short.
 */
package jet.report.xls.chart;

import java.io.IOException;

import jet.report.xls.Biff;

import util.RandomAccessStream;

public class Chart3D extends Biff {
	
	public static final short PERSPECTIVE = 0x0001;
	
	public static final short CLUSTER = 0x0002;
	
	public static final short AUTOSCALING = 0x0004;
	
	/**
	 * WALLS is 0x0020; bits 0x0008 and 0x0010 have no constant here and are kept as read.
	 */
	public static final short WALLS = 0x0020;
	

	short rotation;
	
	short elevation;
	
	short eyeDistance;
	
	short height;
	
	short depth;
	
	short gapDepth;
	
	short flags;
	
	public Chart3D() {

	}

	/**
	 * Arguments are stored as given, and none is range-checked against the others or against the
	 * flags.
	 */
	public Chart3D(short rotationValue, short elevationValue, short eyeDistanceValue, 
						short heightValue, short depthValue, short gapDepthValue, 
						short flagsValue) {
		rotation = rotationValue;
		elevation = elevationValue;
		eyeDistance = eyeDistanceValue;
		height = heightValue;
		depth = depthValue;
		gapDepth = gapDepthValue;
		flags = flagsValue;
		
		length = 14;
	}

	public final int opcode() {
		return 4154;
	}

	public int output(RandomAccessStream out) throws IOException {
		super.output(out);

		writeShort(out, rotation);
		writeShort(out, elevation);
		writeShort(out, eyeDistance);
		writeShort(out, height);
		writeShort(out, depth);
		writeShort(out, gapDepth);
		writeShort(out, flags);

		return length + 4;
	}

	public void input(RandomAccessStream in) throws IOException {
		rotation = readShort(in);
		elevation = readShort(in);
		eyeDistance = readShort(in);
		height = readShort(in);
		depth = readShort(in);
		gapDepth = readShort(in);
		flags = readShort(in);
	}
	
	public boolean isPerspective() {
		return (flags & PERSPECTIVE) == PERSPECTIVE; 
	}
	public void setPerspective(boolean value) {
		flags = (short)(value ? flags | PERSPECTIVE : flags & ~PERSPECTIVE);
	}
	
	
	public boolean isCluster() {
		return (flags & CLUSTER) == CLUSTER; 
	}
	public void setCluster(boolean value) {
		flags = (short)(value ? flags | CLUSTER : flags & ~CLUSTER);
	}

	/**
	 * isScaling and setScaling act on the AUTOSCALING bit.
	 */
	public boolean isScaling() {
		return (flags & AUTOSCALING) == AUTOSCALING; 
	}
	public void setScaling(boolean value) {
		flags = (short)(value ? flags | AUTOSCALING : flags & ~AUTOSCALING);
	}
	

	/**
	 * isWall and setWall act on the WALLS bit.
	 */
	public boolean isWall() {
		return (flags & WALLS) == WALLS;
	}
	
	public void setWall(boolean value) {
		flags = (short)(value ? flags | WALLS : flags & ~WALLS);
	}
}
