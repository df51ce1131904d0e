/*
 * A single-method contract: implementers present their most recent result again when flushRender
 * is called.
 */
package app.render;

/**
 * A renderer whose last frame can be pushed to the screen again.
 */
public interface Flushable {
    void flushRender();
}
