/*
 * Runs on its own thread to fetch one integer over HTTP and store it in DemoManager.playCount. It
 * reads DemoManager.playerId as milliseconds since the epoch, turns that into a month/day/year
 * string and sends it as the startTime query parameter to DemoManager.buyUrl. The body is read one
 * character per byte. The connection and stream are static, so every instance shares them, and the
 * finally block closes and clears both. Any failure is only printed, and playCount keeps its old
 * value.
 */
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;

final class DataFetcher extends Thread {

    private static HttpConnection connection;
    private static InputStream inputStream;
    private Calendar calendar;

    public DataFetcher() {
    }

    public final void run() {
        int responseCode = 0;
        int length = 0;
        try {
            String startTime;
            this.calendar = Calendar.getInstance();

            this.calendar.setTime(new Date(Long.parseLong(DemoManager.playerId)));
            int day = this.calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar months count from 0, so January comes back as 0 and is sent as 1.
            int month = this.calendar.get(Calendar.MONTH) + 1;
            int year = this.calendar.get(Calendar.YEAR);
            startTime = "" + month + "/" + day + "/" + year;

            connection = (HttpConnection) Connector.open(
                    DemoManager.buyUrl + "?startTime=" + startTime);
            inputStream = connection.openInputStream();
            ((ContentConnection) connection).getType();
            // getLength gives -1 when the server sends no length, and the read loop then runs to
            // the end of the stream.
            length = (int) ((ContentConnection) connection).getLength();
            responseCode = connection.getResponseCode();
            if (responseCode != HttpConnection.HTTP_OK) {
                throw new Exception("Cannot connect ... " + responseCode);
            }

            int chunk;
            String s = "";
            int count = 0;
            // With a known length the loop stops after that many characters; a body "12" with
            // length 2 builds s = "12" and sets playCount to 12.
            while ((length <= 0 || count < length)
                    && (chunk = inputStream.read()) != -1) {
                s = s + (char) chunk;
                count++;
            }
            DemoManager.playCount = Integer.parseInt(s);
        } catch (Exception ex) {
            System.out.println("Error in DemoConnect.run() =  " + ex);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }
                if (connection != null) {
                    connection.close();
                    connection = null;
                }
            } catch (Exception ex) {
            }
        }
    }
}
