/*
 * Runs a one-key scrolling game as an applet on GameApp's mode loop. init reads applet parameters
 * and builds the off-screen buffer and Floor. runMaeshori loads images once and only then creates
 * the player and sprites, after which the run methods advance whichever mode is active. Keyboard
 * and mouse are merged into flgClick each frame, which drives the player in play and skips timed
 * screens elsewhere. paintOffscreen draws the current mode into the buffer, and paint copies it to
 * the screen once loading is done.
 */
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.event.KeyEvent;

/**
 * ゲームクラス
 */
public class Game extends GameApp {

    /**
     * Lowest score that leads to the ending's entry step, read from the "score" applet parameter
     * (default 0).
     */
    private int LIMIT_ENTRY_SCORE;
    public int lang;
    MediaTracker mt = null;
    Image offImage;
    int score, hi_score;
    /**
     * Frame countdown shared by the stage-start and game-over screens; each of them resets it to
     * MAX_CTRSTAGE, 30 frames.
     */
    int ctrStage;
    static final int MAX_CTRSTAGE = 30;
    /**
     * Baselines of the score line: label then value for the score at the left, then the same for
     * the hi-score from mid-width.
     */
    int xScore1, xScore2, xScore3, xScore4, yScore;
    boolean loadedImage = false;
    boolean loadedSound = false;
    boolean flgLoadError = false;
    static FontMetrics smallFm, mediumFm, bigFm, titleFm;
    static Font smallFont = new Font("ＭＳ Ｐゴシック", Font.BOLD,12);
    static Font mediumFont = new Font("ＭＳ Ｐゴシック", Font.BOLD,17);
    static Font bigFont = new Font("ＭＳ Ｐゴシック", Font.BOLD, 20);
    static Font titleFont = new Font("ＭＳ Ｐゴシック", Font.BOLD, 50);
    static Color col_darkGreen;
    static Color colBack = new Color(188, 188, 255);
    /**
     * Sound slots indexed by soundPlay; empty slots are skipped by both soundPlay and soundStop.
     */
    AudioClip se[] = new AudioClip[2];
    static final String strScore = "SC ";
    static final String STR_READY = " START! ";
    static final String STR_GAMEOVER = " GAME OVER ";
    static final String STR_HISCORE = "HI-SC ";
    static final String STR_PAUSE = "PAUSE";
    static final String STR_SOUNDON = "Sound:on  ";
    static final String STR_SOUNDOFF = "Sound:off ";
    long LIMIT_SCORE;
    Ending ending;

    Player player;
    ImageChar enemy;
    ImageChar fruits;
    Floor floor;

    static final int SUU_IMAGE_PLAYER = 5;
    Image playerImage[] = new Image[SUU_IMAGE_PLAYER];
    /**
     * Frame and wait sequences handed to Player with playerImage; unlike the enemy and fruit
     * tables, they are longer than the image array.
     */
    int playerTable[] = {
        0, 1, 0, 2, -4, 3, 0, -2, 4
    };
    int playerWait[] = {
        2, 2, 2, 2, -4, 2, 2, -2, 0
    };

    static final int SUU_IMAGE_ENEMY1 = 2;
    Image enemyImage[] = new Image[SUU_IMAGE_ENEMY1];
    int enemyTable[] = {
        0, 1
    };
    int enemyWait[] = {
        2, 2
    };

    static final int SUU_IMAGE_FRUITS = 4;
    Image fruitsImage[] = new Image[SUU_IMAGE_FRUITS];
    /**
     * One frame entry per image, each held for the matching wait value.
     */
    int fruitsTable[] = {
        0, 1, 2, 3
    };
    int fruitsWait[] = {
        4, 4, 4, 4
    };

    //キー操作用
    private boolean keyDown;
    /**
     * keyDown latches a press, and keyUp records a release since then, so a held key with
     * auto-repeat registers once.
     */
    private boolean keyUp;

    private static final String strTitle = "PONTA";
    private static final String strTitle2 = "one key";
    private static final String strClick = "click start";
    private static final String STR_HN = " SHIFTUP";

    public Game() {
    }

    //初期化
    public void init() {
        // width and height must be in place before the buffer, the score layout and Floor are
        // built from them.
        super.init();
        offImage = createImage(width, height);
        offscreen = offImage.getGraphics();
        // Applet parameters with defaults: wait 50, entry threshold 0, debug only when exactly 1,
        // language 0.
        WAIT_TIME = getIntParam("wait", 50);
        LIMIT_ENTRY_SCORE = getIntParam("score", 0);
        if(getIntParam("debug", 0) == 1) {
            debug = true;
        } else {
            debug = false;
        }
        lang = getIntParam("lang", 0);
        smallFm = getFontMetrics(smallFont);
        mediumFm = getFontMetrics(mediumFont);
        bigFm = getFontMetrics(bigFont);
        titleFm = getFontMetrics(titleFont);
        score = hi_score = 0;

        xScore1 = 16;
        // Each value starts right after its label, measured in the small font.
        xScore2 = xScore1 + smallFm.stringWidth(strScore);
        xScore3 = width >> 1;
        xScore4 = xScore3 + smallFm.stringWidth(STR_HISCORE);
        // The baseline sits one big-font line down so the large digits fit below the top edge.
        yScore = bigFm.getHeight();

        col_darkGreen = new Color(0, 160, 0);

        ending = new Ending(this);

        // Floor sizes its grid from width and height in its constructor, so it is built here after
        // the font and layout setup.
        floor = new Floor(this);
        requestFocus();
    }

    //キャラクタのセット
    private void setCharas() {
        // Needs the filled image arrays, so it runs only from runMaeshori after the MediaTracker
        // wait.
        player = new Player(playerImage ,playerTable ,playerWait ,this);
        enemy = new ImageChar(enemyImage, enemyTable ,enemyWait
                              , 1, 1, this);
        fruits = new ImageChar(fruitsImage, fruitsTable, fruitsWait
                               , 1, 1, this);
    }

    //画像データのロード
    public void loadImages() {
        // The tracker doubles as a once-only guard: a second call returns at once.
        if(mt != null) {
            return;
        }
        mt = new MediaTracker(this);
        for(int i = 0; i < SUU_IMAGE_PLAYER; ++i) {
            playerImage[i] = getImage(getCodeBase(), "resource/pon" + (i + 1) + ".gif");
            // All images share tracker ID 0, so one waitForID covers them all.
            mt.addImage(playerImage[i], 0);
        }

        for(int i = 0; i < SUU_IMAGE_FRUITS; ++i) {
            fruitsImage[i] = getImage(getCodeBase(), "resource/happa" + (i + 1) + ".gif");
            mt.addImage(fruitsImage[i], 0);
        }

        for(int i = 0; i < SUU_IMAGE_ENEMY1; ++i) {
            enemyImage[i] = getImage(getCodeBase(), "resource/fire" + (i + 1) + ".gif");
            mt.addImage(enemyImage[i], 0);
        }

    }

    //音データのロード
    public void loadSound() {
    }

    //タイトルに戻る
    public void startTitle() {
        super.startTitle();
    }

    //ゲームスタート
    public void startGame() {
        startGameSub();
    }

    private void startGameSub() {
        // The score is reset only here, not in startStage, so it carries across stages.
        score = 0;
        pause = false;

        startStage();
    }

    //ステージスタート
    public void startStage() {
        // Each stage rebuilds the field empty and re-initialises all three characters before they
        // start. The enemy and fruit sizes are set between init and start.
        super.startStage();

        initMouse();
        floor.init();
        player.init();
        player.start();

        enemy.init();
        enemy.SetWidthHeight();
        enemy.start();

        fruits.init();
        fruits.SetWidthHeight();
        fruits.start();

        ctrStage = MAX_CTRSTAGE;
    }

    //ゲームオーバー
    public void gameOver() {
        super.gameOver();
        // Rearms the countdown for the game-over screen and drops any click still latched from
        // play.
        ctrStage = MAX_CTRSTAGE;
        flgClick = false;
        if(score > hi_score) {
            hi_score = score;
        }
    }

    //キーを押した時の処理
    public synchronized void keyPressed(KeyEvent e) {
        super.keyPressed(e);
        // Only the first press after a release counts, so auto-repeat does not re-trigger. Outside
        // MODE_GAME the press is ignored while key[2] is set, yet keyUp is still cleared.
        if(keyUp) {
            if(key[2] == false || mode == MODE_GAME) {
                keyDown = true;
            }
            keyUp = false;
        }
    }

    //キーを離した時の処理
    public synchronized void keyReleased(KeyEvent e) {
        super.keyReleased(e);
        // Release clears keyDown under the same condition as the press and always rearms keyUp.
        if(key[2] == false || mode == MODE_GAME) {
            keyDown = false;
        }
        keyUp = true;
    }

    //キー入力をマウスに反映
    private void keyToMouse() {
        // Either a latched key or a held mouse button counts as a click for this frame.
        flgClick = keyDown || getMouseDown();
    }

    //キー入力の初期化
    protected void initKey() {
        super.initKey();
        keyDown = false;
        keyUp = true;

    }

    //再描画
    public synchronized void paint(Graphics g) {
        // Until both loads finish only progress text is drawn. After that the buffer is copied,
        // unless flgLoadError is set.
        if(loadedSound && loadedImage) {
            if(flgLoadError) {
                g.setColor(Color.black);
                g.drawString("Load Error", 20, 120);
                return;
            }
            g.drawImage(offImage, 0, 0, this);
        } else {
            g.setColor(Color.black);
            g.drawString("Loading... Sound data", 20, 20);
            if(loadedSound == false) {
                return;
            }
            g.drawString("Ok", 20, 40);
            g.drawString("Loading... Image data", 20, 60);
        }
    }

    //オフスクリーンにキャラクタを描く
    protected synchronized void paintOffscreen() {
        switch(mode) {
        case MODE_TITLE: //タイトル
            offscreen.setColor(colBack);
            offscreen.fillRect(0, 0, width, height);
            paintTitle(offscreen);
            PaintScore();
            paintHiScore();
            offscreen.setColor(Color.blue);
            offscreen.setFont(smallFont);
            if(soundOn)
                offscreen.drawString(STR_SOUNDON
                                     , width - smallFm.stringWidth(STR_SOUNDON) ,height - 4);
            else
                offscreen.drawString(STR_SOUNDOFF
                                     , width - smallFm.stringWidth(STR_SOUNDOFF) ,height - 4);
            break;

        case MODE_GAME: //ゲーム中
            offscreen.setColor(colBack);
            offscreen.fillRect(0, 0, width, height);
            floor.paint(offscreen);
            player.paint(offscreen);
            PaintScore();
            if(pause)
                paintPause();
            break;

        case MODE_STAGE_START: //ステージスタート
            offscreen.setColor(colBack);
            offscreen.fillRect(0, 0, width, height);
            floor.paint(offscreen);
            player.paint(offscreen);
            paintStart();
            if(pause)
                paintPause();
            PaintScore();
            break;

        case MODE_GAMEOVER: //ゲームオーバー
            // Once the countdown has run out, the ending draws the whole screen instead of the
            // frozen field.
            if(ctrStage < 0)
                ending.paint(offscreen);
            else {
                offscreen.setColor(colBack);
                offscreen.fillRect(0, 0, width, height);
                floor.paint(offscreen);
                player.paint(offscreen);
                paintGameover();
                PaintScore();
            }
            break;
        }
    }

    //タイトルのペイント
    private void paintTitle(Graphics g) {
        g.setFont(titleFont);
        g.setColor(col_darkGreen);
        g.drawString(strTitle
                     ,(width - titleFm.stringWidth(strTitle)) >> 1, height >> 1);
        g.setFont(mediumFont);
        g.setColor(Color.white);
        g.drawString(strTitle2
                     ,(width - mediumFm.stringWidth(strTitle2)) >> 1, (height >> 1) - (height >> 3));
        g.setFont(mediumFont);
        g.setColor(Color.red);
        g.drawString(strClick
                     ,(width - mediumFm.stringWidth(strClick)) >> 1, (height >> 1) + mediumFm.getHeight());
        g.setFont(bigFont);
        g.setColor(Color.white);
        g.drawString(STR_HN
                     ,(width - bigFm.stringWidth(STR_HN)) >> 1,height - bigFm.getHeight());
    }

    //スコアのペイント
    public void PaintScore() {
        offscreen.setColor(col_darkGreen);
        offscreen.setFont(smallFont);
        offscreen.drawString(strScore, xScore1, yScore);
        offscreen.setColor(Color.blue);
        offscreen.setFont(bigFont);
        offscreen.drawString(" " + score, xScore2, yScore);
    }

    //ハイスコアのペイント
    public void paintHiScore() {
        offscreen.setColor(col_darkGreen);
        offscreen.setFont(smallFont);
        offscreen.drawString(STR_HISCORE , xScore3, yScore);
        offscreen.setColor(Color.blue);
        offscreen.setFont(bigFont);
        offscreen.drawString(" " + hi_score
                             ,xScore4,yScore);
    }

    //ポーズ中のペイント
    private void paintPause() {
        offscreen.setColor(Color.white);
        offscreen.setFont(titleFont);
        offscreen.drawString(STR_PAUSE
                             ,(width - titleFm.stringWidth(STR_PAUSE)) >> 1, height >> 1);
    }

    //スタートのペイント
    private void paintStart() {
        offscreen.setColor(Color.blue);
        offscreen.setFont(bigFont);
        offscreen.drawString(STR_READY
                             ,(width - bigFm.stringWidth(STR_READY)) >> 1, height >> 1);
    }

    //OVERのペイント
    private void paintGameover() {
        offscreen.setColor(Color.red);
        offscreen.setFont(bigFont);
        offscreen.drawString(STR_GAMEOVER
                             ,(width - bigFm.stringWidth(STR_GAMEOVER)) >> 1, height >> 1);
    }

    //ゲーム用前処理(アニメの前)
    protected void runMaeshori() {
        if(loadedSound == false) {
            loadSound();
            loadedSound = true;
            // Repaints so paint moves on to the image-loading message.
            repaint();
        }
        if(loadedImage == false) {
            loadImages();
            try {
                // Blocks until every image under ID 0 has loaded. If interrupted, it only logs and
                // carries on as if loaded.
                mt.waitForID(0);
            } catch(InterruptedException e) {
                System.out.println("Game: Load Image Error "); //読み込み失敗
            }
            loadedImage = true;
            repaint();
            setCharas();
        }
    }

    //GAMEモードのアニメーション
    protected void runGame() {
        keyToMouse();

        // Pausing freezes all updates, though input is still sampled first.
        if(pause)
            return;

        player.update(flgClick);
        enemy.update();
        fruits.update();

        // Only the player's state ends the game; enemy and fruits are updated before the check.
        if(!player.isEnabled()) {
            gameOver();
            return;
        }
    }

    //TITLEモードのアニメーション
    protected void runTitle() {
        keyToMouse();
        if(flgClick) {
            startGame();
        }
        flgClick = false;
    }

    //STAGESTARTモードのアニメーション
    protected void runStageStart() {
        // While paused, the countdown stops and input is not read.
        if(pause)
            return;
        keyToMouse();
        // A click jumps to the last frame: ctrStage 0 becomes -1 after the decrement and play
        // begins this frame; otherwise 30 frames pass.
        if(flgClick) {
            ctrStage = 0;
            flgClick = false;
        }
        ctrStage--;
        if(ctrStage < 0) {
            mode = MODE_GAME;
            initMouse();
        }
    }

    //OVERモードのアニメーション
    protected void runGameOver() {
        keyToMouse();
        // Two phases: a 30-frame countdown over the frozen field, which a click cuts short, then
        // the ending until its update returns true.
        if(ctrStage < 0) {
            if(ending.update()) {
                startTitle();
                requestFocus();
            }
        } else {
            if(flgClick)
                ctrStage = 0;
            ctrStage--;
            if(ctrStage < 0)
                if(score >= LIMIT_ENTRY_SCORE) {
                    ending.StartEntry("entryApp");
                } else {
                    startTitle();
                    flgClick = false;
                }
        }
    }

    //音の再生
    public void soundPlay(int number) {
        // Plays only with sound on and a clip in that slot; number must be 0 or 1, since se has
        // two entries.
        if(soundOn && se[number] != null) {
            se[number].play();
        }
    }

    //音の停止
    public void soundStop() {
        // Stops every loaded clip whether or not sound is enabled.
        for(int i = 0; i < se.length; i++) {
            if(se[i] != null) {
                se[i].stop();
            }
        }
    }

}
