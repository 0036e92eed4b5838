package shape;

/** Collects the shadow pieces that ShapePathProvider builds into its ShadowRenderer. */
public class ShadowRendererListener implements ShapePathProvider.ShadowListener {

  public final ShadowRenderer shadowRenderer = new ShadowRenderer();
}
