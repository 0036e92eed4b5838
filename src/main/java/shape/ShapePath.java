package shape;

import android.graphics.Matrix;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of outline in local coordinates: the operations that draw it, and the shadow operations
 * that tell a renderer where its shadow falls. Shadow angles are in degrees, 0 facing +x and 90
 * facing +y.
 */
public class ShapePath {

  public float startX;
  public float startY;
  public float endX;
  public float endY;
  public float currentShadowAngle;
  public float endShadowAngle;
  public final List<Operation> operations = new ArrayList<>();
  public final List<Operation> shadowOperations = new ArrayList<>();

  /** One step of the outline, drawn in local coordinates. */
  public abstract static class Operation {
    public abstract void applyToPath(Path path);
  }

  /** A straight line from the previous end to (x, y). */
  public static class LineOperation extends Operation {
    public final float x;
    public final float y;

    public LineOperation(float x, float y) {
      this.x = x;
      this.y = y;
    }

    @Override
    public void applyToPath(Path path) {
      path.lineTo(x, y);
    }
  }

  /** An arc of the oval within left, top, right, bottom, joined by a line to the previous end. */
  public static class ArcOperation extends Operation {
    public final float left;
    public final float top;
    public final float right;
    public final float bottom;
    public final float startAngle;
    public final float sweepAngle;

    public ArcOperation(float left, float top, float right, float bottom, float startAngle,
        float sweepAngle) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.startAngle = startAngle;
      this.sweepAngle = sweepAngle;
    }

    @Override
    public void applyToPath(Path path) {
      path.arcTo(left, top, right, bottom, startAngle, sweepAngle, false);
    }
  }

  /** Starts over at (startX, startY), its shadow facing shadowStartAngle. */
  public void reset(float startX, float startY, float shadowStartAngle, float shadowSweepAngle) {
    this.startX = startX;
    this.startY = startY;
    endX = startX;
    endY = startY;
    currentShadowAngle = shadowStartAngle;
    endShadowAngle = (shadowStartAngle + shadowSweepAngle) % 360;
    operations.clear();
    shadowOperations.clear();
  }

  /** A line to (x, y); its shadow falls to its left, 270 degrees from its direction. */
  public void lineTo(float x, float y) {
    float direction = (float) Math.toDegrees(Math.atan2(y - endY, x - endX));
    addConnectingShadow((direction + 270 + 360) % 360);
    LineOperation operation = new LineOperation(x, y);
    operations.add(operation);
    shadowOperations.add(operation);
    endX = x;
    endY = y;
  }

  /** An arc; its shadow faces away from the oval's centre. */
  public void addArc(float left, float top, float right, float bottom, float startAngle,
      float sweepAngle) {
    ArcOperation operation = new ArcOperation(left, top, right, bottom, startAngle, sweepAngle);
    addConnectingShadow(startAngle);
    operations.add(operation);
    shadowOperations.add(operation);
    double end = Math.toRadians(startAngle + sweepAngle);
    endX = (left + right) / 2 + (right - left) / 2 * (float) Math.cos(end);
    endY = (top + bottom) / 2 + (bottom - top) / 2 * (float) Math.sin(end);
    currentShadowAngle = (startAngle + sweepAngle) % 360;
  }

  /** Turns the shadow at the end point from the current angle to angle, when they differ. */
  public void addConnectingShadow(float angle) {
    if (currentShadowAngle == angle) {
      return;
    }
    float sweep = (angle - currentShadowAngle + 360) % 360;
    shadowOperations.add(new ArcOperation(endX, endY, endX, endY, currentShadowAngle, sweep));
    currentShadowAngle = angle;
  }

  /**
   * Appends the operations to path, placed by transform. They are drawn in local coordinates, so
   * an empty path starts at the local origin.
   */
  public void applyToPath(Matrix transform, Path path) {
    Matrix inverse = new Matrix();
    transform.invert(inverse);
    path.transform(inverse);
    for (Operation operation : operations) {
      operation.applyToPath(path);
    }
    path.transform(transform);
  }
}
