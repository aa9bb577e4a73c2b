package midlet;

import java.util.Random;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import component.BaseScreen;
import screens.GameCanvas;
import screens.SplashCanvas;

/**
 * The MIDlet. Start-up runs the protection splash, then the splash screens with the sound prompt;
 * answering the prompt starts this MIDlet's thread, which runs the game until an exit is asked.
 */
public final class Comb extends MIDlet implements Runnable {
    static final long FRAME_MILLIS = 50L;
    public static Random random = new Random();
    /**
     * Set once the sound prompt is answered and the game thread started.
     */
    public static boolean splashDone;
    public static boolean exitRequested;
    GameCanvas protection;
    GameCanvas gameCanvas;

    protected final void startApp() {
        if (this.protection == null) {
            this.protection = new GameCanvas(this, 0);
            // The splash loop only counts frames that are on screen, and the display shows the
            // canvas a little later: start the loop once it is shown.
            while (!this.protection.isShown()) {
                try {
                    Thread.sleep(10L);
                } catch (InterruptedException ex) {
                }
            }
            this.protection.startThread();
        }
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(boolean unconditional) {
    }

    /**
     * Called when the protection splash has run: the game canvas loads the save now, so that the
     * answer to the sound prompt is the setting in force.
     */
    public final void splashDone() {
        this.gameCanvas = new GameCanvas(this);
    }

    public final void startGame() {
        Display.getDisplay(this).setCurrent(new SplashCanvas(this));
    }

    public final void run() {
        Display.getDisplay(this).setCurrent(this.gameCanvas);
        // Command 132 loads the background, shows the main menu and makes its music.
        BaseScreen.queueEvent(5, 132);
        while (!exitRequested) {
            long start = System.currentTimeMillis();
            this.gameCanvas.updateFrame();
            long rest = FRAME_MILLIS - (System.currentTimeMillis() - start);
            if (rest > 0) {
                try {
                    Thread.sleep(rest);
                } catch (InterruptedException ex) {
                }
            }
        }
        this.gameCanvas.shutdown();
        notifyDestroyed();
    }
}
