package shape;

import android.graphics.RectF;

/** A fixed corner size, whatever the bounds. */
public class CornerSize {

  public final float size;

  public CornerSize(float size) {
    this.size = size;
  }

  public float getCornerSize(RectF bounds) {
    return size;
  }
}
