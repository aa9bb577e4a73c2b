package util;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Frames cut from one image. frameCount is the number of frames the set was made for; frames are
 * added in order, and adding one past frameCount is ignored.
 */
public final class FrameSet {
    public int frameCount;
    Image image;
    int[] bounds;
    int added;

    public FrameSet(Image image, int count) {
        this.image = image;
        this.frameCount = count;
        this.bounds = new int[count * 4];
    }

    public final void addFrame(int x, int y, int w, int h) {
        if (this.added < this.frameCount) {
            int i = this.added * 4;
            this.bounds[i] = x;
            this.bounds[i + 1] = y;
            this.bounds[i + 2] = w;
            this.bounds[i + 3] = h;
            this.added++;
        }
    }

    public final int getWidth(int frame) {
        return this.bounds[frame * 4 + 2];
    }

    /**
     * Draws the frame with its top left corner at x, y.
     */
    public final void drawFrame(Graphics g, int frame, int x, int y) {
        int i = frame * 4;
        g.drawRegion(this.image, this.bounds[i], this.bounds[i + 1], this.bounds[i + 2], this.bounds[i + 3],
                Sprite.TRANS_NONE, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
