/*
 * Entry point of the MIDlet. It records itself as a static instance, keeps the best score as one
 * int in a record store, and on start either shows an alert or creates the GameCanvas and runs it
 * on its own thread. exitApp drops the thread reference, clears the screen reference and tells the
 * platform the MIDlet has ended.
 */
package ixtemex;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * General class extending MIDlet base class, handling
 * application startup and exit
 * and some static methods for access to current display
 */
public class IxtemexMIDlet extends MIDlet {
    /**
     * Set in the constructor; until the platform constructs the MIDlet, getInstance returns null
     * and getDisplay throws.
     */
    static private IxtemexMIDlet instance; // the only instance of this application
    private GameCanvas gameScreen;
    private Display display;

    Thread gameThread = null;

    /**
     * Reopened by each save and load, which create the store if it is missing.
     */
    private static RecordStore recordStore;

    public IxtemexMIDlet() {
        display = Display.getDisplay(this);
        instance = this;
    }

    // static access to this object
    public static IxtemexMIDlet getInstance() {
        return instance;
    }

    // static access to the current display
    public static Display getDisplay() {
        return instance.display;
    }

    // methods for saving and loading best score
    public void saveScore(int score) throws RecordStoreException, IOException {
        // Treats the first record the enumeration yields as the stored best. presences and recId
        // remember that record so a higher score overwrites it instead of adding another.
        int presences;
        recordStore = RecordStore.openRecordStore("SimpleIxtemex", true);
        RecordEnumeration e = recordStore.enumerateRecords(null, null, false);
        int bestScore = 0;
        int recId = 0;
        presences = 0;
        if (e.numRecords() > 0) {
            if (e.hasNextElement()) {
                presences = 1;
                recId = e.nextRecordId();
                e.reset();
                byte[] rec = e.nextRecord();
                ByteArrayInputStream bais = new ByteArrayInputStream(rec);
                DataInputStream dis = new DataInputStream(bais);
                bestScore = dis.readInt();
            }
        }
        // Written only when higher, so stored 40 and score 55 rewrites the record with 55, while
        // score 40 leaves it. An empty store counts as 0, so saving 0 adds nothing.
        if (score > bestScore) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(baos);
            dos.writeInt(score);
            byte rec1[] = baos.toByteArray();
            if (presences != 0)
                recordStore.setRecord(recId, rec1, 0, rec1.length);
            else
                recordStore.addRecord(rec1, 0, rec1.length);
        }
    }

    /**
     * Returns 0 when the store has no records; otherwise it reads the int that saveScore wrote
     * with writeInt.
     */
    public int loadScore() throws RecordStoreException, IOException {
        int score = 0;
        recordStore = RecordStore.openRecordStore("SimpleIxtemex", true);
        RecordEnumeration e = recordStore.enumerateRecords(null, null, false);
        if (e.numRecords() > 0) {
            if (e.hasNextElement()) {
                byte[] rec = e.nextRecord();
                ByteArrayInputStream bais = new ByteArrayInputStream(rec);
                DataInputStream dis = new DataInputStream(bais);
                score = dis.readInt();
            }
        }
        return score;
    }

    public void startApp() {
        int sc = 81;
        try {
            sc = loadScore();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A best score of 81 or more, or an unreadable store, shows the alert instead of starting
        // the game. Once a game exists, startApp resumes it, so the game and its thread go on.
        if (sc >= 81) {
            Alert a = new Alert("SimpleIxtemex demo license expired",
                    "Sorry, your license is expired.\n" +
                            "To purchase the game\n" +
                            "visit www.game-store.example please\n" +
                            "(c)2004 by John Doe",
                    null, AlertType.INFO);
            a.setTimeout(Alert.FOREVER);
            display.setCurrent(a);
        } else if (gameScreen == null) {
            gameScreen = new GameCanvas();
            display.setCurrent(gameScreen);
            try {
                // An Error from creating or starting the thread exits the MIDlet.
                gameThread = new Thread(gameScreen);
                gameThread.start();
            } catch (Error e) {
                exitApp(); // exit this application
            }
        }
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        // Only drops the canvas reference, so the next startApp builds a new canvas and thread.
        gameScreen = null;
    }

    public void exitApp() {
        gameThread = null;
        destroyApp(true);
        // Comes after destroyApp, which gives the MIDlet's own cleanup a chance to run before it
        // tells the platform it has ended.
        notifyDestroyed();
    }
}
