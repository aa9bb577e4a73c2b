/*
 * Boots to the level grid on a fresh save and checks which levels are open, how the cursor moves,
 * the locked-level dialog, going back and starting a level.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job: the level grid from the save, its cursor, a locked level's "Закрыт", back to the menu, and starting a level. */
public class LevelSelectTest {
    static String cursor(Object puzzle) {
        return Game.get(puzzle, "cursorRow") + "," + Game.get(puzzle, "cursorCol");
    }

    @Test
    public void theGridMovesLocksAndStartsLevels() {
        Game.boot(true);
        Object puzzle = Game.openGrid();
        Game.waitFor("the puzzle theme", MainMenuTest::musicPlaying);
        byte[][][] grid = Game.cells();
        // Eight rows of five hold all 40 levels.
        assertEquals(8, grid.length);
        for (int level = 0; level < 40; level++) {
            // Only level 0 is open on a fresh save, shown by 1 in the cell's first byte.
            assertEquals("level " + level, level == 0 ? 1 : 0, grid[level / 5][level % 5][0]);
        }
        // Each pair is a key and the expected row,col after it; UP at 0,0 and LEFT at 0,0 leave
        // the cursor where it is, so the grid does not wrap, unlike the menu.
        String[][] moves = {{"D", "1,0"}, {"8", "2,0"}, {"U", "1,0"}, {"2", "0,0"}, {"U", "0,0"}, {"R", "0,1"}, {"6", "0,2"},
            {"L", "0,1"}, {"4", "0,0"}, {"L", "0,0"}, {"6", "0,1"}};
        for (String[] move : moves) {
            Game.keys(move[0]);
            assertEquals("after " + move[0], move[1], cursor(puzzle));
        }
        // The cursor is on 0,1, a locked level, so FIRE brings up the "Закрыт" dialog instead of
        // starting it.
        Game.press(Game.FIRE);
        Game.waitFor("the locked dialog", () -> Game.get(puzzle, "subScreen") != null);
        assertEquals("Закрыт", Game.get(Game.get(puzzle, "subScreen"), "message"));
        // Key 5 closes the dialog and leaves the grid, with no level started.
        Game.keys("5");
        Game.waitFor("the dialog to close", () -> Game.get(puzzle, "subScreen") == null);
        assertEquals(false, Game.get(puzzle, "inGame"));
        Game.press(Game.SOFT_RIGHT);
        Game.waitForScreen("screens.MainMenuScreen");
        Game.openGrid();
        // On a freshly opened grid the cursor is on level 0, and the left soft key starts it.
        Game.press(Game.SOFT_LEFT);
        Game.waitFor("level 0", () -> (Boolean) Game.get(Game.screen(), "inGame"));
        assertEquals(0, Game.get(Game.screen(), "levelIndex"));
    }
}
