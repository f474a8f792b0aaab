/*
 * Plays a game to its end after a 51% capture over a saved best of 30, then chooses Exit from the
 * GAME OVER screen. It checks that the game thread stops, the MIDlet drops its game screen and the
 * store now holds 51.
 */
package ixtemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ExitTest extends MidletTest {
    @Test
    public void exitSavesAHigherPaintedPercentageAndLeaves() throws Exception {
        IxtemexMIDlet midlet = IxtemexMIDlet.getInstance();
        capture(board);
        new Picture(board);
        assertEquals(51, board.getPercent());
        midlet.saveScore(30);
        Thread game = midlet.gameThread;
        Ball ball = (Ball) balls(board).elementAt(0);     // the game ends with a ball on the player
        ball.x = player(board).getX();
        ball.y = player(board).getY();
        synchronized (board) {
            board.update();
        }
        choose("exitCommand");                              // from the GAME OVER screen
        // The join is bounded at five seconds, so a thread that never ends fails the assertion
        // below instead of hanging the run.
        game.join(5000);
        assertFalse(game.isAlive());
        assertNull(get(midlet, "gameScreen"));
        assertEquals(51, midlet.loadScore());
    }
}
