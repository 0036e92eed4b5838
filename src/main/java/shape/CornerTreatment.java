package shape;

/** Draws a round corner in its own local coordinates. */
public class CornerTreatment {

  /**
   * A round corner: an arc of radius size * interpolation over angle degrees from (0, r) to (r, 0).
   * A radius of 0 gives a sharp corner at the origin.
   */
  public void getCornerPath(ShapePath shapePath, float angle, float interpolation, float size) {
    float radius = size * interpolation;
    shapePath.reset(0, radius, 180, 180 - angle);
    shapePath.addArc(0, 0, 2 * radius, 2 * radius, 180, angle);
  }
}
