package ixtemex;

import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;

/**
 * Starts the MIDlet once per test class in MicroEmulator, the way the host starts it, and
 * reaches the live game's private parts for the tests.
 */
public abstract class MidletTest {
    @BeforeClass
    public static void startMidlet() throws Exception {
        org.microemu.app.Headless.main(new String[]{"--rms", "memory", "--appclassloader",
                "system", "ixtemex.IxtemexMIDlet"});
        await(() -> GameCanvas.getInstance() != null);
    }

    protected Board board;

    /** Each test begins on a fresh board (the Reset command) with the game paused, and steps it. */
    @Before
    public void freshPausedBoard() throws Exception {
        board = board();
        synchronized (board) {
            choose("resetCommand");
            GameCanvas.pause();
        }
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    /** Polls up to ten seconds; the tests assert what came about, never how fast. */
    static boolean await(Condition c) throws Exception {
        for (int i = 0; i < 200 && !c.holds(); i++)
            Thread.sleep(50);
        return c.holds();
    }

    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    static GameCanvas canvas() {
        return GameCanvas.getInstance();
    }

    static Board board() throws Exception {
        return (Board) get(canvas(), "board");
    }

    static Player player(Board b) throws Exception {
        return (Player) get(b, "player");
    }

    static Enemy enemy(Board b) throws Exception {
        return (Enemy) get(b, "enemy");
    }

    static Vector balls(Board b) throws Exception {
        return (Vector) get(b, "balls");
    }

    /** Chooses a command of the canvas's menu, as the soft keys do. */
    static void choose(String commandField) throws Exception {
        canvas().commandAction((Command) get(canvas(), commandField), canvas());
    }

    static void step(Board b, int n) {
        for (int i = 0; i < n; i++)
            b.update();
    }

    static void key(Board b, int code) {
        b.handleKey(canvas().getKeyName(code), code);
    }

    /** Leaves the top band downwards at x 88, the enemy kept to one side of the trail. */
    static Region openTrail(Board b) throws Exception {
        Enemy enemy = enemy(b);
        enemy.x = 20;
        enemy.y = 60;
        key(b, Canvas.KEY_NUM8);
        step(b, 20);
        return b.getPlayerTrail();
    }

    /** Goes on down to the bottom band. */
    static void finishCut(Board b) {
        for (int i = 0; i < 200 && b.getRegions().size() == 4; i++)
            b.update();
    }

    /** Cuts the board at x 88 and steps the enemy, now right of the cut, until it has a box. */
    static Region capture(Board b) throws Exception {
        openTrail(b);
        finishCut(b);
        Enemy enemy = enemy(b);
        for (int i = 0; i < 1000 && enemy.getTrail() == null; i++)
            enemy.update();
        return enemy.getTrail();
    }

    /** Paints the board on an image and keeps the strings it draws. */
    static class Picture extends Graphics {
        final Image image = Image.createImage(176, 176);
        final Graphics g = image.getGraphics();
        final StringBuffer text = new StringBuffer();

        Picture(Board b) {
            b.paint(this);
        }

        int rgb(int x, int y) {
            int[] p = new int[1];
            image.getRGB(p, 0, 1, x, y, 1, 1);
            return p[0] & 0xFFFFFF;
        }

        public void drawString(String s, int x, int y, int anchor) {
            text.append(s).append('\n');
            g.drawString(s, x, y, anchor);
        }

        public int getColor() {
            return g.getColor();
        }

        public void setColor(int c) {
            g.setColor(c);
        }

        public void setFont(Font f) {
            g.setFont(f);
        }

        public void setClip(int x, int y, int w, int h) {
            g.setClip(x, y, w, h);
        }

        public void fillRect(int x, int y, int w, int h) {
            g.fillRect(x, y, w, h);
        }

        public void fillArc(int x, int y, int w, int h, int s, int a) {
            g.fillArc(x, y, w, h, s, a);
        }

        public void drawImage(Image i, int x, int y, int anchor) {
            g.drawImage(i, x, y, anchor);
        }
    }
}
