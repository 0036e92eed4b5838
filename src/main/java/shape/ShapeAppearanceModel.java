package shape;

/**
 * Corner sizes and treatments of a shape, read by ShapePathProvider. Every corner starts sharp and
 * every edge straight. The provider draws each corner with the edge treatments and the edge after
 * each corner with the corner treatments.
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

  public EdgeTreatment topRightCornerTreatment = new EdgeTreatment();
  public EdgeTreatment bottomRightCornerTreatment = new EdgeTreatment();
  public EdgeTreatment bottomLeftCornerTreatment = new EdgeTreatment();
  public EdgeTreatment topLeftCornerTreatment = new EdgeTreatment();
}
