/*
 * Enemy ball that bounces off region edges itself and records where it bounced, where a plain Ball
 * lets its home region move it. Each update first checks the ball's leading edge against the
 * player's unfinished trail and ends the game on contact. Otherwise it tests every region,
 * reversing one axis on a hit and storing the wall coordinate as a start or end bound. Once all
 * four bounds are set they form the trail rectangle, and Board.splitRegions rebuilds the walls
 * around it. resetTrail, reached when the player commits a trail, clears the bounds for a new
 * capture.
 */
package ixtemex;

public class Enemy extends Ball {
    private Region trail = null;
    /**
     * -1 means unset; a trail is built only once all four bounds are non-negative.
     */
    int startX = -1;
    int startY = -1;
    int endX = -1, endY = -1;

    public Enemy(Board board, int x, int y, int diameter, int color) {
        super(board, x, y, diameter, color);
    }

    public void resetTrail() {
        endX = endY = startX = startY = -1;
        trail = null;
    }

    public Region getTrail() {
        return trail;
    }

    /**
     * The long condition applies the wall tests below to the player's trail. For the current
     * direction it checks whether the leading edge has reached the trail on x while y is inside
     * it, or on y while x is inside it. The leading edge is the center plus or minus half the
     * diameter.
     */
    private void updateTrail() {
        Region pTrail = board.getPlayerTrail();
        if (pTrail != null &&
                ((direction == DIR_DOWN_RIGHT &&
                        getX() + diameter / 2 >= pTrail.getLeft() &&
                        getX() + diameter / 2 < pTrail.getRight() &&
                        getY() > pTrail.getTop() &&
                        getY() < pTrail.getBottom()) ||
                        (direction == DIR_DOWN_RIGHT &&
                                getY() + diameter / 2 >= pTrail.getTop() &&
                                getY() + diameter / 2 < pTrail.getBottom() &&
                                getX() > pTrail.getLeft() &&
                                getX() < pTrail.getRight()) ||
                        (direction == DIR_DOWN_LEFT &&
                                getX() - diameter / 2 <= pTrail.getRight() &&
                                getX() - diameter / 2 > pTrail.getLeft() &&
                                getY() > pTrail.getTop() &&
                                getY() < pTrail.getBottom()) ||
                        (direction == DIR_DOWN_LEFT &&
                                getY() + diameter / 2 >= pTrail.getTop() &&
                                getY() + diameter / 2 < pTrail.getBottom() &&
                                getX() > pTrail.getLeft() &&
                                getX() < pTrail.getRight()) ||
                        (direction == DIR_UP_LEFT &&
                                getX() - diameter / 2 <= pTrail.getRight() &&
                                getX() - diameter / 2 > pTrail.getLeft() &&
                                getY() > pTrail.getTop() &&
                                getY() < pTrail.getBottom()) ||
                        (direction == DIR_UP_LEFT &&
                                getY() - diameter / 2 <= pTrail.getBottom() &&
                                getY() - diameter / 2 > pTrail.getTop() &&
                                getX() > pTrail.getLeft() &&
                                getX() < pTrail.getRight()) ||
                        (direction == DIR_UP_RIGHT &&
                                getX() + diameter / 2 >= pTrail.getLeft() &&
                                getX() + diameter / 2 < pTrail.getRight() &&
                                getY() > pTrail.getTop() &&
                                getY() < pTrail.getBottom()) ||
                        (direction == DIR_UP_RIGHT &&
                                getY() - diameter / 2 <= pTrail.getBottom() &&
                                getY() - diameter / 2 > pTrail.getTop() &&
                                getX() > pTrail.getLeft() &&
                                getX() < pTrail.getRight()))) {
            GameCanvas.getInstance().gameOver();
            return;
        }
        // Direction changes inside the loop, so later regions in the same pass are tested against
        // the new direction.
        for (int i = 0; i < board.getRegions().size(); i++) {
            Region region = (Region) board.getRegions().elementAt(i);
            switch (direction) {
                case DIR_DOWN_RIGHT:
                    // Moving right, reaching a region's left side turns the ball left and records
                    // that side as endX; e.g. diameter 5 at x = 58 meets left 60 since 58 + 2 >=
                    // 60. Reaching a region's top records endY.
                    if (getX() + diameter / 2 >= region.getLeft() &&
                            getX() + diameter / 2 < region.getRight() &&
                            getY() > region.getTop() &&
                            getY() < region.getBottom()) {
                        setDirection(DIR_DOWN_LEFT);
                        endX = region.getLeft();
                    } else if (getY() + diameter / 2 >= region.getTop() &&
                            getY() + diameter / 2 < region.getBottom() &&
                            getX() > region.getLeft() &&
                            getX() < region.getRight()) {
                        setDirection(DIR_UP_RIGHT);
                        endY = region.getTop();
                    }
                    break;
                case DIR_DOWN_LEFT:
                    // Moving left, reaching a region's right side records startX, and for
                    // DIR_UP_LEFT a region's bottom records startY.
                    if (getX() - diameter / 2 <= region.getRight() &&
                            getX() - diameter / 2 > region.getLeft() &&
                            getY() > region.getTop() &&
                            getY() < region.getBottom()) {
                        setDirection(DIR_DOWN_RIGHT);
                        startX = region.getRight();
                    } else if (getY() + diameter / 2 >= region.getTop() &&
                            getY() + diameter / 2 < region.getBottom() &&
                            getX() > region.getLeft() &&
                            getX() < region.getRight()) {
                        setDirection(DIR_UP_LEFT);
                        endY = region.getTop();
                    }
                    break;

                case DIR_UP_LEFT:
                    if (getX() - diameter / 2 <= region.getRight() &&
                            getX() - diameter / 2 > region.getLeft() &&
                            getY() > region.getTop() &&
                            getY() < region.getBottom()) {
                        setDirection(DIR_UP_RIGHT);
                        startX = region.getRight();
                    } else if (getY() - diameter / 2 <= region.getBottom() &&
                            getY() - diameter / 2 > region.getTop() &&
                            getX() > region.getLeft() &&
                            getX() < region.getRight()) {
                        setDirection(DIR_DOWN_LEFT);
                        startY = region.getBottom();
                    }
                    break;

                case DIR_UP_RIGHT:
                    if (getX() + diameter / 2 >= region.getLeft() &&
                            getX() + diameter / 2 < region.getRight() &&
                            getY() > region.getTop() &&
                            getY() < region.getBottom()) {
                        setDirection(DIR_UP_LEFT);
                        endX = region.getLeft();
                    } else if (getY() - diameter / 2 <= region.getBottom() &&
                            getY() - diameter / 2 > region.getTop() &&
                            getX() > region.getLeft() &&
                            getX() < region.getRight()) {
                        setDirection(DIR_DOWN_RIGHT);
                        startY = region.getBottom();
                    }
                    break;
            }
        }

        // E.g. bounds startX 30, startY 40, endX 60, endY 70 give trail (30,40)-(60,70). The
        // bounds stay set afterwards, so each later call that passes the player-trail check
        // rebuilds the trail and splits again until resetTrail.
        if (startX >= 0 && startY >= 0 &&
                endX >= 0 && endY >= 0) {
            trail = new Region(new Point(startX, startY), new Point(endX, endY), 0x0000);
            board.splitRegions();
        }
    }

    /**
     * The trail and bounce checks run before the move, so a flipped direction takes effect in the
     * same step.
     */
    public void update() {
        updateTrail();
        switch (direction) {
            case DIR_DOWN_LEFT:
                moveDownLeft();
                break;
            case DIR_DOWN_RIGHT:
                moveDownRight();
                break;
            case DIR_UP_LEFT:
                moveUpLeft();
                break;
            case DIR_UP_RIGHT:
                moveUpRight();
                break;
        }
    }
}
