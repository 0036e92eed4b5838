/*
 * Tests that ShapePathProvider.buildShapePath turns a model whose four corners share one size into
 * an outline of a 100 by 60 rect, checking the outline's bounds and which points it covers. It
 * also checks that a shadow listener gets an operation for each corner and edge.
 */
package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapePathProviderTest {

  private final RectF rect = new RectF(0, 0, 100, 60);

  private Path outline(float cornerSize, ShapePathProvider.ShadowListener listener) {
    ShapeAppearanceModel model = new ShapeAppearanceModel();
    model.topRightCornerSize = new CornerSize(cornerSize);
    // All four corners share one CornerSize instance, so every corner gets the same size.
    model.bottomRightCornerSize = model.topRightCornerSize;
    model.bottomLeftCornerSize = model.topRightCornerSize;
    model.topLeftCornerSize = model.topRightCornerSize;
    Path path = new Path();
    new ShapePathProvider().buildShapePath(model, 1, rect, listener, path);
    return path;
  }

  /** The path's bounds are the rect's, but for rounding in the rotations. */
  private void assertBoundsAreTheRect(Path path) {
    RectF bounds = new RectF();
    path.computeBounds(bounds, true);
    assertEquals(rect.left, bounds.left, 1e-3);
    assertEquals(rect.top, bounds.top, 1e-3);
    assertEquals(rect.right, bounds.right, 1e-3);
    assertEquals(rect.bottom, bounds.bottom, 1e-3);
  }

  /** Whether a small square around (x, y) overlaps the outline. */
  private static boolean covers(Path outline, float x, float y) {
    Path square = new Path();
    // The square is half a unit on each side, so this tests overlap near the point rather than
    // exact containment.
    square.addRect(x - 0.25f, y - 0.25f, x + 0.25f, y + 0.25f, Path.Direction.CW);
    // Intersect replaces the square with its overlap with the outline, so an empty result means no
    // overlap.
    square.op(outline, Path.Op.INTERSECT);
    return !square.isEmpty();
  }

  @Test
  public void sharpCornersFollowTheRect() {
    // With size 0 the corners stay sharp, so points one unit in from opposite corners lie inside.
    Path path = outline(0, null);
    assertBoundsAreTheRect(path);
    assertTrue(covers(path, 1, 1));
    assertTrue(covers(path, 99, 59));
  }

  @Test
  public void roundCornersCutTheRectsCorners() {
    Path path = outline(10, null);
    assertBoundsAreTheRect(path);
    // Each point is one unit from two edges, inside a 10-unit corner, where the outline must be
    // cut away.
    assertFalse(covers(path, 99, 1));
    assertFalse(covers(path, 99, 59));
    assertFalse(covers(path, 1, 59));
    assertFalse(covers(path, 1, 1));
    assertTrue(covers(path, 50, 30));
    // The middle of the right edge is far from both corners, so the outline still reaches it.
    assertTrue(covers(path, 99, 30));
  }

  @Test
  public void shadowListenerGetsEveryCornerAndEdge() {
    ShadowRendererListener listener = new ShadowRendererListener();
    // Sets bits 0 to 7, so the last assertion can show that building the path cleared every one.
    listener.shadowRenderer.shadowBits.set(0, 8);
    outline(10, listener);
    for (int i = 0; i < 4; i++) {
      assertNotNull(listener.shadowRenderer.cornerShadowOperations[i]);
      assertNotNull(listener.shadowRenderer.edgeShadowOperations[i]);
    }
    assertTrue(listener.shadowRenderer.shadowBits.isEmpty());
  }
}
