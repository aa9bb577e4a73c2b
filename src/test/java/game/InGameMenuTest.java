/*
 * Starts level 0 and works through each in-game menu entry in turn, checking the board, the grid,
 * the sound setting and the return to the main menu.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

/** Job: the in-game menu's "Назад", "Рестарт", "Уровни", "Звук" and "Выйти". */
public class InGameMenuTest {
    /**
     * Either soft key opens the menu; the helper waits for it to become the puzzle's sub-screen.
     */
    static Object menu(Object puzzle, int softKey) {
        Game.press(softKey);
        Game.waitFor("the in-game menu", () -> Game.get(puzzle, "subScreen") != null);
        return Game.get(puzzle, "subScreen");
    }

    @Test
    public void eachEntryDoesItsJob() {
        Game.boot(true);
        Game.openGrid();
        Object puzzle = Game.startLevel(0);
        menu(puzzle, Game.SOFT_LEFT);
        // Key 5 picks the first entry, "Назад".
        Game.keys("5");
        Game.waitFor("Назад", () -> Game.get(puzzle, "subScreen") == null);

        // Pressing one cell changes the count label from "1" to "0", so the restart below can be
        // seen restoring it and the board's faces.
        Game.pressCells(new int[] {0, 0});
        assertEquals("0", Game.get(puzzle, "countLabel"));
        menu(puzzle, Game.SOFT_RIGHT);
        Game.keys("DF");
        Game.waitFor("Рестарт", () -> Game.get(puzzle, "subScreen") == null && "1".equals(Game.get(puzzle, "countLabel")));
        assertEquals("00./000/.00/", PlayTest.faces());

        menu(puzzle, Game.SOFT_LEFT);
        // Two DOWNs from the first entry reach "Уровни", the third entry.
        Game.keys("DDF");
        Game.waitFor("Уровни", () -> !(Boolean) Game.get(puzzle, "inGame") && Game.get(puzzle, "subScreen") == null);

        Game.startLevel(0);
        // The fourth entry's text shows the sound setting.
        Vector<?> texts = (Vector<?>) Game.get(menu(puzzle, Game.SOFT_LEFT), "texts");
        assertEquals("Звук: [да]", texts.get(3));
        // With five entries, two UPs wrap 0 to 4 to 3, the sound entry; "DF" later steps on to the
        // last entry, "Выйти".
        Game.keys("UUF");
        Game.waitFor("Звук", () -> "Звук: [нет]".equals(texts.get(3)));
        assertEquals(0, Game.stat("screens.GameCanvas", "soundSetting"));
        Game.keys("DF");
        Game.waitForScreen("screens.MainMenuScreen");
    }
}
