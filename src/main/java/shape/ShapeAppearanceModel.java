package shape;

/**
 * Corner sizes and treatments of a shape, read by ShapePathProvider. Every corner starts sharp and
 * every edge straight.
 */
public class ShapeAppearanceModel {

  public CornerSize topRightCornerSize = new CornerSize(0);
  public CornerSize bottomRightCornerSize = new CornerSize(0);
  public CornerSize bottomLeftCornerSize = new CornerSize(0);
  public CornerSize topLeftCornerSize = new CornerSize(0);

  public EdgeTreatment rightEdgeTreatment = new EdgeTreatment();
  public EdgeTreatment bottomEdgeTreatment = new EdgeTreatment();
  public EdgeTreatment leftEdgeTreatment = new EdgeTreatment();
  public EdgeTreatment topEdgeTreatment = new EdgeTreatment();

  public CornerTreatment topRightCornerTreatment = new CornerTreatment();
  public CornerTreatment bottomRightCornerTreatment = new CornerTreatment();
  public CornerTreatment bottomLeftCornerTreatment = new CornerTreatment();
  public CornerTreatment topLeftCornerTreatment = new CornerTreatment();
}
