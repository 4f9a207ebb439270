/*
 * Holds a 2D affine transform as a 3×3 float matrix: m00, m01 and translateX produce x, m10, m11
 * and translateY produce y, and the bottom row is only ever reset to 0, 0, 1 and is never read. A
 * transform is started by a preset (unit, bench1, bench2, xmirror) or by compositeTransformation,
 * both of which overwrite the matrix, then adjusted with shift, scale, rotate or mul, and finally
 * applied to point arrays by transform. Each adjusting call applies its step after the transform
 * built so far, so the order of calls changes the result.
 */
package chart.chart2d;

public class Chart2DMatrix {
    float m00 = 1.0f;
    float m01 = 0.0f;
    float translateX = 0.0f;

    float m10 = 0.0f;
    float m11 = 1.0f;
    float translateY = 0.0f;

    float m20 = 0.0f;
    float m21 = 0.0f;
    float m22 = 1.0f;

    //이동관계
    public void shift(float deltaX, float deltaY) {
        translateX += deltaX;
        translateY += deltaY;
    }

    //scaling
    public void scale(float kx, float ky) {
        m00 *= kx;
        m01 *= kx;
        // The translation is scaled too, so an earlier shift is scaled along with everything else.
        translateX *= kx;
        m10 *= ky;
        m11 *= ky;
        translateY *= ky;
    }

    //회전
    public void rotate(double radianAngle) {
        // The argument is treated as degrees, e.g. 90 becomes π/2; the rotation turns x toward y.
        double a = radianAngle * (Math.PI / 180.0);
        float cosAngle = (float) Math.cos(a);
        float sinAngle = (float) Math.sin(a);

        float new_m10 = m10 * cosAngle + m00 * sinAngle;
        float new_m11 = m11 * cosAngle + m01 * sinAngle;
        float new_translate = translateY * cosAngle + translateX * sinAngle;

        float new_m00 = m00 * cosAngle - m10 * sinAngle;
        float new_m01 = m01 * cosAngle - m11 * sinAngle;
        float new_translatX = translateX * cosAngle - translateY * sinAngle;

        // All new values are computed from the old ones first; assigning any earlier would feed
        // half-updated values into the other formulas.
        translateY = new_translate;
        m10 = new_m10;
        m11 = new_m11;
        translateX = new_translatX;
        m00 = new_m00;
        m01 = new_m01;
    }

    //nested된 trantation
    public void compositeTransformation(float moveX, float moveY,
            float scaleX, float scaleY, float angle, float regX, float regY) {
        // Scales and rotates about the point (regX, regY), which ends up at (regX + moveX, regY +
        // moveY). Example: angle 0, scale 2, reg (10, 0): translateX = 10·(1 − 2) = −10, so x = 10
        // maps to 2·10 − 10 = 10.
        float degree = (float) (angle * (Math.PI / 180.0));
        float cosTheta = (float) Math.cos(degree);
        float sinTheta = (float) Math.sin(degree);

        m00 = scaleX * cosTheta;
        m01 = -scaleY * sinTheta;
        translateX = (regX * (1 - scaleX * cosTheta) + regY * scaleY
                * sinTheta + moveX);
        m10 = scaleX * sinTheta;
        m11 = scaleY * cosTheta;
        translateY = (regY * (1 - scaleY * cosTheta) - regX * scaleX
                * sinTheta + moveY);
    }

    //Matrix 연산
    // 1.0 0.0 translateX         a b c
    // 0.0 1.0 translateY mul     d e f
    // 0.0 0.0 1.0                g h i
    public void mul(Chart2DMatrix o) {
        //a,d,g
        float new_m00 = m00 * o.m00 + m10 * o.m01;
        // The result applies this matrix first and o second.
        float new__m01 = m01 * o.m00 + m11 * o.m01;
        float new__translateX = translateX * o.m00 + translateY * o.m01
                + o.translateX;
        //b,e,h
        float new__m10 = m00 * o.m10 + m10 * o.m11;
        float new__m11 = m01 * o.m10 + m11 * o.m11;
        float new__translateY = translateX * o.m10 + translateY * o.m11
                + o.translateY;

        m00 = new_m00;
        m01 = new__m01;
        translateX = new__translateX;
        m10 = new__m10;
        m11 = new__m11;
        translateY = new__translateY;
    }

    //시계방향으로 90도 회전 

    //	y^
    //    |
    //	  |   0,1
    //    |
    //  -----------> x
    //   -1,0

    public void bench1() {
        // Maps (1, 0) to (0, −1) and (0, 1) to (1, 0).
        m00 = 0.0f;
        m01 = 1.0f;
        translateX = 0.0f;
        m10 = -1.0f;
        m11 = 0.0f;
        translateY = 0.0f;

        m20 = 0.0f;
        m21 = 0.0f;
        m22 = 1.0f;
    }

    //반시계방향으로 90도 회전 

    //	y^
    //    |
    //  0,1   |
    //    |
    //  -----------> x
    //      |
    //  1,0    

    public void bench2() {
        // Maps (1, 0) to (0, 1) and (0, 1) to (−1, 0).
        m00 = 0.0f;
        m01 = -1.0f;
        translateX = 0.0f;
        m10 = 1.0f;
        m11 = 0.0f;
        translateY = 0.0f;

        m20 = 0.0f;
        m21 = 0.0f;
        m22 = 1.0f;
    }

    //x축으로 대칭이동
    //    |    
    // <--|--->    
    //    |
    //    v        
    public void xmirror() {
        // Keeps x and negates y.
        m00 = 1.0f;
        m01 = 0.0f;
        translateX = 0.0f;
        m10 = 0.0f;
        m11 = -1.0f;
        translateY = 0.0f;

        m20 = 0.0f;
        m21 = 0.0f;
        m22 = 1.0f;
    }

    //항등변환
    public void unit() {
        m00 = 1.0f;
        m01 = 0.0f;
        translateX = 0.0f;
        m10 = 0.0f;
        m11 = 1.0f;
        translateY = 0.0f;

        m20 = 0.0f;
        m21 = 0.0f;
        m22 = 1.0f;
    }

    //a too-short output array is replaced by a local one; the caller's array is left unchanged
    public void transform(float[][] pointsIn, float[][] pointsOut) {
        if (pointsOut.length < pointsIn.length) {
            pointsOut = new float[pointsIn.length][2];
        }
        float a, b;
        for (int i = 0; i < pointsIn.length; i++) {
            // Both outputs are computed before either is stored, so pointsIn and pointsOut may be
            // the same array; only the first two entries of each row are used.
            a = pointsIn[i][0] * m00 + pointsIn[i][1] * m01 + translateX;
            b = pointsIn[i][0] * m10 + pointsIn[i][1] * m11 + translateY;
            pointsOut[i][0] = a;
            pointsOut[i][1] = b;
        }
    }
}
