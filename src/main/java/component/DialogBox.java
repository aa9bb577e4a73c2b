package component;

import javax.microedition.lcdui.Graphics;

import util.MidiPlayer;

/**
 * A message box. Its first command goes on the left soft key and its second on the right; a key
 * command set by setCommand answers key events. While it is up it takes every key.
 */
public final class DialogBox extends BaseScreen {
    static MidiPlayer music;
    int boxWidth;
    String message;
    String leftLabel;
    String rightLabel;
    int firstKeyType = -1;
    int lastKeyType = -1;
    int keyCommand;
    boolean keyDown;

    public DialogBox(int width) {
        this.boxWidth = width;
    }

    /**
     * The music the game is playing; a dialog that comes up stops it, and the screen beneath
     * starts it again.
     */
    public static final void setMusic(MidiPlayer player) {
        music = player;
    }

    public final void setMessage(String message) {
        this.message = message;
    }

    public final void addCommand(int command, String label) {
        if (this.leftSoftkeyCommand == -1) {
            setLeftSoftkey(command, label);
            this.leftLabel = label;
        } else {
            setRightSoftkey(command, label);
            this.rightLabel = label;
        }
    }

    /**
     * Key events of the types firstType..lastType (1 released, 2 pressed) post command. A release
     * counts only for a key pressed while the dialog is up.
     */
    public final void setCommand(int firstType, int lastType, int command) {
        this.firstKeyType = firstType;
        this.lastKeyType = lastType;
        this.keyCommand = command;
    }

    public final void show() {
        if (music != null && music.isPlaying()) {
            try {
                music.player.stop();
            } catch (Exception ex) {
            }
        }
    }

    public final boolean handleEvent(GameEvent event) {
        if (event.type == 5) {
            return false;
        }
        if (event.type == 4) {
            postSoftkey(event);
        } else {
            if (event.type == 2) {
                this.keyDown = true;
            }
            if (event.type >= this.firstKeyType && event.type <= this.lastKeyType && (event.type != 1 || this.keyDown)) {
                postEvent(5, this.keyCommand);
            }
        }
        return true;
    }

    public final void paint(Graphics g) {
        g.setFont(font);
        int lineHeight = font.getHeight();
        int boxHeight = lineHeight * 3;
        int x = screenWidth - this.boxWidth >> 1;
        int y = screenHeight - boxHeight >> 1;
        g.setColor(0xffffff);
        g.fillRect(x, y, this.boxWidth, boxHeight);
        g.setColor(0);
        g.drawRect(x, y, this.boxWidth - 1, boxHeight - 1);
        if (this.message != null) {
            g.drawString(this.message, screenWidth >> 1, y + lineHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
        if (this.leftLabel != null) {
            g.drawString(this.leftLabel, x + 4, y + boxHeight - 4, Graphics.BOTTOM | Graphics.LEFT);
        }
        if (this.rightLabel != null) {
            g.drawString(this.rightLabel, x + this.boxWidth - 4, y + boxHeight - 4, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }
}
