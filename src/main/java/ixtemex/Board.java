/*
 * Holds the level state and drives one game step and one frame. The state is the list of wall
 * regions, the player, a single Enemy and a list of plain balls. update moves the enemy, then the
 * player, then each ball, ending the game when the player touches a ball. Regions are rebuilt in
 * two ways: reset lays a frame of four strips, and splitRegions replaces the list with four
 * rectangles around the enemy's trail. paintBoard draws from two images prepared once in the
 * constructor, showing the grid image through each region, then draws the trails, balls and status
 * text.
 */
package ixtemex;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Class represents the board of the game level
 */
public class Board {
    /**
     * Computed only in paintBoard, so getPercent returns the value from the last painted frame.
     */
    private int percentPainted = 0;
    private boolean running = true;
    private Vector regions = new Vector();    // vector of regions on the board
    /**
     * Set and cleared by Player while it moves off walled area; Enemy reads it to test for hitting
     * the trail.
     */
    private Region playerTrail = null;
    private Canvas canvas;
    private int width, height;                // dimensions of the board
    private Player player;                    // player's ball
    private Enemy enemy;
    private Vector balls = new Vector();      // vector of enemy balls
    private Image gradientImage = null;
    private Image gridImage = null;

    public Board(Canvas canvas, int width, int height) {
        this.canvas = canvas;
        this.width = width;
        this.height = height;
        // Runs before the images exist, since it needs only width and height.
        reset(true);
        // Both images take the canvas size, which can differ from the board's width and height.
        gradientImage = Image.createImage(canvas.getWidth(), canvas.getHeight());
        gridImage = Image.createImage(canvas.getWidth(), canvas.getHeight());
        drawGradient();
        drawGrid();
    }

    private void drawGradient() {
        Graphics g = gradientImage.getGraphics();
        // calculate color step for "filling" region with the color
        int step = 0xFF / (gradientImage.getHeight() - 20);
        int blue = 0xFF;
        for (int i = 10; i <= gradientImage.getHeight() - 10; i++) {
            g.setColor(blue);
            g.drawLine(10, i, gradientImage.getWidth() - 10, i);
            blue -= step;
        }
    }

    private void drawGrid() {
        Graphics g = gridImage.getGraphics();
        g.setColor(0xE0A000); // background color
        g.fillRect(0, 0, gridImage.getWidth(), gridImage.getHeight());

        g.setColor(0x000000);
        int y = 0;
        int cur = 1;
        while (y < gridImage.getHeight()) {
            g.drawLine(0, y, gridImage.getWidth(), y);
            if (cur == 1)
                for (int i = 0; i < gridImage.getWidth(); i += 12)
                    g.drawLine(i, y, i, y + 5);
            else
                for (int i = 6; i < gridImage.getWidth(); i += 12)
                    g.drawLine(i, y, i, y + 5);
            y += 5;
            cur *= -1;
        }
    }

    public void reset(boolean clearEnemies) {
        regions.removeAllElements();
        playerTrail = null;
        // A frame 10 pixels thick around the whole board.
        addRectangle(new Point(0, 0), new Point(width, height), 10, 0xFF);
        if (clearEnemies)
            balls.removeAllElements();

        // A new plain ball is added even when clearEnemies is false, so each reset without
        // clearing makes the list one ball longer.
        Ball ball = new Ball(this, 2, 20, 5, 0xffff00);
        balls.addElement(ball);
        // The enemy and player are replaced on every reset, which drops any trail the old enemy
        // held.
        enemy = new Enemy(this, width / 2, 30, 5, 0x00ffff);
        player = new Player(this, width / 2, 2, 6, 0x000000);
    }

    // returns vector of board's regions (rectangles without enemies)
    public Vector getRegions() {
        return regions;
    }

    // dimension getters
    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Builds four overlapping strips. thickness serves as an absolute coordinate: the bottom of
     * the north strip and the right side of the west strip. These match a thickness-wide strip
     * because reset passes the origin as tl.
     */
    private void addRectangle(Point tl, Point br, int thickness, int color) {
        // north region
        regions.addElement(new Region(tl, new Point(br.getX(), thickness), color));
        // south region
        regions.addElement(new Region(new Point(tl.getX(), br.getY() - thickness), br, color));
        // west region
        regions.addElement(new Region(tl, new Point(thickness, br.getY()), color));
        // east region
        regions.addElement(new Region(new Point(br.getX() - thickness, tl.getY()), br, color));
    }

    public void resetEnemyTrail() {
        enemy.resetTrail();
    }

    /**
     * Replaces every region, including trails the player committed, with four walls around the
     * enemy trail. These are full-width bands above and below it and side pieces level with it.
     * E.g. width 100, height 100 and trail (30,40)-(60,70) give (0,0)-(100,40), (0,70)-(100,100),
     * (0,40)-(30,70) and (60,40)-(100,70). Enemy calls it right after setting a non-null trail.
     */
    public void splitRegions() {
        Region trail = enemy.getTrail();
        regions.removeAllElements();

        regions.addElement(new Region(new Point(0, 0),
                new Point(width, trail.getTop()), 0xFF));

        regions.addElement(new Region(new Point(0, trail.getBottom()),
                new Point(width, height), 0xFF));

        regions.addElement(new Region(new Point(0, trail.getTop()),
                new Point(trail.getLeft(), trail.getBottom()), 0xFF));

        regions.addElement(new Region(new Point(trail.getRight(), trail.getTop()),
                new Point(width, trail.getBottom()), 0xFF));
    }

    public void update() {
        // The enemy moves first, so its trail test sees the player trail left by the previous
        // step.
        enemy.update();
        player.update();
        for (int i = 0; i < balls.size(); i++) {
            Ball ball = (Ball) balls.elementAt(i);
            ball.update();
            if (player.collidesWith(ball)) {
                GameCanvas.getInstance().gameOver();
            }
        }
    }

    // maps raw key codes and key names to player directions
    public void handleKey(String keyName, int code) {
        // Accepts raw codes -1 to -4, keypad digits 2, 4, 6 and 8, or key names ending in a
        // direction word. The first matching branch wins, and any other key is ignored.
        if (code == -1 || keyName.equals("2") ||
                keyName.toUpperCase().endsWith("UP")) {
            player.turn(Player.DIR_UP);
        } else if (code == -3 || keyName.equals("4") ||
                keyName.toUpperCase().endsWith("LEFT")) {
            player.turn(Player.DIR_LEFT);
        } else if (code == -4 || keyName.equals("6") ||
                keyName.toUpperCase().endsWith("RIGHT")) {
            player.turn(Player.DIR_RIGHT);
        } else if (code == -2 || keyName.equals("8") ||
                keyName.toUpperCase().endsWith("DOWN")) {
            player.turn(Player.DIR_DOWN);
        }
    }

    public Region getPlayerTrail() {
        return playerTrail;
    }

    public void setPlayerTrail(Region playerTrail) {
        this.playerTrail = playerTrail;
    }

    /**
     * Returns -1 if reading the store throws, so the pause screen then shows the congratulations
     * line whatever was painted.
     */
    private int loadBestScore() {
        int i = 0;
        try {
            i = IxtemexMIDlet.getInstance().loadScore();
        } catch (Exception e) {
            i = -1;
            e.printStackTrace();
        }
        return i;
    }

    public void paintBoard(Graphics g) {
        int c = g.getColor();
        g.setColor(0x000000);
        if (gradientImage != null)
            g.drawImage(gradientImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        else
            g.fillRect(0, 0, canvas.getWidth(), canvas.getHeight());

        for (int i = 0; i < regions.size(); i++)
            ((Region) regions.elementAt(i)).paintWithImage(g, gridImage, canvas);

        if (playerTrail != null)
            playerTrail.paint(g);

        for (int i = 0; i < balls.size(); i++) {
            ((Ball) balls.elementAt(i)).paint(g);
        }
        enemy.paint(g);
        player.paint(g);
        g.setColor(0xFFFFFF);
        g.setFont(Font.getDefaultFont());
        // The playable area excludes the 10-pixel frame on each side; e.g. a 176x208 board gives
        // total 156 * 188 = 29328. Without an enemy trail free is 0. With a trail of area 7332,
        // free is 21996 and the figure is 75.
        int total, free = total = (width - 20) * (height - 20);
        if (enemy.getTrail() != null)
            free = free - enemy.getTrail().getArea();
        else
            free = 0;
        percentPainted = 100 * free / total;
        String percentPaintedText = "Painted: " + percentPainted + " %";
        // At 100 or more the status line is hidden.
        if (percentPainted < 100)
            g.drawString(percentPaintedText, 3, height - 3,
                    Graphics.BASELINE | Graphics.LEFT);
        if (GameCanvas.getInstance().isPaused()) {
            String title = GameCanvas.getInstance().isEnded() ? "GAME OVER" : "PAUSE";
            g.setColor(0xFFFFFF);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN, Font.SIZE_SMALL));
            g.drawString("SimpleIxtemex", width / 2, 1, Graphics.TOP | Graphics.HCENTER);
            g.drawString("(c)2004 Example Games", width / 2, 15, Graphics.TOP | Graphics.HCENTER);
            g.setFont(Font.getFont(Font.FACE_SYSTEM,
                    Font.STYLE_PLAIN, Font.SIZE_LARGE));
            g.drawString(title, width / 2, height / 2, Graphics.BASELINE | Graphics.HCENTER);
            int maxScore = loadBestScore();
            // Reaching or passing the stored best shows the congratulations line instead of the
            // two score lines.
            if (percentPainted < maxScore) {
                g.drawString("painted:" + percentPainted + "%", width / 2, height / 2 + 20,
                        Graphics.BASELINE | Graphics.HCENTER);
                g.drawString("(max score:"
                        + loadBestScore() + "%)",
                        width / 2, height / 2 + 35,
                        Graphics.BASELINE | Graphics.HCENTER);
            } else {
                g.setColor(0x00FFFF);
                g.setFont(Font.getFont(Font.FACE_SYSTEM,
                        Font.STYLE_PLAIN, Font.SIZE_LARGE));
                g.drawString("Congratulations !", width / 2, height / 2 + 30,
                        Graphics.BASELINE | Graphics.HCENTER);
            }
        }
        g.setColor(c);
    }

    public void paint(Graphics g) {
        paintBoard(g);
    }

    /**
     * True when a single region other than ignoreRegion contains the ball's whole box. The
     * top-left corner is moved one pixel inward to fit the exclusive lower bound of contains; e.g.
     * diameter 6 at (50,50) tests (48,48) and (53,53).
     */
    public boolean overlapsRegion(Ball b, Region ignoreRegion) {
        for (int i = 0; i < regions.size(); i++) {
            Region r = (Region) regions.elementAt(i);
            if (ignoreRegion != r &&
                    r.contains(b.getX() - b.getRadius() + 1,
                            b.getY() - b.getRadius() + 1) &&
                    r.contains(b.getX() + b.getRadius(),
                            b.getY() + b.getRadius()))
                return true;
        }
        return false;
    }

    /**
     * Player uses this to tell whether a point is on walled area; except lets it ignore its own
     * trail.
     */
    public boolean isPaintedExcept(int x, int y, Region except) {
        for (int i = 0; i < regions.size(); i++) {
            Region r = (Region) regions.elementAt(i);
            if (except != r && r.contains(x, y))
                return true;
        }
        return false;
    }

    public boolean isPainted(int x, int y) {
        return isPaintedExcept(x, y, null);
    }

    /**
     * Reports 0 at 100 or more, the same case in which paintBoard hides the status line.
     */
    public int getPercent() {
        return percentPainted < 100 ? percentPainted : 0;
    }
}
