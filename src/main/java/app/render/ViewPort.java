/*
 * A mutable rectangle in pixels; set() overwrites the origin and the size together.
 */
package app.render;

/**
 * The area of the surface that a frame is drawn into, in pixels.
 */
public class ViewPort {
    public int x;
    public int y;
    public int width;
    public int height;

    public void set(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
