package component;

import javax.microedition.lcdui.Graphics;

import util.FrameSet;

/**
 * A digit font cut from a FrameSet: digit d is drawn as frame firstFrame + d.
 */
public final class Resources {
    static FrameSet digits;
    static int spacing;
    static int firstFrame;

    public static final void setFont(FrameSet frames, int spacing, int firstFrame) {
        Resources.digits = frames;
        Resources.spacing = spacing;
        Resources.firstFrame = firstFrame;
    }

    /**
     * Draws the digits of text from x, y (their top); anchor HCENTER or RIGHT places the whole
     * string centred on x or ending at x. Characters that are not digits of the font are skipped.
     */
    public static final void drawString(Graphics g, String text, int x, int y, int anchor) {
        if (digits == null || text == null) {
            return;
        }
        int textWidth = 0;
        for (int i = 0; i < text.length(); i++) {
            int frame = frameOf(text.charAt(i));
            if (frame >= 0) {
                textWidth += digits.getWidth(frame) + spacing;
            }
        }
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= textWidth / 2;
        } else if ((anchor & Graphics.RIGHT) != 0) {
            x -= textWidth;
        }
        for (int i = 0; i < text.length(); i++) {
            int frame = frameOf(text.charAt(i));
            if (frame >= 0) {
                digits.drawFrame(g, frame, x, y);
                x += digits.getWidth(frame) + spacing;
            }
        }
    }

    static int frameOf(char c) {
        int frame = firstFrame + c - '0';
        return c >= '0' && c <= '9' && frame < digits.frameCount ? frame : -1;
    }

    public static final void releaseAll() {
        digits = null;
    }
}
