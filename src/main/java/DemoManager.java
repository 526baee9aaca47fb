/*
 * Drives the demo-version screen and the trial checks through shared static state. configure
 * word-wraps the demo message into lines and parses a dot-separated version string whose leading
 * number picks a trial mode. In mode 1 the level is capped, in mode 2 the elapsed minutes are
 * capped, in mode 3 launches are counted in the "Demo" record store, and in mode 4 a play count is
 * compared and a DataFetcher is started. drawScreen paints one page of the wrapped lines, and
 * handleKey pages through them or quits on 5 or fire. checkUnlocked returns true once the active
 * mode's threshold is reached. configure must run before the others, and drawScreen must run
 * before handleKey because drawScreen sets pageSize.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Calendar;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class DemoManager {

    private static boolean valid;
    /**
     * Trial mode taken from the version string's leading number. It stays 0 until configure sets
     * it, and checkUnlocked keeps its previous result for any value outside 1 to 4.
     */
    public static byte mode;
    /**
     * Level cap for mode 1. checkUnlocked reports true only when currentLevel is strictly above
     * it.
     */
    private static byte limit = (byte) 100;
    private static byte currentLevel = 1;
    private static boolean unlocked = false;
    /**
     * Replaced by configure's text argument when that argument is non-null. A '^' in the text
     * forces a line break.
     */
    private static String demoMessage = "This is a demo version. Please purchase the full version.";
    /**
     * Wrapped display lines that configure builds and that drawScreen and handleKey page through.
     */
    private static Vector lines = new Vector();
    /**
     * Measures text widths while wrapping. drawScreen draws with a font of the same face, style
     * and size.
     */
    private static Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    // time trial start variables
    private static int startMinute;
    /**
     * Holds whole seconds (milliseconds / 1000), sampled in checkUnlocked and compared with
     * startMinute.
     */
    private static int currentMinute;
    /**
     * Mode 2 allowance in minutes. It is multiplied by 60 before being compared with the elapsed
     * seconds.
     */
    private static int minutesAllowed;
    /**
     * Launch count, stored as an int in record 1 and narrowed to a byte when read.
     */
    private static byte runCount;
    private static String recordName;
    /**
     * Creation time in milliseconds as a decimal string. It is made when the store is empty and is
     * written after the count.
     */
    private static String installStamp;
    private static RecordStore store;
    // times play start variables
    private static byte progress;
    private static byte required;

    static {
        Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    }
    // Page up and down
    private static int pageSize;

    /**
     * Clears the 176x208 screen and draws up to pageSize lines, starting at index
     * pageSize*pageIndex, from y=55 down in 15-pixel steps. It then draws the page arrows, the
     * title and the key prompt.
     */
    static void drawScreen(Graphics g) {

//		Background
        g.setClip(0, 0, 176, 208);
        g.setColor(0xffffff);
        g.fillRect(0, 0, 176, 208);
//		Draw the vector.

        g.setColor(0, 0, 0);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

        int y = 55;
        int x = 15;
        int lineHeight = 15;


        // handleKey divides by this value, so it is zero until the first draw.
        pageSize = 10;
        int pages = (lines.size() - 1) / pageSize;
        int p = pageSize * pageIndex;
        int i;
        // A full page is drawn when lines remain beyond it. Otherwise the loop stops at the last
        // line, which also covers a page that ends exactly on the last line.
        if (p + pageSize < lines.size()) {



            for (i = p; i < p + pageSize; i++) {
                String s = lines.elementAt(i).toString();
                g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
                y += lineHeight;

            }
        } else {
            for (i = p; i < lines.size(); i++) {
                String s = lines.elementAt(i).toString();
                g.drawString(s, x, y, Graphics.LEFT | Graphics.TOP);
                y += lineHeight;

            }
        }
        if (pages != 0) {

            // Five stacked rows narrowing from 9 pixels to 1 form a downward triangle, shown while
            // a later page exists.
            if (pageIndex >= 0 && pageIndex < pages) {
                g.fillRect(84, 186, 9, 1);
                g.fillRect(85, 187, 7, 1);
                g.fillRect(86, 188, 5, 1);
                g.fillRect(87, 189, 3, 1);
                g.fillRect(88, 190, 1, 1);
            }
            // The mirrored triangle above it points up and is shown on every page after the first.
            if (pageIndex > 0 && pageIndex <= pages) {



                g.fillRect(84, 183, 9, 1);
                g.fillRect(85, 182, 7, 1);
                g.fillRect(86, 181, 5, 1);
                g.fillRect(87, 180, 3, 1);
                g.fillRect(88, 179, 1, 1);


            }
        }


        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString("Demo Version", 88, 5, Graphics.TOP | Graphics.HCENTER);

        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("Press 5", 88, 206, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Matches both game-action constants and numeric key codes in one switch. 2 and up or 8 and
     * down move pageIndex within 0 and the last page index, and 5 and fire quit the application.
     */
    static void handleKey(int keyCode) {

        System.out.println(" key pressd  8");
        switch (keyCode) {

            case Canvas.UP:
            case Canvas.KEY_NUM2:
                if (pageIndex != 0) {
                    pageIndex--;
                }
                break;

            case Canvas.DOWN:
            case Canvas.KEY_NUM8:

                // Uses the same last-index formula as drawScreen.
                if (pageIndex < (lines.size() - 1) / pageSize) {
                    pageIndex++;
                }
                break;
            case Canvas.KEY_NUM5:
            case Canvas.FIRE:
                GameCanvas.midlet.quit();

                System.out.println(" key pressd");

                break;

        }

    }

    /**
     * Word-wraps the message to 146 pixels (156 minus 10) in the small plain font, stores the URL,
     * then reads the version string to set up a trial mode. A null version leaves the mode
     * untouched.
     */
    public static void configure(String version, String text, String url) {
        if (text != null) {
            demoMessage = text;
        }
        int lineWidth = 156;
        String message = demoMessage;
        Vector menuItemVector = new Vector(0);
        int lastIndex = message.length();
        int currentIndex = 0;
        // wordBuffer holds the current line, and charBuffer holds the word being read, including
        // its trailing space.
        StringBuffer wordBuffer = new StringBuffer();
        StringBuffer charBuffer = new StringBuffer();
        // '^' forces a line break; words are wrapped to fit the width
        while (lastIndex > currentIndex) {
            char c = message.charAt(currentIndex++);

            // A '^' ends the line. If the pending word no longer fits, the line is emitted first;
            // then the word joins a fresh line that is emitted at once. For example, "Hello^World"
            // gives the lines "Hello" and "World", and the '^' itself is never stored.
            if (c == '^') {
                if (menuFont.stringWidth(wordBuffer.toString() + charBuffer.toString()) >= lineWidth - 10) {
                    menuItemVector.addElement(wordBuffer.toString());
                    wordBuffer.delete(0, wordBuffer.length());
                }
                wordBuffer.append(charBuffer);
                charBuffer.delete(0, charBuffer.length());
                String s = wordBuffer.toString();
                menuItemVector.addElement(s);
                wordBuffer.delete(0, wordBuffer.length());
            } else {
                // A space completes a word. The word joins the line if the result is narrower than
                // 146 pixels; otherwise the line is emitted and the word starts the next one.
                if (c == ' ') {
                    charBuffer.append(c);
                    String s = wordBuffer.toString() + charBuffer.toString();
                    if (menuFont.stringWidth(s) < lineWidth - 10) {
                        wordBuffer.append(charBuffer);
                        charBuffer.delete(0, charBuffer.length());
                    } else {
                        String buff = wordBuffer.toString();
                        menuItemVector.addElement(buff);
                        wordBuffer.delete(0, wordBuffer.length());
                        wordBuffer.append(charBuffer);
                        charBuffer.delete(0, charBuffer.length());
                    }
                } else {
                    charBuffer.append(c);
                }
            }
        }
        // Flushes the final word, on its own line if it no longer fits. charAt(0) needs a
        // non-empty pending word, so the text must be non-empty and end with a character other
        // than a space or '^'.
        String s = wordBuffer.toString() + charBuffer.toString();
        if (menuFont.stringWidth(s) < lineWidth - 10) {
            char ch = charBuffer.charAt(0);
            if (ch == '^') {
                charBuffer.deleteCharAt(0);
            }
            wordBuffer.append(charBuffer);
            s = wordBuffer.toString();
            menuItemVector.addElement(s);
        } else {
            char ch = charBuffer.charAt(0);
            if (ch == '^') {
                charBuffer.deleteCharAt(0);
            }
            s = wordBuffer.toString();
            menuItemVector.addElement(s);
            s = charBuffer.toString();
            menuItemVector.addElement(s);
        }



        lines = menuItemVector;

        buyUrl = url;

        if (version == null) {
            return;
        }

        // This exact value sets valid to false and leaves mode at its current value.
        if (version.equals("0.0.0.0.0")) {
            valid = false;
            return;
        }
        // the leading number picks the trial mode and how many fields to skip
        byte nextdotplace = Byte.parseByte(version.substring(0, version.indexOf('.')));

        mode = nextdotplace;
        // Drops N leading fields so that the field after them is read. For example, "1.20.0.0.0"
        // reads a limit of 20, "2.0.30.0.0" reads 30 minutes and "3.0.0.5.0" reads 5 launches.
        for (byte b = 0; b < nextdotplace; b++) {
            version = version.substring(version.indexOf('.') + 1);
        }




        switch (nextdotplace) {
            case 1:
                limit = Byte.parseByte(version.substring(0, version.indexOf('.')));

                mode = 1;
                break;

            case 2:
                minutesAllowed = Integer.parseInt(version.substring(0, version.indexOf('.')));

                // Counting starts at configure time, in whole seconds.
                startMinute = (int) (System.currentTimeMillis() / 1000);
                mode = 2;
                break;
            case 3:
                required = Byte.parseByte(version.substring(0, version.indexOf('.')));
                recordName = "Demo";
                readRms();
                // progress takes the count from before this launch, and then the incremented count
                // is stored. For example, with 2 stored and 3 required, this run sees 2 and the
                // next run sees 3 and unlocks.
                progress = runCount;

                runCount++;
                mode = 3;
                writeRms();
                break;

            case 4:
                // The whole remainder is parsed, so this field must come last. For example,
                // "4.0.0.0.7" yields 7.
                requiredPlays = Byte.parseByte(version.substring(0));
                recordName = "Demo";
                readRms();
                // The stored install stamp serves as the player id.
                playerId = installStamp;
                DataFetcher fetcher = new DataFetcher();
                fetcher.start();
                break;
        }




    }

    public final static byte getLimit() {
        return limit;
    }

    public final static void setCurrentLevel(byte level) {
        currentLevel = level;
    }

    /**
     * Re-evaluates the active mode on each call and caches the result in unlocked.
     */
    public final static boolean checkUnlocked() {

        switch (mode) {
            case 1: {
                // The comparison is strict. With a limit of 5, level 5 is still false and level 6
                // is true.
                if (currentLevel > limit) {
                    unlocked = true;
                } else {
                    unlocked = false;
                }


                break;

                }
            case 2: {
                currentMinute = (int) (System.currentTimeMillis() / 1000);
                // With 30 allowed minutes, this becomes true once 1800 seconds have passed since
                // configure.
                if ((currentMinute - startMinute) >= minutesAllowed * 60) {
                    unlocked = true;
                } else {
                    unlocked = false;
                }

                break;
            }

            case 3:
                if (progress >= required) {
                    unlocked = true;
                } else {
                    unlocked = false;
                }
                break;
            case 4:
                if (playCount >= requiredPlays) {
                    unlocked = true;
                } else {
                    unlocked = false;
                }
                break;
        }

        return unlocked;
    }

    /**
     * Loads the launch count and install stamp from record 1, creating the store if it is absent.
     * An empty store instead starts the count at 0 and stamps the current time. The finally block
     * closes the store on either path, and closes the streams only when a record exists.
     */
    private static void readRms() {

        ByteArrayInputStream bRec = null;
        DataInputStream dStream = null;
        try {
            try {
                store = RecordStore.openRecordStore(recordName, true);
            } catch (RecordStoreNotFoundException rnf) {

                return;
            }
            if (store.getNumRecords() == 0) {

                runCount = 0;
                Calendar calendar = Calendar.getInstance();

                installStamp = "" + calendar.getTime().getTime();
                return;
            }
            byte[] rmsRec = store.getRecord(1);
            bRec = new ByteArrayInputStream(rmsRec);
            dStream = new DataInputStream(bRec);
            // The read order must match writeRms: an int count, then the UTF stamp.
            runCount = (byte) dStream.readInt();

            installStamp = dStream.readUTF();
        } catch (Exception e) {

            System.out.println("Error in DemoGame.readRms() = " + e);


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
                System.out.println("Error in closing Rms while reading Trial  " + e);
            }

        }
    }

    /**
     * Rewrites the store from scratch. After a successful delete the reopened store is empty, so
     * the add branch runs and the record gets ID 1, the ID readRms reads.
     */
    private static void writeRms() {

        ByteArrayOutputStream bRec = null;
        DataOutputStream dStream = null;

        try {
            RecordStore.deleteRecordStore(recordName);
            store = RecordStore.openRecordStore(recordName, true);
            bRec = new ByteArrayOutputStream();
            dStream = new DataOutputStream(bRec);
            // The byte count is widened to an int, which matches readRms's readInt.
            dStream.writeInt(runCount);
            dStream.writeUTF(installStamp);

            if (store.getNumRecords() > 0) {

                store.setRecord(1, bRec.toByteArray(), 0, bRec.size());
            } else {

                store.addRecord(bRec.toByteArray(), 0, bRec.size());
            }
        } catch (Exception e) {
            System.out.println("Error in DemoGame.writeRms() = " + e);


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
                System.out.println("Error in closing Rms while writing TrialRMS  " + e);
            }

        }
    }

    /**
     * Compared with requiredPlays in mode 4. This class never assigns it.
     */
    static int playCount;
    static String playerId;
    private static int requiredPlays;
    /**
     * Stored from configure's url argument.
     */
    static String buyUrl;
    private static byte pageIndex = 0;
}
