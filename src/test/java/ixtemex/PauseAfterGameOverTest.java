/*
 * After game over, choosing Pause ends the game thread within five seconds and clears the MIDlet's
 * game screen, the same outcome as Exit.
 */
package ixtemex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class PauseAfterGameOverTest extends MidletTest {
    @Test
    public void unpausingAfterGameOverLeavesTheGameThroughExitsPath() throws Exception {
        IxtemexMIDlet midlet = IxtemexMIDlet.getInstance();
        Thread game = midlet.gameThread;
        canvas().gameOver();
        choose("pauseCommand");
        game.join(5000);
        assertFalse(game.isAlive());
        assertNull(get(midlet, "gameScreen"));
    }
}
