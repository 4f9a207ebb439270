/*
 * Mutable rectangle given by its x and y position, width and height; the copy constructor copies
 * all four fields.
 */
package jet.export.pdf;

class Box
{

	Box()
	{
		x = 0.0F;
		y = 0.0F;
		width = 0.0F;
		height = 0.0F;
	}

	Box(float f, float f1, float f2, float f3)
	{
		x = f;
		y = f1;
		width = f2;
		height = f3;
	}

	Box(Box box)
	{
		x = box.x;
		y = box.y;
		width = box.width;
		height = box.height;
	}

	float x;
	float y;
	float width;
	float height;
}
