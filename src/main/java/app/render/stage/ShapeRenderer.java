package app.render.stage;

import app.beauty.effect.ShapeState;

/**
 * The reshape stage: the face warped by the values of shapeState. shapeState.changed is set while
 * the user holds compare.
 */
public class ShapeRenderer extends StageRenderer {
    public final ShapeState shapeState = new ShapeState();

    @Override
    protected boolean isSkipped() {
        return shapeState.changed;
    }
}
