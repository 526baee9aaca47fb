/*
 * Runs one HTTP exchange with the score server on its own thread, chosen by the mode given at
 * construction. Mode 0 requests the score list with top=10 and hands the body text to
 * GameState.setScoreData. Mode 1 submits GameState's player name and score as query parameters.
 * The connection and stream live in static fields shared by every instance, and each path closes
 * and clears them in its finally block.
 */
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

final public class ScoreTask extends Thread implements KeyMap {

    private int mode;
    /**
     * Base URL for both requests. MainMidlet replaces it when the ScoreServer property is set.
     */
    static String server = "http://203.0.113.10";
    static HttpConnection con;
    static InputStream is;

    public ScoreTask(int mode) {
        this.mode = mode;
    }

    public final void run() {
        switch (mode) {
            case 0:
                try {
                    String url = new StringBuffer().append(server).append("/wapsite/ShowScore.asp?game=BigFishHunting&series=60&top=10").toString();
                    con = (HttpConnection) Connector.open(url);

                    is = con.openInputStream();
                    con.getType();

                    byte score[] = null;
                    // getLength returns -1 when the server sends no length, which selects the
                    // read-to-end branch below.
                    int len = (int) con.getLength();


                    int respcode;
                    // Any code other than OK throws, which lands in the catch that clears the
                    // score flags.
                    if ((respcode = con.getResponseCode()) != HttpConnection.HTTP_OK) {
                        throw new Exception(new StringBuffer().append("Cannot connect ... ").append(respcode).toString());
                    }

                    String buffer = "";

                    if (len > 0) { // content length is known
                        score = new byte[len];
                        new DataInputStream(is).readFully(score);
                        // Each byte becomes one char, so the body is taken as single-byte text.
                        for (int i = 0; i < score.length; i++) {
                            buffer += (char) score[i];
                        }
                    } else {
                        // When content length is unavailable
                        int ch;
                        while ((ch = is.read()) != -1) {
                            buffer += ((char) ch);
                        }
                    }
                    if (buffer != null) {
                        GameState.setScoreData(buffer);
                    }
                } catch (Exception e) {
                    // On any failure, all three score flags are set to false.
                    GameState.scoresLoaded = false;
                    GameState.scoresPending = false;
                    GameState.scoresError = false;


                } finally {
                    try {
                        if (is != null) {
                            is.close();
                            is = null;
                        }
                        if (con != null) {
                            con.close();
                            con = null;
                        }
                    } catch (Exception io) {
                    }
                }

                break;

            case 1:
                try {
                    // Only the name is percent-encoded; the score is an int and is appended as it
                    // is.
                    String submitUrl = new StringBuffer().append(server).append("/wapsite/SubmitScore.asp?game=BigFishHunting&name=").append(encode(String.valueOf(GameState.playerName))).append("&score=").append(GameState.score).append("&series=60").toString();
                    con = (HttpConnection) Connector.open(submitUrl);
                    // Asking for the response code makes the request go out. The response body is
                    // not read.
                    con.getResponseCode();
                } catch (Exception e) {

                } finally {
                    try {

                        if (con != null) {
                            con.close();
                            con = null;
                        }
                    } catch (Exception io) {
                    }
                }

                break;

        }
    }

    // Percent-encodes everything but letters and digits for use in a query string
    private static String encode(String value) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < value.length(); i++) {
            char ch = value.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')) {
                out.append(ch);
            } else {
                // Emits the low byte of the char as two hex digits, so '&' (0x26) gives %26.
                // toHexString yields lowercase letters, and any bits above the low byte are
                // dropped.
                out.append('%').append(Integer.toHexString((ch >> 4) & 0xF)).append(Integer.toHexString(ch & 0xF));
            }
        }
        return out.toString();
    }
}
