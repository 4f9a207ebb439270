/*
 * Holds a 3x4 affine transform as twelve row-major fields, where rows m0*, m1* and m2* give x, y
 * and z and column 3 is the translation; a new instance is the identity. The rotations, scale,
 * shift and mul each compose a new step after the transform already stored, rewriting the fields
 * in place, while unit, mirror and benchmarkmirror replace the whole matrix. The transform methods
 * then apply it to arrays of points, with transform adding a perspective step driven by the view
 * fields set in setVisualEffect. reset and getMatrix copy the fields to and from a twelve-element
 * array, and getAngle recovers rotation angles by testing candidate Euler angles through
 * rotaionXYZ.
 */
package chart.chart3d;

public class ChartMatrix {

  public ChartMatrix() {
  }

  public void setVisualEffect(float tx, float ty, float dr) {
    // These values are read only by transform, which projects towards (tx, ty) with dr as the
    // viewing distance along z.
    this.viewX = tx;
    this.viewY = ty;
    this.viewDistance = dr;
  }

  public void shift(float tx, float ty, float tz) {
    // Adding to column 3 translates after the stored transform, so this shift is not scaled or
    // rotated by earlier calls but is by later ones.
    this.m03 += tx;
    this.m13 += ty;
    this.m23 += tz;
  }

  public void scale(float scalex, float scaley, float scalez) {
    // Scaling whole rows, translation included, applies after the stored transform: a matrix that
    // shifts x by 5, once scaled by 2, shifts x by 10.
    this.m00 *= scalex;
    this.m01 *= scalex;
    this.m02 *= scalex;
    this.m03 *= scalex;

    this.m10 *= scaley;
    this.m11 *= scaley;
    this.m12 *= scaley;
    this.m13 *= scaley;

    this.m20 *= scalez;
    this.m21 *= scalez;
    this.m22 *= scalez;
    this.m23 *= scalez;
  }

  public void yrot(double angle) {
    // Angles are in degrees. Rows 0 and 2 are rotated together, mixing x and z while y stays; the
    // new values go to temporaries first because each new row needs the old values of both rows.
    angle *= Math.PI / 180;
    float c = (float) Math.cos(angle);
    float s = (float) Math.sin(angle);

    float _m00 = this.m00 * c + this.m20 * s;
    float _m01 = this.m01 * c + this.m21 * s;
    float _m02 = this.m02 * c + this.m22 * s;
    float _m03 = this.m03 * c + this.m23 * s;

    float _m20 = this.m20 * c - this.m00 * s;
    float _m21 = this.m21 * c - this.m01 * s;
    float _m22 = this.m22 * c - this.m02 * s;
    float _m23 = this.m23 * c - this.m03 * s;

    this.m00 = _m00;
    this.m01 = _m01;
    this.m02 = _m02;
    this.m03 = _m03;
    this.m20 = _m20;
    this.m21 = _m21;
    this.m22 = _m22;
    this.m23 = _m23;
  }
  
  public void _xrot(double angle) {
    
    // Same as xrot with the sign of the sine flipped, so _xrot(a) equals xrot(-a).
    angle*= Math.PI / 180;
    
    float c = (float) Math.cos(angle);
    float s = (float) Math.sin(angle);

    float _m10 = this.m10 * c - this.m20 * s;
    float _m11 = this.m11 * c - this.m21 * s;
    float _m12 = this.m12 * c - this.m22 * s;
    float _m13 = this.m13 * c - this.m23 * s;

    float _m20 = this.m20 * c + this.m10 * s;
    float _m21 = this.m21 * c + this.m11 * s;
    float _m22 = this.m22 * c + this.m12 * s;
    float _m23 = this.m23 * c + this.m13 * s;

    
    this.m10 = _m10;
    this.m11 = _m11;
    this.m12 = _m12;
    this.m13 = _m13;
    
    this.m20 = _m20;
    this.m21 = _m21;
    this.m22 = _m22;
    this.m23 = _m23;
  }

  public void xrot(double angle) {
    // Angle in degrees; rotates rows 1 and 2, mixing y and z while x stays.
    angle *= Math.PI / 180;
    float c = (float) Math.cos(angle);
    float s = (float) Math.sin(angle);

    float _m10 = this.m10 * c + this.m20 * s;
    float _m11 = this.m11 * c + this.m21 * s;
    float _m12 = this.m12 * c + this.m22 * s;
    float _m13 = this.m13 * c + this.m23 * s;

    float _m20 = this.m20 * c - this.m10 * s;
    float _m21 = this.m21 * c - this.m11 * s;
    float _m22 = this.m22 * c - this.m12 * s;
    float _m23 = this.m23 * c - this.m13 * s;

    this.m10 = _m10;
    this.m11 = _m11;
    this.m12 = _m12;
    this.m13 = _m13;
    this.m20 = _m20;
    this.m21 = _m21;
    this.m22 = _m22;
    this.m23 = _m23;
  }

  public void zrot(double angle) {
    // Angle in degrees; rotates rows 0 and 1, mixing x and y while z stays.
    angle *= Math.PI / 180;
    float c = (float) Math.cos(angle);
    float s = (float) Math.sin(angle);

    float _m10 = this.m10 * c + this.m00 * s;
    float _m11 = this.m11 * c + this.m01 * s;
    float _m12 = this.m12 * c + this.m02 * s;
    float _m13 = this.m13 * c + this.m03 * s;

    float _m00 = this.m00 * c - this.m10 * s;
    float _m01 = this.m01 * c - this.m11 * s;
    float _m02 = this.m02 * c - this.m12 * s;
    float _m03 = this.m03 * c - this.m13 * s;

    this.m10 = _m10;
    this.m11 = _m11;
    this.m12 = _m12;
    this.m13 = _m13;
    this.m00 = _m00;
    this.m01 = _m01;
    this.m02 = _m02;
    this.m03 = _m03;
  }

  public void mul(ChartMatrix rhs) {
    // The result is rhs times this: the stored transform runs first and rhs after it, so the new
    // translation is rhs's linear part applied to the old translation plus rhs's own. Example:
    // this shifts x by 1 and rhs scales x by 2, giving x' = 2x + 2.
    float _m00 = this.m00 * rhs.m00 + this.m10 * rhs.m01 + this.m20 * rhs.m02;
    float _m01 = this.m01 * rhs.m00 + this.m11 * rhs.m01 + this.m21 * rhs.m02;
    float _m02 = this.m02 * rhs.m00 + this.m12 * rhs.m01 + this.m22 * rhs.m02;
    float _m03 = this.m03 * rhs.m00 + this.m13 * rhs.m01 + this.m23 * rhs.m02 + rhs.m03;

    float _m10 = this.m00 * rhs.m10 + this.m10 * rhs.m11 + this.m20 * rhs.m12;
    float _m11 = this.m01 * rhs.m10 + this.m11 * rhs.m11 + this.m21 * rhs.m12;
    float _m12 = this.m02 * rhs.m10 + this.m12 * rhs.m11 + this.m22 * rhs.m12;
    float _m13 = this.m03 * rhs.m10 + this.m13 * rhs.m11 + this.m23 * rhs.m12 + rhs.m13;

    float _m20 = this.m00 * rhs.m20 + this.m10 * rhs.m21 + this.m20 * rhs.m22;
    float _m21 = this.m01 * rhs.m20 + this.m11 * rhs.m21 + this.m21 * rhs.m22;
    float _m22 = this.m02 * rhs.m20 + this.m12 * rhs.m21 + this.m22 * rhs.m22;
    float _m23 = this.m03 * rhs.m20 + this.m13 * rhs.m21 + this.m23 * rhs.m22 + rhs.m23;

    this.m00 = _m00;
    this.m01 = _m01;
    this.m02 = _m02;
    this.m03 = _m03;
    this.m10 = _m10;
    this.m11 = _m11;
    this.m12 = _m12;
    this.m13 = _m13;
    this.m20 = _m20;
    this.m21 = _m21;
    this.m22 = _m22;
    this.m23 = _m23;
  }

  public void benchmarkmirror() {
    // Replaces the matrix and discards earlier steps: x' = y, y' = -x, z' = -z, with no
    // translation.
    this.m03 = 0;
    this.m00 = 0;
    this.m01 = 1;
    this.m02 = 0;

    this.m13 = 0;
    this.m10 = -1;
    this.m11 = 0;
    this.m12 = 0;

    this.m23 = 0;
    this.m20 = 0;
    this.m21 = 0;
    this.m22 = -1;
  }

  public void mirror() {
    // Replaces the matrix with x' = x, y' = -y, z' = -z and no translation.
    this.m03 = 0;
    this.m00 = 1;
    this.m01 = 0;
    this.m02 = 0;

    this.m13 = 0;
    this.m10 = 0;
    this.m11 = -1;
    this.m12 = 0;

    this.m23 = 0;
    this.m20 = 0;
    this.m21 = 0;
    this.m22 = -1;
  }

  public void unit() {
    // Resets to the identity, the same state a new instance starts in.
    this.m03 = 0;
    this.m00 = 1;
    this.m01 = 0;
    this.m02 = 0;

    this.m13 = 0;
    this.m10 = 0;
    this.m11 = 1;
    this.m12 = 0;

    this.m23 = 0;
    this.m20 = 0;
    this.m21 = 0;
    this.m22 = 1;
  }

  /*
   * transforms an array of 3D coordinates relative to a 2D focus, to an array of 
   * 3D coordinates in a 2D XY-view.
   * expects : tvec[][] with dim. 3xM (0:x, 1:y, 2:z)
   *         : tvec_t[][] with dim. 2xM (0:x, 1:y)
   *         : the number of vertices M
   */
  public void transform(float tvec[][], float tvec_t[][], int verts) {
    // Each point is transformed, then x and y are moved relative to (viewX, viewY) by the factor z
    // / (viewDistance - z) and rounded; z is not stored. Example: x 10, viewX 0, z 10,
    // viewDistance 110 gives 10 - (0 - 10) * 10 / 100 = 11. z must differ from viewDistance, where
    // the divisor becomes zero.
    for (int i = 0; i < verts; i++) {
      float x = tvec[i][0] * this.m00 + tvec[i][1] * this.m01 + tvec[i][2] * this.m02 + this.m03;
      float y = tvec[i][0] * this.m10 + tvec[i][1] * this.m11 + tvec[i][2] * this.m12 + this.m13;
      float z = tvec[i][0] * this.m20 + tvec[i][1] * this.m21 + tvec[i][2] * this.m22 + this.m23;
      tvec_t[i][0] = x;
      tvec_t[i][1] = y;

      tvec_t[i][0] = Math.round(x - (this.viewX - x) * z / (this.viewDistance - z));
      tvec_t[i][1] = Math.round(y - (this.viewY - y) * z / (this.viewDistance - z));
    }
  }

  public void transformNonePerspective(float tvec[][], float tvec_t[][], int verts) {
    // Plain affine transform of x and y without rounding; z is neither computed nor written, so
    // tvec_t needs only two columns.
    for (int i = 0; i < verts; i++) {
      float x = tvec[i][0] * this.m00 + tvec[i][1] * this.m01 + tvec[i][2] * this.m02 + this.m03;
      float y = tvec[i][0] * this.m10 + tvec[i][1] * this.m11 + tvec[i][2] * this.m12 + this.m13;
      tvec_t[i][0] = x;
      tvec_t[i][1] = y;
    }
  }

  /*
   * affine transformation without perspective, z is rounded
   */
  public void transform2(float tvec[][], float tvec_t[][], int verts) {
    // x and y stay unrounded while z is rounded to a whole number; ChartCompass.transform sorts
    // faces by this rounded z.
    for (int i = 0; i < verts; i++) {
      float x = tvec[i][0] * this.m00 + tvec[i][1] * this.m01 + tvec[i][2] * this.m02 + this.m03;
      float y = tvec[i][0] * this.m10 + tvec[i][1] * this.m11 + tvec[i][2] * this.m12 + this.m13;
      float z = tvec[i][0] * this.m20 + tvec[i][1] * this.m21 + tvec[i][2] * this.m22 + this.m23;
      tvec_t[i][0] = x;
      tvec_t[i][1] = y;
      tvec_t[i][2] = z;

      tvec_t[i][2] = Math.round(z);
    }
  }

  public void reset(float[] mat) {
    // mat is read row by row in the same layout getMatrix writes, so the two round-trip; it needs
    // at least twelve elements.
    this.m00 = mat[0];
    this.m01 = mat[1];
    this.m02 = mat[2];
    this.m03 = mat[3];
    this.m10 = mat[4];
    this.m11 = mat[5];
    this.m12 = mat[6];
    this.m13 = mat[7];
    this.m20 = mat[8];
    this.m21 = mat[9];
    this.m22 = mat[10];
    this.m23 = mat[11];
  }

  public float[] getMatrix() {
    // A fresh array on each call, so changing it leaves the matrix untouched.
    float[] mat = new float[12];
    mat[0] = this.m00;
    mat[1] = this.m01;
    mat[2] = this.m02;
    mat[3] = this.m03;
    mat[4] = this.m10;
    mat[5] = this.m11;
    mat[6] = this.m12;
    mat[7] = this.m13;
    mat[8] = this.m20;
    mat[9] = this.m21;
    mat[10] = this.m22;
    mat[11] = this.m23;
    return mat;
  }

  public static float[] transform3(float[] inVec, ChartMatrix matrix) {
    // Applies the matrix, translation included, to one point and returns a new array, leaving
    // inVec unchanged.
    float a1 = matrix.m00;
    float b1 = matrix.m01;
    float c1 = matrix.m02;
    float d1 = matrix.m03;
    float e1 = matrix.m10;
    float f1 = matrix.m11;
    float g1 = matrix.m12;
    float h1 = matrix.m13;
    float i1 = matrix.m20;
    float j1 = matrix.m21;
    float k1 = matrix.m22;
    float l1 = matrix.m23;

    float[] output = new float[3];

    float a2 = inVec[0];
    float b2 = inVec[1];
    float c2 = inVec[2];

    output[0] = a2 * a1 + b2 * b1 + c2 * c1 + d1;
    output[1] = a2 * e1 + b2 * f1 + c2 * g1 + h1;
    output[2] = a2 * i1 + b2 * j1 + c2 * k1 + l1;

    return output;
  }

  /**
   * corresponding coordinates: 1: x -> y (pitch, negative sign) 2: y -> z (yaw) 3: z -> x (roll, negative sign)
   */
  public static float[] rotaionXYZ(double angleX, double angleY, double angleZ, float[] inVec) {
    float[] outVec = new float[3];
    // Angles are in degrees, and the x angle is negated before use.
    double[] angle = { -1 * (angleX * (Math.PI / 180)), angleY * (Math.PI / 180), angleZ * (Math.PI / 180) };
    double cx,
        sx,
        cy,
        sy,
        cz,
        sz;
    double a,
        b,
        c,
        d,
        e,
        f,
        g,
        h,
        i;

    cx = Math.cos(angle[0]);
    sx = Math.sin(angle[0]);
    cy = Math.cos(angle[1]);
    sy = Math.sin(angle[1]);
    cz = Math.cos(angle[2]);
    sz = Math.sin(angle[2]);

    // a to i are the entries of the rotation that turns about x first, then y, then z, with no
    // translation. Example: all three angles 0 give cx = cy = cz = 1 and the sines 0, so the
    // output equals the input.
    a = (sx * sy * cz) - (cx * sz);
    b = (sx * sy * sz) + (cx * cz);
    c = (cx * sy * cz) + (sx * sz);

    d = (cx * sy * sz) - (sx * cz);
    e = (cy * cz);
    f = (cy * sz);

    g = sx * cy;
    h = cx * cy;
    i = -sy;

    outVec[0] = (float) (inVec[0] * e + inVec[1] * a + inVec[2] * c); // x
    outVec[1] = (float) (inVec[0] * f + inVec[1] * b + inVec[2] * d); // y
    outVec[2] = (float) (inVec[0] * i + inVec[1] * g + inVec[2] * h); // z

    return outVec;
  }

  /**
   * returns the current angle for every axis
   */
  public static double[] getAngle(ChartMatrix matrix) {
    double[] angle = new double[3];

    // Opening estimates in radians: x from -atan(m21/m22), y from asin(-m20), z from
    // atan(m10/m00), with -pi/2 and pi/2 used where a divisor is zero. Math.asin yields NaN when
    // |m20| exceeds 1.
    if (matrix.m22 != 0) {
      angle[0] = -Math.atan(matrix.m21 / matrix.m22);
    }
    else {
      angle[0] = -Math.PI / 2;
    }

    angle[1] = Math.asin(-matrix.m20);

    if (matrix.m00 != 0) {
      angle[2] = Math.atan(matrix.m10 / matrix.m00);
    }
    else {
      angle[2] = Math.PI / 2;
    }

    float[][] testVec = { { 1 / (float) Math.sqrt(3), 1 / (float) Math.sqrt(3), 1 / (float) Math.sqrt(3) }, // 0
        { 1, 0, 0 }, // 1
        { 0, 1, 0 }, // 2
        { 0, 0, 1 }, // 3
        { 0, 0, -1 }, // 4
        { 0, -1, 0 }, // 5
        { -1, 0, 0 } }; // 6

    float[][] transVec = new float[testVec.length][3];
    float[][] transTest = new float[3][3];
    float[] vector0 = new float[3];
    float[] vector1 = new float[3];

    // Only the diagonal test vector is used; it is mapped through the full matrix, translation
    // included, to give the target the candidates must hit.
    transVec[0] = ChartMatrix.transform3(testVec[0], matrix);

    double X = (angle[0]) * 180d / Math.PI;
    double Y = (angle[1]) * 180d / Math.PI;
    double Z = (angle[2]) * 180d / Math.PI;

    // Tries 3 x 3 x 3 x 2 x 2 x 2 = 216 candidates, each axis being 0, 180 or 360 degrees plus or
    // minus its estimate. A candidate is accepted when rotaionXYZ maps the test vector within
    // 0.001 of the target on each axis and all three sums are non-negative; the loops never stop
    // early, so the last accepted candidate wins.
    for (int e = 0; e < 3; e++) {
      for (int f = 0; f < 3; f++) {
        for (int g = 0; g < 3; g++) {
          for (int m = 0; m < 2; m++) {
            for (int n = 0; n < 2; n++) {
              for (int l = 0; l < 2; l++) {
                vector1 = ChartMatrix.rotaionXYZ(e * 180 + Math.pow(-1, m) * X, f * 180 + Math.pow(-1, n) * Y, g * 180 + Math.pow(-1, l) * Z, testVec[0]);

                if (Math.abs(vector1[0] - transVec[0][0]) < 0.001 && Math.abs(vector1[1] - transVec[0][1]) < 0.001 && Math.abs(vector1[2] - transVec[0][2]) < 0.001) {
                  if ((e * 180 + Math.pow(-1, m) * X) >= 0 && (f * 180 + Math.pow(-1, n) * Y) >= 0 && (g * 180 + Math.pow(-1, l) * Z) >= 0) {
                    // Accepted results are in degrees: x as 360 minus its sum modulo 360 (30
                    // becomes 330, 0 becomes 360), y and z as their sums modulo 360. If no
                    // candidate is accepted, angle keeps the radian estimates.
                    angle[0] = 360 - ((e * 180) + (Math.pow(-1, m) * X)) % 360;
                    angle[1] = ((f * 180) + (Math.pow(-1, n) * Y)) % 360;
                    angle[2] = ((g * 180) + (Math.pow(-1, l) * Z)) % 360;
                  }
                }
              }
            }
          }
        }
      }
    }
    return angle;
  }

  /**
   * The fields are package-private, so classes in chart.chart3d reach them directly; the three
   * diagonal entries start at 1, making a new matrix the identity.
   */
  float m00 = 1.0F;
  float m01;
  float m02;
  float m03;

  float m10;
  float m11 = 1.0F;
  float m12;
  float m13;

  float m20;
  float m21;
  float m22 = 1.0F;
  float m23;

  float viewX;
  float viewY;
  float viewDistance;

  float spare = 1.0F;
}
