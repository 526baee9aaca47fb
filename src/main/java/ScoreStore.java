/*
 * Keeps a fixed-length table of player names and scores, together with a games count, a trial flag
 * and a last score, as one record in a named record store. save writes nGames, trialOver and
 * score, followed by the name and score pairs. load reads them back in the same order into the
 * existing arrays. insertScore places a new entry at a rank the caller chooses, shifts the lower
 * entries down and saves at once.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class ScoreStore {

    /**
     * The arrays are kept by reference, so names and defaultNames are the same array, and load's
     * in-place reads also change the caller's arrays.
     */
    public ScoreStore(String ScoreFile, String[] Players, int[] Scores) {
        strScoreFile = ScoreFile;
        defaultNames = Players;
        names = defaultNames;

        defaultScores = Scores;
        scores = defaultScores;
    }

    /**
     * Replaces record 1 when the store already has a record, and otherwise adds the first one. One
     * pair is written per entry of names, so scores must be at least as long.
     */
    public final void save() {
        ByteArrayOutputStream bRec = null;
        DataOutputStream dStream = null;

        try {
            store = RecordStore.openRecordStore(strScoreFile, true);
            bRec = new ByteArrayOutputStream();
            dStream = new DataOutputStream(bRec);
            dStream.writeInt(nGames);

            dStream.writeBoolean(trialOver);

            dStream.writeInt(score);


            int i = names.length;
            for (int j = 0; j < i; j++) {
                dStream.writeUTF(names[j]);
                dStream.writeInt(scores[j]);
            }

            if (store.getNumRecords() > 0) {

                store.setRecord(1, bRec.toByteArray(), 0, bRec.size());
            } else {

                store.addRecord(bRec.toByteArray(), 0, bRec.size());
            }
        } catch (Exception e) {
            System.out.println("Error in writing data " + e);
        }//END Catch Of Try
        finally {

            try {
                if (store.getNumRecords() != 0) {
                    bRec.close();
                    dStream.close();
                }
                store.closeRecordStore();
            } catch (Exception e) {
                System.out.println("Exception while closing record after writing " + e);
            }
        }
    }

    /**
     * If the store has no record, the defaults are restored and nothing is read. Otherwise the
     * pair count comes from names.length, so the stored record must hold at least that many pairs.
     */
    public final void load() {

        ByteArrayInputStream bRec = null;
        DataInputStream dStream = null;

        try {

            try {
                store = RecordStore.openRecordStore(strScoreFile, true);
            } catch (RecordStoreNotFoundException rnf) {
                return;
            }
            if (store.getNumRecords() == 0) {
                names = defaultNames;
                scores = defaultScores;
                return;
            }

            byte[] rmsRec = store.getRecord(1);
            bRec = new ByteArrayInputStream(rmsRec);
            dStream = new DataInputStream(bRec);

            nGames = dStream.readInt();

            trialOver = dStream.readBoolean();

            score = dStream.readInt();

            System.out.println("m_intScore  RMS  " + score);
            int i = names.length;

            for (int j = 0; j < i; j++) {
                names[j] = dStream.readUTF();
                scores[j] = dStream.readInt();
            }//END for
        } catch (Exception e) {
            System.out.println("Exception While reading   RMS " + e);
        }//END Catch Of Try
        finally {

            try {
                if (store.getNumRecords() != 0) {
                    bRec.close();
                    dStream.close();
                    System.gc();
                }
                store.closeRecordStore();
            } catch (Exception e) {
                System.out.println("Error in closing Rms while reading   " + e);
            }
        }
    }

    /**
     * positionIndex must lie within the table, and the method does not check that newScore belongs
     * at that rank. For example, with scores 50,40,30,20,10, position 1 and a new score of 45, the
     * entries at 1 to 3 each move one place lower, 10 drops off, and the table becomes
     * 50,45,40,30,20.
     */
    public final void insertScore(int positionIndex, int newScore, String playerName) {
        this.playerName = playerName;
        byte rank;
        byte l2 = rank = (byte) scores.length;
        int j = l2 - 1;
        for (int l = j; l > positionIndex; l--) {
            scores[l] = scores[l - 1];
            names[l] = names[l - 1];
        }

        scores[positionIndex] = newScore;
        names[positionIndex] = this.playerName;
        save();
    }
    private RecordStore store;
    public boolean trialOver;
    private String playerName = "";
    public String names[] = new String[5];
    public int scores[] = new int[5];
    public int nGames;
    private String defaultNames[] = new String[5];
    private int defaultScores[] = new int[5];
    public int score = 0;
    private String strScoreFile;
}
