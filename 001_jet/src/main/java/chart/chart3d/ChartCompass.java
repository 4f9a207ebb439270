/*
 * Builds fourteen reference points of a box spanning twice the given width, height and length,
 * projects them with a ChartMatrix, and derives drawing hints from the result. transform must run
 * first: it fills tvert and re-sorts order by the depth of the six face-centre points, and the
 * other queries read that state. shownFace tests the winding of each box face in screen space and
 * returns a bitmask, additionally marking the selected face that comes last in order. max picks
 * whichever of two faces comes later in that order, and adjustDistance measures the depth of
 * points that fall outside a screen rectangle.
 */
package chart.chart3d;

import chart.data.ChartTypeInfo;

/**
 * Darstellung der Achsen des 3D-Koordinatensystems.
 */
public class ChartCompass {

  /**
   * Rows 0 to 5 are the centres of the faces +x, -x, +y, -y, +z and -z of the box [0, 2*width] x
   * [0, 2*height] x [0, 2*length], and rows 6 to 13 are its eight corners, in the order
   * loadFaceCorners expects. Each cast binds before the doubling, so the fraction is dropped
   * first: width 2.7 gives (int) 2.7 * 2 = 4, not 5.
   */
  public ChartCompass(float width, float height, float length, int shownFace) {

    this.shownFace = shownFace;

    this.primitives[0][0] = (int) width * 2;
    this.primitives[0][1] = (int) height;
    this.primitives[0][2] = (int) length;

    this.primitives[1][0] = 0;
    this.primitives[1][1] = (int) height;
    this.primitives[1][2] = (int) length;

    this.primitives[2][0] = (int) width;
    this.primitives[2][1] = (int) height * 2;
    this.primitives[2][2] = (int) length;

    this.primitives[3][0] = (int) width;
    this.primitives[3][1] = 0;
    this.primitives[3][2] = (int) length;

    this.primitives[4][0] = (int) width;
    this.primitives[4][1] = (int) height;
    this.primitives[4][2] = (int) length * 2;

    this.primitives[5][0] = (int) width;
    this.primitives[5][1] = (int) height;
    this.primitives[5][2] = 0;

    this.primitives[6][0] = 0;
    this.primitives[6][1] = 0;
    this.primitives[6][2] = 0;

    this.primitives[7][0] = (int) width * 2;
    this.primitives[7][1] = 0;
    this.primitives[7][2] = 0;

    this.primitives[8][0] = (int) width * 2;
    this.primitives[8][1] = 0;
    this.primitives[8][2] = (int) length * 2;

    this.primitives[9][0] = 0;
    this.primitives[9][1] = 0;
    this.primitives[9][2] = (int) length * 2;

    this.primitives[10][0] = 0;
    this.primitives[10][1] = (int) height * 2;
    this.primitives[10][2] = 0;

    this.primitives[11][0] = (int) width * 2;
    this.primitives[11][1] = (int) height * 2;
    this.primitives[11][2] = 0;

    this.primitives[12][0] = (int) width * 2;
    this.primitives[12][1] = (int) height * 2;
    this.primitives[12][2] = (int) length * 2;

    this.primitives[13][0] = 0;
    this.primitives[13][1] = (int) height * 2;
    this.primitives[13][2] = (int) length * 2;

  }

  /**
   * Projects all fourteen points into tvert with depth rounded to whole units, then bubble-sorts
   * the face numbers in order by the depth of their centre points, smallest z first.
   */
  public synchronized void transform(ChartMatrix m) {
    m.transform2(this.primitives, this.tvert, this.primitives.length);

    // Reihenfolge der Achsen nach z-Wert sortieren
    boolean modified;
    do {
      modified = false;

      // i + 1 reaches index 5, so all six entries are compared as five adjacent pairs; the
      // comparison is strict, so faces of equal depth keep their places from the previous call,
      // whose order is the starting point.
      for (int i = 0; i < 5; i++) {
        if (this.tvert[this.order[i]][2] > this.tvert[this.order[i + 1]][2]) {
          int tmp = this.order[i + 1];
          this.order[i + 1] = this.order[i];
          this.order[i] = tmp;
          modified = true;
        }
      }
    }
    while (modified);
  }

  /**
   * Berechnet die sichtbaren Ebenen des Koordinatensystems.
   * 
   * @param coord
   *          werte des Compass Koordinatensystems
   * @param faces
   *          Index des ersten Eckpunktes in coord, default = 6
   * @return Bitmaske der Flächen, die zuletzt in der Reihenfolge stehende markierte Fläche zusätzlich um 7 Bit
   *         verschoben
   */
  public int shownFace(float[][] coord, int faces) {
    int back_faces = 0;
    float comparer = 0;

    for (int f = 0; f < 6; f++) {
      this.loadFaceCorners(coord, faces, f, this.edges);

      float a = this.edges[0][0];
      float b = this.edges[0][1];
      float c = this.edges[0][2];

      float d = this.edges[1][0];
      float e = this.edges[1][1];
      float g = this.edges[1][2];

      // Twice the signed area of the triangle formed by the face's first three projected corners
      // (x in a, b, c and y in d, e, g), so its sign gives the winding; the fourth corner is not
      // used. Example: corners (0,0), (1,0), (0,1) give 0*(0-1) + 1*(1-0) + 0*(0-0) = 1.
      comparer = a * (e - g) + b * (g - d) + c * (d - e);

      // With prim type 1 a face is marked for positive area; otherwise zero or negative area marks
      // it, so a face with zero area is marked only in the second case.
      if (ChartTypeInfo.getPrimType(this.shownFace) == 1) {
        if (comparer > 0) {
          back_faces |= (1 << f);
        }
      }
      else {
        if (comparer <= 0) {
          back_faces |= (1 << f);
        }
      }
    }

    // Scans order from its last entry, the largest depth after transform, and marks the first face
    // already in the mask once more at bit 7 plus its number. Example: faces 0 and 2 marked, with
    // face 0 later in order, give 1 + 4 + 128 = 133; with no face marked the result is 0.
    for (int b = (this.order.length - 1); b >= 0; --b) {
      if (((back_faces >> this.order[b]) & 1) == 1) {
        back_faces |= 128 << this.order[b];
        return back_faces;
      }
    }
    return back_faces;
  }

  /**
   * Returns whichever of the two face numbers comes later in order, meaning the larger centre
   * depth after transform; mink wins when both are the same, and -1 comes back when neither is in
   * 0 to 5.
   */
  public int max(int mink, int maxk) {

    for (int j = 5; j >= 0; j--) {
      if (this.order[j] == mink) {
        return mink;
      }
      else if (this.order[j] == maxk) {
        return maxk;
      }
    }

    return -1;
  }

  public float adjustDistance(float maxx, float minx, float maxy, float miny) {
    // Only points whose projected x or y lie outside the rectangle count, and only positive
    // depths, since length starts at 0; the largest is divided by four. Example: outside points at
    // z 40 and -8 give 10, and with every point inside the result is 0.
    float length = 0;

    for (int i = 0; i < this.tvert.length; i++) {
      float x = this.tvert[i][0];
      float y = this.tvert[i][1];
      if ((x > maxx) || (x < minx) || (y > maxy) || (y < miny)) {
        length = Math.max(this.tvert[i][2], length);
      }
    }
    return length / 4;
  }

  /*
   * Lädt die x- und y-Koordinaten der vier Eckpunkte einer Fläche in edges.
   */
  private void loadFaceCorners(float[][] coord, int faces, int face,
                               float[][] edges) {

    int k = 0;

    // faces is the coord row of the first corner; the cases take corner offsets 1,2,6,5 (+x),
    // 0,4,7,3 (-x), 4 to 7 (+y), 3 to 0 (-y), 2,3,7,6 (+z) and 0,1,5,4 (-z), matching the face
    // numbers of rows 0 to 5 in the constructor. A face outside 0 to 5 leaves edges unchanged.
    switch (face) {

      case 0:

        k = faces + 1;

        edges[0][0] = coord[k][0];
        // The post-increment takes effect after y is read, so x and y come from the same corner
        // and k then points at the next one.
        edges[1][0] = coord[k++][1];

        edges[0][1] = coord[k][0];
        edges[1][1] = coord[k][1];

        k = k + 4;

        edges[0][2] = coord[k][0];
        edges[1][2] = coord[k--][1];

        edges[0][3] = coord[k][0];
        edges[1][3] = coord[k][1];

      break;

      case 1:

        k = faces;

        edges[0][0] = coord[k][0];
        edges[1][0] = coord[k][1];

        k = k + 4;

        edges[0][1] = coord[k][0];
        edges[1][1] = coord[k][1];

        k = k + 3;

        edges[0][2] = coord[k][0];
        edges[1][2] = coord[k][1];

        k = k - 4;

        edges[0][3] = coord[k][0];
        edges[1][3] = coord[k][1];

      break;

      case 2:

        k = faces + 4;

        for (int i = 0; i < 4; i++) {
          edges[0][i] = coord[k][0];
          edges[1][i] = coord[k][1];
          k++;
        }

      break;

      case 3:

        k = faces + 3;

        for (int i = 0; i < 4; i++) {
          edges[0][i] = coord[k][0];
          edges[1][i] = coord[k][1];
          k--;
        }

      break;

      case 4:

        k = faces + 2;

        edges[0][0] = coord[k][0];
        edges[1][0] = coord[k++][1];

        edges[0][1] = coord[k][0];
        edges[1][1] = coord[k][1];

        k = k + 4;

        edges[0][2] = coord[k][0];
        edges[1][2] = coord[k][1];

        k = k - 1;

        edges[0][3] = coord[k][0];
        edges[1][3] = coord[k][1];

      break;

      case 5:

        k = faces;

        edges[0][0] = coord[k][0];
        edges[1][0] = coord[k++][1];

        edges[0][1] = coord[k][0];
        edges[1][1] = coord[k][1];

        k = k + 4;

        edges[0][2] = coord[k][0];
        edges[1][2] = coord[k--][1];

        edges[0][3] = coord[k][0];
        edges[1][3] = coord[k][1];

      break;
    }
  }

  public int shownFace() {
    // Reads corners from tvert starting at row 6, so the result is only meaningful after transform
    // has filled tvert.
    return this.shownFace(this.tvert, 6);
  }

  public int[] getOrder() {
    // Returns the internal array itself, so a caller that changes it also changes the order that
    // transform, shownFace and max use afterwards.
    return this.order;
  }

  private int shownFace;
  /**
   * Permutation of the face numbers 0 to 5, re-sorted in place by transform; until transform first
   * runs, shownFace and max see this starting sequence.
   */
  private int[]                             order = { 4, 0, 1, 2, 3, 5 };

  public static final int                   visible = 1;
  public static final int                   brightness = 128;

  /**
   * Rows follow the layout of primitives; column 2 holds the rounded depth that transform sorts
   * by.
   */
  public float[][]                          tvert = new float[14][3];    /*
                                                                         * geometry after affine matrix
                                                                         * transformation
                                                                         */

  private float[][]                         primitives = new float[14][3];  // 6 Richtungsvektoren und 8 Eckpunkte
  /**
   * Scratch buffer reused by every shownFace call: row 0 holds the x values and row 1 the y values
   * of one face's four corners.
   */
  private float[][]                         edges = new float[2][4];

}
