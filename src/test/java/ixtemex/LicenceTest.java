package ixtemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

/** The demo licence: the tests begin behind it, with the empty store of a first start. */
public class LicenceTest extends MidletTest {
    @Test
    public void resumingBelow81GoesOnWithTheGameAnd81OrMoreShowsTheExpiredAlert() throws Exception {
        IxtemexMIDlet midlet = IxtemexMIDlet.getInstance();
        MIDletAccess host = MIDletBridge.getMIDletAccess(midlet);
        GameCanvas game = canvas();
        Thread thread = midlet.gameThread;
        midlet.saveScore(80);
        host.pauseApp();        // as when a call comes in, or the window is minimized
        host.startApp();
        assertSame(game, canvas());
        assertSame(thread, midlet.gameThread);
        assertTrue(await(() -> IxtemexMIDlet.getDisplay().getCurrent() == game));

        GameCanvas.pause();
        midlet.saveScore(81);
        host.pauseApp();
        host.startApp();
        assertTrue(await(() -> IxtemexMIDlet.getDisplay().getCurrent() instanceof Alert));
        assertEquals("SimpleIxtemex demo license expired",
                IxtemexMIDlet.getDisplay().getCurrent().getTitle());
        assertSame(game, canvas());
    }
}
