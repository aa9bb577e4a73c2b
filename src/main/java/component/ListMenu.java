/*
 * Item texts and their commands sit in two vectors indexed alike, so selectedIndex picks both.
 * handleEvent moves that index or posts its command as a type 5 event on the shared queue, and
 * paint draws a centred box with the same row highlighted.
 */
package component;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * A titled list of commands. UP and DOWN (or 2 and 8) move the highlight, wrapping at both ends;
 * FIRE (or 5) posts the highlighted item's command. It takes every key.
 */
public final class ListMenu extends BaseScreen {
    String title;
    Vector texts = new Vector();
    /**
     * Holds an Integer for each item, added alongside its text, so setItemText changes the label
     * but never the command.
     */
    Vector commands = new Vector();
    /**
     * Starts at 0, the first item added.
     */
    int selectedIndex;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void addItem(int command, String text) {
        this.commands.addElement(new Integer(command));
        this.texts.addElement(text);
    }

    public final void setItemText(int index, String text) {
        this.texts.setElementAt(text, index);
    }

    public final boolean handleEvent(GameEvent event) {
        if (event.type == 2) {
            // Used as the divisor below, so a key press needs at least one item in the menu.
            int count = this.texts.size();
            switch (event.code) {
                case 3:
                case 13:
                    // Adding count before subtracting keeps the dividend non-negative, since
                    // Java's % keeps the dividend's sign: with 4 items, 0 becomes (0 + 4 - 1) % 4
                    // = 3.
                    this.selectedIndex = (this.selectedIndex + count - 1) % count;
                    break;
                case 9:
                case 14:
                    this.selectedIndex = (this.selectedIndex + 1) % count;
                    break;
                case 6:
                case 17:
                    postEvent(5, ((Integer) this.commands.elementAt(this.selectedIndex)).intValue());
                    break;
            }
        }
        // Every key press and release is consumed, even one it ignores; soft keys and commands
        // return false and pass on, since this menu posts no soft key commands.
        return event.type == 1 || event.type == 2;
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        int lineHeight = font.getHeight() + 4;
        int rows = this.texts.size() + (this.title != null ? 1 : 0);
        // Four fifths of the width: 240 gives 192, and x then comes to (240 - 192) >> 1 = 24,
        // because >> binds after the subtraction.
        int boxWidth = screenWidth - screenWidth / 5;
        int x = screenWidth - boxWidth >> 1;
        int y = screenHeight - lineHeight * rows >> 1;
        g.setColor(0xffffff);
        g.fillRect(x, y, boxWidth, lineHeight * rows);
        g.setColor(0);
        // One pixel less on each side keeps the outline inside the filled area.
        g.drawRect(x, y, boxWidth - 1, lineHeight * rows - 1);
        if (this.title != null) {
            g.drawString(this.title, screenWidth >> 1, y + 2, Graphics.TOP | Graphics.HCENTER);
            // Items start one row lower, since rows above counted the title.
            y += lineHeight;
        }
        for (int i = 0; i < this.texts.size(); i++) {
            if (i == this.selectedIndex) {
                g.setColor(0x3060c0);
                // The highlight is inset 2 pixels so the black border stays visible.
                g.fillRect(x + 2, y + lineHeight * i, boxWidth - 4, lineHeight);
                g.setColor(0xffffff);
            } else {
                g.setColor(0);
            }
            g.drawString((String) this.texts.elementAt(i), screenWidth >> 1, y + lineHeight * i + 2, Graphics.TOP | Graphics.HCENTER);
        }
    }
}
