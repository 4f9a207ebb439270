/*
 * Stores 3D points in vertex, with vCount of them used, and their 2D projections in tVertex.
 * addVertex doubles the storage when it is full, and clear only resets the count.
 */
package chart.chart3d;

public class ChartBlock
{
	public float[][] vertex = new float[10][3];
	public float[][] tVertex;
	public int vCount = 0;

	public synchronized void transform(ChartMatrix aMatrix)
	{
		// Reallocated only when it is too small, so tVertex may hold more rows than vCount.
		if(tVertex == null || tVertex.length < vCount){
			tVertex = new float[vCount][2];
		}
		aMatrix.transform(vertex, tVertex, vCount);
	}

	public void addVertex(float x, float y, float z)
	{
		try
		{
			vertex[vCount][0] = x;
			vertex[vCount][1] = y;
			vertex[vCount][2] = z;
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
			float newVertex[][] = new float[vertex.length * 2][3];
			System.arraycopy(vertex, 0, newVertex, 0, vertex.length);
			vertex = newVertex;
			vertex[vCount][0] = x;
			vertex[vCount][1] = y;
			vertex[vCount][2] = z;
		}
		vCount++;
	}

	public void clear()
	{
		vCount = 0;
	}
}
