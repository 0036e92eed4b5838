package shape;

import java.util.BitSet;

/**
 * Shadow pieces of one outline: four corners, then four edges. A clear bit (0 to 3 for the
 * corners, 4 to 7 for the edges) marks a piece built for the current outline.
 */
public class ShadowRenderer {

  public final BitSet shadowBits = new BitSet(8);
  public final TransformedShadowOperation[] cornerShadowOperations = new TransformedShadowOperation[4];
  public final TransformedShadowOperation[] edgeShadowOperations = new TransformedShadowOperation[4];
}
