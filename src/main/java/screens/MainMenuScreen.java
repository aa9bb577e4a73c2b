/*
 * Draws a four-entry main menu and keeps a stack of sub-screens on top of it: an options list, an
 * about page and an exit dialog. Key events only set one of three one-shot flags. `paint` draws
 * the menu and then calls `update`, which uses up the flag by moving the wrapping selection or
 * acting on the chosen entry. Type 5 command events build sub-screens and push them, or pop the
 * top one. While the stack is not empty, the top screen gets events first and is painted instead
 * of the menu. `show` must run before `handleEvent` or `paint`, because it creates the stack.
 */
package screens;

import component.BaseScreen;
import component.DialogBox;
import component.GameEvent;
import component.ListMenu;
import component.TextPage;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import midlet.Comb;
import util.ResourceUtil;

public final class MainMenuScreen extends BaseScreen {
    
    /**
     * Set by a key press and cleared by the next `update`. While any of the three flags is set,
     * further arrow or select presses are dropped.
     */
    boolean moveUp;
    
    boolean moveDown;
    
    boolean selectPressed;
    
    /**
     * Menu entry index from 0 to 3, wrapping at both ends. It also picks the frame drawn from the
     * button image strips.
     */
    int selectedIndex;
    
    /**
     * Top of `screenStack`, or null when the stack is empty. `pushScreen` and `popScreen` keep the
     * two in step.
     */
    BaseScreen activeScreen;
    
    /**
     * Created in `show` and set to null in `dispose`, so `handleEvent` and `paint` need `show` to
     * have run first.
     */
    Vector screenStack;

    
    /**
     * Counts `update` calls and is reset to 0 if it overflows to a negative value.
     */
    int tickCount;
    
    
    public MainMenuScreen(Comb midlet) {
    }

    
    public final void show() {
        // A fresh, empty stack each time drops any sub-screens still open from an earlier showing.
        this.screenStack = new Vector();
        
        GameCanvas.loadImages();
    }
    
    
    public final void playMusic() {
        // The music starts only when sound is on, a player exists and it is not already playing,
        // so repeated key presses never restart it.
        if (GameCanvas.soundSetting > 0 && GameCanvas.music != null && !GameCanvas.music.isPlaying()) {
            GameCanvas.music.play();
            
        }
    }

    
    public final boolean handleEvent(GameEvent event) {
        // The top sub-screen sees the event first; the menu handles it only when that screen does
        // not consume it.
        if (this.screenStack.size() > 0 && this.activeScreen != null && this.activeScreen.handleEvent(event)) {
            return true;
        }

        switch (event.type) {
            // key presses move the selection or choose the current entry
            case 2:
                switch (event.code) {
                    // The key is reported as handled even when another flag is still pending, so
                    // that press is lost rather than queued.
                    case 5:
                    case 15:
                        if (!this.moveUp && !this.moveDown && !selectPressed) {
                            this.moveUp = true;
                            playMusic();
                        }
                        return true;

                    case 7:
                    case 16:
                        if (!this.moveUp && !this.moveDown && !selectPressed) {
                            this.moveDown = true;
                            playMusic();
                        }
                        return true;

                    case 6:
                    case 17:
                        if (!this.moveUp && !this.moveDown && !selectPressed) {
                            selectPressed = true;
                            playMusic();
                            
                        }
                        return true;
                }
                return false;
                
            case 4:
                // Type 4 events are consumed with no effect.
                return true;
                
            // menu commands
            case 5:
                switch (event.code) {
                    case 513:
                         {
            ListMenu optionsMenu = new ListMenu();
            optionsMenu.setTitle("Опции");
            // The label follows soundSetting: 0 shows "нет" and any other value shows "да". Item
            // 517 toggles it.
            optionsMenu.addItem(517, "Звук: [" + (GameCanvas.soundSetting == 0 ? "нет" : "да") + "]");
            optionsMenu.addItem(516, "Меню");
            this.pushScreen(optionsMenu);
        }
                        break;

                    case 514:
                         {
            TextPage aboutPage = new TextPage();
            aboutPage.setSize(width, height);
            aboutPage.setTitle("Об игре");
            aboutPage.setStyle(4);

            String text = "";

            try
            {
                // `readBytes` returns null on a read failure, and the String constructor then
                // throws; the catch below turns any such failure into empty page text.
                text = new String(ResourceUtil.readBytes("/s", 0), "UTF-8");
            }
            
            catch(Exception ex){}

            aboutPage.setText(text);
            aboutPage.setBackground(GameCanvas.backgroundImage);
            // Both softkeys carry 515, which pops this page off the stack.
            aboutPage.setLeftSoftkey(515, null);
            aboutPage.setRightSoftkey(515, null);
            this.pushScreen(aboutPage);
        }
                        break;

                    case 515:
                        // 515 and 516 both close the top sub-screen, and `System.gc` asks the VM
                        // to reclaim the dropped screen.
                        this.popScreen();
                        System.gc();
                        break;

                    case 516:
                        this.popScreen();
                        System.gc();
                        break;

                    case 517:
                        // Sound toggles between 0 and 3. The cast relies on the options menu being
                        // the top screen, since item 517 is only added there, and index 0 is its
                        // sound item.
                        GameCanvas.soundSetting = GameCanvas.soundSetting == 0 ? 3 : 0;
                        ((ListMenu) this.activeScreen).setItemText(0, "Звук: [" + (GameCanvas.soundSetting == 0 ? "нет" : "да") + "]");
                        break;

                    default:
                        return false;
                
            }
                // Every handled command code reaches here and reports the event as consumed.
                return true;

            case 6:
                return false;
                
        default:
            return false;
        
    }
    }

    
    private void pushScreen(BaseScreen screen) {
        // `show` runs before the screen is added to the stack, and the new screen becomes active
        // even if it is null.
        this.activeScreen = screen;
        if (this.activeScreen != null) {
            this.activeScreen.show();
        }
        this.screenStack.addElement(screen);
    }

    
    /**
     * Removes the top screen and re-shows the one beneath it so it can refresh. Returns false when
     * the stack was already empty.
     */
    private boolean popScreen() {
        if (this.screenStack.size() > 0) {
            this.screenStack.removeElementAt(this.screenStack.size() - 1);
            if (this.screenStack.size() > 0) {
                this.activeScreen = (BaseScreen) this.screenStack.elementAt(this.screenStack.size() - 1);
            } 
            else {
                this.activeScreen = null;
            }
            
            if (this.activeScreen != null) {
                this.activeScreen.show();
            }
            return true;
        } 
        else {
            return false;
        }
    }

    
    /**
     * Acts on at most one flag per call, in the order up, down, select. For example, moveUp at
     * index 0 gives 3, and moveDown at index 3 gives 0.
     */
    public final void update() {
        if (this.moveUp) {
            this.selectedIndex = this.selectedIndex == 0 ? 3 : this.selectedIndex - 1;
            this.moveUp = false;
        } 
        else {
            if (this.moveDown) {
                this.selectedIndex = this.selectedIndex == 3 ? 0 : this.selectedIndex + 1;
                this.moveDown = false;
            } 
            else {
                if (this.selectPressed) {
                    this.selectPressed = false;
                    switch (this.selectedIndex) {
                        case 0:
                            // Entry 0 posts a type 5 event with code 133 and an Integer of 1.
                            // Entries 1 and 2 send codes 513 and 514, which `handleEvent` turns
                            // into the options and about screens.
                            postEvent(5, 133, new Integer(1));
                            break;

                        case 1:
                            this.sendEvent(5, 513);
                            break;

                        case 2:
                            this.sendEvent(5, 514);
                            break;

                        case 3:
                             {
            // The dialog is four fifths of the screen wide; width 240 gives 192. "Да" carries
            // command 131 and "Нет" carries 515, which pops the dialog.
            DialogBox exitDialog = new DialogBox(width - width/5);
            exitDialog.setMessage("Выйти из игры?");
            exitDialog.addCommand(131, "Да");
            exitDialog.addCommand(515, "Нет");
            this.pushScreen(exitDialog);
        }
                    }
                }
            }
        }
        ++this.tickCount;
        if (this.tickCount < 0) {
            this.tickCount = 0;
        }
        
    }

    
    /**
     * Painting also advances the menu, because `update` runs at the end of each menu paint. While
     * a sub-screen is shown, the early return skips `update`, so a pending flag waits until the
     * stack empties.
     */
    public final void paint(Graphics g){
        
        if (this.screenStack.size() > 0) {
            if (this.activeScreen != null) {
                this.activeScreen.paint(g);
                return;
            }
        }
        
        GameCanvas.loadImages();
        
        if (GameCanvas.backgroundImage != null) {
            g.drawImage(GameCanvas.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        
        // the menu entry is 37 pixels wide; the arrows sit on either side of it
        if (this.selectPressed) {
            // The second strip supplies the pressed look while select is pending. (width-37)>>1
            // centres the entry, because subtraction binds before the shift: width 240 gives x
            // 101.
            GameCanvas.buttonImages2.drawFrame(g, this.selectedIndex, BaseScreen.width-37>>1, 260);
        } 
        else {
            GameCanvas.buttonImages.drawFrame(g, this.selectedIndex, BaseScreen.width-37>>1, 260);
        }
        if (this.moveUp) {
            // With width 240, the left arrow sits at x 76 and the right arrow at x 138.
            GameCanvas.iconImages2.drawFrame(g, 0, (BaseScreen.width - 37 >> 1)-25, 267);
        } 
        else {
            GameCanvas.iconImages.drawFrame(g, 0, (BaseScreen.width - 37 >> 1)-25, 267);
        }
        if (this.moveDown) {
            GameCanvas.iconImages2.drawFrame(g, 1, (BaseScreen.width - 37 >> 1)+37, 267);
        } 
        else {
            GameCanvas.iconImages.drawFrame(g, 1, (BaseScreen.width - 37 >> 1)+37, 267);
        }
        
        this.update();
    }

    /**
     * Unloads the shared images and drops the stack, so `show` must be called again before this
     * screen is reused.
     */
    public final void dispose() {
        GameCanvas.unloadImages();
        if (this.screenStack != null) {
            this.screenStack.removeAllElements();
            this.screenStack = null;
        }
        this.activeScreen = null;
        System.gc();
    }

}
