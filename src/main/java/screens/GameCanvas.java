/*
 * Runs two phases on one canvas. Built with a MIDlet and a delay, it decrypts an embedded block
 * with RC4 keyed by a SHA-1 digest and checks a second SHA-1. It then takes 20 integers and a
 * splash image from the plaintext and shows the image from its own thread for a fixed run, before
 * raising loadStage and handing over to Comb. Built with a Comb, it loads settings from a record
 * store; updateFrame then drains the shared BaseScreen event queue into a stack of screens and
 * repaints, while paint draws the top screen under wipe transitions. Resource, time and display
 * lookups yield nothing until loadStage reaches 1.
 */
package screens;

import component.BaseScreen;
import component.DialogBox;
import component.GameEvent;
import component.Resources;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

import midlet.Comb;
import util.FrameSet;
import util.MidiPlayer;
import util.ResourceUtil;

/**
 * Implements Runnable only for the splash loop in run; the game phase is driven from outside
 * through updateFrame, and no thread starts unless startThread is called. Static fields are shared
 * by every instance, so the splash canvas and the game canvas see the same loadStage, screen stack
 * and save data.
 */
public final class GameCanvas extends Canvas implements Runnable {
    /**
     * Passed to new screens (MainMenuScreen, PuzzleScreen); set only by the game constructor, so
     * it stays null on the splash instance.
     */
    Comb game;
    /**
     * Screens in push order, with the last element as the top. processEvents offers each event
     * from the top down, and popScreen reveals the element below; pushes and pops synchronize on
     * the Vector itself.
     */
    static Vector screenStack;
    /**
     * While true, every tick queues a type-5 code-131 event instead of counting, and handleEvent
     * turns code 131 into an exit request.
     */
    public static boolean pauseRequested;
    /**
     * Set by requestExit; handleEvent's code 131 also sets Comb.exitRequested alongside it.
     */
    public static boolean exitRequested;
    /**
     * True between hideNotify and showNotify; while set, updateFrame skips repainting, which also
     * freezes a running transition because transitionStep only advances inside paint.
     */
    boolean hidden;
    /**
     * The screen at the top of screenStack after a push or pop, or null once the stack empties;
     * drawScreen paints it when drawCurrent is set.
     */
    public static BaseScreen currentScreen;
    /**
     * Created on the first showMenu call and reused by later calls.
     */
    MainMenuScreen menuScreen;
    /**
     * Persisted by writeSave and restored by loadSave; a newly created store starts with [0][0] =
     * 1.
     */
    public static byte[][] saveData;
    /**
     * Loaded from "back" by handleEvent code 132 when null, and dropped before a PuzzleScreen is
     * pushed.
     */
    public static Image backgroundImage;
    /**
     * Four 37x38 frames per set, built by loadImages and released by unloadImages, which every
     * pushScreen calls.
     */
    static FrameSet buttonImages;
    static FrameSet buttonImages2;
    /**
     * Two 25x24 frames per set, loaded and released together with the button sets.
     */
    static FrameSet iconImages;
    static FrameSet iconImages2;
    /**
     * First byte of the save record; both settings default to 2 and keep that value when no record
     * can be read.
     */
    public static int saveMajor;
    /**
     * Second byte of the save record.
     */
    public static int soundSetting;
    /**
     * Current background player; handleEvent closes and replaces it, and shutdown closes it.
     */
    public static MidiPlayer music;
    /**
     * Counted once per tick and never reset here.
     */
    int ticks;
    /**
     * Counted with ticks but reset to 0 when the increment wraps past Integer.MAX_VALUE, so it
     * stays non-negative.
     */
    int frames;
    /**
     * When false, paint skips the current screen and draws only the transition shapes. It is set
     * true halfway through a transition, by popScreen and by dialog pushes.
     */
    static boolean drawCurrent;
    /**
     * While true, paint draws one transition step per call, and updateFrame delivers no events and
     * no ticks.
     */
    static boolean transitionActive;
    /**
     * Styles 0 to 2 cover the screen. Each adds 3 once fully covered, so styles 3 to 5 uncover it
     * again in the matching pattern.
     */
    static int transitionType;
    /**
     * Incremented once per paint during a transition and reset to 0 at each phase change; because
     * the increment follows the switch, the second phase starts at step 1.
     */
    static int transitionStep;
    /**
     * 20 slots, filled by loadResources with the decimal text of 20 integers from the plaintext.
     * Splash paints then pass each slot once through decodeString, and the checkIntegrity methods
     * read slots 6 and 14.
     */
    private static String[] decodedStrings;
    /**
     * Holds the 1083-byte encrypted block from the static initializer. loadResources replaces it
     * with the decrypted payload and then sets it to null.
     */
    private static byte[] data;
    /**
     * Index of the next decodedStrings slot for paint to transform; it stops advancing at 20.
     */
    private int decodedCount = 0;
    /**
     * Target length of one splash frame in milliseconds, set to 64 by the splash constructor.
     */
    private int frameDelay;
    /**
     * Total splash run in milliseconds; 2048 / 64 gives 32 frames.
     */
    private long runDuration;
    /**
     * Sum of frameDelay over the splash frames drawn, not wall-clock time. It reaches 2048 after
     * 32 frames and is then left in place for the checkIntegrity methods to subtract.
     */
    private static long elapsedTime;
    private static MIDlet midlet;
    private Image splashImage;
    /**
     * decryptData rejects any block whose first byte differs from this value.
     */
    private byte magic = (byte) 2;
    /**
     * RC4 permutation of 0..255, built by rc4Init and reshuffled by every byte rc4Crypt processes.
     */
    private final byte[] rc4State = new byte[256];
    /**
     * RC4 indices saved between rc4Crypt calls so the keystream continues across calls.
     */
    private int rc4I;
    private int rc4J;
    /**
     * SHA-1 chaining words, set by resetHash and updated by each processBlock.
     */
    private int hash0;
    private int hash1;
    private int hash2;
    private int hash3;
    private int hash4;
    /**
     * Counts bits already compressed, 512 per block, so finishHash can append the message length
     * in bits.
     */
    private long hashBytes;
    /**
     * Number of bytes waiting in hashBuffer, 0 to 63 between calls.
     */
    private int hashBufferLength;
    /**
     * 64-byte staging block for partial input. resetHash allocates both buffers and finishHash
     * drops them, so updateHash needs a resetHash before it.
     */
    private byte[] hashBuffer;
    /**
     * 80-word message schedule reused by processBlock.
     */
    private int[] hashWords;
    /**
     * 0 during the splash, 1 after markStarted, and 2 once the first hideNotify at stage 1
     * consumes it. currentTime, openResource and getCurrentDisplayable test for at least 1.
     */
    private static int loadStage;
    /**
     * Fixed comparison values set in the static initializer; checkIntegrityA and B compare against
     * guardValue14 and checkIntegrityC against guardValue6.
     */
    private static int guardValue0;
    private static long guardValue1;
    private static int guardValue2;
    private static long guardValue3;
    private static int guardValue4;
    private static long guardValue5;
    private static int guardValue6;
    private static long guardValue7;
    private static int guardValue8;
    private static long guardValue9;
    private static int guardValue10;
    private static long guardValue11;
    private static int guardValue12;
    private static long guardValue13;
    private static int guardValue14;
    private static long guardValue15;
    private static int guardValue16;
    private static long guardValue17;
    private static int guardValue18;
    private static long guardValue19;

    static {
        // The guard constants are assigned before any instance exists, so the checkIntegrity
        // methods can read them at any time.
        guardValue0 = 285017570;
        guardValue1 = -1757983097;
        guardValue2 = -956485776;
        guardValue3 = 815846602;
        guardValue4 = -745015639;
        guardValue5 = -2125584492;
        guardValue6 = 466154551;
        guardValue7 = -380046988;
        guardValue8 = 19551;
        guardValue9 = 19551;
        guardValue10 = -1634563036;
        guardValue11 = 19526;
        guardValue12 = 19526;
        guardValue13 = 2080603819;
        guardValue14 = 1955452754;
        guardValue15 = -531976851;
        guardValue16 = 1249314696;
        guardValue17 = 456141970;
        guardValue18 = -108681091;
        guardValue19 = -270746416;
        // The 1083-byte length must match the literal assignments below, indices 0 through 1082.
        decodedStrings = new String[20];
        data = new byte[1083];
        // 0 marks the splash phase; lookups gated on loadStage return null or 0 until markStarted.
        loadStage = 0;
        screenStack = new Vector();
        // 8 rows of 5 bytes, stored as 40 bytes after the two setting bytes of the save record.
        saveData = new byte[8][5];
        // Defaults used when loadSave finds no record or fails; a stored record overwrites them.
        GameCanvas.saveMajor = 2;
        GameCanvas.soundSetting = 2;
        byte[] dataToLoad = null;

        byte[] dataRef = new byte[1083];
        // Encrypted block: check values followed by the splash image
        data[0] = (byte) 0x02;
        data[1] = (byte) 0x64;
        data[2] = (byte) 0x3a;
        data[3] = (byte) 0x44;
        data[4] = (byte) 0x0a;
        data[5] = (byte) 0x44;
        data[6] = (byte) 0xc2;
        data[7] = (byte) 0xae;
        data[8] = (byte) 0x4c;
        data[9] = (byte) 0x58;
        data[10] = (byte) 0x5e;
        data[11] = (byte) 0xa9;
        data[12] = (byte) 0x60;
        data[13] = (byte) 0xcf;
        data[14] = (byte) 0x62;
        data[15] = (byte) 0x1d;
        data[16] = (byte) 0xb5;
        data[17] = (byte) 0x8d;
        data[18] = (byte) 0x8c;
        data[19] = (byte) 0xab;
        data[20] = (byte) 0x89;
        data[21] = (byte) 0xa2;
        data[22] = (byte) 0xe6;
        data[23] = (byte) 0xcd;
        data[24] = (byte) 0x3d;
        data[25] = (byte) 0xa0;
        data[26] = (byte) 0x4c;
        data[27] = (byte) 0x07;
        data[28] = (byte) 0xa9;
        data[29] = (byte) 0x2f;
        data[30] = (byte) 0x54;
        data[31] = (byte) 0xa7;
        data[32] = (byte) 0x75;
        data[33] = (byte) 0x82;
        data[34] = (byte) 0x48;
        data[35] = (byte) 0xb3;
        data[36] = (byte) 0xb7;
        data[37] = (byte) 0x64;
        data[38] = (byte) 0xd3;
        data[39] = (byte) 0xe3;
        data[40] = (byte) 0x92;
        data[41] = (byte) 0x11;
        data[42] = (byte) 0x6a;
        data[43] = (byte) 0xfc;
        data[44] = (byte) 0x77;
        data[45] = (byte) 0x79;
        data[46] = (byte) 0x10;
        data[47] = (byte) 0x8a;
        data[48] = (byte) 0x94;
        data[49] = (byte) 0xa3;
        data[50] = (byte) 0x50;
        data[51] = (byte) 0xea;
        data[52] = (byte) 0x66;
        data[53] = (byte) 0x82;
        data[54] = (byte) 0x2c;
        data[55] = (byte) 0x10;
        data[56] = (byte) 0x34;
        data[57] = (byte) 0x67;
        data[58] = (byte) 0x2e;
        data[59] = (byte) 0x85;
        data[60] = (byte) 0xe6;
        data[61] = (byte) 0xc6;
        data[62] = (byte) 0x97;
        data[63] = (byte) 0x4c;
        data[64] = (byte) 0xad;
        data[65] = (byte) 0x4a;
        data[66] = (byte) 0xc3;
        data[67] = (byte) 0xeb;
        data[68] = (byte) 0xbd;
        data[69] = (byte) 0xdd;
        data[70] = (byte) 0x8a;
        data[71] = (byte) 0xc8;
        data[72] = (byte) 0x74;
        data[73] = (byte) 0x7c;
        data[74] = (byte) 0x3a;
        data[75] = (byte) 0x6c;
        data[76] = (byte) 0x2d;
        data[77] = (byte) 0x49;
        data[78] = (byte) 0xb9;
        data[79] = (byte) 0x79;
        data[80] = (byte) 0x8c;
        data[81] = (byte) 0x37;
        data[82] = (byte) 0x51;
        data[83] = (byte) 0x9b;
        data[84] = (byte) 0x96;
        data[85] = (byte) 0x90;
        data[86] = (byte) 0xe5;
        data[87] = (byte) 0xff;
        data[88] = (byte) 0xab;
        data[89] = (byte) 0x0a;
        data[90] = (byte) 0xad;
        data[91] = (byte) 0xca;
        data[92] = (byte) 0x2a;
        data[93] = (byte) 0xb4;
        data[94] = (byte) 0xad;
        data[95] = (byte) 0xcf;
        data[96] = (byte) 0xa8;
        data[97] = (byte) 0xf2;
        data[98] = (byte) 0x05;
        data[99] = (byte) 0x8a;
        data[100] = (byte) 0xc3;
        data[101] = (byte) 0xb4;
        data[102] = (byte) 0x62;
        data[103] = (byte) 0x0c;
        data[104] = (byte) 0xac;
        data[105] = (byte) 0x57;
        data[106] = (byte) 0x33;
        data[107] = (byte) 0xca;
        data[108] = (byte) 0x73;
        data[109] = (byte) 0x78;
        data[110] = (byte) 0xaa;
        data[111] = (byte) 0x35;
        data[112] = (byte) 0xba;
        data[113] = (byte) 0x42;
        data[114] = (byte) 0x57;
        data[115] = (byte) 0x00;
        data[116] = (byte) 0x3a;
        data[117] = (byte) 0x46;
        data[118] = (byte) 0x90;
        data[119] = (byte) 0xd6;
        data[120] = (byte) 0xcf;
        data[121] = (byte) 0x95;
        data[122] = (byte) 0xea;
        data[123] = (byte) 0x37;
        data[124] = (byte) 0x50;
        data[125] = (byte) 0x59;
        data[126] = (byte) 0x42;
        data[127] = (byte) 0x45;
        data[128] = (byte) 0xc2;
        data[129] = (byte) 0x62;
        data[130] = (byte) 0x95;
        data[131] = (byte) 0x42;
        data[132] = (byte) 0x47;
        data[133] = (byte) 0x10;
        data[134] = (byte) 0x42;
        data[135] = (byte) 0x12;
        data[136] = (byte) 0x5a;
        data[137] = (byte) 0x56;
        data[138] = (byte) 0xd7;
        data[139] = (byte) 0x04;
        data[140] = (byte) 0xb0;
        data[141] = (byte) 0x2b;
        data[142] = (byte) 0xc2;
        data[143] = (byte) 0x5b;
        data[144] = (byte) 0x27;
        data[145] = (byte) 0xa3;
        data[146] = (byte) 0xa7;
        data[147] = (byte) 0xd8;
        data[148] = (byte) 0xd1;
        data[149] = (byte) 0x14;
        data[150] = (byte) 0x04;
        data[151] = (byte) 0xcd;
        data[152] = (byte) 0x2d;
        data[153] = (byte) 0xad;
        data[154] = (byte) 0x44;
        data[155] = (byte) 0xf4;
        data[156] = (byte) 0xb3;
        data[157] = (byte) 0x83;
        data[158] = (byte) 0x58;
        data[159] = (byte) 0x6a;
        data[160] = (byte) 0xa0;
        data[161] = (byte) 0x77;
        data[162] = (byte) 0xc0;
        data[163] = (byte) 0x9a;
        data[164] = (byte) 0x11;
        data[165] = (byte) 0xa6;
        data[166] = (byte) 0x5e;
        data[167] = (byte) 0x88;
        data[168] = (byte) 0x66;
        data[169] = (byte) 0xaf;
        data[170] = (byte) 0xd5;
        data[171] = (byte) 0x19;
        data[172] = (byte) 0x6f;
        data[173] = (byte) 0x32;
        data[174] = (byte) 0xa0;
        data[175] = (byte) 0x29;
        data[176] = (byte) 0x40;
        data[177] = (byte) 0x4c;
        data[178] = (byte) 0x8c;
        data[179] = (byte) 0x9f;
        data[180] = (byte) 0x97;
        data[181] = (byte) 0x7c;
        data[182] = (byte) 0x38;
        data[183] = (byte) 0x50;
        data[184] = (byte) 0x14;
        data[185] = (byte) 0x4f;
        data[186] = (byte) 0x13;
        data[187] = (byte) 0x78;
        data[188] = (byte) 0x3f;
        data[189] = (byte) 0x6e;
        data[190] = (byte) 0x5e;
        data[191] = (byte) 0x21;
        data[192] = (byte) 0x03;
        data[193] = (byte) 0x74;
        data[194] = (byte) 0xca;
        data[195] = (byte) 0x2b;
        data[196] = (byte) 0x91;
        data[197] = (byte) 0xcf;
        data[198] = (byte) 0x3a;
        data[199] = (byte) 0x1d;
        data[200] = (byte) 0xc4;
        data[201] = (byte) 0x26;
        data[202] = (byte) 0x18;
        data[203] = (byte) 0x2e;
        data[204] = (byte) 0x64;
        data[205] = (byte) 0xaf;
        data[206] = (byte) 0xee;
        data[207] = (byte) 0xee;
        data[208] = (byte) 0x07;
        data[209] = (byte) 0x64;
        data[210] = (byte) 0x57;
        data[211] = (byte) 0x98;
        data[212] = (byte) 0xdc;
        data[213] = (byte) 0x67;
        data[214] = (byte) 0x61;
        data[215] = (byte) 0x89;
        data[216] = (byte) 0x8d;
        data[217] = (byte) 0x54;
        data[218] = (byte) 0xf3;
        data[219] = (byte) 0x9b;
        data[220] = (byte) 0x91;
        data[221] = (byte) 0x5f;
        data[222] = (byte) 0x6e;
        data[223] = (byte) 0x93;
        data[224] = (byte) 0xe9;
        data[225] = (byte) 0xf1;
        data[226] = (byte) 0x5c;
        data[227] = (byte) 0x15;
        data[228] = (byte) 0xff;
        data[229] = (byte) 0x20;
        data[230] = (byte) 0x86;
        data[231] = (byte) 0x17;
        data[232] = (byte) 0xbe;
        data[233] = (byte) 0xf0;
        data[234] = (byte) 0xe9;
        data[235] = (byte) 0x56;
        data[236] = (byte) 0x1c;
        data[237] = (byte) 0xde;
        data[238] = (byte) 0x0a;
        data[239] = (byte) 0xa6;
        data[240] = (byte) 0xa3;
        data[241] = (byte) 0xfe;
        data[242] = (byte) 0x9d;
        data[243] = (byte) 0x71;
        data[244] = (byte) 0x1e;
        data[245] = (byte) 0xdf;
        data[246] = (byte) 0x4d;
        data[247] = (byte) 0x87;
        data[248] = (byte) 0x36;
        data[249] = (byte) 0x15;
        data[250] = (byte) 0x24;
        data[251] = (byte) 0xb7;
        data[252] = (byte) 0x22;
        data[253] = (byte) 0x14;
        data[254] = (byte) 0xd3;
        data[255] = (byte) 0x28;
        data[256] = (byte) 0x2e;
        data[257] = (byte) 0x57;
        data[258] = (byte) 0x83;
        data[259] = (byte) 0x33;
        data[260] = (byte) 0xdf;
        data[261] = (byte) 0x2c;
        data[262] = (byte) 0x1f;
        data[263] = (byte) 0x63;
        data[264] = (byte) 0x22;
        data[265] = (byte) 0x27;
        data[266] = (byte) 0x31;
        data[267] = (byte) 0x4b;
        data[268] = (byte) 0x50;
        data[269] = (byte) 0x51;
        data[270] = (byte) 0x6a;
        data[271] = (byte) 0x40;
        data[272] = (byte) 0xae;
        data[273] = (byte) 0x4a;
        data[274] = (byte) 0x89;
        data[275] = (byte) 0xc9;
        data[276] = (byte) 0x44;
        data[277] = (byte) 0x5a;
        data[278] = (byte) 0xd6;
        data[279] = (byte) 0x2b;
        data[280] = (byte) 0x74;
        data[281] = (byte) 0x28;
        data[282] = (byte) 0x4d;
        data[283] = (byte) 0x94;
        data[284] = (byte) 0xff;
        data[285] = (byte) 0x28;
        data[286] = (byte) 0x6c;
        data[287] = (byte) 0x43;
        data[288] = (byte) 0x65;
        data[289] = (byte) 0x4a;
        data[290] = (byte) 0xd5;
        data[291] = (byte) 0xac;
        data[292] = (byte) 0xbc;
        data[293] = (byte) 0x55;
        data[294] = (byte) 0x38;
        data[295] = (byte) 0xeb;
        data[296] = (byte) 0xa6;
        data[297] = (byte) 0xb3;
        data[298] = (byte) 0xa5;
        data[299] = (byte) 0x4b;
        data[300] = (byte) 0x1e;
        data[301] = (byte) 0x72;
        data[302] = (byte) 0x6d;
        data[303] = (byte) 0x8c;
        data[304] = (byte) 0x75;
        data[305] = (byte) 0x66;
        data[306] = (byte) 0x06;
        data[307] = (byte) 0xb1;
        data[308] = (byte) 0x82;
        data[309] = (byte) 0xae;
        data[310] = (byte) 0x5f;
        data[311] = (byte) 0x24;
        data[312] = (byte) 0xd9;
        data[313] = (byte) 0xf9;
        data[314] = (byte) 0x76;
        data[315] = (byte) 0x17;
        data[316] = (byte) 0xb1;
        data[317] = (byte) 0x1c;
        data[318] = (byte) 0x6d;
        data[319] = (byte) 0xdb;
        data[320] = (byte) 0x1b;
        data[321] = (byte) 0xb6;
        data[322] = (byte) 0xf8;
        data[323] = (byte) 0x64;
        data[324] = (byte) 0x09;
        data[325] = (byte) 0x8e;
        data[326] = (byte) 0xf6;
        data[327] = (byte) 0x6f;
        data[328] = (byte) 0xfe;
        data[329] = (byte) 0xe6;
        data[330] = (byte) 0x57;
        data[331] = (byte) 0xa7;
        data[332] = (byte) 0x1f;
        data[333] = (byte) 0xa3;
        data[334] = (byte) 0xc5;
        data[335] = (byte) 0x9e;
        data[336] = (byte) 0x2b;
        data[337] = (byte) 0x5e;
        data[338] = (byte) 0x9c;
        data[339] = (byte) 0x19;
        data[340] = (byte) 0x3b;
        data[341] = (byte) 0xc7;
        data[342] = (byte) 0x1b;
        data[343] = (byte) 0x2d;
        data[344] = (byte) 0x17;
        data[345] = (byte) 0xba;
        data[346] = (byte) 0x46;
        data[347] = (byte) 0x92;
        data[348] = (byte) 0xe0;
        data[349] = (byte) 0xe1;
        data[350] = (byte) 0x31;
        data[351] = (byte) 0x18;
        data[352] = (byte) 0xa8;
        data[353] = (byte) 0xba;
        data[354] = (byte) 0x60;
        data[355] = (byte) 0x12;
        data[356] = (byte) 0x52;
        data[357] = (byte) 0x4b;
        data[358] = (byte) 0x74;
        data[359] = (byte) 0x6f;
        data[360] = (byte) 0x5c;
        data[361] = (byte) 0xd0;
        data[362] = (byte) 0x70;
        data[363] = (byte) 0xe1;
        data[364] = (byte) 0x40;
        data[365] = (byte) 0x73;
        data[366] = (byte) 0x2b;
        data[367] = (byte) 0x46;
        data[368] = (byte) 0xb8;
        data[369] = (byte) 0x1e;
        data[370] = (byte) 0xb9;
        data[371] = (byte) 0x71;
        data[372] = (byte) 0xd8;
        data[373] = (byte) 0x48;
        data[374] = (byte) 0x66;
        data[375] = (byte) 0xbe;
        data[376] = (byte) 0x2c;
        data[377] = (byte) 0x81;
        data[378] = (byte) 0x79;
        data[379] = (byte) 0xf6;
        data[380] = (byte) 0xc3;
        data[381] = (byte) 0xbe;
        data[382] = (byte) 0x67;
        data[383] = (byte) 0xfe;
        data[384] = (byte) 0xfd;
        data[385] = (byte) 0x62;
        data[386] = (byte) 0x2b;
        data[387] = (byte) 0x5d;
        data[388] = (byte) 0x4c;
        data[389] = (byte) 0xbb;
        data[390] = (byte) 0x9a;
        data[391] = (byte) 0xff;
        data[392] = (byte) 0x55;
        data[393] = (byte) 0x15;
        data[394] = (byte) 0x07;
        data[395] = (byte) 0x72;
        data[396] = (byte) 0x14;
        data[397] = (byte) 0x5e;
        data[398] = (byte) 0x58;
        data[399] = (byte) 0x5c;
        data[400] = (byte) 0x8e;
        data[401] = (byte) 0x85;
        data[402] = (byte) 0x93;
        data[403] = (byte) 0x06;
        data[404] = (byte) 0x18;
        data[405] = (byte) 0x6a;
        data[406] = (byte) 0x38;
        data[407] = (byte) 0x95;
        data[408] = (byte) 0x59;
        data[409] = (byte) 0x61;
        data[410] = (byte) 0x96;
        data[411] = (byte) 0x08;
        data[412] = (byte) 0xd8;
        data[413] = (byte) 0xcd;
        data[414] = (byte) 0xef;
        data[415] = (byte) 0x08;
        data[416] = (byte) 0xdd;
        data[417] = (byte) 0x6d;
        data[418] = (byte) 0xb5;
        data[419] = (byte) 0x26;
        data[420] = (byte) 0xe7;
        data[421] = (byte) 0x84;
        data[422] = (byte) 0x8b;
        data[423] = (byte) 0x4f;
        data[424] = (byte) 0xcb;
        data[425] = (byte) 0x04;
        data[426] = (byte) 0x20;
        data[427] = (byte) 0xdc;
        data[428] = (byte) 0x4c;
        data[429] = (byte) 0x3b;
        data[430] = (byte) 0x44;
        data[431] = (byte) 0xf5;
        data[432] = (byte) 0x94;
        data[433] = (byte) 0x49;
        data[434] = (byte) 0x44;
        data[435] = (byte) 0x03;
        data[436] = (byte) 0x1b;
        data[437] = (byte) 0x43;
        data[438] = (byte) 0x84;
        data[439] = (byte) 0x6e;
        data[440] = (byte) 0x70;
        data[441] = (byte) 0x41;
        data[442] = (byte) 0xba;
        data[443] = (byte) 0xb1;
        data[444] = (byte) 0x14;
        data[445] = (byte) 0x26;
        data[446] = (byte) 0xd7;
        data[447] = (byte) 0x49;
        data[448] = (byte) 0xce;
        data[449] = (byte) 0x8b;
        data[450] = (byte) 0x1d;
        data[451] = (byte) 0x58;
        data[452] = (byte) 0xdc;
        data[453] = (byte) 0x45;
        data[454] = (byte) 0xd7;
        data[455] = (byte) 0xd0;
        data[456] = (byte) 0x14;
        data[457] = (byte) 0x9f;
        data[458] = (byte) 0xb6;
        data[459] = (byte) 0x20;
        data[460] = (byte) 0x7e;
        data[461] = (byte) 0x50;
        data[462] = (byte) 0x07;
        data[463] = (byte) 0x00;
        data[464] = (byte) 0xbe;
        data[465] = (byte) 0xa2;
        data[466] = (byte) 0x97;
        data[467] = (byte) 0xe3;
        data[468] = (byte) 0xe8;
        data[469] = (byte) 0xab;
        data[470] = (byte) 0xfa;
        data[471] = (byte) 0xc6;
        data[472] = (byte) 0xc6;
        data[473] = (byte) 0x04;
        data[474] = (byte) 0x27;
        data[475] = (byte) 0xb3;
        data[476] = (byte) 0xe2;
        data[477] = (byte) 0xa3;
        data[478] = (byte) 0x4e;
        data[479] = (byte) 0x21;
        data[480] = (byte) 0xc4;
        data[481] = (byte) 0xcc;
        data[482] = (byte) 0x4b;
        data[483] = (byte) 0x7a;
        data[484] = (byte) 0x8e;
        data[485] = (byte) 0xab;
        data[486] = (byte) 0x4d;
        data[487] = (byte) 0x63;
        data[488] = (byte) 0xfa;
        data[489] = (byte) 0x74;
        data[490] = (byte) 0x37;
        data[491] = (byte) 0x06;
        data[492] = (byte) 0xfa;
        data[493] = (byte) 0x3d;
        data[494] = (byte) 0x43;
        data[495] = (byte) 0xde;
        data[496] = (byte) 0x37;
        data[497] = (byte) 0x17;
        data[498] = (byte) 0x2a;
        data[499] = (byte) 0xc2;
        data[500] = (byte) 0x44;
        data[501] = (byte) 0x47;
        data[502] = (byte) 0xa1;
        data[503] = (byte) 0x0e;
        data[504] = (byte) 0xf3;
        data[505] = (byte) 0xb7;
        data[506] = (byte) 0x29;
        data[507] = (byte) 0x5f;
        data[508] = (byte) 0x72;
        data[509] = (byte) 0x18;
        data[510] = (byte) 0xf0;
        data[511] = (byte) 0x91;
        data[512] = (byte) 0xa9;
        data[513] = (byte) 0x1d;
        data[514] = (byte) 0xae;
        data[515] = (byte) 0xce;
        data[516] = (byte) 0x64;
        data[517] = (byte) 0x08;
        data[518] = (byte) 0xa5;
        data[519] = (byte) 0x76;
        data[520] = (byte) 0x7e;
        data[521] = (byte) 0x25;
        data[522] = (byte) 0x9d;
        data[523] = (byte) 0x0d;
        data[524] = (byte) 0x17;
        data[525] = (byte) 0x13;
        data[526] = (byte) 0x51;
        data[527] = (byte) 0x3d;
        data[528] = (byte) 0x58;
        data[529] = (byte) 0x4f;
        data[530] = (byte) 0x08;
        data[531] = (byte) 0xd8;
        data[532] = (byte) 0x97;
        data[533] = (byte) 0x23;
        data[534] = (byte) 0x30;
        data[535] = (byte) 0xd6;
        data[536] = (byte) 0xd7;
        data[537] = (byte) 0xb2;
        data[538] = (byte) 0xff;
        data[539] = (byte) 0x35;
        data[540] = (byte) 0xf1;
        data[541] = (byte) 0x90;
        data[542] = (byte) 0x73;
        data[543] = (byte) 0x89;
        data[544] = (byte) 0x94;
        data[545] = (byte) 0xab;
        data[546] = (byte) 0x51;
        data[547] = (byte) 0xb3;
        data[548] = (byte) 0xf5;
        data[549] = (byte) 0xa2;
        data[550] = (byte) 0x55;
        data[551] = (byte) 0x28;
        data[552] = (byte) 0xee;
        data[553] = (byte) 0xce;
        data[554] = (byte) 0xc9;
        data[555] = (byte) 0xe4;
        data[556] = (byte) 0xae;
        data[557] = (byte) 0xfa;
        data[558] = (byte) 0xf3;
        data[559] = (byte) 0x2d;
        data[560] = (byte) 0x67;
        data[561] = (byte) 0xba;
        data[562] = (byte) 0x76;
        data[563] = (byte) 0x9c;
        data[564] = (byte) 0xc3;
        data[565] = (byte) 0x11;
        data[566] = (byte) 0x17;
        data[567] = (byte) 0x58;
        data[568] = (byte) 0x72;
        data[569] = (byte) 0x27;
        data[570] = (byte) 0x42;
        data[571] = (byte) 0x99;
        data[572] = (byte) 0xb8;
        data[573] = (byte) 0x4e;
        data[574] = (byte) 0xc7;
        data[575] = (byte) 0x4e;
        data[576] = (byte) 0x49;
        data[577] = (byte) 0xba;
        data[578] = (byte) 0x6f;
        data[579] = (byte) 0x1f;
        data[580] = (byte) 0x51;
        data[581] = (byte) 0xd9;
        data[582] = (byte) 0x2a;
        data[583] = (byte) 0x1d;
        data[584] = (byte) 0xad;
        data[585] = (byte) 0x15;
        data[586] = (byte) 0x7b;
        data[587] = (byte) 0xc8;
        data[588] = (byte) 0x33;
        data[589] = (byte) 0x1d;
        data[590] = (byte) 0x70;
        data[591] = (byte) 0xda;
        data[592] = (byte) 0x08;
        data[593] = (byte) 0xbf;
        data[594] = (byte) 0x33;
        data[595] = (byte) 0xf3;
        data[596] = (byte) 0x0b;
        data[597] = (byte) 0x4c;
        data[598] = (byte) 0xab;
        data[599] = (byte) 0x1d;
        data[600] = (byte) 0xce;
        data[601] = (byte) 0x89;
        data[602] = (byte) 0x42;
        data[603] = (byte) 0x32;
        data[604] = (byte) 0x21;
        data[605] = (byte) 0xf3;
        data[606] = (byte) 0x54;
        data[607] = (byte) 0x28;
        data[608] = (byte) 0x55;
        data[609] = (byte) 0x77;
        data[610] = (byte) 0x3b;
        data[611] = (byte) 0xae;
        data[612] = (byte) 0x08;
        data[613] = (byte) 0x18;
        data[614] = (byte) 0x69;
        data[615] = (byte) 0x07;
        data[616] = (byte) 0x72;
        data[617] = (byte) 0xc9;
        data[618] = (byte) 0xaa;
        data[619] = (byte) 0x41;
        data[620] = (byte) 0x3e;
        data[621] = (byte) 0xa4;
        data[622] = (byte) 0xf6;
        data[623] = (byte) 0xad;
        data[624] = (byte) 0xa3;
        data[625] = (byte) 0x44;
        data[626] = (byte) 0x44;
        data[627] = (byte) 0x5d;
        data[628] = (byte) 0x50;
        data[629] = (byte) 0xe3;
        data[630] = (byte) 0x2b;
        data[631] = (byte) 0x35;
        data[632] = (byte) 0xf7;
        data[633] = (byte) 0xbd;
        data[634] = (byte) 0x85;
        data[635] = (byte) 0xfa;
        data[636] = (byte) 0x8d;
        data[637] = (byte) 0x86;
        data[638] = (byte) 0xe1;
        data[639] = (byte) 0xfd;
        data[640] = (byte) 0x8d;
        data[641] = (byte) 0xc0;
        data[642] = (byte) 0xc9;
        data[643] = (byte) 0x39;
        data[644] = (byte) 0x92;
        data[645] = (byte) 0x5a;
        data[646] = (byte) 0xd3;
        data[647] = (byte) 0x69;
        data[648] = (byte) 0x7a;
        data[649] = (byte) 0x40;
        data[650] = (byte) 0x3e;
        data[651] = (byte) 0x30;
        data[652] = (byte) 0xae;
        data[653] = (byte) 0xd5;
        data[654] = (byte) 0x0d;
        data[655] = (byte) 0x82;
        data[656] = (byte) 0x59;
        data[657] = (byte) 0x69;
        data[658] = (byte) 0x20;
        data[659] = (byte) 0x86;
        data[660] = (byte) 0x2a;
        data[661] = (byte) 0xd3;
        data[662] = (byte) 0xba;
        data[663] = (byte) 0x1a;
        data[664] = (byte) 0xc8;
        data[665] = (byte) 0xff;
        data[666] = (byte) 0x29;
        data[667] = (byte) 0xe3;
        data[668] = (byte) 0x41;
        data[669] = (byte) 0x8a;
        data[670] = (byte) 0x8e;
        data[671] = (byte) 0x9d;
        data[672] = (byte) 0x25;
        data[673] = (byte) 0x1e;
        data[674] = (byte) 0x89;
        data[675] = (byte) 0x87;
        data[676] = (byte) 0xca;
        data[677] = (byte) 0xcb;
        data[678] = (byte) 0x20;
        data[679] = (byte) 0x29;
        data[680] = (byte) 0x5d;
        data[681] = (byte) 0x31;
        data[682] = (byte) 0x23;
        data[683] = (byte) 0x74;
        data[684] = (byte) 0xef;
        data[685] = (byte) 0xbd;
        data[686] = (byte) 0x6d;
        data[687] = (byte) 0xfe;
        data[688] = (byte) 0x4d;
        data[689] = (byte) 0xbf;
        data[690] = (byte) 0x60;
        data[691] = (byte) 0x49;
        data[692] = (byte) 0x8b;
        data[693] = (byte) 0x95;
        data[694] = (byte) 0x25;
        data[695] = (byte) 0x58;
        data[696] = (byte) 0x07;
        data[697] = (byte) 0x70;
        data[698] = (byte) 0x59;
        data[699] = (byte) 0x4a;
        data[700] = (byte) 0xd0;
        data[701] = (byte) 0xc8;
        data[702] = (byte) 0x39;
        data[703] = (byte) 0x53;
        data[704] = (byte) 0x6e;
        data[705] = (byte) 0x40;
        data[706] = (byte) 0x73;
        data[707] = (byte) 0x54;
        data[708] = (byte) 0xc9;
        data[709] = (byte) 0x38;
        data[710] = (byte) 0x7f;
        data[711] = (byte) 0x9e;
        data[712] = (byte) 0xeb;
        data[713] = (byte) 0xc0;
        data[714] = (byte) 0x9b;
        data[715] = (byte) 0x77;
        data[716] = (byte) 0x8c;
        data[717] = (byte) 0x2d;
        data[718] = (byte) 0x95;
        data[719] = (byte) 0xc4;
        data[720] = (byte) 0x36;
        data[721] = (byte) 0x74;
        data[722] = (byte) 0xd1;
        data[723] = (byte) 0x95;
        data[724] = (byte) 0x85;
        data[725] = (byte) 0x84;
        data[726] = (byte) 0xa0;
        data[727] = (byte) 0x5c;
        data[728] = (byte) 0xc2;
        data[729] = (byte) 0xc4;
        data[730] = (byte) 0x4a;
        data[731] = (byte) 0x33;
        data[732] = (byte) 0x0b;
        data[733] = (byte) 0x85;
        data[734] = (byte) 0xc0;
        data[735] = (byte) 0x2f;
        data[736] = (byte) 0x49;
        data[737] = (byte) 0xb6;
        data[738] = (byte) 0x93;
        data[739] = (byte) 0x01;
        data[740] = (byte) 0x13;
        data[741] = (byte) 0xcc;
        data[742] = (byte) 0x47;
        data[743] = (byte) 0x64;
        data[744] = (byte) 0xa5;
        data[745] = (byte) 0xf9;
        data[746] = (byte) 0x61;
        data[747] = (byte) 0x45;
        data[748] = (byte) 0xb8;
        data[749] = (byte) 0x51;
        data[750] = (byte) 0x8c;
        data[751] = (byte) 0x74;
        data[752] = (byte) 0x4c;
        data[753] = (byte) 0x22;
        data[754] = (byte) 0x76;
        data[755] = (byte) 0xc1;
        data[756] = (byte) 0xa9;
        data[757] = (byte) 0xe7;
        data[758] = (byte) 0xc7;
        data[759] = (byte) 0x1d;
        data[760] = (byte) 0xec;
        data[761] = (byte) 0xdd;
        data[762] = (byte) 0xfa;
        data[763] = (byte) 0xe9;
        data[764] = (byte) 0x1e;
        data[765] = (byte) 0x2d;
        data[766] = (byte) 0x0c;
        data[767] = (byte) 0xcd;
        data[768] = (byte) 0xf3;
        data[769] = (byte) 0xdd;
        data[770] = (byte) 0x0f;
        data[771] = (byte) 0x79;
        data[772] = (byte) 0xb9;
        data[773] = (byte) 0xa8;
        data[774] = (byte) 0x93;
        data[775] = (byte) 0x16;
        data[776] = (byte) 0x54;
        data[777] = (byte) 0x86;
        data[778] = (byte) 0x8c;
        data[779] = (byte) 0x5e;
        data[780] = (byte) 0xb2;
        data[781] = (byte) 0xb8;
        data[782] = (byte) 0xd2;
        data[783] = (byte) 0x27;
        data[784] = (byte) 0xda;
        data[785] = (byte) 0x0f;
        data[786] = (byte) 0x8e;
        data[787] = (byte) 0xcc;
        data[788] = (byte) 0x48;
        data[789] = (byte) 0x78;
        data[790] = (byte) 0x74;
        data[791] = (byte) 0xe3;
        data[792] = (byte) 0xa1;
        data[793] = (byte) 0xbd;
        data[794] = (byte) 0xdc;
        data[795] = (byte) 0x81;
        data[796] = (byte) 0xca;
        data[797] = (byte) 0x96;
        data[798] = (byte) 0x50;
        data[799] = (byte) 0xac;
        data[800] = (byte) 0x12;
        data[801] = (byte) 0x89;
        data[802] = (byte) 0xb1;
        data[803] = (byte) 0x3f;
        data[804] = (byte) 0xbf;
        data[805] = (byte) 0x7f;
        data[806] = (byte) 0x00;
        data[807] = (byte) 0xa4;
        data[808] = (byte) 0xc4;
        data[809] = (byte) 0xf7;
        data[810] = (byte) 0x0c;
        data[811] = (byte) 0x70;
        data[812] = (byte) 0x47;
        data[813] = (byte) 0xfd;
        data[814] = (byte) 0x3d;
        data[815] = (byte) 0xba;
        data[816] = (byte) 0x95;
        data[817] = (byte) 0x70;
        data[818] = (byte) 0x31;
        data[819] = (byte) 0x0f;
        data[820] = (byte) 0x27;
        data[821] = (byte) 0x34;
        data[822] = (byte) 0x1c;
        data[823] = (byte) 0x91;
        data[824] = (byte) 0xfa;
        data[825] = (byte) 0x5e;
        data[826] = (byte) 0xf1;
        data[827] = (byte) 0x5d;
        data[828] = (byte) 0xdd;
        data[829] = (byte) 0xc6;
        data[830] = (byte) 0xe1;
        data[831] = (byte) 0xe5;
        data[832] = (byte) 0xcc;
        data[833] = (byte) 0x24;
        data[834] = (byte) 0xb6;
        data[835] = (byte) 0xe8;
        data[836] = (byte) 0x9f;
        data[837] = (byte) 0xbb;
        data[838] = (byte) 0x93;
        data[839] = (byte) 0x7d;
        data[840] = (byte) 0xc7;
        data[841] = (byte) 0xff;
        data[842] = (byte) 0x73;
        data[843] = (byte) 0xb1;
        data[844] = (byte) 0x8e;
        data[845] = (byte) 0xb7;
        data[846] = (byte) 0xab;
        data[847] = (byte) 0xfa;
        data[848] = (byte) 0xa9;
        data[849] = (byte) 0x80;
        data[850] = (byte) 0xee;
        data[851] = (byte) 0x3f;
        data[852] = (byte) 0xcc;
        data[853] = (byte) 0xcc;
        data[854] = (byte) 0xec;
        data[855] = (byte) 0x5c;
        data[856] = (byte) 0xd1;
        data[857] = (byte) 0x58;
        data[858] = (byte) 0x76;
        data[859] = (byte) 0x46;
        data[860] = (byte) 0x59;
        data[861] = (byte) 0xee;
        data[862] = (byte) 0xd2;
        data[863] = (byte) 0x71;
        data[864] = (byte) 0xbf;
        data[865] = (byte) 0x1c;
        data[866] = (byte) 0x8a;
        data[867] = (byte) 0xed;
        data[868] = (byte) 0x26;
        data[869] = (byte) 0xc3;
        data[870] = (byte) 0x5a;
        data[871] = (byte) 0xff;
        data[872] = (byte) 0x6e;
        data[873] = (byte) 0x72;
        data[874] = (byte) 0x58;
        data[875] = (byte) 0xb7;
        data[876] = (byte) 0xc2;
        data[877] = (byte) 0xd1;
        data[878] = (byte) 0xd9;
        data[879] = (byte) 0xf9;
        data[880] = (byte) 0xd7;
        data[881] = (byte) 0x81;
        data[882] = (byte) 0x42;
        data[883] = (byte) 0x8c;
        data[884] = (byte) 0xe7;
        data[885] = (byte) 0xfe;
        data[886] = (byte) 0xda;
        data[887] = (byte) 0x06;
        data[888] = (byte) 0xfe;
        data[889] = (byte) 0xa7;
        data[890] = (byte) 0xa7;
        data[891] = (byte) 0x4f;
        data[892] = (byte) 0x84;
        data[893] = (byte) 0x48;
        data[894] = (byte) 0x56;
        data[895] = (byte) 0x18;
        data[896] = (byte) 0x0b;
        data[897] = (byte) 0xb3;
        data[898] = (byte) 0x5d;
        data[899] = (byte) 0x0b;
        data[900] = (byte) 0x6d;
        data[901] = (byte) 0xe9;
        data[902] = (byte) 0x40;
        data[903] = (byte) 0xd0;
        data[904] = (byte) 0xae;
        data[905] = (byte) 0xe8;
        data[906] = (byte) 0x05;
        data[907] = (byte) 0x28;
        data[908] = (byte) 0xbb;
        data[909] = (byte) 0x43;
        data[910] = (byte) 0xd7;
        data[911] = (byte) 0x6f;
        data[912] = (byte) 0x4d;
        data[913] = (byte) 0x1d;
        data[914] = (byte) 0x89;
        data[915] = (byte) 0x6f;
        data[916] = (byte) 0x54;
        data[917] = (byte) 0xc5;
        data[918] = (byte) 0x26;
        data[919] = (byte) 0x6e;
        data[920] = (byte) 0xf9;
        data[921] = (byte) 0xb0;
        data[922] = (byte) 0x00;
        data[923] = (byte) 0x9c;
        data[924] = (byte) 0x5a;
        data[925] = (byte) 0x9c;
        data[926] = (byte) 0x83;
        data[927] = (byte) 0x38;
        data[928] = (byte) 0x9f;
        data[929] = (byte) 0x62;
        data[930] = (byte) 0x5c;
        data[931] = (byte) 0xb6;
        data[932] = (byte) 0x24;
        data[933] = (byte) 0xf6;
        data[934] = (byte) 0xe2;
        data[935] = (byte) 0x39;
        data[936] = (byte) 0xcf;
        data[937] = (byte) 0xbc;
        data[938] = (byte) 0x3b;
        data[939] = (byte) 0x32;
        data[940] = (byte) 0x7b;
        data[941] = (byte) 0x2d;
        data[942] = (byte) 0x7d;
        data[943] = (byte) 0xc4;
        data[944] = (byte) 0x77;
        data[945] = (byte) 0xfa;
        data[946] = (byte) 0x25;
        data[947] = (byte) 0xef;
        data[948] = (byte) 0xf0;
        data[949] = (byte) 0xea;
        data[950] = (byte) 0xc5;
        data[951] = (byte) 0xe5;
        data[952] = (byte) 0x63;
        data[953] = (byte) 0xbe;
        data[954] = (byte) 0x4b;
        data[955] = (byte) 0xf3;
        data[956] = (byte) 0xc3;
        data[957] = (byte) 0x86;
        data[958] = (byte) 0x07;
        data[959] = (byte) 0xac;
        data[960] = (byte) 0x8b;
        data[961] = (byte) 0x04;
        data[962] = (byte) 0x9b;
        data[963] = (byte) 0xd8;
        data[964] = (byte) 0xa5;
        data[965] = (byte) 0x58;
        data[966] = (byte) 0x07;
        data[967] = (byte) 0xc1;
        data[968] = (byte) 0x7d;
        data[969] = (byte) 0xb8;
        data[970] = (byte) 0x11;
        data[971] = (byte) 0xfe;
        data[972] = (byte) 0xe3;
        data[973] = (byte) 0x3d;
        data[974] = (byte) 0xa1;
        data[975] = (byte) 0x2b;
        data[976] = (byte) 0x54;
        data[977] = (byte) 0x05;
        data[978] = (byte) 0xcf;
        data[979] = (byte) 0xf1;
        data[980] = (byte) 0xa9;
        data[981] = (byte) 0x6d;
        data[982] = (byte) 0x09;
        data[983] = (byte) 0x90;
        data[984] = (byte) 0x39;
        data[985] = (byte) 0x6c;
        data[986] = (byte) 0xd1;
        data[987] = (byte) 0x0b;
        data[988] = (byte) 0x3f;
        data[989] = (byte) 0x7d;
        data[990] = (byte) 0xa0;
        data[991] = (byte) 0x58;
        data[992] = (byte) 0x59;
        data[993] = (byte) 0x6a;
        data[994] = (byte) 0xba;
        data[995] = (byte) 0x17;
        data[996] = (byte) 0xf8;
        data[997] = (byte) 0x8e;
        data[998] = (byte) 0x5a;
        data[999] = (byte) 0x9a;
        data[1000] = (byte) 0xcc;
        data[1001] = (byte) 0x28;
        data[1002] = (byte) 0xd0;
        data[1003] = (byte) 0x97;
        data[1004] = (byte) 0x5d;
        data[1005] = (byte) 0x87;
        data[1006] = (byte) 0xb5;
        data[1007] = (byte) 0x4d;
        data[1008] = (byte) 0x1e;
        data[1009] = (byte) 0xf0;
        data[1010] = (byte) 0xe5;
        data[1011] = (byte) 0x00;
        data[1012] = (byte) 0xd5;
        data[1013] = (byte) 0x84;
        data[1014] = (byte) 0x95;
        data[1015] = (byte) 0x90;
        data[1016] = (byte) 0x7b;
        data[1017] = (byte) 0xc2;
        data[1018] = (byte) 0x78;
        data[1019] = (byte) 0xda;
        data[1020] = (byte) 0xba;
        data[1021] = (byte) 0x26;
        data[1022] = (byte) 0xa7;
        data[1023] = (byte) 0x23;
        data[1024] = (byte) 0x0c;
        data[1025] = (byte) 0x67;
        data[1026] = (byte) 0x4b;
        data[1027] = (byte) 0xf4;
        data[1028] = (byte) 0x15;
        data[1029] = (byte) 0x1f;
        data[1030] = (byte) 0x1e;
        data[1031] = (byte) 0x1e;
        data[1032] = (byte) 0x77;
        data[1033] = (byte) 0xad;
        data[1034] = (byte) 0xfe;
        data[1035] = (byte) 0x9c;
        data[1036] = (byte) 0x6e;
        data[1037] = (byte) 0xe9;
        data[1038] = (byte) 0x9b;
        data[1039] = (byte) 0xb3;
        data[1040] = (byte) 0x29;
        data[1041] = (byte) 0x1f;
        data[1042] = (byte) 0x6f;
        data[1043] = (byte) 0x84;
        data[1044] = (byte) 0x7e;
        data[1045] = (byte) 0x43;
        data[1046] = (byte) 0xc3;
        data[1047] = (byte) 0x64;
        data[1048] = (byte) 0xaf;
        data[1049] = (byte) 0x5e;
        data[1050] = (byte) 0x19;
        data[1051] = (byte) 0xe6;
        data[1052] = (byte) 0x76;
        data[1053] = (byte) 0xfa;
        data[1054] = (byte) 0x83;
        data[1055] = (byte) 0x02;
        data[1056] = (byte) 0xff;
        data[1057] = (byte) 0x9d;
        data[1058] = (byte) 0xb6;
        data[1059] = (byte) 0xe7;
        data[1060] = (byte) 0x08;
        data[1061] = (byte) 0x67;
        data[1062] = (byte) 0x94;
        data[1063] = (byte) 0x8a;
        data[1064] = (byte) 0x00;
        data[1065] = (byte) 0xa7;
        data[1066] = (byte) 0x50;
        data[1067] = (byte) 0xb5;
        data[1068] = (byte) 0xe6;
        data[1069] = (byte) 0xa8;
        data[1070] = (byte) 0xbc;
        data[1071] = (byte) 0xf5;
        data[1072] = (byte) 0xd6;
        data[1073] = (byte) 0xf6;
        data[1074] = (byte) 0xc1;
        data[1075] = (byte) 0xfe;
        data[1076] = (byte) 0x31;
        data[1077] = (byte) 0x7e;
        data[1078] = (byte) 0xb2;
        data[1079] = (byte) 0x7d;
        data[1080] = (byte) 0xea;
        data[1081] = (byte) 0xdb;
        data[1082] = (byte) 0xa3;
    }

    /**
     * Game-phase constructor: restores settings and saveData from the record store before anything
     * reads them, then switches to full-screen mode.
     */
    public GameCanvas(Comb game) {
        this.game = game;
        loadSave();
        this.setFullScreenMode(true);
    }

    /**
     * Pushes the cached main menu; pushScreen starts a wipe because the menu is not a DialogBox.
     */
    public final void showMenu() {
        if (menuScreen == null) {
            menuScreen = new MainMenuScreen(game);
        }
        pushScreen(menuScreen);
    }

    /**
     * openResource returns null until loadStage is at least 1, so the MIDI file is only found
     * after the splash has finished. The new player is stored in music and handed to DialogBox.
     */
    public final void playMusic() {
        GameCanvas.music = new MidiPlayer(openResource(getClass(), "/snd/ka.mid"), 1);
        DialogBox.setMusic(GameCanvas.music);
    }

    /**
     * Builds all four frame sets at once when the first is missing; synchronized so two callers
     * cannot build them twice. The frames cut each sheet into a 2x2 grid of 37x38 cells at (0,0),
     * (37,0), (0,38) and (37,38).
     */
    public static final synchronized void loadImages() {
        if (buttonImages == null) {
            buttonImages = new FrameSet(ResourceUtil.loadImage("mt"), 4);
            buttonImages.addFrame(0, 0, 37, 38);
            buttonImages.addFrame(37, 0, 37, 38);
            buttonImages.addFrame(0, 38, 37, 38);
            buttonImages.addFrame(37, 38, 37, 38);
            buttonImages2 = new FrameSet(ResourceUtil.loadImage("mt2"), 4);
            buttonImages2.addFrame(0, 0, 37, 38);
            buttonImages2.addFrame(37, 0, 37, 38);
            buttonImages2.addFrame(0, 38, 37, 38);
            buttonImages2.addFrame(37, 38, 37, 38);
            // The icon sheets are split into two 25x24 cells side by side, at x 0 and x 25.
            iconImages = new FrameSet(ResourceUtil.loadImage("ma"), 2);
            iconImages.addFrame(0, 0, 25, 24);
            iconImages.addFrame(25, 0, 25, 24);
            iconImages2 = new FrameSet(ResourceUtil.loadImage("ma2"), 2);
            iconImages2.addFrame(0, 0, 25, 24);
            iconImages2.addFrame(25, 0, 25, 24);
        }
    }

    /**
     * Releases all four sets together, keyed on buttonImages, and runs the collector. pushScreen
     * calls this on every push, so a new screen must call loadImages again before drawing these
     * sets.
     */
    public static final void unloadImages() {
        if (buttonImages != null) {
            buttonImages = null;
            buttonImages2 = null;
            iconImages = null;
            iconImages2 = null;
            System.gc();
        }
    }

    /**
     * Translates key codes into queued GameEvents. Codes -7 and -6 send type-4 events 19 and 18
     * and return at once. The rest map to type 2: '0' to '9' (48 to 57) give 1 to 10, '#' (35)
     * gives 11, '*' (42) gives 12, and -1 to -5 give 13 to 17. Any other code queues nothing.
     */
    protected final void keyPressed(int keyCode) {
        int action = -1;
        switch (keyCode) {
            case -7:
                queueEvent(4, 19);
                return;
            case -6:
                queueEvent(4, 18);
                return;
            case -5:
                action = 17;
                break;
            case -4:
                action = 16;
                break;
            case -3:
                action = 15;
                break;
            case -2:
                action = 14;
                break;
            case -1:
                action = 13;
                break;
            case 35:
                action = 11;
                break;
            case 48:
                action = 1;
                break;
            case 49:
                action = 2;
                break;
            case 50:
                action = 3;
                break;
            case 51:
                action = 4;
                break;
            case 52:
                action = 5;
                break;
            case 53:
                action = 6;
                break;
            case 54:
                action = 7;
                break;
            case 55:
                action = 8;
                break;
            case 56:
                action = 9;
                break;
            case 57:
                action = 10;
                break;
            case 42:
                action = 12;
                break;
        }
        // Example: pressing '5' (code 53) queues GameEvent(2, 6).
        if (action != -1) {
            queueEvent(2, action);
        }
    }

    /**
     * Mirrors keyPressed with type 1, but has no cases for -6, -7, '#' or '*', so those keys
     * produce press events only. Releasing '5' queues GameEvent(1, 6).
     */
    protected final void keyReleased(int keyCode) {
        int action = -1;
        switch (keyCode) {
            case -5:
                action = 17;
                break;
            case -4:
                action = 16;
                break;
            case -3:
                action = 15;
                break;
            case -2:
                action = 14;
                break;
            case -1:
                action = 13;
                break;
            case 48:
                action = 1;
                break;
            case 49:
                action = 2;
                break;
            case 50:
                action = 3;
                break;
            case 51:
                action = 4;
                break;
            case 52:
                action = 5;
                break;
            case 53:
                action = 6;
                break;
            case 54:
                action = 7;
                break;
            case 55:
                action = 8;
                break;
            case 56:
                action = 9;
                break;
            case 57:
                action = 10;
                break;
        }
        if (action != -1) {
            queueEvent(1, action);
        }
    }

    /**
     * A pause request replaces the whole tick: the counters stand still and a type-5 code-131
     * event is queued on each call until pauseRequested is cleared. processEvents drops
     * back-to-back duplicates within one drain.
     */
    private void tick() {
        if (pauseRequested) {
            BaseScreen.queueEvent(5, 131);
            return;
        }
        ticks++;
        frames++;
        // Incrementing from Integer.MAX_VALUE wraps to a negative value; resetting keeps frames at
        // 0 or above.
        if (frames < 0) {
            frames = 0;
        }
    }

    /**
     * Sets BaseScreen.font before every screen paint, so each screen starts with the shared font.
     */
    private void drawScreen(Graphics g) {
        g.setFont(BaseScreen.font);
        if (currentScreen != null) {
            currentScreen.paint(g);
        }
    }

    protected final void paint(Graphics g) {
        // Splash phase: each paint decodes one decodedStrings slot, so the first 20 paints
        // transform all slots. It then clears to black and centres the splash image; anchor 3 is
        // HCENTER | VCENTER.
        if (loadStage < 1) {
            if (decodedCount < 20) {
                decodedStrings[decodedCount] = decodeString(decodedStrings[decodedCount]);
                decodedCount++;
            }
            g.setColor(0);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
            // 16777215 is 0xFFFFFF, white.
            g.setColor(16777215);
            if (splashImage != null) {
                g.drawImage(splashImage, this.getWidth() / 2, this.getHeight() / 2, 3);
            }
            return;
        }
        if (drawCurrent) {
            drawScreen(g);
        }
        // Each paint draws one transition step in black over whatever drawScreen drew. A closing
        // style (0 to 2) runs until the screen is covered, then adds 3 and sets drawCurrent; the
        // opening style (3 to 5) runs until its shapes vanish and then clears transitionActive.
        if (transitionActive) {
            g.setColor(0);
            switch (transitionType) {
                case 0: {
                    // Style 0 draws a black bar centred in every 16-pixel column, 2 * step wide.
                    // The loop includes column width / 16, which covers a partial last column when
                    // the width is not a multiple of 16. At step 8 each bar is 16 wide and the
                    // screen is covered.
                    for (int col = BaseScreen.width / 16; col >= 0; --col) {
                        g.fillRect(col * 16 + 8 - transitionStep, 0, transitionStep << 1, BaseScreen.height);
                    }
                    // The shift binds before the comparison, so this tests step * 2 >= 16, which
                    // is true at step 8.
                    if (transitionStep << 1 >= 16) {
                        transitionType += 3;
                        transitionStep = 0;
                        drawCurrent = true;
                        break;
                    }
                    break;
                }
                case 1: {
                    // Style 1 slides one full-screen rectangle in from the top-right and one from
                    // the bottom-left, each moving width / 8 and height / 8 per step. With width
                    // 180, width / 8 is 22, so at step 8 a 4-pixel strip remains open and step 9
                    // covers it.
                    g.fillRect(BaseScreen.width - BaseScreen.width / 8 * transitionStep, BaseScreen.height / 8 * transitionStep - BaseScreen.height, BaseScreen.width, BaseScreen.height);
                    g.fillRect(BaseScreen.width / 8 * transitionStep - BaseScreen.width, BaseScreen.height - BaseScreen.height / 8 * transitionStep, BaseScreen.width, BaseScreen.height);

                    // Uses greater-than, so this style ends at step 9, one step later than style
                    // 0.
                    if (transitionStep << 1 > 16) {
                        transitionType += 3;
                        transitionStep = 0;
                        drawCurrent = true;
                        break;
                    }
                    break;
                }
                case 2: {
                    // Style 2 grows four corner rectangles to width * step / 16 by height * step /
                    // 16; at step 8 each is a full quadrant. With width 240 and step 4, each is 60
                    // pixels wide.
                    g.fillRect(0, 0, BaseScreen.width * transitionStep / 16, BaseScreen.height * transitionStep / 16);
                    g.fillRect(BaseScreen.width - BaseScreen.width * transitionStep / 16, 0, BaseScreen.width * transitionStep / 16, BaseScreen.height * transitionStep / 16);
                    g.fillRect(0, BaseScreen.height - BaseScreen.height * transitionStep / 16, BaseScreen.width * transitionStep / 16, BaseScreen.height * transitionStep / 16);
                    g.fillRect(BaseScreen.width - BaseScreen.width * transitionStep / 16, BaseScreen.height - BaseScreen.height * transitionStep / 16, BaseScreen.width * transitionStep / 16, BaseScreen.height * transitionStep / 16);
                    if (transitionStep << 1 > 16) {
                        transitionType += 3;
                        transitionStep = 0;
                        drawCurrent = true;
                        break;
                    }
                    break;
                }
                case 3:
                    // Style 3 reverses style 0: each bar starts at column + step and is 16 - 2 *
                    // step wide, so it narrows toward the column centre. At step 8 the width is 0,
                    // and the phase ends at step 9.
                    for (int col = BaseScreen.width / 16; col >= 0; --col) {
                        g.fillRect(col * 16 + transitionStep, 0, 16 - (transitionStep << 1), BaseScreen.height);
                    }
                    if (transitionStep << 1 > 16) {
                        transitionActive = false;
                        transitionStep = 0;
                        break;
                    }
                    break;
                case 4: {
                    // Style 4 reverses style 1 using 8 - step, moving the two rectangles back out
                    // toward the bottom-right and top-left until they leave the screen at step 8.
                    g.fillRect(BaseScreen.width - BaseScreen.width / 8 * (8 - transitionStep), BaseScreen.height - BaseScreen.height / 8 * (8 - transitionStep), BaseScreen.width, BaseScreen.height);
                    g.fillRect(BaseScreen.width / 8 * (8 - transitionStep) - BaseScreen.width, BaseScreen.height / 8 * (8 - transitionStep) - BaseScreen.height, BaseScreen.width, BaseScreen.height);

                    if (transitionStep << 1 >= 16) {
                        transitionActive = false;
                        transitionStep = 0;
                        break;
                    }
                    break;
                }
                case 5: {
                    // Style 5 reverses style 2: four rectangles anchored at the outer corners
                    // shrink from half size by width * step / 16 each step and reach zero at step
                    // 8. With width 240 and step 4, each is 120 - 60 = 60 pixels wide.
                    g.fillRect(0, 0, (BaseScreen.width >> 1) - BaseScreen.width * transitionStep / 16, (BaseScreen.height >> 1) - BaseScreen.height * transitionStep / 16);
                    g.fillRect((BaseScreen.width >> 1) + BaseScreen.width * transitionStep / 16, 0, (BaseScreen.width >> 1) - BaseScreen.width * transitionStep / 16, (BaseScreen.height >> 1) - BaseScreen.height * transitionStep / 16);
                    g.fillRect(0, (BaseScreen.height >> 1) + BaseScreen.height * transitionStep / 16, (BaseScreen.width >> 1) - BaseScreen.width * transitionStep / 16, (BaseScreen.height >> 1) - BaseScreen.height * transitionStep / 16);
                    g.fillRect((BaseScreen.width >> 1) + BaseScreen.width * transitionStep / 16, (BaseScreen.height >> 1) + BaseScreen.height * transitionStep / 16, (BaseScreen.width >> 1) - BaseScreen.width * transitionStep / 16, (BaseScreen.height >> 1) - BaseScreen.height * transitionStep / 16);

                    if (transitionStep << 1 >= 16) {
                        transitionActive = false;
                        transitionStep = 0;
                        break;
                    }
                    break;
                }
            }
            // Runs after the switch, so a phase that has just reset the step to 0 begins its next
            // paint at step 1.
            transitionStep++;
        }
    }

    /**
     * Starts a closing wipe: the current screen is hidden and a style is chosen from Comb.random
     * modulo 3. Events and ticks pause until the opening phase ends.
     */
    public static final void startTransition() {
        transitionActive = true;
        drawCurrent = false;
        transitionType = Math.abs(Comb.random.nextInt()) % 3;
    }

    /**
     * Dialog boxes appear at once over the stack, with any running transition cancelled; every
     * other screen starts a wipe. Images are released before the push, and show runs only after
     * the screen is both on the stack and current, so show can rely on currentScreen.
     */
    public static final void pushScreen(BaseScreen screen) {
        if (!(screen instanceof DialogBox)) {
            startTransition();
        } else {
            transitionActive = false;
            drawCurrent = true;
        }
        unloadImages();

        synchronized (screenStack) {
            screenStack.addElement(screen);
        }
        GameCanvas.currentScreen = screen;
        GameCanvas.currentScreen.show();
        // Logs the stack depth and free heap after each push.
        System.out.println(new StringBuffer().append("PUSH---num-->").append(screenStack.size()).append("; Mem:").append(Runtime.getRuntime().freeMemory()).toString());
    }

    /**
     * Disposes the current screen, removes the top element and makes the new top current, or sets
     * it to null when the stack empties. It returns false without changes on an empty stack. It
     * assumes currentScreen is the top element, as pushScreen and this method keep it. No
     * transition is started, so the revealed screen draws at once.
     */
    public static final boolean popScreen() {
        drawCurrent = true;

        synchronized (screenStack) {
            if (screenStack.size() > 0) {
                currentScreen.dispose();
                screenStack.removeElementAt(screenStack.size() - 1);

                if (screenStack.size() > 0) {
                    currentScreen = (BaseScreen) screenStack.elementAt(screenStack.size() - 1);
                } else {
                    currentScreen = null;
                }
                System.out.println(new StringBuffer().append("POP---num-->").append(screenStack.size()).append("; Mem:").append(Runtime.getRuntime().freeMemory()).toString());
                System.gc();
                return true;
            }
            return false;
        }
    }

    /**
     * Saves settings first, while saveData is intact, then closes music and drops the stack,
     * queued events, images and shared resources.
     */
    public final void shutdown() {
        saveGame();
        if (music != null) {
            music.close();
            music = null;
        }
        screenStack.removeAllElements();
        BaseScreen.eventQueue.removeAllElements();
        unloadImages();
        backgroundImage = null;
        currentScreen = null;
        Resources.releaseAll();
        System.gc();
    }

    /**
     * The first hide seen at loadStage 1 only advances loadStage to 2 and leaves hidden false.
     * Every later hide sets hidden and, when a puzzle is current, calls the puzzle's showMenu.
     */
    protected final void hideNotify() {
        if (loadStage == 1) {
            loadStage++;
            return;
        }
        hidden = true;
        if (currentScreen instanceof PuzzleScreen) {
            ((PuzzleScreen) currentScreen).showMenu();
        }
    }

    /**
     * Clears hidden so updateFrame repaints again.
     */
    protected final void showNotify() {
        System.gc();
        hidden = false;
    }

    /**
     * Reads the single save record into saveMajor, soundSetting and saveData, or creates the store
     * with defaults when it has no records. Every exception is swallowed: a record shorter than 42
     * bytes ends in EOFException, which keeps the fields already read and leaves the rest at their
     * prior values.
     */
    public static final void loadSave() {
        RecordStore rs = null;
        ByteArrayOutputStream os = null;
        DataOutputStream dout = null;
        ByteArrayInputStream is = null;
        DataInputStream din = null;
        try {
            // Record store "CM" holds one record: saveMajor, soundSetting, then the 8 x 5
            // saveData bytes row by row, 42 bytes in all. The store is created if missing.
            rs = RecordStore.openRecordStore("CM", true);
            byte[] record = null;
            if (rs.getNumRecords() < 1) {
                os = new ByteArrayOutputStream();
                dout = new DataOutputStream(os);
                // A fresh store gets slot [0][0] = 1 and the current defaults (setting bytes 2 and
                // 2), written as its first record.
                GameCanvas.saveData[0][0] = 1;
                writeSave(dout);
                record = os.toByteArray();
                rs.addRecord(record, 0, record.length);
            } else {
                // Record IDs in a record store start at 1, so the first record added to a new
                // store has ID 1.
                record = rs.getRecord(1);
                is = new ByteArrayInputStream(record);
                din = new DataInputStream(is);
                // readByte returns signed values, so setting bytes above 127 load as negative
                // numbers.
                GameCanvas.saveMajor = din.readByte();
                GameCanvas.soundSetting = din.readByte();
                for (int i = 0; i < GameCanvas.saveData.length; i++) {
                    for (int k = 0; k < GameCanvas.saveData[i].length; k++) {
                        GameCanvas.saveData[i][k] = din.readByte();
                    }
                }
            }
        } catch (Exception ex) {
        } finally {
            // Each resource is closed only if it was opened, and close failures are ignored.
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
                if (os != null) {
                    os.close();
                }
                if (dout != null) {
                    dout.close();
                }
                if (is != null) {
                    is.close();
                }
                if (din != null) {
                    din.close();
                }
            } catch (Exception ex2) {
            }
        }
    }

    /**
     * Writes the current settings and saveData over record 1, or adds the record if the store is
     * empty. The store is opened without create, so if it does not exist the open throws and
     * nothing is written. All exceptions are swallowed.
     */
    public static final void saveGame() {
        RecordStore rs = null;
        ByteArrayOutputStream os = null;
        DataOutputStream dout = null;
        try {
            rs = RecordStore.openRecordStore("CM", false);
            byte[] record = null;
            os = new ByteArrayOutputStream();
            dout = new DataOutputStream(os);
            writeSave(dout);
            record = os.toByteArray();
            if (rs.getNumRecords() < 1) {
                rs.addRecord(record, 0, record.length);
            } else {
                rs.setRecord(1, record, 0, record.length);
            }
        } catch (Exception ex2) {
        } finally {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
                os.close();
                dout.close();
            } catch (Exception ex) {
            }
        }
    }

    public static final void writeSave(DataOutputStream out) throws Exception {
        // The field order must match loadSave: two setting bytes, then saveData rows in index
        // order. writeByte keeps only the low 8 bits.
        out.writeByte(GameCanvas.saveMajor);
        out.writeByte(GameCanvas.soundSetting);
        for (int i = 0; i < GameCanvas.saveData.length; i++) {
            for (int k = 0; k < GameCanvas.saveData[i].length; k++) {
                out.writeByte(GameCanvas.saveData[i][k]);
            }
        }
    }

    /**
     * Only sets the flag; exiting is left to code that reads exitRequested.
     */
    public static final void requestExit() {
        GameCanvas.exitRequested = true;
    }

    /**
     * One game frame: events and the tick run only when no transition is active, so input queued
     * during a wipe waits until the wipe ends. The repaint is forced synchronously with
     * serviceRepaints and is skipped while hidden.
     */
    public final void updateFrame() {
        if (!transitionActive) {
            processEvents();
            tick();
        }

        if (!hidden) {
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Appends at the tail. Vector methods lock the vector, so this waits while processEvents holds
     * the lock during a drain.
     */
    public final void queueEvent(int type, int code) {
        BaseScreen.eventQueue.addElement(new GameEvent(type, code));
    }

    /**
     * Drains the queue in FIFO order while holding its lock. Each event goes to screens from the
     * top of the stack down until one handleEvent returns true, and unconsumed type-5 events then
     * reach this canvas's handleEvent. An event is removed only after dispatch, and its payload is
     * cleared.
     */
    final void processEvents() {
        synchronized (BaseScreen.eventQueue) {
            if (BaseScreen.eventQueue.size() <= 0) {
                return;
            }

            int lastType = -1;
            int lastCode = -1;
            while (BaseScreen.eventQueue.size() > 0) {
                GameEvent event = (GameEvent) BaseScreen.eventQueue.elementAt(0);

                // A repeated type-5 event with the same code is dropped
                boolean consumed = false;
                // Only the immediately preceding event is compared: (5,131),(5,131) delivers one
                // event, while (5,131),(2,6),(5,131) delivers both type-5 events.
                if (event.type == 5 && lastType == event.type && event.code == lastCode) {
                    consumed = true;
                }

                lastType = event.type;
                lastCode = event.code;

                if (!consumed) {
                    // Index loop from the top; a screen whose handler returns true stops delivery
                    // to the screens below it.
                    for (int k = screenStack.size() - 1; k >= 0; --k) {
                        if (((BaseScreen) screenStack.elementAt(k)).handleEvent(event)) {
                            consumed = true;
                            break;
                        }
                    }
                }

                if (!consumed && event.type == 5) {
                    this.handleEvent(event);
                }

                BaseScreen.eventQueue.removeElementAt(0);
                event.payload = null;
            }
        }
    }

    /**
     * Handles canvas-level commands from type-5 events. 129 and 130 pop one screen and fall back
     * to the main menu if none remain; 131 requests exit. 132 clears the stack, reloads the
     * background if needed and restarts the menu and music. 134 pops one screen and continues into
     * 133, which closes music and, for payload 1, starts a puzzle. Other codes are logged.
     */
    final void handleEvent(GameEvent event) {
        switch (event.code) {
            case 129:
            case 130: {
                popScreen();
                if (screenStack.size() < 1) {
                    screenStack.removeAllElements();
                    System.gc();
                    showMenu();
                    break;
                }
                break;
            }
            case 131: {
                requestExit();
                Comb.exitRequested = true;
                break;
            }
            case 132: {
                // Pops once per screen on the stack, disposing each screen before the stack is
                // cleared.
                for (int i = screenStack.size() - 1; i >= 0; --i) {
                    popScreen();
                }
                screenStack.removeAllElements();
                if (GameCanvas.backgroundImage == null) {
                    GameCanvas.backgroundImage = ResourceUtil.loadImage("back");
                }
                System.gc();
                showMenu();
                playMusic();
                break;
            }
            case 134: {
                popScreen();
            }
            // falls through
            case 133: {
                if (GameCanvas.music != null) {
                    GameCanvas.music.close();
                }
                GameCanvas.music = null;
                // The payload must be a non-null Integer, because it is unboxed for the switch.
                // Values other than 1 leave music closed and push nothing.
                switch ((Integer) event.payload) {
                    case 1:
                        // Detaches the music from dialogs and frees the background and image sets
                        // before the puzzle screen is constructed.
                        DialogBox.setMusic(null);
                        if (GameCanvas.backgroundImage != null) {
                            GameCanvas.backgroundImage = null;
                        }
                        unloadImages();
                        System.gc();
                        pushScreen(new PuzzleScreen(game));
                        break;
                }
                break;
            }
            default: {
                System.out.println(new StringBuffer().append("Cmd Default : eventID = ").append(event.code).toString());
                break;
            }
        }
    }

    /**
     * RC4 key schedule. The key may be any non-empty length; decryptData passes a 20-byte digest,
     * used cyclically as key[i % 20].
     */
    private void rc4Init(byte[] key) {
        for (int i = 0; i < 256; ++i) {
            rc4State[i] = (byte) i;
        }
        int j = 0;
        for (int i = 0; i < 256; ++i) {
            // Addition binds before &, so this is (j + S[i] + key) & 0xFF. Signed bytes still give
            // the right sum mod 256, since a stored -3 adds the same as 253.
            j = j + rc4State[i] + key[i % key.length] & 0xFF;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
        }

        // Both indices start at 0 for the keystream that follows.
        rc4I = 0;
        rc4J = 0;
    }

    /**
     * Hashes the string's bytes from last to first with h = h * 147 ^ b, starting from 147, using
     * wrapping int arithmetic and sign-extended bytes. An empty string returns 147; a single byte
     * 65 gives 21609 ^ 65 = 21544.
     */
    private static final int hashString(String str) {
        // getBytes uses the platform default encoding, so non-ASCII text can hash differently
        // across devices.
        byte[] data = str.getBytes();
        int h = 147;
        try {
            int len = data.length;
            while (len > 0) {
                --len;
                byte b = data[len];
                h = h * 147 ^ b;
            }
        } catch (Exception ex) {
        }
        return h;
    }

    /**
     * Returns 0 until the splash has finished, then wall-clock milliseconds.
     */
    public static long currentTime() {
        if (GameCanvas.loadStage >= 1) {
            return System.currentTimeMillis();
        }
        return 0L;
    }

    /**
     * Returns null during the splash. With a class, the name goes to Class.getResourceAsStream
     * unchanged, so a name without a leading slash resolves relative to that class's package.
     * Without a class, a slash is prefixed and the lookup goes through String's class, so
     * "snd/x.mid" becomes "/snd/x.mid".
     */
    public static InputStream openResource(Class dataClass, String resourceName) {
        if (GameCanvas.loadStage >= 1) {
            if (dataClass != null) {
                return dataClass.getResourceAsStream(resourceName);
            }
            if (!resourceName.startsWith("/")) {
                resourceName = new StringBuffer().append("/").append(resourceName).toString();
            }
            return "".getClass().getResourceAsStream(resourceName);
        }
        return null;
    }

    /**
     * Turns each char into (c - 1) XOR its position. Example: a char 0x42 at position 3 becomes
     * 0x41 ^ 3 = 0x42. On the decimal text stored by loadResources, "12" becomes ('1' - 1) ^ 0 =
     * '0' and ('2' - 1) ^ 1 = '0', giving "00".
     */
    private String decodeString(String str) {
        char[] chars = new char[str.length()];
        str.getChars(0, str.length(), chars, 0);
        char index = 0;
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) ((chars[i] - 1) ^ index++);
        }
        return new String(chars);
    }

    /**
     * RC4 keystream: for each byte it swaps S[i] and S[j] and XORs the source with S[(S[i] + S[j])
     * & 0xFF]. The indices are saved afterwards, so consecutive calls continue one keystream, and
     * the same call both encrypts and decrypts.
     */
    private void rc4Crypt(byte[] src, int srcOffset, byte[] dst, int dstOffset, int len) {
        int i = rc4I;
        int j = rc4J;
        for (int k = 0; k < len; ++k) {
            i = i + 1 & 0xFF;
            j = j + rc4State[i] & 0xFF;
            byte tmp = rc4State[i];
            rc4State[i] = rc4State[j];
            rc4State[j] = tmp;
            // The sum is masked after the addition, so two signed entries still index 0 to 255.
            dst[dstOffset + k] = (byte) (src[srcOffset + k] ^ rc4State[rc4State[i] + rc4State[j] & 0xFF]);
        }
        rc4I = i;
        rc4J = j;
    }

    // SHA-1 state reset
    private final void resetHash() {
        // Standard SHA-1 initial values: 0x67452301, 0xEFCDAB89, 0x98BADCFE and 0x10325476, plus
        // 0xC3D2E1F0 (-1009589776) set below.
        hash0 = 1732584193;
        hash1 = -271733879;
        hash2 = -1732584194;
        hash3 = 271733878;
        hash4 = 0;
        hashBytes = 0;
        hashBufferLength = 0;

        hash4 = -1009589776;
        // Fresh buffers on each reset; finishHash nulls them, so every hash must begin here.
        hashBuffer = new byte[64];
        hashWords = new int[80];
    }

    /**
     * Stores the value big-endian: 0x01020304 becomes bytes 01 02 03 04.
     */
    private static void writeIntBE(byte[] data, int offset, int value) {
        data[offset] = (byte) (value >>> 24);
        data[offset + 1] = (byte) (value >>> 16);
        data[offset + 2] = (byte) (value >>> 8);
        data[offset + 3] = (byte) value;
    }

    /**
     * SHA-1 compression of one 64-byte block at offset, folded into hash0 to hash4. Words are read
     * big-endian; the first byte is left unmasked because shifting it left by 24 pushes its
     * sign-extension bits out of the int.
     */
    private void processBlock(byte[] data, int offset) {
        int[] w = hashWords;
        int i;
        for (i = 0; i < 16; ++i) {
            w[i] = (data[offset] << 24 | (data[offset + 1] & 0xFF) << 16 | (data[offset + 2] & 0xFF) << 8 | (data[offset + 3] & 0xFF));

            offset += 4;
        }

        // Message schedule: each later word is the XOR of the words 3, 8, 14 and 16 places back,
        // rotated left by 1.
        for (i = 16; i < 80; ++i) {
            int t = w[i - 3] ^ w[i - 8] ^ w[i - 14] ^ w[i - 16];
            w[i] = (t << 1 | t >>> 31);
        }

        int a = hash0;
        int b = hash1;
        int c = hash2;
        int d = hash3;
        int e = hash4;
        // The four 20-round stages use the SHA-1 choose, parity, majority and parity functions,
        // with constants 0x5A827999, 0x6ED9EBA1, 0x8F1BBCDC (-1894007588 as an int) and 0xCA62C1D6
        // (-899497514).
        for (i = 0; i < 20; ++i) {
            int temp = (a << 5 | a >>> 27) + (b & c | ~b & d) + e + w[i] + 1518500249;
            e = d;
            d = c;
            c = (b << 30 | b >>> 2);
            b = a;
            a = temp;
        }

        for (; i < 40; ++i) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] + 1859775393;
            e = d;
            d = c;
            c = (b << 30 | b >>> 2);
            b = a;
            a = temp;
        }

        for (; i < 60; ++i) {
            int temp = (a << 5 | a >>> 27) + (b & c | b & d | c & d) + e + w[i] - 1894007588;
            e = d;
            d = c;
            c = (b << 30 | b >>> 2);
            b = a;
            a = temp;
        }

        for (; i < 80; ++i) {
            int temp = (a << 5 | a >>> 27) + (b ^ c ^ d) + e + w[i] - 899497514;
            e = d;
            d = c;
            c = (b << 30 | b >>> 2);
            b = a;
            a = temp;
        }

        hash0 += a;
        hash1 += b;
        hash2 += c;
        hash3 += d;
        hash4 += e;
        // 512 bits per block.
        hashBytes += 512L;
    }

    /**
     * Adds SHA-1 padding and writes the output. The bit length is captured before the 0x80 marker
     * is added. If the marker leaves more than 56 bytes used, the block is zero-filled and
     * compressed, and the length goes in an extra block: 56 pending bytes need two blocks, 55 need
     * one. For 1063 bytes in total, 16 blocks (8192 bits) have been compressed and 39 bytes
     * remain, so the length is 8192 + 312 = 8504 bits and one final block is enough.
     */
    private final void finishHash(byte[] dst, int offset) {
        byte[] buf = hashBuffer;
        if (buf != null) {
            int pos = hashBufferLength;
            long total = hashBytes + (pos << 3);
            buf[pos++] = -128;

            if (pos > 56) {
                while (pos < 64) {
                    buf[pos++] = 0;
                }
                processBlock(buf, 0);
                pos = 0;
            }

            while (pos < 56) {
                buf[pos++] = 0;
            }

            writeIntBE(buf, 56, (int) (total >> 32));
            writeIntBE(buf, 60, (int) total);
            processBlock(buf, 0);
            // With the buffers dropped, a later call skips padding and only writes the same
            // chaining words again.
            hashBuffer = null;
            hashWords = null;
        }
        writeIntBE(dst, offset, hash0);
        writeIntBE(dst, offset + 4, hash1);
        writeIntBE(dst, offset + 8, hash2);
        writeIntBE(dst, offset + 12, hash3);
        writeIntBE(dst, offset + 16, hash4);
    }

    /**
     * Finishes the current hash and returns the 20-byte SHA-1 result.
     */
    private final byte[] digest() {
        byte[] digest = new byte[20];
        finishHash(digest, 0);
        return digest;
    }

    /**
     * Feeds bytes into the running hash. If a partial block is pending and the input can complete
     * it, the gap is filled and compressed. Whole 64-byte blocks are then compressed straight from
     * data, and any tail is copied after the pending bytes. Example: 7 bytes and then 16 bytes
     * leave 23 pending and compress nothing.
     */
    private final void updateHash(byte[] data, int offset, int length) {
        if (hashBufferLength > 0) {
            int fill = 64 - hashBufferLength;
            // When the input is shorter than the gap, this step is skipped and the final copy
            // appends the input after the pending bytes.
            if (length >= fill) {
                System.arraycopy((Object) data, offset, (Object) hashBuffer, hashBufferLength, fill);
                processBlock(hashBuffer, 0);
                hashBufferLength = 0;
                offset += fill;
                length -= fill;
            }
        }

        while (length >= 64) {
            processBlock(data, offset);
            offset += 64;
            length -= 64;
        }

        System.arraycopy((Object) data, offset, (Object) hashBuffer, hashBufferLength, length);
        hashBufferLength += length;
    }

    /**
     * Returns null during the splash or when nothing is current. It uses the MIDlet stored by the
     * splash constructor.
     */
    public static Displayable getCurrentDisplayable() {
        if (Display.getDisplay(GameCanvas.midlet).getCurrent() == null) {
            return null;
        }
        if (GameCanvas.loadStage < 1) {
            return null;
        }
        return Display.getDisplay(GameCanvas.midlet).getCurrent();
    }

    /**
     * Moves loadStage from 0 to 1 once the splash loop ends, which enables resource, time and
     * display lookups.
     */
    private void markStarted() {
        loadStage++;
    }

    /**
     * Big-endian read with every byte masked; the inverse of writeIntBE.
     */
    private static int readIntBE(byte[] data, int offset) {
        return ((data[offset] & 0xFF) << 24)
                | ((data[offset + 1] & 0xFF) << 16)
                | ((data[offset + 2] & 0xFF) << 8)
                | (data[offset + 3] & 0xFF);
    }

    // RC4 decryption keyed by SHA-1, followed by a SHA-1 check of the plaintext
    private byte[] decryptData(byte[] key, byte[] data) {
        // The block must be at least 36 bytes: 1 version byte and 7 header bytes, then ciphertext
        // holding an 8-byte inner header, the payload and a 20-byte digest. For the 1083-byte
        // block the plaintext is 1075 bytes, the digest sits at plaintext bytes 1055 to 1074, and
        // the payload is 1047 bytes. Any failed check throws IllegalArgumentException.
        int len = data.length;

        if (len < 36 || data[0] != magic) {
            throw new IllegalArgumentException();
        }

        // The RC4 key is the SHA-1 of header bytes 1 to 7 followed by the supplied key.
        resetHash();
        updateHash(data, 1, 7);
        updateHash(key, 0, key.length);
        rc4Init(digest());

        byte[] decrypted = new byte[len - 8];
        rc4Crypt(data, 8, decrypted, 0, len - 8);

        // The check digest covers the 8 outer header bytes and all plaintext before the stored
        // digest: 8 + 1055 = 1063 bytes for the embedded block.
        resetHash();
        updateHash(data, 0, 8);
        updateHash(decrypted, 0, len - 28);
        byte[] digest = digest();

        for (int i = 0; i < 20; ++i) {
            if (digest[i] != decrypted[len - 28 + i]) {
                throw new IllegalArgumentException();
            }
        }

        // The inner header gives the result length, and the int after it must be -1.
        int dataLength = readIntBE(decrypted, 0);
        int marker = readIntBE(decrypted, 4);

        // The result is sized by the stored length while len - 36 bytes are copied. A stored
        // length smaller than the payload makes arraycopy throw; a larger one leaves zero bytes at
        // the end.
        byte[] result = new byte[dataLength];
        if (marker == -1) {
            System.arraycopy(decrypted, 8, result, 0, len - 36);
            return result;
        }
        throw new IllegalArgumentException();
    }

    /**
     * Builds a 16-byte key from two 8-character strings passed through decodeString, taking the
     * first 8 bytes of each. Any exception, including a failed decryption, yields null.
     */
    private byte[] loadKeyData() {
        try {
            byte[] key = new byte[16];
            System.arraycopy(decodeString("d7486d6?").getBytes(), 0, key, 0, 8);
            System.arraycopy(decodeString("d4bh=d56").getBytes(), 0, key, 8, 8);
            return decryptData(key, data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Decrypts the embedded block and stores its first 80 bytes as 20 big-endian integers in
     * decimal text. It then decodes the splash image from byte 80 to the end, 967 bytes for a
     * 1047-byte payload. A null or short payload, or image data that cannot be decoded, throws and
     * ends in notifyDestroyed.
     */
    private void loadResources() {
        try {
            data = loadKeyData();
            int strIndex = 0;
            for (int i = 0; i < decodedStrings.length; i++) {
                int value = ((data[strIndex] & 0xFF) << 24)
                        | ((data[strIndex + 1] & 0xFF) << 16)
                        | ((data[strIndex + 2] & 0xFF) << 8)
                        | (data[strIndex + 3] & 0xFF);
                // paint later transforms this text through decodeString, and the checkIntegrity
                // methods hash it.
                decodedStrings[i] = (new StringBuffer().append("").append(value)).toString();
                strIndex += 4;
            }

            splashImage = Image.createImage(data, 80, data.length - 80);
            // The payload is no longer needed once the image exists.
            data = null;

            if (splashImage == null) {
                midlet.notifyDestroyed();
                return;
            }
            return;
        } catch (Exception ex) {
            data = null;
            midlet.notifyDestroyed();
            return;
        }
    }

    private static final void drawOutlinedString(Graphics g, String str, int x, int y) {
        // Black copies one pixel up, left, right and down, then white text on top, give a 1-pixel
        // outline.
        g.setColor(0);
        g.drawString(str, x, y - 1, Graphics.TOP | Graphics.LEFT);
        g.drawString(str, x - 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(str, x + 1, y, Graphics.TOP | Graphics.LEFT);
        g.drawString(str, x, y + 1, Graphics.TOP | Graphics.LEFT);
        g.setColor(16777215);
        g.drawString(str, x, y, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Requires the stored MIDlet to be a Comb; tells it the splash is done and then starts the
     * game.
     */
    public void launchGame() throws Exception {
        ((Comb) midlet).splashDone();
        ((Comb) midlet).startGame();
    }

    /**
     * Empty per-frame hook that run calls before each splash repaint.
     */
    private void idleStep() {
    }

    /**
     * Splash constructor: sets a 64 ms frame and a 2048 ms run, resets elapsedTime, keeps the
     * MIDlet for display lookups, decrypts the block and makes this canvas current. The loop
     * starts only when startThread is called.
     */
    public GameCanvas(MIDlet midlet, int delay) {
        this.frameDelay = 64;
        this.runDuration = 2048L;
        elapsedTime = 0L;
        GameCanvas.midlet = midlet;
        loadResources();
        this.setFullScreenMode(true);
        Display.getDisplay(GameCanvas.midlet).setCurrent((Displayable) this);
    }

    /**
     * Splash loop. Passes where the canvas is not shown repeat at once without adding time, so
     * only shown frames count. Each shown frame is padded to frameDelay by sleeping and adds
     * exactly frameDelay, so the loop ends after 2048 / 64 = 32 shown frames however long each
     * took. Then loadStage is advanced and the game is launched, with launch failures ignored.
     */
    public void run() {
        while (elapsedTime < runDuration) {
            if (!((Displayable) this).isShown()) {
                continue;
            }
            long start = System.currentTimeMillis();
            idleStep();
            repaint();
            serviceRepaints();
            int elapsed = (int) (System.currentTimeMillis() - start);
            if (elapsed < frameDelay) {
                try {
                    Thread.sleep(frameDelay - elapsed);
                } catch (Exception ex) {
                }

                elapsedTime += frameDelay;
            } else {
                elapsedTime += frameDelay;
            }
        }

        // Must run before launchGame, so that openResource, currentTime and getCurrentDisplayable,
        // which return nothing at stage 0, work for code reached from launchGame.
        this.markStarted();
        try {
            this.launchGame();
        } catch (Exception ex2) {
        }
    }

    /**
     * Starts run on a new thread; call once, after the splash constructor.
     */
    public void startThread() {
        new Thread(this).start();
    }

    /**
     * True when guardValue14 differs from the hash of decodedStrings[14] minus elapsedTime, with
     * the int difference widened to long. The result depends on the slot having passed through
     * decodeString in paint, and on elapsedTime, which is 2048 after a full splash.
     */
    public static boolean checkIntegrityA() {
        return guardValue14 != hashString(decodedStrings[14]) - elapsedTime;
    }

    /**
     * Same comparison as checkIntegrityA.
     */
    public static boolean checkIntegrityB() {
        return guardValue14 != hashString(decodedStrings[14]) - elapsedTime;
    }

    /**
     * Same test, using slot 6 and guardValue6.
     */
    public static boolean checkIntegrityC() {
        return guardValue6 != hashString(decodedStrings[6]) - elapsedTime;
    }
}
