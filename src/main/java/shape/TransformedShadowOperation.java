package shape;

import android.graphics.Matrix;

import java.util.List;

/** Shadow operations of a ShapePath, with the matrix that places them in the outline. */
public class TransformedShadowOperation {

  public final ShapePath shapePath;
  public final List<ShapePath.Operation> operations;
  public final Matrix matrix;

  public TransformedShadowOperation(ShapePath shapePath, List<ShapePath.Operation> operations,
      Matrix matrix) {
    this.shapePath = shapePath;
    this.operations = operations;
    this.matrix = matrix;
  }
}
