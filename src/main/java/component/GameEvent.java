package component;

/**
 * One queued input or command: type 1 key released, 2 key pressed, 4 soft key, 5 command.
 */
public final class GameEvent {
    public int type;
    public int code;
    public Object payload;

    public GameEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }
}
