/*
 * Player ball steered in four axis directions, one pixel per step, which draws a trail rectangle
 * while it is off walled area. The trail spans from an anchor taken on the last walled step to the
 * player's leading corner. It is published to Board so Enemy can collide with it. Reaching a board
 * edge or another region commits the trail: it turns blue, joins the board's regions, and the
 * enemy's bounce bounds are reset.
 */
package ixtemex;

public class Player extends Ball {
    /**
     * Values 5 to 8 stay clear of Ball's diagonal constants 1 to 4.
     */
    static final int DIR_STOP = 0;
    static final int DIR_DOWN = 5;
    static final int DIR_UP = 6;
    static final int DIR_LEFT = 7;
    static final int DIR_RIGHT = 8;

    private Region trail = null;
    private int anchorX = -1;
    private int anchorY = -1;

    public Player(Board b, int x, int y, int diameter, int color) {
        super(b, x, y, diameter, color);
        direction = DIR_STOP;
    }

    private void commitTrail() {
        // Also runs on every edge hit, so touching the board edge stops the player even without a
        // trail.
        direction = DIR_STOP;
        if (trail != null) {
            trail.setColor(0xFF);
            board.getRegions().addElement(trail);
            abandonTrail();
            board.resetEnemyTrail();
        }
    }

    public void abandonTrail() {
        trail = null;
        board.setPlayerTrail(null);
    }

    public void update() {
        int newX, newY;

        // While on walled area the anchor follows the player, at the corner opposite the way of
        // travel; e.g. diameter 6 at (50,10) moving down gives anchor (47,7).
        if (board.isPainted(x, y) && trail == null) {
            if (direction != DIR_RIGHT && direction != DIR_DOWN) {
                anchorX = x + diameter / 2;
                anchorY = y + diameter / 2;
            } else {
                anchorX = x - diameter / 2;
                anchorY = y - diameter / 2;
            }
        }
        switch (direction) {
            case DIR_STOP:
                break;
            case DIR_UP:
                y--;
                break;
            case DIR_RIGHT:
                x++;
                break;
            case DIR_LEFT:
                x--;
                break;
            case DIR_DOWN:
                y++;
                break;
        }
        // Each check undoes one axis step at a board edge, or on entering another region in its
        // direction while a trail exists, and commits the trail. commitTrail clears the trail, so
        // later checks only test the edges.
        if (y + diameter / 2 > board.getHeight() ||
                (trail != null && direction == DIR_DOWN && board.overlapsRegion(this, trail))) {
            y--;
            commitTrail();
        }
        if (y - diameter / 2 < 0 ||
                (trail != null && direction == DIR_UP && board.overlapsRegion(this, trail))) {
            y++;
            commitTrail();
        }
        if (x + diameter / 2 > board.getWidth() ||
                (trail != null && direction == DIR_RIGHT && board.overlapsRegion(this, trail))) {
            x--;
            commitTrail();
        }
        if (x - diameter / 2 < 0 ||
                (trail != null && direction == DIR_LEFT && board.overlapsRegion(this, trail))) {
            x++;
            commitTrail();
        }
        // Off walled area the trail spans from the anchor to the leading corner; e.g. anchor
        // (47,7) with the player at (50,30) moving down gives trail (47,7)-(53,33).
        if (!board.isPainted(x, y)) {
            newX = direction != DIR_UP && direction != DIR_LEFT ?
                    x + diameter / 2 : x - diameter / 2;
            newY = direction != DIR_UP && direction != DIR_LEFT ?
                    y + diameter / 2 : y - diameter / 2;
            if (trail == null) {
                trail = new Region(new Point(anchorX, anchorY), new Point(newX, newY), 0xFF0000);
                board.setPlayerTrail(trail);
            } else
                trail.setBounds(anchorX, anchorY, newX, newY);
        }
    }

    /**
     * A reversal only stops the player, and only while it stands on walled area apart from its own
     * trail. Other turns are taken only before a trail starts and on walled area, so a trail runs
     * in one direction.
     */
    public void turn(int dir) {
        if ((direction == DIR_UP && dir == DIR_DOWN) ||
                (direction == DIR_DOWN && dir == DIR_UP) ||
                (direction == DIR_LEFT && dir == DIR_RIGHT) ||
                (direction == DIR_RIGHT && dir == DIR_LEFT)) {
            if (board.isPaintedExcept(x, y, trail))
                direction = DIR_STOP;
        } else {
            if (trail == null && board.isPainted(x, y)) {
                direction = dir;
            }
        }
    }
}
