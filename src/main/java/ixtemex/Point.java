package ixtemex;

/**
 * Represents a point on the screen
 * very simple
 */
public class Point {
    private int x, y;

    public Point(int x, int y) {
        setPosition(x, y);
    }

    /**
     * Mutable. Regions keep these objects, so moving one moves their corners.
     */
    public void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
