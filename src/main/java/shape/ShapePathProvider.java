/*
 * Builds an outline Path for a rectangle from a ShapeAppearanceModel's four corner treatments and
 * four edge treatments, going clockwise from the top-right corner. A first pass asks each corner
 * treatment for its local path and records two matrices: one placing the corner at its bounds
 * corner, and one anchored at the corner's mapped end for the following edge. A second pass
 * appends each corner to the output, followed by the edge that leads to the next corner. Edges
 * that meet a corner's path can be collected in a separate clip path and unioned in at the end.
 * When a shadow listener is given, copied snapshots of each corner's and edge's shadow operations
 * are stored on it.
 */
package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;

public class ShapePathProvider {

  /**
   * Per-corner arrays are indexed clockwise: 0 top-right, 1 bottom-right, 2 bottom-left, 3
   * top-left.
   */
  public final ShapePath[] cornerPaths = new ShapePath[4];
  public final Matrix[] cornerTransforms = new Matrix[4];
  public final Matrix[] edgeTransforms = new Matrix[4];
  public final PointF tempPoint = new PointF();
  public final Path edgeClipPath = new Path();
  public final Path rectPath = new Path();
  public final ShapePath edgeShape = new ShapePath();
  /**
   * A reused point buffer that several steps overwrite, so its contents hold only until the next
   * mapPoints into it.
   */
  public final float[] tempPoints = new float[2];
  public final float[] neighborPoints = new float[2];
  public final Path transformedEdgePath = new Path();
  public final Path cornerIntersectionPath = new Path();
  /**
   * When true, an edge whose path meets a neighbouring corner's path is drawn into edgeClipPath
   * and unioned in, instead of being appended to outShape directly.
   */
  public boolean interiorClipEnabled = true;

  /**
   * Shared instance created on first access to Holder; everyone using it shares every scratch
   * field above.
   */
  public static class Holder {
    public static final ShapePathProvider INSTANCE = new ShapePathProvider();
  }

  public ShapePathProvider() {
    for (int i = 0; i < 4; i++) {
      cornerPaths[i] = new ShapePath();
      cornerTransforms[i] = new Matrix();
      edgeTransforms[i] = new Matrix();
    }
  }

  public interface ShadowListener {}

  /**
   * outShape is rewound first and receives the finished outline. A non-null shadowRenderer must be
   * a ShadowRendererListener, or the casts below throw.
   */
  public void buildShapePath(ShapeAppearanceModel shapeAppearanceModel,
      float interpolation,
      RectF bounds,
      ShadowListener shadowRenderer,
      Path outShape) {

    final CornerSize[] cornerSizes = new CornerSize[4];
    final CornerTreatment[] cornerTreatments = new CornerTreatment[4];

    cornerSizes[0] = shapeAppearanceModel.topRightCornerSize;
    cornerSizes[1] = shapeAppearanceModel.bottomRightCornerSize;
    cornerSizes[2] = shapeAppearanceModel.bottomLeftCornerSize;
    cornerSizes[3] = shapeAppearanceModel.topLeftCornerSize;
    cornerTreatments[0] = shapeAppearanceModel.topRightCornerTreatment;
    cornerTreatments[1] = shapeAppearanceModel.bottomRightCornerTreatment;
    cornerTreatments[2] = shapeAppearanceModel.bottomLeftCornerTreatment;
    cornerTreatments[3] = shapeAppearanceModel.topLeftCornerTreatment;

    outShape.rewind();
    edgeClipPath.rewind();
    rectPath.rewind();

    rectPath.addRect(bounds, Path.Direction.CW);
    for (int index = 0; index < 4; index++) {
      CornerSize cornerSize = cornerSizes[index];
      CornerTreatment cornerTreatment = cornerTreatments[index];

      ShapePath cornerPath = cornerPaths[index];
      // Each corner path is built in its own local frame for a 90 degree angle, using the size
      // resolved against bounds.
      cornerTreatment.getCornerPath(cornerPath, 90, interpolation, cornerSize.getCornerSize(bounds));

      // Gives rotations of 90, 180, 270 and 360 degrees for indices 0 to 3.
      float edgeAngle = (index + 1) * 90;

      cornerTransforms[index].reset();
      switch (index) {
        case 0:
          tempPoint.set(bounds.right, bounds.top);
          break;
        case 1:
          tempPoint.set(bounds.right, bounds.bottom);
          break;
        case 2:
          tempPoint.set(bounds.left, bounds.bottom);
          break;
        case 3:
          tempPoint.set(bounds.left, bounds.top);
          break;
        default:
          break;
      }
      // setTranslate followed by preRotate yields a matrix that rotates local points first and
      // then moves them to the bounds corner.
      cornerTransforms[index].setTranslate(tempPoint.x, tempPoint.y);
      cornerTransforms[index].preRotate(edgeAngle);

      float[] transformedEndpoint = tempPoints;
      transformedEndpoint[0] = cornerPaths[index].endX;
      transformedEndpoint[1] = cornerPaths[index].endY;
      cornerTransforms[index].mapPoints(transformedEndpoint);

      edgeTransforms[index].reset();
      // Same rotation as the corner, but anchored at the corner's mapped end, so the edge built
      // from the local origin starts where the corner ends.
      edgeTransforms[index].setTranslate(transformedEndpoint[0], transformedEndpoint[1]);
      edgeTransforms[index].preRotate(edgeAngle);
    }

    for (int index = 0; index < 4; index++) {

      float[] transformedStart = tempPoints;
      transformedStart[0] = cornerPaths[index].startX;
      transformedStart[1] = cornerPaths[index].startY;
      cornerTransforms[index].mapPoints(transformedStart);
      if (index == 0) {

        // The first corner's start opens the contour; each later corner is joined by a straight
        // line from the previous edge's end.
        outShape.moveTo(transformedStart[0], transformedStart[1]);
      } else {
        outShape.lineTo(transformedStart[0], transformedStart[1]);
      }

      ShapePath cornerPath = cornerPaths[index];
      Matrix cornerTransform = cornerTransforms[index];
      cornerPath.applyToPath(cornerTransform, outShape);
      if (shadowRenderer != null) {
        // Record a snapshot of the corner's shadow operations for the renderer
        ShadowRendererListener shadowRendererListener = (ShadowRendererListener) shadowRenderer;
        // The list and matrix are copied because cornerPath and cornerTransform are rebuilt on the
        // next call.
        shadowRendererListener.shadowRenderer.shadowBits.set(index, false);
        cornerPath.addConnectingShadow(cornerPath.endShadowAngle);
        shadowRendererListener.shadowRenderer.cornerShadowOperations[index] =
            new TransformedShadowOperation(cornerPath, new ArrayList<>(cornerPath.shadowOperations),
                new Matrix(cornerTransform));
      }

      // Wraps around so the top-left corner (3) connects to the top-right corner (0).
      int nextIndex = (index + 1) % 4;
      float[] cornerPos1 = this.tempPoints;
      cornerPos1[0] = cornerPaths[index].endX;
      cornerPos1[1] = cornerPaths[index].endY;
      cornerTransforms[index].mapPoints(cornerPos1);

      float[] nextCornerPos = this.neighborPoints;
      nextCornerPos[0] = cornerPaths[nextIndex].startX;
      nextCornerPos[1] = cornerPaths[nextIndex].startY;
      cornerTransforms[nextIndex].mapPoints(nextCornerPos);

      float[] prevEndpoint = tempPoints;
      // Distance from this corner's mapped end to the next corner's mapped start, less 0.001 and
      // floored at zero; an end at (100,10) with a next start at (100,40) gives 29.999.
      float edgeLength = Math.max((float) Math.hypot(prevEndpoint[0] - nextCornerPos[0], prevEndpoint[1] - nextCornerPos[1]) - 0.001f, 0.0f);

      // Puts this corner's mapped end back into tempPoints, which the offset below reads.
      float[] currentEndpoint = tempPoints;
      currentEndpoint[0] = cornerPaths[index].endX;
      currentEndpoint[1] = cornerPaths[index].endY;
      cornerTransforms[index].mapPoints(currentEndpoint);

      float offset;
      // Bottom and top edges measure horizontal distance from the centre, the others vertical;
      // with bounds 0..100 by 0..50 and an end at (100,10), edge 0 gets |25 - 10| = 15.
      if (index == 1 || index == 3) {
        offset = Math.abs(bounds.centerX() - tempPoints[0]);
      } else {
        offset = Math.abs(bounds.centerY() - tempPoints[1]);
      }

      // edgeShape is shared by all four edges, so it is reset before each one is built.
      edgeShape.reset(0.0F, 0.0F, 270.0F, 0.0F);
      EdgeTreatment activeEdgeTreatment;
      switch (index) {
        case 0:
          activeEdgeTreatment = shapeAppearanceModel.rightEdgeTreatment;
          break;
        case 1:
          activeEdgeTreatment = shapeAppearanceModel.bottomEdgeTreatment;
          break;
        case 2:
          activeEdgeTreatment = shapeAppearanceModel.leftEdgeTreatment;
          break;
        case 3:
          activeEdgeTreatment = shapeAppearanceModel.topEdgeTreatment;
          break;
        default:
          activeEdgeTreatment = shapeAppearanceModel.rightEdgeTreatment;
          break;
      }
      activeEdgeTreatment.getEdgePath(edgeLength, offset, interpolation, edgeShape);

      transformedEdgePath.reset();
      edgeShape.applyToPath(edgeTransforms[index], transformedEdgePath);
      // overlapsCorner replaces the path it receives with that path's intersection with the
      // corner, so the second check tests what the first one left.
      if (interiorClipEnabled
          && (overlapsCorner(transformedEdgePath, index) || overlapsCorner(transformedEdgePath, nextIndex))) {

        transformedEdgePath.op(transformedEdgePath, rectPath, Path.Op.DIFFERENCE);

        float[] edgeStartPos = tempPoints;
        edgeStartPos[0] = edgeShape.startX;
        edgeStartPos[1] = edgeShape.startY;
        edgeTransforms[index].mapPoints(edgeStartPos);

        // The edge becomes its own subpath of edgeClipPath, starting at its mapped start point.
        edgeClipPath.moveTo(edgeStartPos[0], edgeStartPos[1]);
        edgeShape.applyToPath(edgeTransforms[index], edgeClipPath);
      } else {
        edgeShape.applyToPath(edgeTransforms[index], outShape);
      }
      if (shadowRenderer != null) {
        // Edge shadow entries follow the four corner entries
        Matrix edgeTransform = edgeTransforms[index];
        ShadowRendererListener shadowRendererListener = (ShadowRendererListener) shadowRenderer;
        shadowRendererListener.shadowRenderer.shadowBits.set(index + 4, false);
        edgeShape.addConnectingShadow(edgeShape.endShadowAngle);
        shadowRendererListener.shadowRenderer.edgeShadowOperations[index] =
            new TransformedShadowOperation(edgeShape, new ArrayList<>(edgeShape.shadowOperations),
                new Matrix(edgeTransform));
      }
    }

    outShape.close();
    edgeClipPath.close();

    // The union runs only when at least one edge was sent to edgeClipPath.
    if (!edgeClipPath.isEmpty()) {
      outShape.op(edgeClipPath, Path.Op.UNION);
    }
  }

  /**
   * Maps corner index into cornerIntersectionPath and intersects the given path with it in place.
   * Returns true when the bounds of that intersection have positive width and height.
   */
  public final boolean overlapsCorner(Path path, int index) {
    cornerIntersectionPath.reset();
    cornerPaths[index].applyToPath(cornerTransforms[index], cornerIntersectionPath);

    RectF bounds = new RectF();
    path.computeBounds(bounds, true);
    cornerIntersectionPath.computeBounds(bounds, true);

    path.op(cornerIntersectionPath, Path.Op.INTERSECT);

    path.computeBounds(bounds, true);

    return !bounds.isEmpty() || (bounds.width() > 1.0f && bounds.height() > 1.0f);
  }
}
