/*
 * Models a ball that moves one pixel per step along one of four diagonals inside the board's
 * regions. On construction and after each update it picks a home region: the first region in the
 * board's list that contains the position one step ahead. Each update lets that region move the
 * ball and reflect its direction. It then looks for a different region ahead, keeping the old one
 * when none is found.
 */
package ixtemex;

import javax.microedition.lcdui.Graphics;

/**
 * General class representing ball living on the board
 */
public class Ball {
    protected Board board;
    /**
     * Stays null if no region contained the first step ahead, and then update does nothing for
     * this ball.
     */
    private Region homeRegion = null;
    private int color;
    protected int direction = DIR_DOWN_LEFT;            // current direction
    protected int diameter;     // diameter of the ball
    protected int x, y;         // current position

    static final int DIR_DOWN_RIGHT = 1;
    static final int DIR_DOWN_LEFT = 2;
    static final int DIR_UP_LEFT = 3;
    static final int DIR_UP_RIGHT = 4;

    public Ball(Board board, int x, int y, int diameter, int color) {
        this.board = board;
        this.x = x;
        this.y = y;
        this.color = color;
        this.diameter = diameter;
        // Runs last because the lookup peeks at the next position through board, x, y and
        // direction.
        homeRegion = findRegionAhead(null);
    }

    public void setDirection(int dir) {
        direction = dir;
    }

    public int getDirection() {
        return direction;
    }

    public int getRadius() {
        return diameter / 2;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void moveDownRight() {
        x++;
        y++;
    }

    public void moveDownLeft() {
        x--;
        y++;
    }

    public void moveUpLeft() {
        x--;
        y--;
    }

    public void moveUpRight() {
        x++;
        y--;
    }

    /**
     * Gives the position one diagonal step ahead, e.g. (5, 5) going DIR_UP_LEFT gives (4, 4); an
     * unknown direction gives the current position.
     */
    private Point peekNextPosition() {
        int tmpX = x, tmpY = y;
        switch (direction) {
            case DIR_DOWN_RIGHT:
                tmpX = x + 1;
                tmpY = y + 1;
                break;

            case DIR_DOWN_LEFT:
                tmpX = x - 1;
                tmpY = y + 1;
                break;

            case DIR_UP_LEFT:
                tmpX = x - 1;
                tmpY = y - 1;
                break;

            case DIR_UP_RIGHT:
                tmpX = x + 1;
                tmpY = y - 1;
                break;

        }
        return new Point(tmpX, tmpY);
    }

    protected Region findRegionAhead(Region regionException) {
        for (int i = 0; i < board.getRegions().size(); i++) {
            Region region = (Region) board.getRegions().elementAt(i);
            // Skipping regionException lets update find a region other than the current one; null
            // accepts any region.
            if (region != regionException && region.contains(peekNextPosition()))
                return region;
        }
        return null;
    }

    /**
     * Tests overlap of bounding squares, not circles: with radii 2 and 3, centers 4 apart on both
     * axes collide since 4 < 5.
     */
    public boolean collidesWith(Ball ball) {
        int dx = ball.getX() - getX();
        int dy = ball.getY() - getY();
        if (dx < 0) dx = -dx;
        if (dy < 0) dy = -dy;
        return (dx < getRadius() + ball.getRadius() &&
                dy < getRadius() + ball.getRadius());
    }

    //update state of this ball (coordinates and direction)
    public void update() {
        if (homeRegion != null) {
            Region oldRegion = homeRegion;
            homeRegion.bounce(this);
            // The search runs after the bounce, so it peeks from the new position and direction.
            homeRegion = findRegionAhead(homeRegion);
            homeRegion = homeRegion != null ? homeRegion : oldRegion;
        }
    }

    // draw ball by the coordinates on the graphic object
    public void paint(Graphics g) {
        int c = g.getColor();
        g.setColor(color);
        g.fillArc(x - diameter / 2, y - diameter / 2, diameter, diameter, 0, 360);
        g.setColor(c);
    }
}
