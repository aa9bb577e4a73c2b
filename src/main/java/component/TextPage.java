package component;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A page of text over a background image, wrapped to the page width. The style is the
 * horizontal anchor of the lines (Graphics.LEFT, HCENTER or RIGHT). Its soft keys post their
 * commands, and it takes every key.
 */
public final class TextPage extends BaseScreen {
    static final int MARGIN = 8;
    String title;
    int style = Graphics.LEFT;
    Vector lines = new Vector();
    Image background;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setStyle(int style) {
        this.style = style;
    }

    public final void setBackground(Image background) {
        this.background = background;
    }

    /**
     * Breaks the text into lines at its line breaks and between words, so that each line fits
     * the page width less the margins.
     */
    public final void setText(String text) {
        int maxWidth = screenWidth - 2 * MARGIN;
        this.lines.removeAllElements();
        int start = 0;
        while (start <= text.length()) {
            int end = text.indexOf('\n', start);
            if (end < 0) {
                end = text.length();
            }
            String line = "";
            int wordStart = start;
            while (wordStart < end) {
                int wordEnd = text.indexOf(' ', wordStart);
                if (wordEnd < 0 || wordEnd > end) {
                    wordEnd = end;
                }
                String word = text.substring(wordStart, wordEnd);
                String joined = line.length() == 0 ? word : line + " " + word;
                if (line.length() > 0 && font.stringWidth(joined) > maxWidth) {
                    this.lines.addElement(line);
                    line = word;
                } else {
                    line = joined;
                }
                wordStart = wordEnd + 1;
            }
            this.lines.addElement(line);
            start = end + 1;
        }
    }

    public final boolean handleEvent(GameEvent event) {
        if (event.type == 4) {
            postSoftkey(event);
        }
        return event.type == 1 || event.type == 2 || event.type == 4;
    }

    public final void paint(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, screenWidth, screenHeight);
        if (this.background != null) {
            g.drawImage(this.background, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(font);
        g.setColor(0xffffff);
        int lineHeight = font.getHeight();
        int y = MARGIN;
        if (this.title != null) {
            g.drawString(this.title, screenWidth >> 1, y, Graphics.TOP | Graphics.HCENTER);
            y += lineHeight * 3 / 2;
        }
        int x = this.style == Graphics.HCENTER ? screenWidth >> 1 : this.style == Graphics.RIGHT ? screenWidth - MARGIN : MARGIN;
        for (int i = 0; i < this.lines.size(); i++) {
            g.drawString((String) this.lines.elementAt(i), x, y + lineHeight * i, Graphics.TOP | this.style);
        }
    }
}
