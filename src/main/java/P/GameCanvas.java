/*
 * Draws the game's screens and turns key and command input into the shared input flags kept on
 * PlatformGame. paint picks a branch by PlatformGame.GameState: loading (0), main or pause menu
 * (1), level loading (2), play (3), win (4), options (5 and 8), score screens (6 and 7) and help
 * (9). Menu choices rewrite that state, so later paint calls show a different screen. keyPressed
 * and commandAction set flags such as KeyFire, and the menu-style branches clear a flag as soon as
 * they act on it, so one press gives one action. Options go to record store "c", progress to
 * "save", which LoadGame reads back, and ParseHelp wraps the help text that state 9 pages through.
 */
package P;

import java.io.DataInputStream;
import java.io.EOFException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public class GameCanvas extends Canvas implements CommandListener {

    public static Image pMenuFon;
    /**
     * Blink toggle for the menu-style screens: those branches draw only when this is true and flip
     * it on every paint, so content appears on alternate calls; the help screen instead sets it
     * false after one draw and true only when the page changes.
     */
    public static boolean ReDraw = true;

    /**
     * Index of the highlighted row, shared by the main, pause and options lists; every screen
     * switch in paint resets it to 0 so it never points past a shorter list.
     */
    public static int MenuPosition = 0;

    public static Animation pDonut;
    public static Animation pCherry;
    public static Animation pChicken;
    public static Animation pHeart;
    public static Animation pZombie;
    public static Animation pKnight;
    public static Animation pBats;
    public static Animation pPlatform;
    public static Animation pImageScores;

    public static String[] sMainMenu = {"Start", "Continue", "Help", "Options", "Exit"};
    public static String[] sGameMenu = {"Continue", "Help", "Options", "Quit"};
    public static String[] sLoadingLevel = {"Loading level", "Level #"};
    public static String[] sSound = {"Sound CHRISTMAS", "Sound EFFECTS", "Sound OFF"};
    public static String[] sVibra = {"Vibra ON", "Vibra OFF"};
    public static String[] sMode = {"Mode NORMAL", "Mode HARD"};
    /**
     * Either sMainMenu or sGameMenu; besides choosing the rows, paint compares it by reference to
     * tell main-menu from pause-menu handling, including inside the options screen.
     */
    public static String[] sCurrentMenu;
    public static String sBack = "Back";
    public static String sScore = "Score";
    public static String sOK = "OK";
    public static String sFireToContinue = "Fire to continue";
    public static String sGameOver = "GAME OVER";
    public static String sSave = "Save";
    public static String sNext = "Next";
    public static String sPageDown = "Pg down";
    /**
     * Counts drawn frames on the win and score screens to alternate the prompt colour: values 1 to
     * 9 use the pink colour, 10 to 21 the light blue, then it resets to 0, a 21-frame cycle that
     * spans 42 paint calls because drawing happens every other call.
     */
    public static int flashing_counter;

    public static Image pBackGround;
    /**
     * Layout size used by most drawing code; the help screen measures with getWidth and getHeight
     * instead.
     */
    public static int w = 128;
    public static int h = 128;

    public static String[] sOptionsMenu;
    /**
     * Initial labels only; the options handler overwrites slots 0 to 2 in place so the rows always
     * read the current setting, and slot 0 and 1 are kept equal in both option lists.
     */
    public static String[] sMainOptionsMenu = {sSound[0], sVibra[1], sMode[1], "Main menu"};
    public static String[] sGameOptionsMenu = {sSound[0], sVibra[1], "Back to menu"};

    /**
     * Both commands have empty labels and the same type and priority; commandAction tells them
     * apart by reference, OK1 acting as left soft key and OK2 as right.
     */
    public static Command OK1 = new Command("", Command.OK, 1);
    public static Command OK2 = new Command("", Command.OK, 1);

    public static String sWin = "! Congratulations !";

    public static String HelpText;
    public static String HelpStrings[];
    /**
     * Help layout values computed by ParseHelp from the current fonts and read by the state 9
     * branch; PagePos is the index of the first row on screen and always a multiple of
     * StringsInScreen.
     */
    public static int StringsInScreen;
    public static int CharsInString;
    public static int HelpLength;
    public static int StringsDeltaY;
    public static int StringsStartY;
    public static int StringsEndY;
    public static int PagePos;

    /**
     * Registers itself for its two commands, loads the menu background and starts on the main menu
     * with the main options list; if the image fails to load the error is swallowed and pMenuFon
     * stays null.
     */
    public GameCanvas() {
        setCommandListener(this);
        
        addCommand(OK1);
        addCommand(OK2);    
        
        try {
            pMenuFon = Image.createImage("/P/res/Menu.png");
         } catch (Exception e) {
         }

        sCurrentMenu = sMainMenu;
        sOptionsMenu = sMainOptionsMenu;
    }

   /**
    * Maps a command to the soft-key flags, clearing the other one; OK1 in play opens the pause
    * menu unless Player.State is 0xff, and OK2 outside the help screen is turned into KeyFire so
    * it acts like the fire key.
    */
   public void commandAction(Command c, Displayable d) {
                if (c == OK1) {
                    PlatformGame.SoftLeft = true;
                } else {
                    PlatformGame.SoftLeft = false;
                }
                if (c == OK2) {
                    PlatformGame.SoftRight = true;
                } else {
                    PlatformGame.SoftRight = false;
                }
                // Because both flags were just set, only one of these branches can fire per
                // command.
                if (PlatformGame.SoftLeft && PlatformGame.GameState == 3) {
                    if (Player.State != 0xff) {
                        sCurrentMenu = sGameMenu;
                        PlatformGame.GameState = 1;
                    }
                } else if (PlatformGame.SoftRight && PlatformGame.GameState != 9) {
                    PlatformGame.KeyFire = true;
                }
            }

    /**
     * Stores g in PlatformGame.Gfx first, because SelectPos and PlatformGame.Draw draw through
     * that field rather than through a parameter.
     */
    protected void paint(Graphics g) {
        PlatformGame.Gfx = g;
        if (PlatformGame.GameState == 0) {
            //Loading
            g.setColor(0x000000);
            // Three nested rectangles frame the bar; the fill grows with LoadingProgress scaled by
            // 53/75, so progress 30 gives 30*53/75 = 21 pixels and 75 fills 53 of the 54-pixel
            // inner area.
            g.drawRect(w - 59, 107, 58, 8);
            g.setColor(0xdffffa);
            g.drawRect(w - 58, 108, 56, 6);
            g.setColor(0x000000);
            g.drawRect(w - 57, 109, 54, 4);
            g.setColor(0xdffffa);
            g.fillRect(w - 56, 110, PlatformGame.LoadingProgress * 53 / 75, 3);
        } else if (PlatformGame.GameState == 1) {
            //Menu
            if (ReDraw) {
                g.drawImage(pMenuFon, 0, 0, Graphics.TOP | Graphics.LEFT);
                g.setColor(0xff0000);
                // Rows are centred horizontally 15 pixels apart from y 45, so the fifth main-menu
                // row lands at y 105.
                for (int i = 0; i < sCurrentMenu.length; i++) {
                    if (MenuPosition == i) {
                        SelectPos(true);
                    } else {
                        SelectPos(false);
                    }
                    g.drawString(sCurrentMenu[i], w >> 1, 45 + 15 * i, Graphics.TOP | Graphics.HCENTER);
                }
                g.setColor(0xf1908e);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString(sOK, w, h, Graphics.RIGHT | Graphics.BOTTOM);
                Snow.Draw();
            }

            ReDraw = !ReDraw; //Flashing cursor
            //Keys
            if (PlatformGame.KeyDown) {
                PlatformGame.KeyDown = false;
                MenuPosition++;
                if (MenuPosition == sCurrentMenu.length) {
                    MenuPosition = 0;
                }                 
            } else if (PlatformGame.KeyUp) {
                PlatformGame.KeyUp = false;
                MenuPosition--;
                if (MenuPosition < 0) {
                    MenuPosition = sCurrentMenu.length - 1;
                }                 
            } else if (PlatformGame.KeyFire) {
                // SoftRight is cleared together with KeyFire since commandAction and SetKey both
                // turn a right soft key into fire; leaving it set would repeat the choice.
                PlatformGame.KeyFire = false; PlatformGame.SoftRight = false;
                //Process choice
                if (MenuPosition == 0) {  //Start or Continue
                    if (sCurrentMenu == sMainMenu) {
                        // RestartGame resets the run before NextLevel starts the first level.
                        PlatformGame.RestartGame();
                        PlatformGame.NextLevel();
                    } else {
                        PlatformGame.GameState = 3;
                    }
                } else if (MenuPosition == 1) { //Continue or Help
                    if (sCurrentMenu == sMainMenu) {
                         LoadGame();                        
                    } else {
                          ParseHelp();
                    }
                } else if (MenuPosition == 2) { //Help or Options
                    if (sCurrentMenu == sMainMenu) {
                          ParseHelp();
                    } else {
                        // The pause menu opens options in state 5 with the three-row game list;
                        // state 5 is then handled later in this same paint call because the
                        // options check below is a separate if.
                        MenuPosition = 0;
                        sOptionsMenu = sGameOptionsMenu;
                        PlatformGame.GameState = 5;
                    }
                } else if (MenuPosition == 3) { //Options or Back
                    if (sCurrentMenu == sMainMenu) {
                        MenuPosition = 0;
                        PlatformGame.GameState = 5;
                        sOptionsMenu = sMainOptionsMenu;
                    } else {
                        MenuPosition = 0;
                        sCurrentMenu = sMainMenu;
                    }
                } else if (MenuPosition == 4) {
                    //Exit
                    PlatformGame.pPlatformGame.Destroy();
                }
            }
        } else if (PlatformGame.GameState == 2) {
            //Loading new level
            if (ReDraw) {
                // The background image is drawn twice side by side, the second copy starting at
                // its own width, to cover a screen wider than one tile.
                g.drawImage(pBackGround, 0, h, Graphics.LEFT | Graphics.BOTTOM);
                g.drawImage(pBackGround, pBackGround.getWidth(), h, Graphics.LEFT | Graphics.BOTTOM);
                g.setColor(0xbfeefc);
                g.drawString(sLoadingLevel[0], w >> 1, 15, Graphics.TOP | Graphics.HCENTER);
                // Appends the level number to the label, for example level 3 gives the text
                // followed by 3.
                g.drawString(sLoadingLevel[1] + PlatformGame.CurrentLevel, w >> 1, 35, Graphics.TOP | Graphics.HCENTER);
                Snow.Draw();
            }

            ReDraw = !ReDraw; //Flashing cursor
            //Loading
            g.setColor(0x000000);
            g.drawRect((w >> 1) - 29, 115, 58, 8);
            g.setColor(0xdffffa);
            g.drawRect((w >> 1) - 28, 116, 56, 6);
            g.setColor(0x000000);
            g.drawRect((w >> 1) - 27, 117, 54, 4);
            g.setColor(0xdffffa);
            // Same bar as state 0 but centred on the screen and drawn on every call, outside the
            // ReDraw check, so progress keeps updating.
            g.fillRect((w >> 1) - 26, 118, PlatformGame.LoadingProgress * 53 / 75, 3);
        } else if (PlatformGame.GameState == 3) {
            //In Game
            PlatformGame.Draw();
        } else if (PlatformGame.GameState == 4) {
            //Win
            if (ReDraw) {
                g.drawImage(pBackGround, 0, h, Graphics.LEFT | Graphics.BOTTOM);
                g.drawImage(pBackGround, pBackGround.getWidth(), h, Graphics.LEFT | Graphics.BOTTOM);

                int win_x = 15, win_y = 30;
                // Builds a fixed scene from player, chicken, fire, platform and bat sprites at
                // offsets from win_x and win_y.
                Player.Picture[28].Draw(win_x + 5, win_y + 15);
                pChicken.Draw(win_x + 45, win_y + 35);
                Bonus.FirePicture.Draw(win_x + 50, win_y + 30);
                pPlatform.Draw(win_x + 35, win_y + 52);
                pBats.Draw(win_x + 75, win_y + 30);

                // Drawing the title in black shifted left, up and right, then in place, produces
                // an outline before the coloured pass below.
                g.setColor(0);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                g.drawString(sWin, (w >> 1) - 1, 20 + 0, Graphics.TOP | Graphics.HCENTER);
                g.drawString(sWin, (w >> 1) - 0, 20 - 1, Graphics.TOP | Graphics.HCENTER);
                g.drawString(sWin, (w >> 1) + 1, 20, Graphics.TOP | Graphics.HCENTER);
                g.drawString(sWin, (w >> 1) - 0, 20, Graphics.TOP | Graphics.HCENTER);
                //Draw text with color
                if ((++flashing_counter) < 10) {
                    g.setColor(0xf1908e);
                } else {
                    g.setColor(0xbfeefc);
                    if (flashing_counter > 20) {
                        flashing_counter = 0;
                    }
                }
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString(sFireToContinue, (w >> 1) - 0, h, Graphics.BOTTOM | Graphics.HCENTER);

                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                // This last title pass uses whatever colour the flashing test above chose, so the
                // title blinks along with the prompt.
                g.drawString(sWin, (w >> 1) - 1, 20, Graphics.TOP | Graphics.HCENTER);

                Snow.Draw();
            }
            ReDraw = !ReDraw; //Flashing cursor

            // Fire returns to the main menu with fresh menu lists and a reset game; return skips
            // the rest of paint after the state change.
            if (PlatformGame.KeyFire) {
                PlatformGame.KeyFire = false; PlatformGame.SoftRight = false;
                MenuPosition = 0;
                sCurrentMenu = sMainMenu;
                sOptionsMenu = sMainOptionsMenu;
                PlatformGame.RestartGame();
                return;
            }
        } 
        // A separate if rather than else-if, so a switch into state 5 or 9 made by the menu branch
        // earlier in this call is drawn and read in the same call.
        if (PlatformGame.GameState == 5 || PlatformGame.GameState == 8) {
            //Options
            if (ReDraw) {
                g.drawImage(pMenuFon, 0, 0, Graphics.TOP | Graphics.LEFT);
                for (int i = 0; i < sOptionsMenu.length; i++) {
                    if (MenuPosition == i) {
                        SelectPos(true);
                    } else {
                        SelectPos(false);
                    }
                    g.drawString(sOptionsMenu[i], w >> 1, 45 + 15 * i, Graphics.TOP | Graphics.HCENTER);
                }
                g.setColor(0xf1908e);
                g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                g.drawString(sOK, w, h, Graphics.RIGHT | Graphics.BOTTOM);
                Snow.Draw();
            }
            ReDraw = !ReDraw; //Flashing cursor
            // Unlike the main menu, moving past either end clamps to the first or last row.
            if (PlatformGame.KeyDown) {
                PlatformGame.KeyDown = false;
                MenuPosition++;
                if (MenuPosition == sOptionsMenu.length) {
                    MenuPosition = sOptionsMenu.length - 1;
                } 
            } else if (PlatformGame.KeyUp) {
                PlatformGame.KeyUp = false;
                MenuPosition--;
                if (MenuPosition < 0) {
                    MenuPosition = 0;
                }                 
            } else if (PlatformGame.KeyFire) {
                PlatformGame.KeyFire = false; PlatformGame.SoftRight = false;
                if (MenuPosition == 0) { //Sound
                    // SoundType cycles 0, 1, 2, 0; only 0 starts the background player, the other
                    // two stop it, and any player error is swallowed.
                    PlatformGame.SoundType++;
                    if (PlatformGame.SoundType > 2) {
                        PlatformGame.SoundType = 0;
                    }
                    sMainOptionsMenu[0] = sSound[PlatformGame.SoundType];
                    sGameOptionsMenu[0] = sSound[PlatformGame.SoundType];
                    try {
                        if (PlatformGame.SoundType == 0) {
                            PlatformGame.FonePlayer.start();
                        }
                        else {
                            PlatformGame.FonePlayer.stop();
                        }
                    } catch (Exception e) { 
                    }
                } else if (MenuPosition == 1) { //Vibra
                    PlatformGame.EnableVibra = !PlatformGame.EnableVibra;
                    if (PlatformGame.EnableVibra) {
                        sMainOptionsMenu[1] = sVibra[0];
                        sGameOptionsMenu[1] = sVibra[0];
                    } else {
                        sMainOptionsMenu[1] = sVibra[1];
                        sGameOptionsMenu[1] = sVibra[1];
                    }
                } else if (MenuPosition == 2) { //Mode
                    // Row 2 is the mode toggle in the main options list but the back row in the
                    // pause options list, so sCurrentMenu decides which action runs.
                    if (sCurrentMenu == sMainMenu) {
                        PlatformGame.GameMode++;
                        if (PlatformGame.GameMode > 1) {
                            PlatformGame.GameMode = 0;
                        }
                        sMainOptionsMenu[2] = sMode[PlatformGame.GameMode];
                    } else { //GAME MODE
                        MenuPosition = 0;
                        PlatformGame.GameState = 1;
                    }
                } else if (MenuPosition == 3) {//Back
                    MenuPosition = 0;
                    if (PlatformGame.GameState == 8) {
                        PlatformGame.GameState = 3;
                    } else {
                        PlatformGame.GameState = 1;
                    }
                    //save Config
                    try {
                        // Writes three bytes to record 1 of store "c": sound type, vibra as 1 or
                        // 0, and game mode; any store error is swallowed and the menu still
                        // switches.
                        RecordStore Config;
                        Config = RecordStore.openRecordStore("c", true);
                        byte[] Con = new byte[3];
                        Con[0] = PlatformGame.SoundType;
                        if (PlatformGame.EnableVibra) {
                            Con[1] = 1;
                        } else {
                            Con[1] = 0;
                        }
                        Con[2] = PlatformGame.GameMode;
                        Config.setRecord(1, Con, 0, Con.length);
                        Config.closeRecordStore();
                        Con = null;
                    } catch (Exception e) { 
                    }

                }
            }
        } else if (PlatformGame.GameState == 6 || PlatformGame.GameState == 7) {
                //Die
                if (ReDraw) {
                    g.setColor(0x010032);
                    // Clears the whole screen to a dark fill before drawing the tally of collected
                    // items and defeated enemies against level totals.
                    g.fillRect(0, 0, w, h);

                    g.setColor(0xbfeefc);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString(sScore, w >> 1, 0, Graphics.TOP | Graphics.HCENTER);
                    //Donuts
                    pDonut.Draw(12, 32);
                    // Each row shows a player count over the level total, for example 5 of 12
                    // donuts reads x 5/12.
                    g.drawString("x " + Player.pDonut + "/" + ActiveArea.pAllDonut, 32, 30, Graphics.TOP | Graphics.LEFT);
                    //Cherry
                    pCherry.Draw(10, 48);
                    g.drawString("x " + Player.pCherry + "/" + ActiveArea.pAllCherry, 32, 50, Graphics.TOP | Graphics.LEFT);
                    //Chicken
                    pChicken.Draw(7, 70);
                    Bonus.FirePicture.Draw(13, 65);
                    g.drawString("x " + Player.pChicken + "/" + ActiveArea.pAllChicken, 32, 70, Graphics.TOP | Graphics.LEFT);

                    //Heart
                    pHeart.Draw(10, 92);
                    g.drawString("x " + Player.pHeart + "/" + ActiveArea.pAllHeart, 32, 90, Graphics.TOP | Graphics.LEFT);

                    //Zombie
                    pZombie.Draw(70, 30);
                    g.drawString("x " + Player.pZombie + "/" + ActiveArea.pAllZombie, 90, 30, Graphics.TOP | Graphics.LEFT);
                    //Knight
                    pKnight.Draw(70, 50);
                    g.drawString("x " + Player.pKnight + "/" + ActiveArea.pAllKnight, 90, 50, Graphics.TOP | Graphics.LEFT);
                    //Bats
                    pBats.Draw(70, 70);
                    g.drawString("x " + Player.pBats + "/" + ActiveArea.pAllBats, 90, 70, Graphics.TOP | Graphics.LEFT);

                    //Draw text with color
                    if ((++flashing_counter) < 10) {
                        g.setColor(0xf1908e);
                    } else {
                        g.setColor(0xbfeefc);
                        if (flashing_counter > 20) {
                            flashing_counter = 0;
                        }
                    }
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    // State 7 only offers to continue; state 6 offers saving on the left and the
                    // next level on the right.
                    if (PlatformGame.GameState == 7) {
                        g.drawString(sFireToContinue, w >> 1, h, Graphics.BOTTOM | Graphics.HCENTER);
                    } else {
                        g.drawString(sSave, 0, h, Graphics.BOTTOM | Graphics.LEFT);
                        g.drawString(sNext, w, h, Graphics.BOTTOM | Graphics.RIGHT);
                    }
                    Snow.Draw();
                }
                ReDraw = !ReDraw; //Create flashing
                // Any of the three inputs leaves the screen; only the left soft key in state 6
                // also saves first.
                if (PlatformGame.SoftLeft || PlatformGame.SoftRight || PlatformGame.KeyFire) {
                    PlatformGame.KeyFire = false;
                    PlatformGame.SoftRight = false;
                    if (PlatformGame.SoftLeft && PlatformGame.GameState == 6) {
                        byte[] save = null;

                        try {
                            RecordStore SaveStore;
                            // A new store gets a blank 6-byte record so that setRecord(1) below
                            // has a record to overwrite.
                            SaveStore = RecordStore.openRecordStore("save", true);
                            save = new byte[6];
                            if (SaveStore.getNumRecords() == 0) {
                                SaveStore.addRecord(save, 0, save.length);
                            }

                            // Layout read back by LoadGame: level, upgrade, ScoreToUpgrade divided
                            // by 100, score high byte, score low byte, player state; only the low
                            // 16 bits of the score are kept.
                            save[0] = (byte) PlatformGame.CurrentLevel;
                            save[1] = (byte) (Player.Upgrade);
                            save[2] = (byte) (Player.ScoreToUpgrade / 100);
                            save[3] = (byte) ((Player.score & 0xff00) >> 8);
                            save[4] = (byte) (Player.score & 0xff);
                            save[5] = (byte) Player.State;

                            SaveStore.setRecord(1, save, 0, save.length);
                            SaveStore.closeRecordStore();
                            save = null;
                        } catch (Exception e) { 
                        }
                    }
                    PlatformGame.SoftLeft = false;
                    // State 6 goes on to the next level; state 7 returns to the main menu with a
                    // reset game.
                    if (PlatformGame.GameState == 6) {
                        PlatformGame.NextLevel();
                    } else
                    {
                        PlatformGame.KeyFire = false;
                        PlatformGame.SoftRight = false;
                        MenuPosition = 0;
                        sCurrentMenu = sMainMenu;
                        sOptionsMenu = sMainOptionsMenu;
                        PlatformGame.RestartGame();
                    }
                }
            } else if (PlatformGame.GameState == 9) {
                // The help page is drawn once and ReDraw stays false until a page change sets it
                // again, so this screen does not blink.
                if (ReDraw) {
                    g.drawImage(pMenuFon, 0, 0, Graphics.TOP | Graphics.LEFT);
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(0xf1908e);
                    g.drawLine(0, StringsStartY - 2, getWidth(), StringsStartY - 2);

                    g.setColor(0xf1908e);
                    g.drawString(sMainMenu[2], getWidth() >> 1, 2, Graphics.TOP | Graphics.HCENTER);

                    g.setColor(0xbfeefc);
                    // Stops at the page size or the end of the text; null slots left by ParseHelp
                    // are skipped and show as blank rows.
                    for (int i = PagePos; (i - PagePos) < StringsInScreen && i < HelpLength; i++) {
                        if (HelpStrings[i] != null) {
                            g.setColor(0);
                            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                            // Four black copies shifted by one pixel, then a light blue copy in
                            // place, give outlined text.
                            g.drawString(HelpStrings[i], -1, (i - PagePos) * StringsDeltaY + StringsStartY, Graphics.TOP | Graphics.LEFT);
                            g.drawString(HelpStrings[i], 0, (i - PagePos) * StringsDeltaY + StringsStartY - 1, Graphics.TOP | Graphics.LEFT);
                            g.drawString(HelpStrings[i], 1, (i - PagePos) * StringsDeltaY + StringsStartY, Graphics.TOP | Graphics.LEFT);
                            g.drawString(HelpStrings[i], 0, (i - PagePos) * StringsDeltaY + StringsStartY + 1, Graphics.TOP | Graphics.LEFT);
                            g.setColor(0xbfeefc);
                            g.drawString(HelpStrings[i], 0, (i - PagePos) * StringsDeltaY + StringsStartY, Graphics.TOP | Graphics.LEFT);
                        }
                    }

                    // This local h shadows the field; the bar is split into HelpLength /
                    // StringsInScreen + 1 slots, for example 25 rows at 6 per page give 5 slots,
                    // and 80 pixels of height give slots of 16.
                    int h = (StringsEndY - StringsStartY) / (HelpLength / StringsInScreen + 1);
                    g.setColor(0xbfeefc);
                    g.fillRect(getWidth() - 5, StringsStartY, 5, h*(HelpLength / StringsInScreen + 1));
                    // The highlighted slot is the page index, for example PagePos 12 with 6 rows
                    // per page selects slot 2.
                    int i = PagePos / StringsInScreen;
                    g.setColor(0xf1908e);
                    g.fillRect(getWidth() - 4, (StringsStartY + h*i), 3, h);
                    g.setColor(0xf1908e);
                    g.drawRect(getWidth() - 5, (StringsStartY + h*i), 4, h - 1);

                    g.setColor(0xf1908e);
                    g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
                    g.drawString(sMainMenu[sMainMenu.length - 1], 0, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
                    g.drawString(sPageDown, getWidth(), getHeight(), Graphics.BOTTOM | Graphics.RIGHT);

                    ReDraw = false;
                }
                // SoftRight pages down here because neither commandAction nor SetKey turns it into
                // fire while the state is 9.
                if (PlatformGame.KeyDown || PlatformGame.SoftRight) {
                    PlatformGame.KeyDown = false;
                    PlatformGame.SoftRight = false;
                    // Paging forward happens only while rows remain, so the last page always shows
                    // at least one row; paging back stops at the first page.
                    if (PagePos + StringsInScreen < HelpLength) {
                        PagePos += StringsInScreen;
                    }
                    ReDraw = true;
                } else if (PlatformGame.KeyUp) {
                    PlatformGame.KeyUp = false;
                    PlatformGame.SoftLeft = false;
                    if (PagePos - StringsInScreen >= 0) {
                        PagePos -= StringsInScreen;
                    }
                    ReDraw = true;
                } else if (PlatformGame.KeyFire || PlatformGame.SoftLeft) {
                    PlatformGame.KeyFire = false;
                    PlatformGame.SoftLeft = false;
                    MenuPosition = 0;
                    PlatformGame.GameState = 1;
                }
            }
    }

    protected void keyPressed(int keyCode) {
        SetKey(keyCode, true);
    }

    /**
     * Any release clears every input flag, not just the one for the released key, so holding two
     * keys and releasing one stops both.
     */
    protected void keyReleased(int keyCode) {
        PlatformGame.SoftRight = false;
        PlatformGame.SoftLeft = false;
        PlatformGame.KeyFire = false;
        PlatformGame.KeyDown = false;
        PlatformGame.KeyDownRight = false;
        PlatformGame.KeyDownLeft = false;
        PlatformGame.KeyUpRight = false;
        PlatformGame.KeyUpLeft = false;
        PlatformGame.KeyRight = false;
        PlatformGame.KeyLeft = false;
        PlatformGame.KeyUp = false;
    }

    /**
     * Turns one key code into input flags; key codes -6 and -7 set SoftLeft and SoftRight before
     * the game-action checks.
     */
    protected void SetKey(int Key, boolean Press) 
			{
				if (Key == -6)  PlatformGame.SoftLeft = Press;
				if (Key == -7)  PlatformGame.SoftRight = Press;
				if ((Key == Canvas.KEY_POUND || (PlatformGame.SoftLeft)) && (PlatformGame.GameState == 3))
				{
					//Нажимаем на игре на решетку или мягкую клавишу
					if (Player.State == 0xff)
					{
						//Решетка - это паузка. Но если игрок умер, то паузу нельзя вызвать
					}
					else
					{
						// The pause menu opens only on press and only while Player.State is not
						// 0xff.
						if (Press)
						{
							sCurrentMenu = sGameMenu;
							PlatformGame.GameState = 1;
						}
					}
				}				
				else if ((PlatformGame.SoftRight) && (PlatformGame.GameState != 9)) 
				{
					//Нажимаем на Fire вместо стрелки
					Key = Canvas.KEY_NUM5;
				}				
				//Повторяем ту же петрушку, только для жестких кнопок
				int GameAction = getGameAction(Key);
				// Each direction accepts either the device game action or the matching digit key,
				// while the diagonals come only from 1, 3, 7 and 9.
				if ((GameAction == UP) || (Key == Canvas.KEY_NUM2)) PlatformGame.KeyUp = Press;
				if ((GameAction == LEFT) || (Key == Canvas.KEY_NUM4)) PlatformGame.KeyLeft = Press;
				if ((GameAction == RIGHT) || (Key == Canvas.KEY_NUM6)) PlatformGame.KeyRight = Press;
				if (Key == Canvas.KEY_NUM1) PlatformGame.KeyUpLeft = Press;
				if (Key == Canvas.KEY_NUM3) PlatformGame.KeyUpRight = Press;
				if (Key == Canvas.KEY_NUM7) PlatformGame.KeyDownLeft = Press;
				if (Key == Canvas.KEY_NUM9) PlatformGame.KeyDownRight = Press;
				if ((GameAction == DOWN) || (Key == Canvas.KEY_NUM8)) PlatformGame.KeyDown = Press;
				if ((GameAction == FIRE) || (Key == Canvas.KEY_NUM5)) PlatformGame.KeyFire = Press;		
			}
	

    /**
     * Sets the highlight or normal style for the next menu row; it draws through PlatformGame.Gfx,
     * so it must run after paint has stored the current Graphics there.
     */
    public static void SelectPos(boolean Value) {
        if (Value) {
            PlatformGame.Gfx.setColor(0xf1908e);
            PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
        } else {
            PlatformGame.Gfx.setColor(0xbfeefc);
            PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        }
    }

    /**
     * Restarts the game, then overwrites level, upgrade, player state and score from record 1 of
     * "save" before NextLevel loads that level; with no record the restarted game starts instead.
     */
    public static void LoadGame() {
        PlatformGame.RestartGame();
        RecordStore myStore;
        try {
            myStore = RecordStore.openRecordStore("save", true);
            if (myStore.getNumRecords() == 0) {
                PlatformGame.RestartGame();
            } else {
                byte[] savegame = myStore.getRecord(1);
                PlatformGame.CurrentLevel = savegame[0];
                Player.set_Upgrade(savegame[1]);
                // The upgrade threshold was stored divided by 100, so 1500 travels as 15 and comes
                // back as 1500, and any remainder below 100 is lost.
                Player.ScoreToUpgrade = savegame[2] * 100;
                Player.flashing_counter = 1;
                Player.State = savegame[5];
                int ScoreHigh = 0;
                int ScoreLow = 0;
                // Bytes are signed, so negative values get 256 added: a score of 200 is stored as
                // 0 and -56 and rebuilt as 0 * 256 + (-56 + 256) = 200.
                if (savegame[3] >= 0) {
                    ScoreHigh = savegame[3];
                } else {
                    ScoreHigh = savegame[3] + 256;
                }
                if (savegame[4] >= 0) {
                    ScoreLow = savegame[4];
                } else {
                    ScoreLow = savegame[4] + 256;
                }
                Player.score = (ScoreHigh << 8) + ScoreLow;
            }
            // NextLevel runs only if the store calls succeed; any error is swallowed before that
            // call.
            myStore.closeRecordStore();
            PlatformGame.NextLevel();
            System.gc();
        } catch (Exception e) {
        }
    }

    /**
     * Switches to state 9 with a fresh page, loads the help resource, measures fonts through
     * PlatformGame.Gfx and splits the text into rows that fit the screen width.
     */
    public static void ParseHelp() {
        ReDraw = true;
        PlatformGame.GameState = 9;

        try {
            DataInputStream is = new DataInputStream(PlatformGame.pPlatformGame.getClass().getResourceAsStream("/P/res/help"));

            HelpText = "";
            String line = "";
            try {

                // The loop ends when readUTF throws EOFException at the end of the resource; each
                // UTF string becomes one newline-terminated paragraph.
                while ((line = is.readUTF()) != null) {
                    HelpText = HelpText + line + "\n";
                }
            } catch (EOFException ex) {
            }
            is.close();
        } catch (Exception e) {
        }

        PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
        // The bottom of the text area leaves room for the medium-font labels drawn at the foot of
        // the screen.
        StringsEndY = h - PlatformGame.Gfx.getFont().getHeight();

        PlatformGame.Gfx.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // Row width is estimated from the width of one sample character, HelpText.charAt(2), so
        // the text needs at least three characters; for example 123 pixels over a 5-pixel
        // character allows 24 characters.
        CharsInString = (w - 5) / PlatformGame.Gfx.getFont().charWidth(HelpText.charAt(2));
        StringsStartY = PlatformGame.Gfx.getFont().getHeight() + 5;
        StringsDeltaY = PlatformGame.Gfx.getFont().getHeight() + 3;
        // With a small font 12 pixels high and a medium one 15, EndY is 113, StartY 17, DeltaY 15,
        // giving (113 - 17) / 15 = 6 rows per page.
        StringsInScreen = (StringsEndY - StringsStartY) / StringsDeltaY;
        PagePos = 0;

        // Room for at most 100 wrapped rows.
        HelpStrings = new String[100];
        // StartPos marks where the current row begins, PreviousSpace the last space seen, and a
        // nonzero EndPos signals a finished row StartPosOld..EndPos for the copy step at the end
        // of each pass.
        int StartPos = 0, StartPosOld = 0, EndPos = 0, PreviousSpace = 0;
        int StringCounter = 0;
        for (int i = 0; i < HelpText.length(); i++) {
            // A newline past the width limit breaks at the last space when one lies inside the
            // row, otherwise cuts at exactly CharsInString, then rewinds the scan so the rest
            // before the newline is wrapped again. With 10 characters per row, aaaa bbbb cccc
            // followed by a newline yields aaaa bbbb and then cccc.
            if ((HelpText.charAt(i) == '\n') && (i - StartPos > CharsInString)) {
                if (StartPos < PreviousSpace - 1) {
                    EndPos = PreviousSpace - 1;
                    StartPosOld = StartPos;
                    StartPos = PreviousSpace + 1;
                } else {
                    EndPos = StartPos + CharsInString - 1;
                    StartPosOld = StartPos;
                    StartPos = StartPos + CharsInString;
                }
                i = StartPos;
            } else if (HelpText.charAt(i) == '\n') {
                // A newline within the limit ends the row; in the other case the counter advances
                // without storing text, leaving a null slot.
                if (StartPos != i - 1) {
                    EndPos = i - 1;
                    StartPosOld = StartPos;
                } else {
                    StringCounter++;
                }
                StartPos = i + 1;
            } else if ((HelpText.charAt(i) == ' ') && (i - StartPos > CharsInString)) {
                if (StartPos < PreviousSpace - 1) {
                    EndPos = PreviousSpace - 1;
                    StartPosOld = StartPos;
                    StartPos = PreviousSpace + 1;
                } else {
                    EndPos = StartPos + CharsInString - 1;
                    StartPosOld = StartPos;
                    StartPos = StartPos + CharsInString;
                }
            } else if (HelpText.charAt(i) == ' ') {
                PreviousSpace = i;
            }
            if (EndPos != 0) {
                HelpStrings[StringCounter] = HelpText.substring(StartPosOld, EndPos + 1);
                StringCounter++;
                EndPos = 0;
            }
        }
        // HelpLength counts stored rows and null slots alike, which the help screen uses for
        // paging and the scroll bar.
        HelpLength = StringCounter;
    }
}
