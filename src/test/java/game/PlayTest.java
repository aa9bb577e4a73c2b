/*
 * Checks a level's labels, how the cursor moves over the grid, a single press, and a restart. A
 * faces string shows the board after each step.
 */
package game;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job: a level's header, the cursor's six directions and holes, a press on a plain cell, and * restarting. */
public class PlayTest {
    /**
     * Builds one row per line, each ending in '/'. A cell whose first byte is -1 is a hole and
     * shows '.'; any other cell shows its second byte. Level 0 gives "00./000/.00/".
     */
    static String faces() {
        StringBuilder faces = new StringBuilder();
        for (byte[][] row : Game.cells()) {
            for (byte[] cell : row) {
                faces.append(cell[0] == -1 ? "." : "" + cell[1]);
            }
            faces.append('/');
        }
        return faces.toString();
    }

    @Test
    public void theCursorMovesAndAPressFlipsTheCellAndItsNeighbours() {
        Game.boot(true);
        Game.openGrid();
        Object puzzle = Game.startLevel(0);
        assertEquals("0 0 1", Game.get(puzzle, "rowLabel") + " " + Game.get(puzzle, "colLabel") + " " + Game.get(puzzle, "countLabel"));
        // Level 0: rows "00.", "000", ".00" (the dots are holes).
        assertEquals("00./000/.00/", faces());
        // Each pair is a key and the cursor's expected "row,col" after it. Every step starts where
        // the one before left the cursor, so the order matters. For example, "R" at 0,1 stays put
        // because 0,2 is a hole, and "7" at 1,0 also stays.
        String[][] moves = {{"6", "0,1"}, {"R", "0,1"}, {"7", "1,1"}, {"9", "2,2"}, {"1", "1,1"}, {"4", "1,0"}, {"7", "1,0"},
            {"3", "0,0"}, {"U", "0,0"}, {"D", "1,1"}, {"L", "1,0"}, {"8", "2,1"}, {"2", "1,0"}, {"9", "2,1"}, {"6", "2,2"}};
        for (String[] move : moves) {
            Game.keys(move[0]);
            assertEquals("after " + move[0], move[1], LevelSelectTest.cursor(puzzle));
        }
        // Pressing 0,0 flips it and 0,1, 1,0 and 1,1. Cells 1,2 and 2,x stay 0, which gives
        // "11./110/.00/".
        Game.pressCells(new int[] {0, 0});
        assertEquals("11./110/.00/", faces());
        // One press brings the count from 1 down to 0.
        assertEquals("0", Game.get(puzzle, "countLabel"));
        Game.keys("*");
        // The count going back to "1" shows the restart is done, and the board is then expected to
        // be back to its starting faces.
        Game.waitFor("the restart", () -> "1".equals(Game.get(puzzle, "countLabel")));
        assertEquals("00./000/.00/", faces());
    }
}
