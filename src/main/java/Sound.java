import javax.microedition.media.Manager;

/** Sound on/off, and the game's sounds played as MMAPI tones. */
public final class Sound {

    boolean enabled = true;

    public final void play(int id) {
        try {
            // Middle C (60) plus four semitones per id, for 300 ms at volume 80.
            Manager.playTone(60 + id * 4, 300, 80);
        } catch (Exception e) {
            System.out.println("Error in playing tone " + e);
        }
    }

    public final void release() {
        enabled = false;
    }
}
