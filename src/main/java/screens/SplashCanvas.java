/*
 * Full-screen start-up canvas that shows three images in turn for about 2, 1.8 and 1.6 seconds,
 * then asks whether sound is wanted. A thread started in the constructor moves through the phases
 * by elapsed time and repaints roughly every 100 ms. `keyPressed` acts only once all three phase
 * flags are false, and it sets `finished`, which ends that thread's loop. After the loop the
 * thread starts the midlet's own Runnable and sets `Comb.splashDone`.
 */
package screens;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import component.BaseScreen;
import midlet.Comb;
import util.ResourceUtil;

public final class SplashCanvas extends Canvas
        implements Runnable {

    /**
     * Start of the current phase, as returned by `GameCanvas.currentTime`; the elapsed time is
     * compared against 2000, 1800 and 1600.
     */
    long startTime;
    /**
     * At most one of the three phase flags is set at a time; all three false means the sound
     * prompt is showing.
     */
    boolean showingBlank;
    boolean showingSplash;
    boolean showingLogo;
    /**
     * Written by `keyPressed` on the key-event thread and read by the loop in `run`.
     */
    boolean finished;
    Image image;
    Comb midlet;

    public SplashCanvas(Comb midlet) {
        this.midlet = midlet;
        this.showingBlank = true;
        setFullScreenMode(true);
        // If the image fails to load it is null, and that phase shows only a white screen.
        this.image = ResourceUtil.loadImage("bbx");
        new Thread(this).start();
    }

    protected final void keyPressed(int keyCode) {
        if ((!this.showingBlank) && (!this.showingSplash) && (!this.showingLogo)) {
            switch (keyCode) {
                // Codes -5 and -6 answer yes, setting both values to 3; -7 answers no, setting
                // both to 0. Other keys leave the prompt up.
                case -5:
                case -6:
                    this.finished = true;
                    GameCanvas.saveMajor = 3;
                    GameCanvas.soundSetting = 3;
                    break;
                
                case -7:
                    this.finished = true;
                    GameCanvas.saveMajor = 0;
                    GameCanvas.soundSetting = 0;
                    break;

            }

        }

    }

    protected final void paint(Graphics g) {
        // All three image phases draw the same way, a white fill with the current image centred;
        // only `run` changes which image is loaded.
        if (this.showingBlank) {

            g.setColor(0xffffff);

            g.fillRect(0, 0, BaseScreen.width, BaseScreen.height);

            if (this.image != null) {

                g.drawImage(this.image, BaseScreen.width >> 1, BaseScreen.height >> 1, Graphics.VCENTER | Graphics.HCENTER);

            }

        } else if (this.showingSplash) {

            g.setColor(0xffffff);

            g.fillRect(0, 0, BaseScreen.width, BaseScreen.height);

            if (this.image != null) {

                g.drawImage(this.image, BaseScreen.width >> 1, BaseScreen.height >> 1, Graphics.VCENTER | Graphics.HCENTER);

            }

        } else if (this.showingLogo) {

            g.setColor(0xffffff);
            g.fillRect(0, 0, BaseScreen.width, BaseScreen.height);
            if (this.image != null) {

                g.drawImage(this.image, BaseScreen.width >> 1, BaseScreen.height >> 1, Graphics.VCENTER | Graphics.HCENTER);

            }

        } else {

            g.setFont(BaseScreen.font);
            g.setColor(0xffffff);
            g.fillRect(0, 0, BaseScreen.width, BaseScreen.height);
            g.setColor(0);

            // The question sits 100 pixels above the bottom edge, with the two answers in the
            // bottom corners.
            g.drawString("Нужен звук?", BaseScreen.width >> 1, BaseScreen.height - 100, Graphics.TOP | Graphics.HCENTER);
            g.drawString("Да", 4, BaseScreen.height - 4, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("Нет", BaseScreen.width - 4, BaseScreen.height - 4, Graphics.BOTTOM | Graphics.RIGHT);

        }

    }

    public final void run() {
        startTime = GameCanvas.currentTime();
        while (!this.finished) {
            // Each phase change drops the old image and requests collection before loading the
            // next, so only one splash image is held at a time.
            if ((this.showingBlank) && (GameCanvas.currentTime() - this.startTime >= 2000L)) {
                this.showingBlank = false;
                this.showingSplash = true;
                this.image = null;
                System.gc();
                this.image = ResourceUtil.loadImage("splogo");
                this.startTime = GameCanvas.currentTime();
            } else if ((this.showingSplash) && (GameCanvas.currentTime() - this.startTime >= 1800L)) {
                this.showingSplash = false;
                this.showingLogo = true;
                this.image = null;
                System.gc();
                this.image = ResourceUtil.loadImage("logo");
                this.startTime = GameCanvas.currentTime();
            } else if ((this.showingLogo) && (GameCanvas.currentTime() - this.startTime >= 1600L)) {
                
                // Clearing the last flag switches `paint` to the sound prompt. The loop keeps
                // repainting until a key sets `finished`.
                this.showingLogo = false;
                
            }
            repaint();
            serviceRepaints();
            try {
                // Polling every 100 ms means phase changes and the exit lag their deadlines by up
                // to about that long, plus the repaint time.
                Thread.sleep(100L);
            } catch (Exception ex) {
            }

        }

        this.image = null;
        System.gc();
        // The midlet's thread starts only after the prompt has been answered.
        new Thread(this.midlet).start();
        Comb.splashDone = true;

    }

}
