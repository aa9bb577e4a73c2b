/*
 * Checks that a win is written to MicroEmulator's file record store and that a second boot reads
 * it back onto the level grid. Between the two boots the game is left through the in-game menu and
 * exited.
 */
package game;

import static org.junit.Assert.assertEquals;

import java.nio.file.Files;

import org.junit.Test;

/** Job: progress is saved on leaving and shown on the grid after a new start (MicroEmulator's file record store). */
public class SavedProgressTest {
    @Test
    public void aSolvedLevelIsShownAfterARestart() throws Exception {
        // A new temporary home directory keeps the store free of records from earlier runs.
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        Game.boot(true, "--rms", "file");
        Game.openGrid();
        Object puzzle = Game.startLevel(0);
        Game.pressCells(new int[] {1, 1});
        Game.waitFor("the result", () -> (Boolean) Game.get(puzzle, "levelEnded"));
        Game.keys("5");
        Game.waitFor("level 1", () -> (Integer) Game.get(puzzle, "levelIndex") == 1);
        InGameMenuTest.menu(puzzle, Game.SOFT_LEFT);
        Game.keys("UF");
        Game.waitForScreen("screens.MainMenuScreen");
        Game.exitGame();

        // The second boot starts from the saved file alone.
        Game.boot(true, "--rms", "file");
        Game.openGrid();
        byte[][][] grid = Game.cells();
        // These are the values a win writes to saveData: 3 for the solved level 0 and 1 for level
        // 1, while level 2 stays 0.
        assertEquals(3, grid[0][0][0]);
        assertEquals(1, grid[0][1][0]);
        assertEquals(0, grid[0][2][0]);
    }
}
