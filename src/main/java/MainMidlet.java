/*
 * Starts the application. The constructor hands the DemoVersion, DemoText and DemoURL application
 * properties to DemoManager.configure, uses ScoreServer as the score server when that property is
 * present, then makes a new GameCanvas current. quit releases the crab data before ending the
 * MIDlet.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainMidlet extends MIDlet {
    private GameCanvas canvas;


    public void startApp() {
    }

    public void pauseApp() {
    }

    public void destroyApp(boolean unconditional) {
        if (GameState.crabData != null)
            GameState.crabData.release();
    }


    public MainMidlet() {

        DemoManager.configure(getAppProperty("DemoVersion"), getAppProperty("DemoText"), getAppProperty("DemoURL"));
        if (getAppProperty("ScoreServer") != null)
            ScoreTask.server = getAppProperty("ScoreServer");

        canvas = new GameCanvas(this);

        Display.getDisplay(this).setCurrent(canvas);
    }

    public final void quit() {
        destroyApp(true);
        this.notifyDestroyed();
    }
}
