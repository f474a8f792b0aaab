/*
 * Checks that saving keeps only the best score, starting from 0 on the empty store. The store
 * named SimpleIxtemex then holds one 4-byte record, the size of one int.
 */
package ixtemex;

import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ScoreTest extends MidletTest {
    @Test
    public void theStoreKeepsTheBestScoreAsOneInt() throws Exception {
        IxtemexMIDlet midlet = IxtemexMIDlet.getInstance();
        assertEquals(0, midlet.loadScore());
        midlet.saveScore(40);
        midlet.saveScore(20);
        assertEquals(40, midlet.loadScore());
        midlet.saveScore(60);
        assertEquals(60, midlet.loadScore());
        RecordStore store = RecordStore.openRecordStore("SimpleIxtemex", false);
        assertEquals(1, store.getNumRecords());
        assertEquals(4, store.getRecordSize(store.enumerateRecords(null, null, false).nextRecordId()));
    }
}
