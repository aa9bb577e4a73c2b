/*
 * Runs a hex-grid flipping puzzle with two modes on one screen: a level-select board built from
 * GameCanvas.saveData, and an in-game board loaded from /map.pak. Events enter through
 * handleEvent. It first offers them to the top of a sub-screen stack (menu or dialog), then moves
 * the cursor or calls spreadFrom to mark cells. paint draws the current mode and, only when no
 * sub-screen is open, calls update. There updateTimers advances cell animations, flips faces,
 * counts the move and decides win or loss through applyResult and finishLevel. resetGame and
 * startLevel switch modes and swap the two sprite sets, so only one set is loaded at a time.
 */
package screens;

import component.BaseScreen;
import component.DialogBox;
import component.GameEvent;
import component.ListMenu;
import component.Resources;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import midlet.Comb;
import util.FrameSet;
import util.MidiPlayer;
import util.ResourceUtil;

public final class PuzzleScreen extends BaseScreen
{
	/**
	 * Maps a cell's animation phase (low nibble of cells[r][c][2]) to a tile frame; its length, 4,
	 * is also the phase at which the animation ends.
	 */
	final byte[] spriteOrder = new byte[] {0, 1, 2, 3};
	/**
	 * Row/column steps to the six hex neighbours. Rows are drawn 18 px further left per row, so
	 * (-1,-1) and (1,1) are adjacent while (-1,1) and (1,-1) are not. The cursor moves along these
	 * same six steps.
	 */
	final byte[][] neighborOffsets = new byte[][] {{0, -1}, {-1, -1}, {-1, 0}, {0, 1}, {1, 1}, {1, 0}};
	int scrollY = 0;
	/**
	 * In game each cell holds [0] kind (-1 hole, 0 plain, 1 axis cell, 2 counter), [1] face 0 or
	 * 1, [2] animation phase with 0x10 as the running flag, and [3]. For kind 1, [3] is the axis
	 * (0 row, 1 diagonal, 2 column); for kind 2 it is the remaining hits. On level select the
	 * array is 8x5x1 and [0] holds each level's save status.
	 */
	byte[][][] cells;
	boolean inGame, levelEnded, selecting, countdownPending;
	String rowLabel, colLabel, countLabel;
	Image background; // gb
	FrameSet cellSprites; // sc
	FrameSet cursorSprites; // sk
	FrameSet numberSprites; // sn
	Image stepIcon; // st
	FrameSet buttonsA; // sbt
	FrameSet buttonsB; // sbt2
	FrameSet tileSprites; // gc
	FrameSet selectorSprites; // gk
	FrameSet labelDigits; // gln
	Image barImage; // bar
	Image stageImage; // stage
	Image stepImage; // step
	FrameSet positiveCounter; // gsnp
	FrameSet negativeCounter; // gsnn
	FrameSet upMarkSprites; // gd0
	FrameSet downMarkSprites; // gd1
	Image negImage; // neg
	Image buttonImage; // bt
	Image resultImage; // "gr" + resultType
	/**
	 * moves starts at the level's budget and drops by one per fire press; negative values are
	 * moves over budget. originX/originY place cell (0,0); resultType is 1, 2 or 4 once a level
	 * ends.
	 */
	int levelIndex, maxUnlockedLevel, moves, rowCount, colCount, originX, originY, cursorRow, cursorCol, resultType, frameTick, shakeTimer, flashStep;
	/**
	 * Holds the open sub-screens; subScreen always mirrors its last element, or is null when it is
	 * empty.
	 */
	Vector screenStack = new Vector();
	BaseScreen subScreen;
	ListMenu menu;

	/**
	 * Loads the background once; resetGame then loads the level-select sprites and the save
	 * status.
	 */
	public PuzzleScreen(Comb midlet)
	{
		loadBackground();
		resetGame();
	}
	public final void show()
	{
		playMusic(0);
	}

	/**
	 * Copies save status into an 8x5 grid where level index = 5*row + col, and raises
	 * maxUnlockedLevel to the highest index with status 1 or more. For example, status ≥1 at
	 * [2][3] makes level 13 selectable. It never lowers maxUnlockedLevel.
	 */
	public final void initLevelData()
	{
		cells = new byte[8][5][1];
		for (int row = 0; row < 8; row++)
			for (int col = 0; col < 5; col++)
			{
				cells[row][col][0] = GameCanvas.saveData[row][col];
				if (GameCanvas.saveData[row][col] >= 1 && 5 * row + col > maxUnlockedLevel)
					maxUnlockedLevel = 5 * row + col;
			}
		cursorRow = 0;
		cursorCol = 0;
	}
	public final void loadBackground()
	{
		System.gc();
		background = ResourceUtil.loadImage("gb");
		System.gc();
	}
	public final void loadImages()
	{
		// Drops the in-game sprites first so the two sprite sets are never held together.
		releaseImages();
		System.gc();
		// Four 33x34 frames from a 2x2 sheet, indexed by save status 0..3, starting at the
		// bottom-right quarter.
		cellSprites = new FrameSet(ResourceUtil.loadImage("sc"), 4);
		cellSprites.addFrame(33, 34, 33, 34);
		cellSprites.addFrame(0, 34, 33, 34);
		cellSprites.addFrame(33, 0, 33, 34);
		cellSprites.addFrame(0, 0, 33, 34);

		cursorSprites = new FrameSet(ResourceUtil.loadImage("sk"), 3);
		for (int index = 0; index < 3; index++)
			cursorSprites.addFrame(39 * index, 0, 39, 40);

		numberSprites = new FrameSet(ResourceUtil.loadImage("sn"), 8);
		for (int index = 0; index < 8; index++)
			numberSprites.addFrame(14 * index, 0, 14, 17);

		stepIcon = ResourceUtil.loadImage("st");

		buttonsA = new FrameSet(ResourceUtil.loadImage("sbt"), 2);
		for (int index = 0; index < buttonsA.frameCount; index++)
			buttonsA.addFrame(37 * index, 0, 37, 38);

		buttonsB = new FrameSet(ResourceUtil.loadImage("sbt2"), 2);
		for (int index = 0; index < buttonsB.frameCount; index++)
			buttonsB.addFrame(37 * index, 0, 37, 38);
	}
	public final void loadTileImages()
	{
		// Level-select sprites are released before the in-game sheets load; paintBoard needs them,
		// so loadImages must run before returning to level select.
		cellSprites = null;
		cursorSprites = null;
		numberSprites = null;
		stepIcon = null;
		buttonsA = null;
		buttonsB = null;
		System.gc();
		// Eight 37x38 frames: the top row is face 0 and the bottom row face 1, four animation
		// phases each; paintCells picks face*4 + phase.
		tileSprites = new FrameSet(ResourceUtil.loadImage("gc"), 8);
		for (int row = 0; row < 2; row++)
			for (int col = 0; col < 4; col++)
				tileSprites.addFrame(37 * col, 38 * row, 37, 38);

		selectorSprites = new FrameSet(ResourceUtil.loadImage("gk"), 6);
		for (int index = 0; index < selectorSprites.frameCount; index++)
			selectorSprites.addFrame(43 * index, 0, 43, 44);

		labelDigits = new FrameSet(ResourceUtil.loadImage("gln"), 8);
		for (int index = 0; index < labelDigits.frameCount; index++)
			labelDigits.addFrame(25 * index, 0, 25, 33);

		barImage = ResourceUtil.loadImage("bar");
		stageImage = ResourceUtil.loadImage("stage");
		stepImage = ResourceUtil.loadImage("step");

		positiveCounter = new FrameSet(ResourceUtil.loadImage("gsnp"), 10);

		for (int index = 0; index < positiveCounter.frameCount; index++)
			positiveCounter.addFrame(17 * index, 0, 17, 21);

		negativeCounter = new FrameSet(ResourceUtil.loadImage("gsnn"), 10);
		for (int index = 0; index < negativeCounter.frameCount; index++)
			negativeCounter.addFrame(17 * index, 0, 17, 21);

		upMarkSprites = new FrameSet(ResourceUtil.loadImage("gd0"), 3);
		for (int index = 0; index < upMarkSprites.frameCount; index++)
			upMarkSprites.addFrame(37 * index, 0, 37, 38);

		downMarkSprites = new FrameSet(ResourceUtil.loadImage("gd1"), 3);
		for (int index = 0; index < downMarkSprites.frameCount; index++)
			downMarkSprites.addFrame(37 * index, 0, 37, 38);

		negImage = ResourceUtil.loadImage("neg");
		buttonImage = ResourceUtil.loadImage("bt");
	}
	public final void loadResultImage()
	{
		System.gc();
		// The sheet name follows resultType, so finishLevel sets resultType before calling this.
		resultImage = ResourceUtil.loadImage("gr" + resultType);
	}
	public final void releaseImages()
	{
		tileSprites = null;
		selectorSprites = null;
		labelDigits = null;
		barImage = null;
		stageImage = null;
		stepImage = null;
		positiveCounter = null;
		negativeCounter = null;
		upMarkSprites = null;
		downMarkSprites = null;
		negImage = null;
		buttonImage = null;
		resultImage = null;
	}
	public final void releaseAll()
	{
		background = null;
		releaseImages();
		System.gc();
	}
	/**
	 * Applies one fire press at (row, col). A counter loses one hit, becoming plain at zero, and
	 * hits its six neighbours without changing its own face. An axis cell flips itself, becomes
	 * plain, and hits every cell along its axis in both directions up to the board edge;
	 * propagateTo does nothing for the holes passed on the way. A plain cell flips itself and hits
	 * its six neighbours.
	 */
	public final void spreadFrom(int row, int col)
	{
		if (cells[row][col][0] == 2)
		{
			// A counter already at zero hits stays kind 2 and only passes the hits on.
			if (cells[row][col][3] > 0)
			{
				cells[row][col][3]--;
				if (cells[row][col][3] <= 0) cells[row][col][0] = 0;
			}
			for (int dir = 0; dir < 6; dir++)
			{
				int nextRow = row + neighborOffsets[dir][0];
				int nextCol = col + neighborOffsets[dir][1];
				if (isInside(nextRow, nextCol))
					propagateTo(nextRow, nextCol, row, col);
			}
		} else if (cells[row][col][0] == 1)
		{
			toggleMark(row, col);
			cells[row][col][0] = 0;
			// The kind was just cleared, but [3] still holds the axis that picks the ray
			// direction.
			if (cells[row][col][3] == 0)
			{
				for (int colIndex = col - 1; isInside(row, colIndex) && cells[row][col][0] != -1; colIndex--)
					propagateTo(row, colIndex, row, col);
				for (int colIndex = col + 1; isInside(row, colIndex) && cells[row][col][0] != -1; colIndex++)
					propagateTo(row, colIndex, row, col);
			} else if (cells[row][col][3] == 1)
			{
				for (int rowIndex = row - 1, colIndex = col - 1; isInside(rowIndex, colIndex) && cells[row][col][0] != -1; rowIndex--, colIndex--)
					propagateTo(rowIndex, colIndex, row, col);
				for (int rowIndex = row + 1, colIndex = col + 1; isInside(rowIndex, colIndex) && cells[row][col][0] != -1; rowIndex++, colIndex++)
					propagateTo(rowIndex, colIndex, row, col);
			} else if (cells[row][col][3] == 2)
			{
				for (int rowIndex = row - 1; isInside(rowIndex, col) && cells[row][col][0] != -1; rowIndex--)
					propagateTo(rowIndex, col, row, col);
				for (int rowIndex = row + 1; isInside(rowIndex, col) && cells[row][col][0] != -1; rowIndex++)
					propagateTo(rowIndex, col, row, col);
			}
		} else if (cells[row][col][0] == 0)
		{
			toggleMark(row, col);
			for (int dir = 0; dir < 6; dir++)
			{
				int nextRow = row + neighborOffsets[dir][0];
				int nextCol = col + neighborOffsets[dir][1];
				if (isInside(nextRow, nextCol))
					propagateTo(nextRow, nextCol, row, col);
			}
		}
	}
	/**
	 * Handles one hit on a target cell coming from (fromRow, fromCol). A counter absorbs the hit
	 * by losing a count and turns plain at zero; one already at zero ignores it. A plain cell
	 * starts its flip animation. An axis cell starts the animation and turns to the axis that is
	 * neither its own nor the one joining it to the source. For example, axis 0 hit from the same
	 * column becomes 1, and hit along the diagonal becomes 2. A hit along its own axis leaves the
	 * axis unchanged.
	 */
	public final void propagateTo(int targetRow, int targetCol, int fromRow, int fromCol)
	{
		if (cells[targetRow][targetCol][0] == 2)
		{
			if (cells[targetRow][targetCol][3] > 0)
			{
				cells[targetRow][targetCol][3]--;
				if (cells[targetRow][targetCol][3] <= 0) cells[targetRow][targetCol][0] = 0;
				else return;
			}
		} else if (cells[targetRow][targetCol][0] == 1)
		{
			System.out.println(targetRow + "," + targetCol + ";" + fromRow + "," + fromCol);
			markCell(targetRow, targetCol);
			if (cells[targetRow][targetCol][3] == 0)
			{
				if (targetRow < fromRow)
				{
					if (targetCol == fromCol) cells[targetRow][targetCol][3] = 1;
					else if (targetCol < fromCol) cells[targetRow][targetCol][3] = 2;
				} else if (targetRow > fromRow)
				{
					if (targetCol == fromCol) cells[targetRow][targetCol][3] = 1;
					else if (targetCol > fromCol) cells[targetRow][targetCol][3] = 2;
				}
			} else if (cells[targetRow][targetCol][3] == 1)
			{
				if (targetRow < fromRow)
				{
					if (targetCol == fromCol) cells[targetRow][targetCol][3] = 0;
				} else if (targetRow == fromRow) cells[targetRow][targetCol][3] = 2;
				else if (targetRow > fromRow && targetCol == fromCol) cells[targetRow][targetCol][3] = 0;
			} else if (cells[targetRow][targetCol][3] == 2)
			{
				if (targetRow < fromRow)
				{
					if (targetCol < fromCol) cells[targetRow][targetCol][3] = 0;
				} else if (targetRow == fromRow) cells[targetRow][targetCol][3] = 1;
				else if (targetRow > fromRow && targetCol > fromCol) cells[targetRow][targetCol][3] = 0;
			}
		} else if (cells[targetRow][targetCol][0] == 0) markCell(targetRow, targetCol);
	}
	public final void markCell(int row, int col)
	{
		// Starts the animation that updateTimers advances; the face flips only when it finishes,
		// four updates later.
		cells[row][col][2] |= 0x10;
	}
	public final void toggleMark(int row, int col)
	{
		// Does nothing whenever GameCanvas.checkIntegrityB() returns true, leaving the face as it
		// is.
		if (GameCanvas.checkIntegrityB()) return;
		cells[row][col][1] = cells[row][col][1] == 0 ? (byte) 1 : (byte) 0;
	}
	public final boolean isInside(int row, int col)
	{
		// Bounds check only: holes (kind -1) count as inside, so callers test the kind themselves.
		return row >= 0 && col >= 0 && row < cells.length && col < cells[row].length;
	}

	/**
	 * Type 0 is background music and creates a player only if none exists. Types 1 and 2 close any
	 * current player and start the jingle /snd/e<type>.mid. No player is created while
	 * soundSetting is 0.
	 */
	public final void playMusic(int type)
	{
		switch (type)
		{
			case 0:
				if (GameCanvas.soundSetting > 0 && GameCanvas.music == null)
					GameCanvas.music = new MidiPlayer("/snd/e" + type + ".mid", 1);
				break;
			case 1, 2: // success or failure jingle
				if (GameCanvas.soundSetting > 0)
				{
					if (GameCanvas.music != null) GameCanvas.music.close();
					GameCanvas.music = new MidiPlayer("/snd/e" + type + ".mid", 1);
				}
				break;
			default:
				break;
		}
		// Also restarts an already existing player when type 0 finds one.
		if (GameCanvas.soundSetting > 0 && GameCanvas.music != null)
		{
			GameCanvas.music.setVolume(100);
			GameCanvas.music.play();
		}
	}

	/**
	 * Event types: 2 key press, 4 soft key, 1 swallowed, 5 commands posted through postEvent, some
	 * by this method itself. Key presses and soft keys are always consumed even when nothing
	 * changes; unknown commands return false.
	 */
	@Override
	public final boolean handleEvent(GameEvent event)
	{
		// Delegate to active sub-screen first
		if (subScreen != null && subScreen.handleEvent(event)) return true;

		// ── key pressed ───────────────────────────────────────
		if (event.type == 2)
		{
			// With a sub-screen open, keys it did not take are still consumed, so the board
			// beneath never moves.
			if (subScreen == null)
			{
				if (!inGame)
				{
					// Level select
					switch (event.code)
					{
						// The level-select cursor stays on the 8x5 grid; locked levels can be
						// reached but are refused when selected.
						case 3, 13: // up
							if (isInside(cursorRow - 1, cursorCol)) cursorRow--;
							break;
						case 9, 14: // down
							if (isInside(cursorRow + 1, cursorCol)) cursorRow++;
							break;
						case 5, 15: // left
							if (isInside(cursorRow, cursorCol - 1)) cursorCol--;
							break;
						case 7, 16: // right
							if (isInside(cursorRow, cursorCol + 1)) cursorCol++;
							break;
						case 6, 17: // fire
							postEvent(5, 1031);
							break;
					}
				} else if (!levelEnded)
				{
					// In-game interaction
					if (!selecting) handleCursorKey(event);
				} else
				{
					// Level ended (win/lose)
					switch (resultType)
					{
						// After a level ends, any key runs the same command the soft keys carry
						// for that result.
						case 1, 3: // solved
							postEvent(5, 1033);
							break;
						case 2: // failed
							postEvent(5, 1034);
							break;
						case 4: // completed all
							postEvent(5, 1029);
							break;
					}
				}
			}
			return true;
		}

		// ── soft keys ─────────────────────────────────────────
		if (event.type == 4)
		{
			if (subScreen == null)
			{
				if (event.code == 18) // softkey left
				{
					// These come from setLeftSoftkey/setRightSoftkey: 1031 and 132 on level
					// select, 1025 during play, the result command after a level ends.
					if (leftSoftkeyCommand != -1) postEvent(5, leftSoftkeyCommand);
				} else if (event.code == 19) // softkey right
				{
					if (rightSoftkeyCommand != -1) postEvent(5, rightSoftkeyCommand);
				}
			}
			return true;
		}

		if (event.type == 1) return true;

		// ── commands ──────────────────────────────────────────
		if (event.type == 5)
		{
			switch (event.code)
			{
				case 1025: // open menu
					showMenu();
					break;
				case 1026, 1030: // back
					popScreen();
					break;
				case 1028: // toggle sound
					// soundSetting is the sound switch: 0 off, 3 on.
					GameCanvas.soundSetting = GameCanvas.soundSetting == 0 ? 3 : 0;
					// Item 3 is the sound entry added by showMenu, so this command relies on the
					// menu having been built.
					menu.setItemText(3, "Звук: [" + (GameCanvas.soundSetting == 0 ? "нет" : "да") + "]");
					break;
				case 1029: // exit
					System.gc();
					postEvent(5, 132);
					break;
				case 1031: // select level
					// For example, cursor (2,3) is level 13 and is allowed only if
					// maxUnlockedLevel ≥ 13.
					if (cursorRow * 5 + cursorCol <= maxUnlockedLevel)
					{
						levelIndex = cursorRow * 5 + cursorCol;
						startLevel();
					} else
					{
						DialogBox dialog = new DialogBox(screenWidth - screenWidth / 4);
						dialog.setMessage("Закрыт");
						// The dialog's command 1030 pops it the same way as back.
						dialog.setCommand(1, 3, 1030);
						pushScreen(dialog);
					}
					break;
				case 1032: // restart level
					// startLevel reloads the level; popScreen then closes the menu. With an empty
					// stack, as after key 12, it only runs the gc call.
					startLevel();
					popScreen();
					break;
				case 1033: // next level
					// 39 is the last of the 40 levels; beyond it the command is ignored.
					if (levelIndex < 39) levelIndex++;
					else return true;
					startLevel();
					break;
				case 1034: // back to level select
					// resetGame rereads save status, so a level opened by applyResult appears
					// selectable.
					resetGame();
					popScreen();
					break;
				default:
					return false;
			}
			return true;
		}
		return false;
	}

	/**
	 * The six moves match neighborOffsets and never land on a hole. handleEvent skips this method
	 * while selecting is true, so a second press cannot start before the first is counted.
	 */
	public final boolean handleCursorKey(GameEvent event)
	{
		switch (event.code)
		{
			case 2, 3, 13: // up-left
				if (isInside(cursorRow - 1, cursorCol - 1) && cells[cursorRow - 1][cursorCol - 1][0] != -1)
				{
					cursorRow--;
					cursorCol--;
				}
				break;
			case 4: // up
				if (isInside(cursorRow - 1, cursorCol) && cells[cursorRow - 1][cursorCol][0] != -1) cursorRow--;
				break;
			case 5, 15: // left
				if (isInside(cursorRow, cursorCol - 1) && cells[cursorRow][cursorCol - 1][0] != -1) cursorCol--;
				break;
			case 6, 17: // fire
				// selecting stays true until updateTimers counts the move after all animations
				// end.
				selecting = true; // mark action started
				flashStep = 1; // start flash animation
				spreadFrom(cursorRow, cursorCol);
				break;
			case 7, 16: // right
				if (isInside(cursorRow, cursorCol + 1) && cells[cursorRow][cursorCol + 1][0] != -1) cursorCol++;
				break;
			case 8: // down
				if (isInside(cursorRow + 1, cursorCol) && cells[cursorRow + 1][cursorCol][0] != -1) cursorRow++;
				break;
			case 9, 10, 14: // down-right
				if (isInside(cursorRow + 1, cursorCol + 1) && cells[cursorRow + 1][cursorCol + 1][0] != -1)
				{
					cursorRow++;
					cursorCol++;
				}
				break;
			case 12: // restart
				postEvent(5, 1032);
				break;
		}
		return true; // always consume input in game mode
	}
	/**
	 * frameTick drives the pulsing cursors; cell animation and move counting run only while a
	 * level is in play and not ended.
	 */
	public final void update()
	{
		if (!inGame)
		{
			frameTick++;
			return;
		}
		if (!levelEnded)
		{
			updateTimers();
			frameTick++;

			// flashStep counts 1, 2, 3 and then returns to 0.
			if (flashStep > 0)
			{
				flashStep++;
				if (flashStep > 3)
					flashStep = 0;
			}
			updateShake();
		} else
		{
			frameTick++;
		}
	}
	@Override
	public final void paint(Graphics graphics)
	{
		paintBackground(graphics);
		if (!inGame) paintBoard(graphics);
		else
		{
			paintHeader(graphics);
			paintCells(graphics);
			if (levelEnded) paintResult(graphics);
			else graphics.drawImage(buttonImage, 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
		}
		// update runs from here and only without a sub-screen, so animation and move counting
		// pause while the menu or a dialog is open.
		if (subScreen != null) subScreen.paint(graphics);
		else update();
	}
	public final void paintBackground(Graphics graphics)
	{
		graphics.drawImage(background, 0, scrollY, Graphics.TOP | Graphics.LEFT);
	}
	public final void paintBoard(Graphics graphics)
	{
		graphics.drawImage(background, 0, scrollY, Graphics.TOP | Graphics.LEFT);
		for (int index = 0; index < 8; index++)
		{
			// Odd rows of the level grid are shifted 16 px left, giving the staggered layout.
			int xShift = index % 2 == 0 ? 0 : -16;
			Resources.setFont(numberSprites, 0, 0);
			Resources.drawString(graphics, "" + index, 21 + xShift, 41 + 29 * index, Graphics.LEFT);
			graphics.drawImage(stepIcon, 35 + xShift, 39 + 29 * index, Graphics.TOP | Graphics.LEFT);
			for (int col = 0; col < 5; col++)
			{
				cellSprites.drawFrame(graphics, cells[index][col][0], 62 + xShift + 32 * col, 32 + 29 * index);
			}
		}
		// pulse runs 0..5 over 12 ticks; the frames go 0,1,2,2,1,0, two ticks each, a ping-pong
		// over the three cursor frames.
		int pulse = frameTick % 12 >> 1;
		cursorSprites.drawFrame(graphics, pulse / 3 == 0 ? pulse : 5 - pulse, 59 + (cursorRow % 2 == 0 ? 0 : -16) + 32 * cursorCol, 29 + 29 * cursorRow);
		buttonsA.drawFrame(graphics, 0, 0, screenHeight - 38);
		buttonsA.drawFrame(graphics, 1, screenWidth - 37, screenHeight - 38);
	}
	public final void paintHeader(Graphics graphics)
	{
		graphics.drawImage(stepImage, 3, 4, Graphics.TOP | Graphics.LEFT);
		Resources.setFont(labelDigits, 0, 0);
		Resources.drawString(graphics, rowLabel, 47, 8, Graphics.LEFT);
		graphics.drawImage(barImage, 73, 21, Graphics.TOP | Graphics.LEFT);
		Resources.drawString(graphics, colLabel, 104, 8, Graphics.LEFT);
		graphics.drawImage(stageImage, 129, 4, Graphics.TOP | Graphics.LEFT);
		// countLabel holds the absolute value; over budget it is drawn after negImage using the
		// other digit set.
		if (moves >= 0)
		{
			Resources.setFont(positiveCounter, 0, 0);
			Resources.drawString(graphics, countLabel, 118, 62, Graphics.LEFT);
		} else
		{
			graphics.drawImage(negImage, 118, 69, Graphics.TOP | Graphics.LEFT);
			Resources.setFont(negativeCounter, 0, 0);
			Resources.drawString(graphics, countLabel, 137, 62, Graphics.LEFT);
		}
	}
	public final void paintCells(Graphics graphics)
	{
		for (int row = 0; row < rowCount; row++)
			for (int col = 0; col < colCount; col++)
			{
				if (cells[row][col][0] != -1)
				{
					// Frame = face*4 + phase, so a flipping tile plays four phases of its current
					// face, then shows the new face once the flip ends.
					int frame = spriteOrder[cells[row][col][2] & 0xf];
					tileSprites.drawFrame(graphics, cells[row][col][1] * 4 + frame, originX - 18 * row + 36 * col, originY + 29 * row);
				}
				// Marks are drawn only while the cell is idle: axis cells show their axis 0..2,
				// counters their remaining hits as frame hits-1.
				if (cells[row][col][2] == 0)
					if (cells[row][col][0] == 1) upMarkSprites.drawFrame(graphics, cells[row][col][3], originX - 18 * row + 36 * col, originY + 29 * row);
					else if (cells[row][col][0] == 2) downMarkSprites.drawFrame(graphics, cells[row][col][3] - 1, originX - 18 * row + 36 * col, originY + 29 * row);
			}
		// Selection highlight around the cursor cell
		if (cells[cursorRow][cursorCol][2] == 0)
		{
			// An idle cursor cell pulses frames 0..2; while it animates, frames 2..5 follow its
			// phase.
			int pulse = frameTick % 12 >> 1;
			selectorSprites.drawFrame(graphics, pulse / 3 == 0 ? pulse : 5 - pulse, originX - 3 - 18 * cursorRow + 36 * cursorCol, originY - 3 + 29 * cursorRow);
		} else
			selectorSprites.drawFrame(graphics, 2 + spriteOrder[cells[cursorRow][cursorCol][2] & 0xf], originX - 3 - 18 * cursorRow + 36 * cursorCol, originY - 3 + 29 * cursorRow);
	}
	/**
	 * shakeTimer counts up from a positive start and parks at -1 once it passes 2, with scrollY
	 * held at 0 throughout.
	 */
	public final void updateShake()
	{
		if (shakeTimer > 0)
		{
			scrollY = 0;
			shakeTimer++;
			if (shakeTimer > 2)
			{
				shakeTimer = -1;
				scrollY = 0;
			}
		}
	}
	/**
	 * Each update moves every running cell animation one phase on: 0x10 → 0x11 → 0x12 → 0x13; at
	 * phase 4 it clears to 0 and flips the face. The move is counted on the update after one that
	 * found no animation running.
	 */
	public final void updateTimers()
	{
		boolean animating = false;
		// advance per-cell mark animation phase
		for (int row = 0; row < rowCount; row++)
			for (int col = 0; col < colCount; col++)
			{
				if (cells[row][col][2] > 0)
				{
					cells[row][col][2] = (byte) ((cells[row][col][2] & 0xf) + 1 | 0x10);
					if ((cells[row][col][2] & 0xf) >= spriteOrder.length)
					{
						cells[row][col][2] = 0;
						toggleMark(row, col);
					}
					animating = true;
				}

			}
		// count the move and check level completion
		if (countdownPending)
		{
			countdownPending = false;
			selecting = false;
			moves--;
			if (moves >= 0) countLabel = "" + moves;
			else countLabel = "" + -moves;
			// Solved when no axis or counter cell remains and every plain cell shows face 1; holes
			// are ignored.
			boolean allMarked = true;
			for (int row = 0; row < rowCount; row++)
				for (int col = 0; col < colCount; col++)
				{
					if (cells[row][col][0] > 0)
					{
						allMarked = false;
						break;
					} else if (cells[row][col][0] == 0 && cells[row][col][1] == 0)
					{
						allMarked = false;
						break;
					}

				}
			// The win test comes before the loss test, so a solve that brings moves to -10 still
			// wins.
			if (allMarked)
			{
				applyResult();
				// finishLevel treats 1 and 3 alike; 3 means the budget was kept.
				if (levelIndex >= 39) finishLevel(4);
				else
				{
					if (moves >= 0) finishLevel(3);
					else finishLevel(1);
				}
				return;
			}
			// Up to nine moves over budget are allowed; the tenth fails the level.
			if (moves <= -10)
			{
				finishLevel(2);
				return;
			}
		}
		// Once a press leaves no animation running, the next update counts it.
		if (selecting && !animating) countdownPending = true;
	}
	/**
	 * Returns to level select: the soft keys get 1031 and 132, level-select sprites reload and
	 * save status is reread.
	 */
	public final void resetGame()
	{
		inGame = false;
		levelEnded = false;
		frameTick = 0;
		setLeftSoftkey(1031, null);
		setRightSoftkey(132, null);
		loadImages();
		initLevelData();
	}
	public final void startLevel()
	{
		// Both soft keys open the menu during play.
		setLeftSoftkey(1025, null);
		setRightSoftkey(1025, null);
		inGame = true;
		levelEnded = false;
		// A press still being counted when the menu restarts or leaves the level is dropped.
		selecting = false;
		countdownPending = false;
		frameTick = 0;
		loadLevel();
		loadTileImages();
		GameCanvas.startTransition();
	}
	/**
	 * Save status: 1 open, 2 solved over budget, 3 solved within budget. The first solve of an
	 * open level sets 2 or 3 and opens the next level; later solves can raise 2 to 3 but never
	 * lower 3. For example, level 7 at status 1 solved with moves -2 becomes 2, and level 8
	 * ([1][3]) becomes 1.
	 */
	public final void applyResult()
	{
		if (GameCanvas.saveData[levelIndex / 5][levelIndex % 5] == 1)
		{
			if (moves < 0) GameCanvas.saveData[levelIndex / 5][levelIndex % 5] = 2;
			int next = levelIndex + 1;
			if (next < 40) GameCanvas.saveData[next / 5][next % 5] = 1;
		}
		if (moves >= 0) GameCanvas.saveData[levelIndex / 5][levelIndex % 5] = 3;
	}
	/**
	 * Types 1 and 3 save and offer the next level; 2 does not save and offers a return to level
	 * select; 4 saves and offers exit.
	 */
	public final void finishLevel(int type)
	{
		levelEnded = true;
		frameTick = 0;
		switch (type)
		{
			case 1, 3: // completed (with or without moves left)
				resultType = 1;
				GameCanvas.saveGame();
				playMusic(1);
				setLeftSoftkey(1033, null);
				setRightSoftkey(1033, null);
				break;
			case 2: // failed (too many extra moves)
				resultType = 2;
				playMusic(2);
				setLeftSoftkey(1034, null);
				setRightSoftkey(1034, null);
				break;
			case 4: // all levels cleared
				resultType = 4;
				GameCanvas.saveGame();
				playMusic(1);
				setLeftSoftkey(1029, null);
				setRightSoftkey(1029, null);
				break;
		}
		loadResultImage();
	}
	public final void paintResult(Graphics graphics)
	{
		if (resultImage != null) graphics.drawImage(resultImage, screenWidth >> 1, screenHeight >> 1, Graphics.HCENTER | Graphics.VCENTER);
		switch (resultType)
		{
			// Only resultType 1 gets the prompt, since 3 is never stored; results 2 and 4 show
			// only their image.
			case 1, 3:
				graphics.setColor(0x00FFFFFF);
				graphics.drawString("Нажмите ОК", screenWidth >> 1, screenHeight - 25, Graphics.TOP | Graphics.HCENTER);

			case 2:
			default:
				return;
		}
	}
	/**
	 * Releases everything this screen holds, including the sub-screen stack itself.
	 */
	@Override
	public final void dispose()
	{
		releaseAll();
		rowLabel = null;
		colLabel = null;
		countLabel = null;
		screenStack.removeAllElements();
		screenStack = null;
		subScreen = null;
		System.gc();
	}
	public final void pushScreen(BaseScreen screen)
	{
		screenStack.addElement(screen);
		subScreen = screen;
	}
	/**
	 * Disposes the top sub-screen and exposes the one beneath; with an empty stack only the gc
	 * call runs.
	 */
	public final void popScreen()
	{
		if (screenStack.size() > 0)
		{
			subScreen.dispose();
			screenStack.removeElementAt(screenStack.size() - 1);
			if (screenStack.size() > 0)
			{
				subScreen = (BaseScreen) screenStack.elementAt(screenStack.size() - 1);
			} else subScreen = null;
		}
		System.gc();
	}
	public final void showMenu()
	{
		// Item ids are the commands handleEvent runs; the sound item must stay at position 3 for
		// command 1028.
		menu = new ListMenu();
		menu.addItem(1026, "Назад");
		menu.addItem(1032, "Рестарт");
		menu.addItem(1034, "Уровни");
		menu.addItem(1028, "Звук: [" + (GameCanvas.soundSetting == 0 ? "нет" : "да") + "]");
		menu.addItem(1029, "Выйти");
		pushScreen(menu);
	}
	/**
	 * /map.pak begins with one short per level; the short at levelIndex gives the number of bytes
	 * to skip after it to reach that level's record. The record holds moves, rows and cols, then
	 * two bytes per cell: kind, then face (high nibble) with axis or hit count (low nibble).
	 */
	public final void loadLevel()
	{
		cursorRow = -1;
		cursorCol = -1;
		DataInputStream stream = ResourceUtil.openStream("/map.pak");
		try
		{
			stream.readFully(new byte[levelIndex << 1]);
			stream.readFully(new byte[stream.readShort()]);
			moves = stream.readByte();
			rowCount = stream.readByte();
			colCount = stream.readByte();
			cells = new byte[rowCount][colCount][4];
			for (int row = 0; row < rowCount; row++)
				for (int col = 0; col < colCount; col++)
				{
					cells[row][col][0] = stream.readByte();
					byte faceAndAxis = stream.readByte();
					cells[row][col][1] = (byte) ((faceAndAxis & 0xF0) >> 4);
					cells[row][col][3] = (byte) (faceAndAxis & 0xF);
				}
		} catch (IOException ignore)
		{
		}
		ResourceUtil.closeStream(stream);
		// Keeps the row with the largest row index plus present-cell count, the first on ties;
		// span is that row's cell count and startRow its index. The cursor starts on the first
		// non-hole cell in row-major order.
		int startRow = 0;
		int span = 0;
		for (int row = 0; row < rowCount; row++)
		{
			int extent = row;
			for (int col = 0; col < colCount; col++)
			{
				if (cells[row][col][0] >= 0)
				{
					if (cursorRow == -1 && cursorCol == -1)
					{
						cursorRow = row;
						cursorCol = col;
					}
					extent++;
				}
			}
			if (extent > span + startRow)
			{
				span = extent - row;
				startRow = row;
			}
		}
		// Centres span cells 36 px wide and undoes that row's 18 px per-row shift. With
		// screenWidth 240, span 4 and startRow 2 this gives (240-144)/2 + 36 = 84. Vertically the
		// rows, 29 px apart, are centred and then moved 45 px down.
		originX = (screenWidth - 36 * span >> 1) + 18 * startRow;
		originY = (screenHeight + 90 - 29 * rowCount >> 1);
		// Levels 13, 24 and 33 get fixed extra left shifts on top of the computed origin.
		if (levelIndex == 13) originX -= 85;
		else if (levelIndex == 24) originX -= 70;
		else if (levelIndex == 33) originX -= 46;
		// Header labels split the index; level 13 shows "2" and "3".
		rowLabel = "" + levelIndex / 5;
		colLabel = "" + levelIndex % 5;
		countLabel = "" + moves;
	}
}
