package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the main menu's jobs rest on: the event queue and the save record. */
public class RulesTest {
    @BeforeClass
    public static void boot() {
        Game.boot(true);
    }

    /** Events run in order; a run of identical commands collapses to one, and the same command after another runs again. */
    @Test
    public void eventsRunInOrderAndRepeatedCommandsCollapse() throws Exception {
        Vector<?> queue = (Vector<?>) Game.stat("component.BaseScreen", "eventQueue");
        java.lang.reflect.Method queueEvent = Game.loader.loadClass("component.BaseScreen").getMethod("queueEvent", int.class, int.class);
        synchronized (queue) {
            for (int code : new int[] {513, 513, 514, 513}) {
                queueEvent.invoke(null, 5, code);
            }
        }
        Game.waitFor("an empty queue", queue::isEmpty);
        StringBuilder stack = new StringBuilder();
        for (Object screen : (Vector<?>) Game.get(Game.screen(), "screenStack")) {
            stack.append(screen.getClass().getSimpleName()).append(' ');
        }
        assertEquals("ListMenu TextPage ListMenu ", stack.toString());
    }

    /** saveGame writes the sound setting and the level grid, and loadSave reads them back. */
    @Test
    public void theSaveRecordRoundTrips() throws Exception {
        Class<?> canvas = Game.loader.loadClass("screens.GameCanvas");
        byte[][] saveData = (byte[][]) Game.stat("screens.GameCanvas", "saveData");
        saveData[3][2] = 2;
        saveData[7][4] = 3;
        canvas.getField("soundSetting").set(null, 0);
        canvas.getMethod("saveGame").invoke(null);
        saveData[3][2] = 0;
        saveData[7][4] = 0;
        canvas.getField("soundSetting").set(null, 3);
        canvas.getMethod("loadSave").invoke(null);
        assertEquals(0, Game.stat("screens.GameCanvas", "soundSetting"));
        assertArrayEquals(new byte[] {0, 0, 2, 0, 0}, saveData[3]);
        assertArrayEquals(new byte[] {0, 0, 0, 0, 3}, saveData[7]);
        assertEquals(1, saveData[0][0]);
    }
}
