package game;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots the MIDlet in MicroEmulator in this JVM, as the README's start does, presses its keys and
 * reads its state by reflection on the classes the emulator loaded.
 */
public final class Game {
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7;
    static ClassLoader loader;

    /** Starts the MIDlet and waits for the sound prompt, through the protection splash. */
    public static void bootToPrompt(String... args) {
        String[] all = new String[args.length + 8];
        System.arraycopy(new String[] {"--rms", "memory"}, 0, all, 0, 2);
        System.arraycopy(args, 0, all, 2, args.length);
        System.arraycopy(new String[] {"--resizableDevice", "240", "320", "--appclasspath", "target/classes", "midlet.Comb"},
                0, all, args.length + 2, 6);
        Thread boot = new Thread(() -> Headless.main(all));
        boot.setDaemon(true);
        boot.start();
        waitFor("the sound prompt", () -> {
            Object current = current();
            loader = current == null ? null : current.getClass().getClassLoader();
            return current != null && current.getClass().getName().equals("screens.SplashCanvas")
                    && !(Boolean) get(current, "showingBlank") && !(Boolean) get(current, "showingSplash")
                    && !(Boolean) get(current, "showingLogo");
        });
    }

    /** Boots and answers the sound prompt, then waits for the main menu. */
    public static void boot(boolean sound, String... args) {
        bootToPrompt(args);
        press(sound ? SOFT_LEFT : SOFT_RIGHT);
        waitForScreen("screens.MainMenuScreen");
    }

    public static Object current() {
        if (MIDletBridge.getMIDletAccess() == null || display() == null) {
            return null;
        }
        return display().getCurrent();
    }

    static DisplayAccess display() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** A key pressed and released, as on a phone; waits until the game has handled it. */
    public static void press(int... keys) {
        for (int key : keys) {
            display().keyPressed(key);
            display().keyReleased(key);
            waitFor("the key to be handled", () -> ((java.util.Vector<?>) stat("component.BaseScreen", "eventQueue")).isEmpty());
            // Screens such as the main menu act on a key at the next frame they paint.
            Object canvas = current();
            if (canvas != null && canvas.getClass().getName().equals("screens.GameCanvas")) {
                int frame = (Integer) get(canvas, "frames");
                for (int wait = 0; wait < 100 && (Integer) get(canvas, "frames") < frame + 2; wait++) {
                    sleep(10);
                }
            }
        }
    }

    /** Presses the keys named by the characters: 0-9, *, #, U D L R F (FIRE), [ ] (soft keys). */
    public static void keys(String keys) {
        for (char c : keys.toCharArray()) {
            press("UDLRF[]".indexOf(c) >= 0 ? -1 - "UDLRF[]".indexOf(c) : c);
        }
    }

    /** From the main menu: Exit, then "Да"; waits for the game to end. */
    public static void exitGame() {
        while ((Integer) get(screen(), "selectedIndex") != 3) {
            press(LEFT);
        }
        press(FIRE, SOFT_LEFT);
        waitFor("the end", () -> (Boolean) stat("midlet.Comb", "exitRequested") && screen() == null);
        sleep(500);
    }

    /** From the main menu's first entry, "Play": waits for the level grid. */
    public static Object openGrid() {
        press(FIRE);
        waitForScreen("screens.PuzzleScreen");
        return screen();
    }

    /** From the level grid: moves to the level, starts it and waits for its board. */
    public static Object startLevel(int level) {
        Object puzzle = screen();
        while ((Integer) get(puzzle, "cursorRow") < level / 5) {
            press(DOWN);
        }
        while ((Integer) get(puzzle, "cursorCol") < level % 5) {
            press(RIGHT);
        }
        press(FIRE);
        waitFor("level " + level, () -> (Boolean) get(puzzle, "inGame") && (Integer) get(puzzle, "levelIndex") == level
                && !(Boolean) stat("screens.GameCanvas", "transitionActive"));
        return puzzle;
    }

    public static byte[][][] cells() {
        return (byte[][][]) get(screen(), "cells");
    }

    /** Waits until the last press is counted. */
    public static void settle() {
        waitFor("the board to settle", () -> !(Boolean) get(screen(), "selecting") && !(Boolean) get(screen(), "countdownPending"));
    }

    /** Moves the cursor over the board to each cell in turn and presses it. */
    public static void pressCells(int[]... targets) {
        String keys = "134679";
        int[][] steps = {{-1, -1}, {-1, 0}, {0, -1}, {0, 1}, {1, 0}, {1, 1}};
        for (int[] target : targets) {
            byte[][][] cells = cells();
            int rows = cells.length, cols = cells[0].length;
            int[] from = new int[rows * cols];
            java.util.Arrays.fill(from, -2);
            java.util.ArrayDeque<Integer> todo = new java.util.ArrayDeque<>();
            int start = (Integer) get(screen(), "cursorRow") * cols + (Integer) get(screen(), "cursorCol");
            from[start] = -1;
            todo.add(start);
            while (!todo.isEmpty()) {
                int at = todo.poll();
                for (int[] step : steps) {
                    int r = at / cols + step[0], c = at % cols + step[1];
                    if (r >= 0 && c >= 0 && r < rows && c < cols && cells[r][c][0] != -1 && from[r * cols + c] == -2) {
                        from[r * cols + c] = at;
                        todo.add(r * cols + c);
                    }
                }
            }
            StringBuilder path = new StringBuilder("5");
            for (int at = target[0] * cols + target[1]; from[at] != -1; at = from[at]) {
                int dr = at / cols - from[at] / cols, dc = at % cols - from[at] % cols;
                for (int k = 0; k < 6; k++) {
                    if (steps[k][0] == dr && steps[k][1] == dc) {
                        path.insert(0, keys.charAt(k));
                    }
                }
            }
            keys(path.toString());
            settle();
        }
    }

    public static Object call(Object target, String method) {
        try {
            java.lang.reflect.Method m = target.getClass().getMethod(method);
            m.setAccessible(true);
            return m.invoke(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Object stat(String className, String field) {
        try {
            Field f = loader.loadClass(className).getDeclaredField(field);
            f.setAccessible(true);
            return f.get(null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static Object get(Object target, String field) {
        try {
            for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
                try {
                    Field f = c.getDeclaredField(field);
                    f.setAccessible(true);
                    return f.get(target);
                } catch (NoSuchFieldException e) {
                }
            }
            throw new AssertionError("no field " + field);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the game canvas shows. */
    public static Object screen() {
        return loader == null ? null : stat("screens.GameCanvas", "currentScreen");
    }

    public static void waitForScreen(String className) {
        waitFor(className, () -> screen() != null && screen().getClass().getName().equals(className)
                && !(Boolean) stat("screens.GameCanvas", "transitionActive"));
    }

    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
            }
            sleep(50);
        }
        Object current = current();
        throw new AssertionError("timed out waiting for " + what + " on " + current + " shown " + (current == null ? null : call(current, "isShown"))
                + (loader == null ? "" : ", loadStage " + stat("screens.GameCanvas", "loadStage") + ", elapsed " + stat("screens.GameCanvas", "elapsedTime")));
    }

    static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
