package ixtemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;

import org.junit.Test;

/** The demo licence: the tests begin behind it, with the empty store of a first start. */
public class LicenceTest extends MidletTest {
    @Test
    public void aBestScoreOf81OrMoreShowsTheExpiredAlertInsteadOfTheGame() throws Exception {
        IxtemexMIDlet midlet = IxtemexMIDlet.getInstance();
        GameCanvas first = canvas();
        midlet.saveScore(80);
        midlet.startApp();
        assertTrue(await(() -> canvas() != first && IxtemexMIDlet.getDisplay().getCurrent() == canvas()));

        GameCanvas.pause();
        GameCanvas last = canvas();
        midlet.saveScore(81);
        midlet.startApp();
        assertTrue(await(() -> IxtemexMIDlet.getDisplay().getCurrent() instanceof Alert));
        assertEquals("SimpleIxtemex demo license expired",
                IxtemexMIDlet.getDisplay().getCurrent().getTitle());
        assertSame(last, canvas());
    }
}
