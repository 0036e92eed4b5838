package shape;

/** Draws a straight edge in its own local coordinates. */
public class EdgeTreatment {

  /** A straight edge from the origin to (length, 0). */
  public void getEdgePath(float length, float center, float interpolation, ShapePath shapePath) {
    shapePath.lineTo(length, 0);
  }
}
