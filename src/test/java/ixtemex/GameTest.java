/*
 * Drives the running game's board through the MidletTest helpers. Each test starts on a freshly
 * reset, paused board and steps it directly, through the board's update or a component's own
 * update, instead of waiting on the game thread. Keys, menu commands and the settings form are fed
 * in as the host would send them. Outcomes are read back from the board's fields, from a Picture
 * of its painting and from the saved score. Tests that resume the game do so inside synchronized
 * (board) and pause again before releasing the lock.
 */
package ixtemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Gauge;

import org.junit.Test;

/**
 * The jobs of the running game, on the live board of the MIDlet that MicroEmulator started.
 */
public class GameTest extends MidletTest {
    /**
     * Sends a key code to this test's board, together with the key name the canvas gives that
     * code.
     */
    private void key(int code) {
        key(board, code);
    }

    /**
     * Formats a region as left,top,right,bottom, so a whole rectangle compares as one string, as
     * with the expected bands in the capture test.
     */
    private static String bounds(Region r) {
        return r.getLeft() + "," + r.getTop() + "," + r.getRight() + "," + r.getBottom();
    }

    @Test
    public void startShowsTheBoardThatTheGameThreadSteps() throws Exception {
        // Waits until the canvas is on screen; the fresh board then holds four regions.
        assertTrue(await(() -> IxtemexMIDlet.getDisplay().getCurrent() == canvas()));
        assertEquals(4, board.getRegions().size());
        Picture picture = new Picture(board);
        assertTrue(picture.text.toString().startsWith("Painted: 0 %\n"));
        assertEquals(0xE0A000, picture.rgb(1, 1));                   // bricks on the border
        // OR-ing in 0xFF forces the low blue byte on, so only red and green are checked to be
        // zero, whatever blue the gradient has at that point.
        assertEquals(0x0000FF, picture.rgb(100, 150) | 0xFF);        // blue gradient inside
        Ball ball = (Ball) balls(board).elementAt(0);
        assertEquals(0xFFFF00, picture.rgb(ball.getX(), ball.getY()));
        assertEquals(0x00FFFF, picture.rgb(enemy(board).getX(), enemy(board).getY()));
        assertEquals(0x000000, picture.rgb(player(board).getX(), player(board).getY()));

        // The enemy's x is recorded while the game is paused; after resume, a changed x shows the
        // game thread stepping the board without the test calling update.
        int x = enemy(board).getX();
        GameCanvas.resume();
        assertTrue(await(() -> enemy(board).getX() != x));
    }

    @Test
    public void keysTurnThePlayerOnPaintedGroundAndTheReverseKeyStopsIt() throws Exception {
        Player player = player(board);
        canvas().keyPressed(-4);
        assertEquals("ignored while paused", Player.DIR_STOP, player.getDirection());
        // The same right key is sent with the game briefly resumed, all under the board lock, and
        // the game is paused again before the lock is released.
        synchronized (board) {
            GameCanvas.resume();
            canvas().keyPressed(-4);
            GameCanvas.pause();
        }
        assertEquals(Player.DIR_RIGHT, player.getDirection());
        // NUM4 points left while the player moves right, so it reverses the direction, and a
        // reversing key stops the player instead of turning it.
        key(Canvas.KEY_NUM4);
        assertEquals(Player.DIR_STOP, player.getDirection());
        // handleKey also acts on the key name alone: SOFT_DOWN and Left turn the player down and
        // left, with 0 as the code.
        board.handleKey("SOFT_DOWN", 0);
        assertEquals(Player.DIR_DOWN, player.getDirection());
        // -1 reverses the downward move, so it stops too; after that Left, NUM2 and NUM6 each turn
        // the player, since none of them reverses the previous direction.
        key(-1);
        assertEquals(Player.DIR_STOP, player.getDirection());
        board.handleKey("Left", 0);
        assertEquals(Player.DIR_LEFT, player.getDirection());
        key(Canvas.KEY_NUM2);
        assertEquals(Player.DIR_UP, player.getDirection());
        key(Canvas.KEY_NUM6);
        assertEquals(Player.DIR_RIGHT, player.getDirection());
    }

    @Test
    public void onTheTrailTheKeysAreRefused() throws Exception {
        Player player = player(board);
        // openTrail leaves the top band heading down, so the player is now on its own open trail.
        assertNotNull(openTrail(board));
        // Neither -3 nor the reversing -1 changes the downward direction while the trail is open.
        key(-3);
        assertEquals(Player.DIR_DOWN, player.getDirection());
        key(-1);
        assertEquals(Player.DIR_DOWN, player.getDirection());
    }

    @Test
    public void aTrailDrawnRedJoinsTheRegionsOnReachingTheFarBand() throws Exception {
        Enemy enemy = enemy(board);
        Region trail = openTrail(board);
        // (88,15) lies on the trail, which leaves the top band (bottom edge y 10) at x 88.
        assertEquals(0xFF0000, new Picture(board).rgb(88, 15));
        // startX is first set to a value other than -1, so the assertion after the cut shows that
        // closing the trail resets it.
        enemy.startX = 10;
        finishCut(board);
        // The closed trail is appended as a fifth region, the board no longer has an open trail,
        // and the player stops.
        assertSame(trail, board.getRegions().lastElement());
        assertEquals(5, board.getRegions().size());
        assertNull(board.getPlayerTrail());
        assertEquals(-1, enemy.startX);
        Player player = player(board);
        assertEquals(Player.DIR_STOP, player.getDirection());

        player.x = 5;           // from the west band rightwards, into the cut at x 88
        player.y = 100;
        key(-4);
        // Steps the player at most 200 times while no new region appears; it ends at x 87, just
        // left of the cut at x 88, with y unchanged.
        for (int i = 0; i < 200 && board.getRegions().size() == 5; i++)
            player.update();
        assertEquals("87,100", player.getX() + "," + player.getY());
    }

    @Test
    public void theEnemysBoxIsTheFreeAreaAndTheRestIsPainted() throws Exception {
        Region box = capture(board);
        // The enemy's box is the area right of the cut, from x 91 to 166 and between the top and
        // bottom bands.
        assertEquals("91,10,166,166", bounds(box));
        Vector regions = board.getRegions();
        // After the capture the regions are again four bands, the west one now reaching x 91, so
        // the cut has been taken into it.
        String[] bands = {"0,0,176,10", "0,166,176,176", "0,10,91,166", "166,10,176,166"};
        assertEquals(4, regions.size());
        for (int i = 0; i < 4; i++)
            assertEquals(bands[i], bounds((Region) regions.elementAt(i)));
        // 156 x 156 inside the border, the box 75 x 156: 12636 / 24336
        assertTrue(new Picture(board).text.toString().startsWith("Painted: 51 %\n"));
        assertEquals(51, board.getPercent());
    }

    @Test
    public void theYellowBallGoesRoundThePaintedRegionsAndEndsTheGameOnThePlayer() throws Exception {
        Ball ball = (Ball) balls(board).elementAt(0);
        Vector<Object> visited = new Vector<Object>();
        // Over 700 steps the ball never enters the inner area, and its home region is read by
        // reflection after every step.
        for (int i = 0; i < 700; i++) {
            ball.update();
            // it turns on the step that passes an edge, one pixel beyond it
            assertFalse(ball.getX() > 11 && ball.getX() < 165 && ball.getY() > 11 && ball.getY() < 165);
            Object home = get(ball, "homeRegion");
            if (!visited.contains(home))
                visited.addElement(home);
        }
        // Each distinct home region is recorded once, so 4 means the ball passed through four
        // regions.
        assertEquals(4, visited.size());
        assertFalse(canvas().isEnded());

        Player player = player(board);
        // Placing the ball on the player and running one board update ends the game.
        ball.x = player.getX();
        ball.y = player.getY();
        board.update();
        assertTrue(canvas().isEnded());
    }

    @Test
    public void theEnemyRunningIntoTheOpenTrailEndsTheGame() throws Exception {
        openTrail(board);       // the trail spans (85,7)-(91,26)
        Enemy enemy = enemy(board);
        // The enemy is placed just left of the trail's span and aimed down-right into it, so a
        // single board update ends the game.
        enemy.x = 83;
        enemy.y = 20;
        enemy.setDirection(Ball.DIR_DOWN_RIGHT);
        assertFalse(canvas().isEnded());
        board.update();
        assertTrue(canvas().isEnded());
    }

    @Test
    public void gameOverShowsTheScoreOrCongratulations() throws Exception {
        IxtemexMIDlet.getInstance().saveScore(30);
        canvas().gameOver();
        assertTrue(canvas().isEnded() && canvas().isPaused());
        assertTrue(new Picture(board).text.toString().endsWith(
                "GAME OVER\npainted:0%\n(max score:30%)\n"));
        // Once the board has a capture, the game-over text shows congratulations instead of the
        // score lines.
        capture(board);
        assertTrue(new Picture(board).text.toString().endsWith("GAME OVER\nCongratulations !\n"));
    }

    @Test
    public void pauseTogglesAndShowsTheTitleAndTheBestScore() throws Exception {
        IxtemexMIDlet.getInstance().saveScore(30);
        synchronized (board) {
            // Choosing Pause on the paused game resumes it, and choosing it again pauses it, all
            // under the board lock.
            choose("pauseCommand");
            assertFalse(canvas().isPaused());
            choose("pauseCommand");
        }
        assertTrue(canvas().isPaused());
        assertEquals("Painted: 0 %\nSimpleIxtemex\n(c)2004 Example Games\nPAUSE\npainted:0%\n"
                + "(max score:30%)\n", new Picture(board).text.toString());
    }

    @Test
    public void resumeClearsPause() throws Exception {
        synchronized (board) {
            // Resume clears the pause; the game is paused again before the lock is released.
            choose("resumeCommand");
            assertFalse(canvas().isPaused());
            GameCanvas.pause();
        }
    }

    @Test
    public void restartIsOneStepFasterWithOneMoreBallOnFreshRegions() throws Exception {
        // The first ball and region are kept to check what restart reuses and what it replaces.
        Object first = balls(board).elementAt(0);
        Object region = board.getRegions().elementAt(0);
        int delay = SettingsForm.getSpeed();
        synchronized (board) {
            choose("restartCommand");
            GameCanvas.pause();
        }
        // Restart halves the speed value and never goes below 1: 32 becomes 16, as the settings
        // test shows.
        assertEquals(Math.max(delay / 2, 1), SettingsForm.getSpeed());
        // Restart adds one ball, keeps the first ball instance and builds four new regions in
        // place of the old ones.
        assertEquals(2, balls(board).size());
        assertSame(first, balls(board).elementAt(0));
        assertEquals(4, board.getRegions().size());
        assertFalse(board.getRegions().contains(region));
        synchronized (board) {
            for (int i = 0; i < 6; i++)
                choose("restartCommand");
            GameCanvas.pause();
        }
        // Six more restarts bring the value down to 1 and hold it there; from 16, for example: 8,
        // 4, 2, 1, 1, 1.
        assertEquals(1, SettingsForm.getSpeed());
    }

    @Test
    public void resetLeavesOneBallAndKeepsTheSpeed() throws Exception {
        synchronized (board) {
            // Reset follows a restart: the restart's speed is kept, and the ball count goes back
            // to one on four regions.
            choose("restartCommand");
            int delay = SettingsForm.getSpeed();
            choose("resetCommand");
            GameCanvas.pause();
            assertEquals(delay, SettingsForm.getSpeed());
        }
        assertEquals(1, balls(board).size());
        assertEquals(4, board.getRegions().size());
    }

    @Test
    public void settingsPauseTheGameTheirChoicesTakeEffectAndRestartStillSpeedsUp() throws Exception {
        synchronized (board) {
            // The game is resumed first, so that choosing Settings can be seen to pause it.
            GameCanvas.resume();
            choose("settingsCommand");
            assertTrue(canvas().isPaused());
        }
        assertTrue(await(() -> IxtemexMIDlet.getDisplay().getCurrent() instanceof SettingsForm));
        SettingsForm form = (SettingsForm) IxtemexMIDlet.getDisplay().getCurrent();
        ((ChoiceGroup) form.get(0)).setSelectedIndex(1, true);
        assertFalse(SettingsForm.isSoundOn());
        ((Gauge) form.get(1)).setValue(0);
        assertEquals(32, SettingsForm.getSpeed());

        synchronized (board) {
            // Back from the form resumes the game, and the restart that follows halves 32 to 16.
            form.commandAction((Command) get(form, "backCommand"), form);
            assertFalse(canvas().isPaused());
            choose("restartCommand");
            GameCanvas.pause();
        }
        assertTrue(await(() -> IxtemexMIDlet.getDisplay().getCurrent() == canvas()));
        assertEquals(16, SettingsForm.getSpeed());

        choose("settingsCommand");      // opened again, Sound stays Off
        assertTrue(await(() -> IxtemexMIDlet.getDisplay().getCurrent() instanceof SettingsForm));
        // The canvas is put back on screen directly; sound stayed off after the form was reopened.
        IxtemexMIDlet.getDisplay().setCurrent(canvas());
        assertFalse(SettingsForm.isSoundOn());
    }

    @Test
    public void regionsBounceBallsOnPassingTheRightOrBottomAndOnReachingTheLeftOrTop() {
        // A region from (0,0) to (10,10). Per the cases, a ball turns at x or y 10 when moving
        // outward (it passes the right or bottom edge by one) and at x or y 1 when moving toward
        // the left or top edge.
        Region r = new Region(new Point(0, 0), new Point(10, 10), 0);
        int[][] cases = {   // x, y, direction before, direction after one step
                {9, 5, Ball.DIR_DOWN_RIGHT, Ball.DIR_DOWN_RIGHT},
                {10, 5, Ball.DIR_DOWN_RIGHT, Ball.DIR_DOWN_LEFT},
                {5, 10, Ball.DIR_DOWN_LEFT, Ball.DIR_UP_LEFT},
                {10, 10, Ball.DIR_DOWN_RIGHT, Ball.DIR_UP_LEFT},
                {1, 5, Ball.DIR_UP_LEFT, Ball.DIR_UP_RIGHT},
                {5, 1, Ball.DIR_UP_RIGHT, Ball.DIR_DOWN_RIGHT},
                {1, 1, Ball.DIR_UP_LEFT, Ball.DIR_DOWN_RIGHT}};
        for (int i = 0; i < cases.length; i++) {
            Ball b = new Ball(board, cases[i][0], cases[i][1], 5, 0);
            b.setDirection(cases[i][2]);
            r.bounce(b);
            assertEquals("case " + i, cases[i][3], b.getDirection());
        }
        // contains excludes the left and top edges and includes the right and bottom ones, so the
        // region holds x and y from 1 to 10.
        assertFalse(r.contains(0, 5));
        assertFalse(r.contains(5, 0));
        assertTrue(r.contains(10, 10));
        assertFalse(r.contains(11, 5));
    }

    @Test
    public void ballsCollideOnlyWithinTheSumOfTheirRadiiOnBothAxes() {
        // Offsets of 3 on both axes collide; moving either axis to 4 apart separates the balls.
        Ball a = new Ball(board, 50, 50, 5, 0);
        Ball b = new Ball(board, 53, 47, 5, 0);
        assertTrue(a.collidesWith(b));
        b.x = 54;
        assertFalse(a.collidesWith(b));
        b.x = 50;
        b.y = 46;
        assertFalse(a.collidesWith(b));
    }
}
