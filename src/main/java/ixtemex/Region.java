/*
 * Axis-aligned rectangle used for walls, the player's trail and the enemy's trail, kept as corner
 * Points that normalize keeps in order. contains treats the left and top edges as outside and the
 * right and bottom edges as inside, and the other game classes rely on that rule. bounce moves a
 * ball one diagonal step and reflects its direction where it has passed a side. The two paint
 * methods either fill the rectangle or show an image through it.
 */
package ixtemex;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Represents a rectangle on the board
 */
public class Region {
    private Point topLeft;
    private Point topRight;
    private Point bottomLeft;
    private Point bottomRight;
    private int color;

    public Region(Point topLeft, Point bottomRight, int color) {
        // The given Points are stored as they are, so setBounds changes those same objects.
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
        this.color = color;
        this.topRight = new Point(bottomRight.getX(), topLeft.getY());
        this.bottomLeft = new Point(topLeft.getX(), bottomRight.getY());
        normalize();
    }

    // the method guarantees that topLeft contains really top left point
    private void normalize() {
        // Swaps the two corners when either axis is out of order, e.g. (60,70)-(30,40) becomes
        // (30,40)-(60,70).
        if (bottomRight.getX() <= topLeft.getX() || bottomRight.getY() <= topLeft.getY()) {
            Point p = topLeft;
            topLeft = bottomRight;
            bottomRight = p;
            topRight.setPosition(bottomRight.getX(), topLeft.getY());
            bottomLeft.setPosition(topLeft.getX(), bottomRight.getY());
        }
    }

    // paints this region on graphics object
    public void paint(Graphics g) {
        int c = g.getColor();
        g.setColor(color);
        g.fillRect(topLeft.getX(), topLeft.getY(), bottomRight.getX() - topLeft.getX(),
                bottomRight.getY() - topLeft.getY());
        g.setColor(c);
    }

    public void paintWithImage(Graphics g, Image image, Canvas canvas) {
        if (image != null) {
            // Clips to the region so the full-canvas image shows only inside it, then sets the
            // clip to the whole canvas.
            g.setClip(topLeft.getX(), topLeft.getY(),
                    bottomRight.getX() - topLeft.getX(),
                    bottomRight.getY() - topLeft.getY());
            g.drawImage(image, 0, 0, Graphics.TOP | Graphics.LEFT);
            g.setClip(0, 0, canvas.getWidth(), canvas.getHeight());
        } else paint(g);
    }

    public void setColor(int color) {
        this.color = color;
    }

    // returns true if point(x, y) belongs to this region
    public boolean contains(int x, int y) {
        // E.g. region (0,0)-(10,10) contains (10,10) but not (0,5).
        return x > getLeft() && x <= getRight() && y > getTop() && y <= getBottom();
    }


    public boolean contains(Point point) {
        return contains(point.getX(), point.getY());
    }

    // changes direction of ball movement according to the logic of bounce on region's borders
    public void bounce(Ball b) {
        // Moves first, then tests the new position. Passing the right side (x > right) or the left
        // side (x <= left) flips the horizontal direction, and passing the bottom or top flips the
        // vertical direction; at a corner both flip. E.g. moving down-right with bottom 10, (10,9)
        // steps to (11,10) with no flip, and the next step to (12,11) turns the ball up-right.
        switch (b.getDirection()) {
            case Ball.DIR_DOWN_RIGHT:
                b.moveDownRight();
                if (b.getX() > getRight())
                    if (b.getY() > getBottom())
                        b.setDirection(Ball.DIR_UP_LEFT);
                    else
                        b.setDirection(Ball.DIR_DOWN_LEFT);
                else if (b.getY() > getBottom())
                    b.setDirection(Ball.DIR_UP_RIGHT);
                break;
            case Ball.DIR_DOWN_LEFT:
                b.moveDownLeft();
                if (b.getX() <= getLeft())
                    if (b.getY() > getBottom())
                        b.setDirection(Ball.DIR_UP_RIGHT);
                    else
                        b.setDirection(Ball.DIR_DOWN_RIGHT);
                else if (b.getY() > getBottom())
                    b.setDirection(Ball.DIR_UP_LEFT);
                break;
            case Ball.DIR_UP_LEFT:
                b.moveUpLeft();
                if (b.getX() <= getLeft())
                    if (b.getY() <= getTop())
                        b.setDirection(Ball.DIR_DOWN_RIGHT);
                    else
                        b.setDirection(Ball.DIR_UP_RIGHT);
                else if (b.getY() <= getTop())
                    b.setDirection(Ball.DIR_DOWN_LEFT);
                break;
            case Ball.DIR_UP_RIGHT:
                b.moveUpRight();
                if (b.getX() > getRight())
                    if (b.getY() <= getTop())
                        b.setDirection(Ball.DIR_DOWN_LEFT);
                    else
                        b.setDirection(Ball.DIR_UP_LEFT);
                else if (b.getY() <= getTop())
                    b.setDirection(Ball.DIR_DOWN_RIGHT);
                break;
        }
    }

    // sets this rectangular region's bounds
    public void setBounds(int x1, int y1, int x2, int y2) {
        // Bounds may come in any order; normalize puts them in order.
        topLeft.setPosition(x1, y1);
        bottomRight.setPosition(x2, y2);
        normalize();
    }

    // furthermore some useful getter methods
    public int getTop() {
        return topLeft.getY();
    }

    public int getLeft() {
        return topLeft.getX();
    }

    public int getBottom() {
        return bottomRight.getY();
    }

    public int getRight() {
        return bottomRight.getX();
    }

    public int getArea() {
        // E.g. (30,40)-(60,70) gives 30 * 30 = 900.
        return (bottomRight.getX() - topLeft.getX()) * (bottomRight.getY() - topLeft.getY());
    }
}
