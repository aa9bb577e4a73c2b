package component;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A screen of the game canvas. Input reaches screens as GameEvents through the shared queue,
 * which the canvas drains once per frame.
 */
public abstract class BaseScreen {
    public static int width = 240;
    public static int height = 320;
    public static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static Vector eventQueue = new Vector();

    public int screenWidth = width;
    public int screenHeight = height;
    public int leftSoftkeyCommand = -1;
    public int rightSoftkeyCommand = -1;

    public static void queueEvent(int type, int code) {
        eventQueue.addElement(new GameEvent(type, code));
    }

    public void setSize(int screenWidth, int screenHeight) {
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }

    public void setLeftSoftkey(int command, String label) {
        this.leftSoftkeyCommand = command;
    }

    public void setRightSoftkey(int command, String label) {
        this.rightSoftkeyCommand = command;
    }

    public final void postEvent(int type, int code) {
        queueEvent(type, code);
    }

    public final void postEvent(int type, int code, Object payload) {
        GameEvent event = new GameEvent(type, code);
        event.payload = payload;
        eventQueue.addElement(event);
    }

    /**
     * Handles the event on this screen at once, without queueing it.
     */
    public final void sendEvent(int type, int code) {
        handleEvent(new GameEvent(type, code));
    }

    /**
     * Posts the soft key's command, if one is set, for a soft key event (18 left, 19 right).
     */
    protected final void postSoftkey(GameEvent event) {
        int command = event.code == 18 ? this.leftSoftkeyCommand : this.rightSoftkeyCommand;
        if (command != -1) {
            postEvent(5, command);
        }
    }

    public void show() {
    }

    public void dispose() {
    }

    public abstract void paint(Graphics g);

    /**
     * Returns true when this screen consumed the event.
     */
    public abstract boolean handleEvent(GameEvent event);
}
