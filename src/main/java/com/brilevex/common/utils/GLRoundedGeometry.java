/*
 * Builds vertex and index data for a rectangle with four separately rounded corners.
 * generateVertexData scales each pixel radius into view units and fills the instance point arrays.
 * It then writes five quads (center, left, right, top, bottom) through addRect and four 12-segment
 * fans through addRoundedCorner, advancing the offsets in one GeometryArrays between calls. Each
 * vertex is x, y, depth, u, v, where u and v come from the vertex position in the view, narrowed
 * by flipScale with scaleX and scaleY, so the scales must be set before generating.
 */
package com.brilevex.common.utils;

import android.graphics.Point;
import android.graphics.RectF;

/**
 * code that generates the geometry of a rounded rectangle.
 */
public class GLRoundedGeometry {
    private static final String TAG = "GLRoundedGeometry";

    /**
     * Points where each straight edge meets a corner arc, e.g. mLeftTop is on the left edge one
     * radius below top; they are overwritten on every call, but their values are copied into the
     * vertex array, so earlier results keep their numbers.
     */
    private float[] mLeftTop = new float[2];
    private float[] mLeftBottom = new float[2];
    private float[] mTopLeft = new float[2];
    private float[] mTopRight = new float[2];
    private float[] mRightTop = new float[2];
    private float[] mRightBottom = new float[2];
    private float[] mBottomLeft = new float[2];
    private float[] mBottomRight = new float[2];

    /**
     * Arc centers: x from the top or bottom edge point, y from the left or right edge point, so
     * each sits one radius in from both sides.
     */
    private float[] mInnerTopLeft = new float[2];
    private float[] mInnerTopRight = new float[2];
    private float[] mInnerBottomRight = new float[2];
    private float[] mInnerBottomLeft = new float[2];

    /**
     * Per-corner radius in view units as {x, y}; the y part has the sign of -viewRect.height().
     */
    private float[] mTopLeftRadius = new float[2];
    private float[] mTopRightRadius = new float[2];
    private float[] mBottomRightRadius = new float[2];
    private float[] mBottomLeftRadius = new float[2];

    /**
     * The add methods read verticesOffset (in floats), indicesOffset and indicesOffset_round (in
     * entries) but never advance them; generateVertexData does.
     */
    public static class GeometryArrays {
        public float[] triangleVertices;
        public short[] triangleIndices;
        public short[] triangleIndices_round;
        public int verticesOffset;
        public int indicesOffset;
        public int indicesOffset_round;

        public GeometryArrays(float[] vertices, short[] indices, short[] round) {
            verticesOffset = 0;
            indicesOffset = 0;
            indicesOffset_round = 0;
            triangleVertices = vertices;
            triangleIndices = indices;
            triangleIndices_round = round;
        }
    }



    /**
     * Generate vertex data for the rounded rectangle.
     * @param radius     Radius(pixel) of quarter circle at each corner
     *                   (left: top-left, top: top-right, right: bottom-right, bottom: bottom-left)
     * @param viewRect   Region of view
     * @param textureDimension Size in pixels the radii are measured against
     * @return the filled {@link GeometryArrays}
     */
    public GeometryArrays generateVertexData(RectF radius,
                                             RectF viewRect,
                                             Point textureDimension) {
              return generateVertexData(radius, viewRect, textureDimension, 0.0f);
    }

    /**
     * Generate vertex data for the rounded rectangle.
     * @param radius     Radius(pixel) of quarter circle at each corner
     *                   (left: top-left, top: top-right, right: bottom-right, bottom: bottom-left)
     * @param viewRect   Region of view
     * @param textureDimension Size in pixels the radii are measured against
     * @param depth      Z value written to every vertex.
     * @return the filled {@link GeometryArrays}
     */
    public GeometryArrays generateVertexData(RectF radius,
                                             RectF viewRect,
                                             Point textureDimension,
                                             float depth) {

        float left = viewRect.left;
        float right = viewRect.right;
        float bottom = viewRect.bottom;
        float top = viewRect.top;

        // The radius RectF is read as four plain numbers: left, top, right, bottom hold the
        // top-left, top-right, bottom-right and bottom-left radii.
        final float topLeft = radius.left;
        final float topRight = radius.top;
        final float bottomRight = radius.right;
        final float bottomLeft = radius.bottom;

        // E.g. 20 px on a 200 px wide texture with a view 2 wide gives 0.2; in y, 20 px of 100
        // over a height of 1 gives -0.2, and subtracting it from top below moves toward bottom.
        mTopLeftRadius[0] = topLeft / textureDimension.x * viewRect.width();
        mTopLeftRadius[1] = topLeft / textureDimension.y * -viewRect.height();
        mTopRightRadius[0] = topRight / textureDimension.x * viewRect.width();
        mTopRightRadius[1] = topRight / textureDimension.y * -viewRect.height();
        mBottomRightRadius[0] = bottomRight / textureDimension.x * viewRect.width();
        mBottomRightRadius[1] = bottomRight / textureDimension.y * -viewRect.height();
        mBottomLeftRadius[0] = bottomLeft / textureDimension.x * viewRect.width();
        mBottomLeftRadius[1] = bottomLeft / textureDimension.y * -viewRect.height();

        // Subtracting the y radius at top and adding it at bottom, like adding the x radius at
        // left and subtracting it at right, pulls every point toward the middle.
        mLeftTop[0]= left;
        mLeftTop[1]= top - mTopLeftRadius[1];

        mLeftBottom[0]= left;
        mLeftBottom[1]= bottom + mBottomLeftRadius[1];

        mTopLeft[0]= left + mTopLeftRadius[0];
        mTopLeft[1]= top;

        mTopRight[0] = right - mTopRightRadius[0];
        mTopRight[1] = top;

        mRightTop[0]= right;
        mRightTop[1]= top - mTopRightRadius[1];

        mRightBottom[0]= right;
        mRightBottom[1]= bottom + mBottomRightRadius[1];

        mBottomLeft[0]= left + mBottomLeftRadius[0];
        mBottomLeft[1]= bottom;

        mBottomRight[0]= right - mBottomRightRadius[0];
        mBottomRight[1]= bottom;

        mInnerTopLeft[0] = mTopLeft[0];
        mInnerTopLeft[1] = mLeftTop[1];

        mInnerTopRight[0] = mTopRight[0];
        mInnerTopRight[1] = mRightTop[1];

        mInnerBottomLeft[0] = mBottomLeft[0];
        mInnerBottomLeft[1] = mLeftBottom[1];

        mInnerBottomRight[0] = mBottomRight[0];
        mInnerBottomRight[1] = mRightBottom[1];


        // 5 rects (4 vertices each) + 4 corners (14 vertices each), 5 floats per vertex
        float[] triangleVertices = new float[380];
        // 6 entries for each of 5 quads plus 3 per triangle for 4 corners of 12: 30 + 144 = 174.
        short[] indices = new short[174];
        // Outline line pairs: one per side quad plus 12 per corner, 8 + 96 = 104.
        short[] indices_round = new short[104];

        GeometryArrays geo = new GeometryArrays(triangleVertices, indices, indices_round);
        // the center rect writes no round indices
        geo.indicesOffset_round = -1;
        // Each quad lists its points as a 2x2 grid (top-left, top-right, bottom-left,
        // bottom-right), which addRect splits into triangles 0-1-2 and 1-2-3.
        addRect(geo, new float[][]{
                mInnerTopLeft,
                mInnerTopRight,
                mInnerBottomLeft,
                mInnerBottomRight
        }, viewRect, depth);
        // Skip 4 vertices of 5 floats and 2 triangles of 3 indices.
        geo.verticesOffset = geo.verticesOffset + 4 * 5;
        geo.indicesOffset = geo.indicesOffset + 2 * 3;

        // Side quads get round offsets 0, 2, 4, 6, and addRect picks the outer edge by that value,
        // so the order left, right, top, bottom here must match its branches.
        geo.indicesOffset_round = 0;
        addRect(geo, new float[][]{
                mLeftTop,
                mInnerTopLeft,
                mLeftBottom,
                mInnerBottomLeft
        }, viewRect, depth);
        geo.verticesOffset = geo.verticesOffset + 4 * 5;
        geo.indicesOffset = geo.indicesOffset + 2 * 3;
        geo.indicesOffset_round += 2;


        addRect(geo, new float[][]{
                mInnerTopRight,
                mRightTop,
                mInnerBottomRight,
                mRightBottom
        }, viewRect, depth);
        geo.verticesOffset = geo.verticesOffset + 4 * 5;
        geo.indicesOffset = geo.indicesOffset + 2 * 3;
        geo.indicesOffset_round += 2;



        addRect(geo, new float[][]{
                mTopLeft,
                mInnerTopLeft,
                mTopRight,
                mInnerTopRight
        }, viewRect, depth);
        geo.verticesOffset   = geo.verticesOffset   + 4 * 5;
        geo.indicesOffset   = geo.indicesOffset   + 2 * 3;
        geo.indicesOffset_round += 2;

        addRect(geo, new float[][]{
                mInnerBottomLeft,
                mBottomLeft,
                mInnerBottomRight,
                mBottomRight
        }, viewRect, depth);
        geo.verticesOffset = geo.verticesOffset + 4 * 5;
        geo.indicesOffset = geo.indicesOffset + 2 * 3;
        geo.indicesOffset_round += 2;

        final float piHalf = (float) Math.PI / 2;
        // From π to π/2 the top-left arc starts at mLeftTop and, since the y radius is negative,
        // ends exactly on mTopLeft.
        addRoundedCorner(geo, mInnerTopLeft, mTopLeftRadius, (float) Math.PI, piHalf, 12, viewRect, depth);
        // 12 segments take 12 + 2 vertices (center plus 13 arc points), 12 triangles and 12
        // outline pairs.
        geo.verticesOffset = geo.verticesOffset + (12 + 2) * 5;
        geo.indicesOffset = geo.indicesOffset + 12 * 3;
        geo.indicesOffset_round += 12 * 2;

        addRoundedCorner(geo, mInnerTopRight, mTopRightRadius, piHalf, 0, 12, viewRect, depth);
        geo.verticesOffset = geo.verticesOffset + (12 + 2) * 5;
        geo.indicesOffset = geo.indicesOffset + 12 * 3;
        geo.indicesOffset_round += 12 * 2;


        // After the last corner nothing more is written, so the offsets are not advanced.
        addRoundedCorner(geo, mInnerBottomRight, mBottomRightRadius, (float) Math.PI + piHalf, 2 * (float) Math.PI, 12, viewRect, depth);
        geo.verticesOffset = geo.verticesOffset + (12 + 2) * 5;
        geo.indicesOffset = geo.indicesOffset + 12 * 3;
        geo.indicesOffset_round += 12 * 2;

        addRoundedCorner(geo, mInnerBottomLeft, mBottomLeftRadius, (float) Math.PI, (float) Math.PI + piHalf, 12, viewRect, depth);
        // Wraps the same filled arrays in a new GeometryArrays, so its offsets read 0, not the
        // final write positions.
        return new GeometryArrays(triangleVertices, indices, indices_round);
    }
    /**
     * Writes four vertices at verticesOffset and two triangles over them; when indicesOffset_round
     * is 0, 2, 4 or 6 it also writes one outline pair, and any other value, like the center quad's
     * -1, writes none.
     */
    private void addRect(GeometryArrays geo, float[][] sourceVertices, RectF rect, float depth) {
        float[] triangleVertices = geo.triangleVertices;
        short[] indices = geo.triangleIndices;
        short[] indices_round = geo.triangleIndices_round;
        int vo = geo.verticesOffset;
        int io = geo.indicesOffset;
        int ior = geo.indicesOffset_round;
        for (int i = 0; i < sourceVertices.length; ++i) {
            int length = i * 5;
            triangleVertices[vo + length] = sourceVertices[i][0];
            triangleVertices[vo + 1 + length] = sourceVertices[i][1];
            triangleVertices[vo + 2 + length] = depth;
            // u is the fraction across from left, v the fraction up from bottom, e.g. the midpoint
            // gives 0.5 before flipScale.
            triangleVertices[vo + 3 + length] = flipScale((sourceVertices[i][0] - rect.left) / rect.width(), scaleX);
            triangleVertices[vo + 4 + length] = flipScale((sourceVertices[i][1] -  rect.bottom) / -rect.height(), scaleY);
        }
        // Absolute vertex number of the quad's first vertex, e.g. float offset 20 is vertex 4.
        short startIndex = (short) (vo / 5);
        short startIndex2 = (short) (vo / 5);
        indices[io + 0] = startIndex;
        indices[io + 1] = (short) (startIndex + 1);
        indices[io + 2] = (short) (startIndex + 2);
        indices[io + 3] = (short) (startIndex + 1);
        indices[io + 4] = (short) (startIndex + 2);
        indices[io + 5] = (short) (startIndex + 3);
        // Outer edges in the point order used by generateVertexData: 0-2 for left, 1-3 for right,
        // 0-2 for top, 1-3 for bottom.
        if(ior == 0) {
            indices_round[ior + 0] = (short) (startIndex);
            indices_round[ior + 1] = (short) (startIndex2 + 2);
        } else if(ior == 2){
            indices_round[ior + 0] = (short) (startIndex + 1);
            indices_round[ior + 1] = (short) (startIndex2 + 3);
        } else if(ior == 4){
            indices_round[ior + 0] = (short) (startIndex);
            indices_round[ior + 1] = (short) (startIndex2 + 2);
        } else if(ior == 6){
            indices_round[ior + 0] = (short) (startIndex + 1);
            indices_round[ior + 1] = (short) (startIndex2 + 3);
        }
    }
    /**
     * Adds the given arc to the arrays, beginning at the sourceVertex point.
     * @param startAngle Initial angle (radians)
     * @param endAngle Final angle (radians)
     */
    private void addRoundedCorner(GeometryArrays geo,
                                  float[] sourceVertex,
                                  float[] radius,
                                  float startAngle,
                                  float endAngle,
                                  int quality,
                                  RectF rect,
                                  float depth) {
        // Writes quality + 2 vertices (center first, then arc points from startAngle to endAngle),
        // quality fan triangles (center, i+1, i+2) and quality outline pairs (i+1, i+2).
        float[] triangleVertices = geo.triangleVertices;
        short[] indices = geo.triangleIndices;
        short[] indices_round = geo.triangleIndices_round;
        int vo = geo.verticesOffset;
        int io = geo.indicesOffset;
        int ior = geo.indicesOffset_round;
        for (int i = 0; i < quality; i++) {
            float x = 0;
            float y = 0;
            // Float offset of this step's point: for i = 0 the block below writes two vertices
            // first; for i > 0 it is vertex i + 2, e.g. i = 1 writes at vo + 15.
            int or = (int) (vo + i * 5 + (i > 0 ? 5 * 2 : 0));

            float angle = startAngle + i / (float) quality * (endAngle - startAngle);
            float nextAngle = startAngle + (i + 1) / (float) quality * (endAngle - startAngle);

            // The first step also writes the center and the start point, giving the fan its hub
            // and first edge.
            if (i == 0) {
                triangleVertices[or  ] = sourceVertex[0];
                triangleVertices[or + 1] = sourceVertex[1];
                triangleVertices[or + 2] = depth;
                triangleVertices[or + 3] = flipScale((triangleVertices[or  ] - rect.left) / rect.width(), scaleX);
                triangleVertices[or + 4] = flipScale((triangleVertices[or + 1] - rect.bottom) / -rect.height(), scaleY);

                x = radius[0] * (float) Math.cos(angle);
                y = radius[1] * (float) Math.sin(angle);

                triangleVertices[or    + 5] = sourceVertex[0]  + x;
                triangleVertices[or + 1 + 5] = sourceVertex[1]  + y;
                triangleVertices[or + 2 + 5] = depth;
                triangleVertices[or + 3 + 5] = flipScale((triangleVertices[or + 5] - rect.left) / rect.width(), scaleX);
                triangleVertices[or + 4 + 5] = flipScale((triangleVertices[or + 1 + 5] - rect.bottom) / -rect.height(), scaleY);

                or += 5 * 2;
            }

            x = radius[0] * (float) Math.cos(nextAngle);
            y = radius[1] * (float) Math.sin(nextAngle);

            triangleVertices[or] = sourceVertex[0]  +  x;
            triangleVertices[or + 1] = sourceVertex[1]  +  y;
            triangleVertices[or + 2] = depth;
            triangleVertices[or + 3] = flipScale((triangleVertices[or]    - rect.left) / rect.width(), scaleX);
            triangleVertices[or + 4] = flipScale((triangleVertices[or + 1] - rect.bottom) / -rect.height(), scaleY);

            // triangle fan around the corner center
            short startIndex = (short) (vo / 5);
            // Indices count from vo / 5; with 76 vertices in all they fit in a short.
            indices[(int) (io + i * 3 + 0)] = startIndex;
            indices[(int) (io + i * 3 + 1)] = (short) (startIndex + (i + 1) );
            indices[(int) (io + i * 3 + 2)] = (short) (startIndex + (i + 2) );

            indices_round[(int) (ior + i * 2 + 0)] = (short) (startIndex + (i + 1) );
            indices_round[(int) (ior + i * 2 + 1)] = (short) (startIndex + (i + 2));

        }
    }

    public float getScaleX() {
        return scaleX;
    }

    /**
     * Stores half, which flipScale trims from each side: 0.2 maps u from 0..1 to 0.1..0.9;
     * getScaleX returns the half, so passing it back here halves it again.
     */
    public void setScaleX(float scaleX) {
        this.scaleX = scaleX / 2f;
    }

    /**
     * At 0 texture coordinates stay unchanged; read only while generating, so later changes affect
     * only later calls.
     */
    private float scaleX  = 0f;
    private float scaleY = 0f;

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY / 2f;
    }

    /**
     * Linear map sending 0 to factor and 1 to 1 - factor; with factor 0.25, 0.5 stays 0.5 and 1
     * becomes 0.75.
     */
    private float flipScale(float origin, float factor){
        return factor + origin * (1f - 2f * factor);
    }

}
