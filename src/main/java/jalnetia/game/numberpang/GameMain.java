/*
 * Runs a number-matching puzzle on a 7 by 9 grid, driven once per frame through DoGame, which
 * first advances self-running animations in UpdateGame, then applies button actions in MovePlayer,
 * then draws the screen for the current GameMode. Touch input arrives through PushButton, which
 * grabs a tile on press and starts a swap with a neighbour on release. During play, tiles slide,
 * fall and fade as GameObjects in the Game list, and every resting tile writes its value into the
 * shared Board grid, which CheckBlock scans for runs of three or more equal numbers. Popped tiles
 * raise Score, and reaching the stage target before the countdown ends unlocks the next stage in
 * StageData, which SaveData and LoadData keep in a file together with the sound and vibration
 * flags.
 */
package jalnetia.game.numberpang;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import bayaba.engine.lib.ButtonObject;
import bayaba.engine.lib.GameInfo;
import bayaba.engine.lib.GameObject;
import bayaba.engine.lib.Sprite;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds the state of every screen at once; each Load...Data method rebuilds the Button list for
 * its screen and sets GameMode, so the Button indexes read in DoGame and MovePlayer always refer
 * to whichever screen was loaded last.
 */
public class GameMain {
    private Vibrator Vibe;
    public GL10 mGL = null;

    /**
     * Last touch point; PushButton hit-tests buttons and tiles against it on press and uses it on
     * release to pick the swipe direction.
     */
    public float TouchX=0.0f,TouchY=0.0f; //터치좌표
    /**
     * Read at the end of DoGame: 1 exits the process, 2 or 3 return to the menu, 4 toggles Pause;
     * every handled value except 1 is reset to 0.
     */
    public int BackKey=0;//뒤로가기 상태
    public int GameMode=0; //0인트로 ,1메뉴,2스테이지선택,3셋팅,4게임(기본상태),5게임실패,6게임성공

    /**
     * Base time for the countdown digits in Draw_time; it is set together with
     * Current_Start_Time_Millis whenever a stage starts.
     */
    public long Start_time;

    /**
     * Remaining whole seconds, lowered by one each time Draw_time sees a new elapsed second and
     * raised by 10 per time tile, capped at 99.
     */
    public int ss_time=59;
    /**
     * Last second for which Draw_time spawned the enlarged fading digit, so each of the final nine
     * seconds spawns it once.
     */
    public int ss_time_save=0;
    /**
     * Tenths digit of the countdown; starts at 10 and drops each time the elapsed tenth of a
     * second changes.
     */
    public int ms_time=10;
    /**
     * Tiles popped this stage, compared with Stage_clear for the current stage.
     */
    public int Score=0;

    private Sprite Energy = new Sprite();

    public boolean Pause=false;

    /**
     * Shared sprite slots: 0 logo, 1 menu buttons, 2 stage buttons, 3 setting buttons, 4 pause
     * buttons, 5 vanish, 6 digits and gauge, 8 and 9 the failure panel, 10 the zero-time banner,
     * 11 and 12 the success panel.
     */
    private Sprite[] Pattern = new Sprite[30];

    /**
     * Run tallies from CheckBlock: rows of exactly four, columns of exactly four, and runs of
     * exactly five either way. They persist across calls and are spent on a pass where nothing
     * moves, each turning one random plain tile special.
     */
    int hcount4=0;int vcount4=0;int count5=0;
    /**
     * Sound ids as PlaySound indexes them: 0 logo, 1 item and buttons, 2 pop, 3 swap, 4 special
     * blast, 5 time bonus, 6 failure, 7 success.
     */
    private int SndBuff[] = new int[20];


    /**
     * Target Score for each of the 24 stages, indexed by Current_Stage_no; Draw_time also shows
     * Score as a percentage of it.
     */
    int Stage_clear[] = {50,60,70,80,90,100,120,120,130,140,180,200,
            220,240,300,350,400,410,440,500,550,600,650,700};

    /**
     * Seconds between change_zero ticks per stage: 30 for stages 0 to 4, then 25, 20, and 10 from
     * stage 15 on.
     */
    int Zero_Change_Count[] = {30,30,30,30,30,
            25,25,25,25,25,
            20,20,20,20,20,
            10,10,10,10,10,
            10,10,10,10};


    //스프라이트 생성(opengl)
    private Sprite menu_back = new Sprite(); //메뉴화면
    private Sprite stage_select_back = new Sprite(); //스테이지 백그라운드
    private Sprite setting_back = new Sprite(); //세팅백그라운드
    private Sprite pause_back = new Sprite(); //일시정지백그라운드
    private Sprite running_back = new Sprite(); //동작중백그라운드
    private GameObject game_failed_back=null;//게임실패백그라운드
    boolean game_failed_load=false;
    private GameObject game_success_back=null;//게임성공백그라운드
    boolean game_success_load=false;

    /**
     * Tile sprite; a tile's frame doubles as its number in Board.
     */
    public Sprite game_box = new Sprite();//조각
    /**
     * Tile grabbed by the current press; PushButton sets it on press and clears it on release.
     */
    public GameObject Target=null;//선택한 조각
    private Sprite game_box_vanish= new Sprite();//터질때 생기는것
    private Sprite game_box_boom=new Sprite();//폭파모양
    private Sprite time_add_effect = new Sprite();//시간추가



    /**
     * Banner shown for each change_zero tick; DoGame fades it by 0.01 per frame, about 100 frames
     * from full opacity.
     */
    public GameObject ZeroTime = null; //시간이 꽉참 띄우는것

    /**
     * Every tile in any move state; a full grid holds 63, and Draw_time declares success only at
     * that count.
     */
    public ArrayList<GameObject> Game = new ArrayList<GameObject>();//조각 담는것

    /**
     * Frame-animated effects dropped at their last frame; success also waits until this list is
     * empty.
     */
    public ArrayList<GameObject> Effect = new ArrayList<GameObject>();
    /**
     * Effects that fade by 0.033 and grow by 0.5 per frame, removed once transparent and scaled to
     * at least 1.5.
     */
    public ArrayList<GameObject> Effect2 = new ArrayList<GameObject>();

    public GameInfo gInfo; //게임스크린담는객체
    private Context MainContext;


    /**
     * MAPX columns by MAPY rows of 66-pixel cells; cell (x, y) has its centre at x*66+42,
     * y*66+y_span+42.
     */
    static final int MAPX=7;
    static final int MAPY=9;
    /**
     * Number at each cell: 1 to 10 for live tiles, 0 for tiles worn down by change_zero, which
     * never match, and -1 for cells being cleared or vacated by a falling tile.
     */
    public int[][] Board = new int[MAPX][MAPY];


    /**
     * Pixel offset of the grid's top edge; GetBoard and SetBoard subtract it before dividing by
     * 66.
     */
    public final int y_span=190;
    public Random MyRand = new Random();


    balloonbrust ma;

    private GameObject logosprite = new GameObject();

    private ArrayList<ButtonObject> Button = new ArrayList<ButtonObject>(); //버튼들

    /**
     * Bytes 0 to 23 are per-stage unlock flags, 24 the sound flag and 25 the vibration flag;
     * without a saved file all stay 0, so sound and vibration start off.
     */
    public byte[] StageData = new byte[26]; //게임데이터 저장 배열
    /**
     * Indexes Stage_clear and Zero_Change_Count, so it must stay within 0 to 23.
     */
    public int Current_Stage_no=0;


    public int[] Change_stage_zero_time={1000};
    /**
     * Start of the current change_zero interval; reset by change_zero and whenever a stage starts.
     */
    public Long Current_Start_Time_Millis=0L;




    /**
     * Set while change_zero runs; DoGame starts no new tick and returns early while it is set.
     */
    boolean change_check=false;
    boolean zero_time_show = false;

    /**
     * Last tenths and seconds values seen by Draw_time, so each counter steps once per change
     * instead of once per frame.
     */
    int temp_ms = 0;
    int temp_ss = 0;


    private MediaPlayer Music;


    /**
     * Loads the saved bytes before anything plays, so the sound and vibration flags are in place
     * for the first PlaySound or PlayVibe call.
     */
    public GameMain(Context context,GameInfo Info) {
        gInfo = Info;

        MainContext = context;
        Vibe = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);//진동
        ma = (balloonbrust)context;

        for(int i=0;i<Pattern.length;i++)
            Pattern[i] = new Sprite();


        LoadData();//외부스토리지에 데이터파일 로드

        //사운드 버퍼 로드
        SndBuff[0]= gInfo.SndPool.load(MainContext, R.raw.jalnetia_logo,0);
        SndBuff[1]= gInfo.SndPool.load(MainContext, R.raw.item,0);
        SndBuff[2]= gInfo.SndPool.load(MainContext, R.raw.block_crash1,0);
        SndBuff[3]= gInfo.SndPool.load(MainContext, R.raw.block_move,0);
        SndBuff[4]= gInfo.SndPool.load(MainContext, R.raw.boom,0);
        SndBuff[5]= gInfo.SndPool.load(MainContext, R.raw.time_add,0);
        SndBuff[6]= gInfo.SndPool.load(MainContext, R.raw.failed1,0);
        SndBuff[7]= gInfo.SndPool.load(MainContext, R.raw.sucess1,0);

        MainContext = context;

        gInfo.SetCrashScreen(800,480);
    }

    /**
     * Writes all 26 StageData bytes over a fixed file on external storage; an IOException is
     * printed and the in-memory bytes stay as they are.
     */
    public void SaveData() { //파일저장
        File file = new File("/sdcard/acmesoftnumberpang.dat");
        FileOutputStream fos;
        try {
            fos = new FileOutputStream(file);
            fos.write(StageData);
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills StageData from the same file when it exists and returns true; a missing file returns
     * false and leaves StageData unchanged, and an IOException deletes the file and returns false.
     */
    public boolean LoadData() { //파일로드

        File file = new File("/sdcard/acmesoftnumberpang.dat");
        FileInputStream fis;
        try {
            if(file.exists()) {
                fis = new FileInputStream(file);
                // An empty file is skipped, keeping the current bytes.
                if(fis.available() > 0) {
                    fis.read(StageData);
                }
                fis.close();
                return true;
            }
        } catch(IOException E) {
            file.delete();
            E.printStackTrace();
        }
        return false;
    }

    /**
     * Plays SndBuff[num] at volume 1.0 on both sides only while the sound flag StageData[24] is
     * nonzero.
     */
    public void PlaySound(int num) { //사운드
        if(StageData[24]!=0)
            gInfo.SndPool.play(SndBuff[num], 1.0f, 1.0f, 0, 0, 1.0f);
    }

    /**
     * Vibrates for val milliseconds only while the vibration flag StageData[25] is nonzero.
     */
    public void PlayVibe(int val) { //진동
        if(StageData[25]!=0)
            Vibe.vibrate(val);
    }




    //인트로데이터 로드
    public void LoadIntroData() {
        // The logo starts centred at trans 0 with move 0; UpdateGame walks it through move states
        // 0, 1 and 2.
        Pattern[0].LoadSprite(mGL, MainContext, "logolandscope.spr");
        logosprite.SetObject(Pattern[0], 0, 0.0f, (int)gInfo.ScreenX/2, (int)gInfo.ScreenY/2, 0, 0);
        logosprite.trans=0.0f;
        logosprite.scroll=false;
        GameMode=0;
    }

    //로고다되면 메뉴가나오면서 메뉴데이타
    public void LoadMenuData() {
        // Three menu buttons 100 pixels apart from y 400, ids 0 to 2, which MovePlayer maps to
        // stage select, settings and exit.
        Pattern[1].LoadSprite(mGL, MainContext, "menubt.spr");
        menu_back.LoadSprite(mGL, MainContext, "menuback.spr");

        int count=0, txy=0;
        // A new list drops the previous screen's buttons, so indexes restart at 0.
        Button = null;
        Button = new ArrayList<ButtonObject>();
        ButtonObject b;
        for(int i=0;i<3;i++,count++) {
            b = new ButtonObject();
            b.SetButton(Pattern[1], 2, 0, 240, 400+txy, count);
            Button.add(b);
            txy+=100;
        }
        GameMode=1;
    }



    //스테이지선택
    public void LoadStageSelectData() {
        Pattern[2].LoadSprite(mGL, MainContext, "stageselectbt.spr");
        // Stage 0 is unlocked every time this screen opens.
        StageData[0]=1;
        stage_select_back.LoadSprite(mGL, MainContext, "stageselectback.spr");
        int count=0, txy=0, txx=60;
        Button = null;
        Button = new ArrayList<ButtonObject>();
        ButtonObject b;
        // A 6 by 4 grid of 24 buttons, 120 pixels apart from (60, 130); each button's index equals
        // its stage index.
        for(int i=0;i<6;i++) {
            for(int iz=0;iz<4;iz++,count++) {
                b = new ButtonObject();
                b.SetButton(Pattern[2], 2, 0, txx, 130+txy, count);
                Button.add(b);
                txx+=120;
            }
            txy+=120;
            txx=60;
        }
        Pause=false;
        GameMode=2;
    }

    //셋팅
    public void LoadSettingData() {
        // Sound toggle, vibration toggle and back button, at indexes 0 to 2 as MovePlayer reads
        // them.
        Pattern[3].LoadSprite(mGL, MainContext, "setting_bt.spr");
        setting_back.LoadSprite(mGL, MainContext, "settiing_back.spr");
        Button = null;
        Button = new ArrayList<ButtonObject>();


        ButtonObject b;

        b = new ButtonObject();
        b.SetButton(Pattern[3], 2, 0, 240, 440, 0);
        Button.add(b);

        b = new ButtonObject();
        b.SetButton(Pattern[3], 2, 0, 240, 650, 1);
        Button.add(b);

        b = new ButtonObject();
        b.SetButton(Pattern[3], 2, 0, 420, 755, 2);
        Button.add(b);




        GameMode=3;
    }

    //게임화면
    public void LoadGameData() {

        // Loads the game sprites, then rebuilds buttons and a random board; Score, the clocks and
        // Current_Stage_no are left to the caller.
        Pattern[4].LoadSprite(mGL, MainContext, "pause_bt.spr");
        pause_back.LoadSprite(mGL, MainContext, "pause_back.spr");
        Pattern[5].LoadSprite(mGL, MainContext, "game_box_vanish.spr");
        Pattern[6].LoadSprite(mGL, MainContext, "score.spr");
        Pattern[10].LoadSprite(mGL, MainContext, "zero_time.spr");
        running_back.LoadSprite(mGL, MainContext, "running_back.spr");


        game_box.LoadSprite(mGL, MainContext, "game_box.spr");
        game_box_vanish.LoadSprite(mGL, MainContext, "game_box_vanish.spr");
        game_box_boom.LoadSprite(mGL, MainContext, "boom.spr");
        time_add_effect.LoadSprite(mGL, MainContext, "time_add_effect.spr");

        ZeroTime = new GameObject();
        ZeroTime.SetObject(Pattern[10], 0, 0.0f, 240, 400, 0, 0);
        temp_ss = 0; temp_ms = 0; // Draw_time counts from the new Start_time


        int count=0, txy=0;
        Button = null;
        Button = new ArrayList<ButtonObject>();
        ButtonObject b;
        // Pause buttons 0 to 3, which MovePlayer maps to resume, stage select, retry and menu, 100
        // pixels apart from y 340.
        for(int i=0;i<4;i++,count++) {
            b = new ButtonObject();
            b.SetButton(Pattern[4], 2, 0, 240, 340+txy, count);
            Button.add(b);
            txy+=100;
        }

        // Index 4 is the score gauge: Draw_time sets its energy to the percent reached and DoGame
        // draws it while unpaused.
        b = new ButtonObject();
        b.SetButton(Pattern[6], 5, 0, 257, 155, 2);
        Button.add(b);
        Button.get(4).energy=0;
        GameObject temp;
        // Fresh lists discard the tiles and effects of any earlier game.
        Game = new ArrayList<GameObject>();
        Effect = new ArrayList<GameObject>();
        Effect2= new ArrayList<GameObject>();


        //큰타일판 리소스만큼 for
        for(int y=0; y<MAPY; y++) {
            for(int x=0; x<MAPX; x++) {
                temp = new GameObject();
                // Each tile gets a random value from 2 to 10 as its frame, mirrored into Board.
                // Matches in this layout are not avoided, so the first quiet CheckBlock clears
                // them and they count toward Score.
                temp.SetObject(game_box, 0,0.0f, x*66+42, y*66+y_span+42, 0, MyRand.nextInt(9)+2);
                Board[x][y]=(int)temp.frame;
                Game.add(temp);//리소스 랜덤하게 저장.
            }
        }
        GameMode=4;
    }

    //레벨실패

    public void LoadGameFailed() {

        // Builds the failure panel and two buttons: retry at y 450 with id 0 and menu at y 550
        // with id 2. game_failed_load stays false until UpdateGame finishes zooming the panel, and
        // only then are the buttons drawn and accepted.
        Pattern[8].LoadSprite(mGL, MainContext, "level_failed_bt.spr");
        Pattern[9].LoadSprite(mGL, MainContext, "level_failed_bk.spr");
        game_failed_back = new GameObject();
        game_failed_back.SetObject(Pattern[9], 0, 0.0f, 240, 400, 0, 0);

        int count=0, txy=0;
        Button = null;
        Button = new ArrayList<ButtonObject>();
        ButtonObject b;

        game_failed_load = false;
        for(int i=0;i<2;i++,count++) {
            b = new ButtonObject();
            if(i==0)
                b.SetButton(Pattern[8], 2, 0, 240, 450+txy, count);
            else
                b.SetButton(Pattern[8], 2, 0, 240, 450+txy, 2);

            Button.add(b);
            txy+=100;
        }

    }

    //레벨성공

    public void LoadGameSuccess() {

        // Builds the success panel with next-stage and menu buttons at y 480 and 580;
        // game_success_load gates them the same way as on the failure screen.
        Pattern[11].LoadSprite(mGL, MainContext, "level_sucess_bt.spr");
        Pattern[12].LoadSprite(mGL, MainContext, "level_clear_bk.spr");
        game_success_back = new GameObject();
        game_success_back.SetObject(Pattern[12], 0, 0.0f, 240, 400, 0, 0);

        game_success_load=false;

        int count=0, txy=0;
        Button = null;
        Button = new ArrayList<ButtonObject>();
        ButtonObject b;
        for(int i=0;i<2;i++,count++) {
            b = new ButtonObject();
            b.SetButton(Pattern[11], 2, 0, 240, 480+txy, count);

            Button.add(b);
            txy+=100;
        }

    }

    //게임화면좌표보정
    public int GetBoard(final float x,final float y) {
        // Maps a pixel position to its cell by integer division; for the centre of column 6, row
        // 8, 438/66 gives 6 and (760-190)/66 gives 8.
        return Board[(int)x/66][(int)(y-y_span)/66];
    }

    public void SetBoard(final float x,final float y,int val) {
        Board[(int)x/66][(int)(y-y_span)/66]=val;
    }

    /**
     * Compares exact pixel coordinates, so only tiles resting on a cell centre are found; a
     * sliding or falling neighbour, or an empty cell, yields null.
     */
    public GameObject GetJewel(final float x,final float y) {
        GameObject temp=null;
        for(int i=0;i<Game.size();i++)
            if(Game.get(i).x==x && Game.get(i).y==y && Game.get(i).move==Const.STOP) {
                temp=Game.get(i);//그 자리에 멈춰있는 조각을 반환, 없으면 null
                break;
            }
        return temp;
    }

    /**
     * Called with click true on press and false on release; every button is hit-tested either way
     * before any tile handling.
     */
    public void PushButton(boolean click) { //버튼클릭했을때
        for(int i=0;i<Button.size();i++)
            Button.get(i).CheckButton(gInfo, click, TouchX, TouchY);

        if(click==true) { //누르심

            if(Target==null && Pause==false) //타켓이 없다면
            {
                // Takes the first tile in list order whose sprite contains the touch point.
                for(int i=0;i<Game.size();i++)
                    if(Game.get(i).CheckPos((int)TouchX, (int)TouchY)) {
                        if(GetBoard(Game.get(i).x, Game.get(i).y)>=0) { //지워지는중이 아닌 조각만 잡을 수 있다.
                            Game.get(i).state=1;
                            Target=Game.get(i);
                            break;
                        }
                    }
            }
        } else {//누름 푸심
            if(Target!=null) {//타겟이 있다면
                GameObject temp;

                // The larger of the horizontal and vertical offsets from the tile centre picks the
                // axis: for a tile at (108, 298) released at (160, 310), 52 beats 12, so it swaps
                // with the tile at (174, 298). A tie goes vertical, and a release exactly on the
                // centre moves nothing.
                if(Math.abs(TouchX-Target.x)>Math.abs(TouchY-Target.y)) {//스와이핑 방향정함(x축)
                    if(TouchX>Target.x) { //좌에서 우로

                        temp=GetJewel(Target.x+66, Target.y); //자기보다 오른쪽것 받음
                        // Both tiles head for each other's cell; Board keeps the old values until
                        // each lands and writes its own. No check rejects a swap that forms no
                        // match.
                        if(temp!=null) {
                            // ox or oy is where the slide stops.
                            Target.move=Const.RIGHT; Target.ox=Target.x+66;//자기와 오른쪽것을 규칙에 맞게 움직임
                            temp.move=Const.LEFT; temp.ox=temp.x-66;

                            if(GameMode==4 && Pause==false)
                                PlaySound(3);
                        }
                    } else if(TouchX<Target.x) { //우에서 좌로

                        temp=GetJewel(Target.x-66, Target.y); //자기보다 왼쪽것을 받음
                        if(temp!=null) {
                            Target.move=Const.LEFT; Target.ox=Target.x-66;//자기와 왼쪽것을 규칙에맞게 움직임.
                            temp.move=Const.RIGHT; temp.ox=temp.x+66;

                            if(GameMode==4 && Pause==false)
                                PlaySound(3);
                        }
                    }
                } else {//스와이핑(y축)
                    if(TouchY>Target.y) { //위쪽에서 아래쪽으로
                        temp=GetJewel(Target.x, Target.y+66); //자기보다 아래쪽것
                        if(temp!=null) {
                            Target.move=Const.DOWN; Target.oy=Target.y+66; //규칙에 맞게 움직임.
                            temp.move=Const.UP; temp.oy=temp.y-66;

                            if(GameMode==4 && Pause==false)
                                PlaySound(3);
                        }
                    } else if(TouchY<Target.y) { //아래에서 위로


                        temp=GetJewel(Target.x, Target.y-66); //자기 보다 위쪽것
                        if(temp!=null) {
                            Target.move=Const.UP; Target.oy=Target.y-66; //규칙에 맞게 움직임.
                            temp.move=Const.DOWN; temp.oy=temp.y+66;

                            if(GameMode==4 && Pause==false)
                                PlaySound(3);
                        }
                    }
                }
                // Runs whether or not a swap started, so every release ends the selection.
                Target.state=0;//끝.
                Target=null;
            }
        }
    }

    /**
     * Advances the screens that animate by themselves: the logo fade in mode 0 and the
     * result-panel zoom in modes 5 and 6.
     */
    private void UpdateGame()//게임로직
    {
        //로고면
        if(GameMode==0) {
            if(logosprite.move == 0) {

                // At 0.033 per frame the counter needs about 61 frames to reach 2.0, after which
                // trans is clamped to 1.0.
                logosprite.trans +=  0.033f;

                if(logosprite.trans >= 2.0f) { //로고페이드인
                    logosprite.trans = 1.0f;
                    logosprite.move=1;
                    logosprite.atimer = System.currentTimeMillis();

                    PlaySound(0);
                }
            } else if(logosprite.move == 1) { //1.5초대기
                // atimer holds the moment the fade-in ended, so the logo stays for 1500 ms.
                if (System.currentTimeMillis() - logosprite.atimer >= 1500){
                    logosprite.move=2;
                }
            } else if(logosprite.move == 2) { //로고페이드아웃
                // From 1.0 this takes about 31 frames before the menu loads.
                logosprite.trans -= 0.033f;
                if(logosprite.trans <= 0.0f) {
                    LoadMenuData(); //메뉴로
                }
            }
        }


        else if(GameMode == 5) //게임에 실패하엿으면
        {
            // Grows the panel by 0.12 per frame until its scale reaches 1.0, where it is clamped
            // and game_failed_load lets the buttons be drawn and pressed.
            if(game_failed_load == false)
            {game_failed_back.Zoom(gInfo,0.12f, 0.12f);}
            if(game_failed_back.scalex>=1.0f)
            {
                game_failed_back.SetZoom(gInfo,1.0f, 1.0f);
            }
            if(game_failed_back.scalex>=1.0f)
            {
                game_failed_load = true;
            }
        }
        else if(GameMode == 6)
        {
            if(game_success_load == false)
            {game_success_back.Zoom(gInfo,0.12f, 0.12f);}
            if(game_success_back.scalex>=1.0f)
            {
                game_success_back.SetZoom(gInfo,1.0f, 1.0f);
            }
            if(game_success_back.scalex>=1.0f)
            {
                game_success_load = true;
            }
        }
    }

    /**
     * Draws val one decimal digit at a time, using each digit as the animation frame, xsize pixels
     * apart, and returns the x just past the last digit: 305 at x 45 with steps of 15 lands at 45,
     * 60 and 75 and returns 90.
     */
    public int PutValue(int val,int x, int y, Sprite p, int motion, int xsize)
    { //숫자값넣기
        String str = String.format("%d", val);
        int len = str.length();
        int n;

        for(int i=0; i<len; i++)
        {
            n = str.charAt(i)-'0';
            p.PutAniReal(gInfo, x, y, motion, n);
            x+=xsize;
        }
        return x;
    }



    /**
     * Every tile value drops by one, and resting tiles write it to Board. A sliding or falling
     * tile writes its value where it lands, so the empty cells it passes keep waiting for a refill.
     * Tiles already at 0 lose any special kind, and zeroed tiles never count toward a match.
     */
    public void change_zero() // 시간이 되면 모든 숫자를 1씩 줄임
    {
        change_check = true;

        for(int i=0; i<Game.size();i++)
        {
            // A tile above 0 loses one per tick, so a tile at 2 reaches 0 after two ticks.
            if(Game.get(i).frame>0)
            {
                Game.get(i).frame-=1.0f;
                if(Game.get(i).move==Const.STOP)
                    SetBoard(Game.get(i).x, Game.get(i).y, (int)Game.get(i).frame);
            }
            else
            {
                Game.get(i).attack=0;
                if(Game.get(i).move==Const.STOP)
                    SetBoard(Game.get(i).x, Game.get(i).y, 0);
            }
        }
        // Restarts the interval so the next tick comes a full Zero_Change_Count period later.
        Current_Start_Time_Millis = System.currentTimeMillis();
        change_check = false;
    }









    /**
     * Called once per frame: screen logic, button actions, drawing for the current GameMode, then
     * the BackKey request. In mode 4 it also runs the tile animation, match checks and the clock.
     */
    public void DoGame() { //게임돌리기

        UpdateGame(); //게임 로직

        MovePlayer(); //유저조작
        if(GameMode==0) {
            logosprite.DrawSprite(gInfo);
        } else if(GameMode==1) {
            menu_back.PutAni(gInfo, 240, 400, 0, 0);
            for(int index=0;index<3; index++) {
                Button.get(index).DrawSprite(mGL, gInfo, null);
            }
        } else if(GameMode==2) {
            stage_select_back.PutAni(gInfo, 240, 400, 0, 0);
            for(int index=0;index<24; index++) {
                Button.get(index).DrawSprite(mGL, gInfo, null);
                // Frame is set after drawing, so a change shows on the following frame; frame 2
                // for a nonzero unlock flag, 0 otherwise, with stage 0 forced to 2.
                Button.get(index).frame=StageData[index]==0?0:2;
            }
            Button.get(0).frame=2;
        } else if(GameMode==3) {
            setting_back.PutAni(gInfo, 240, 400, 0, 0);
            for(int index=0;index<3; index++) {
                if(index<2) {
                    // Buttons 0 and 1 show frame 0 when the flag in StageData[24] or [25] is on
                    // and frame 1 when it is off.
                    Button.get(index).frame=StageData[index+24]==0?1:0;
                }
                Button.get(index).DrawSprite(mGL, gInfo, null);
            }
        } else if(GameMode==4) {

            /************************시간이 꽉차서 0이채워짐*******************************/
            int Elapsed_Seconds = (int) ((System.currentTimeMillis() - Current_Start_Time_Millis)/1000);
            // For stage index 0 the threshold is 30 seconds, so every 30 seconds all tiles lose
            // one and the ZeroTime banner appears; this check runs even while paused.
            if(Elapsed_Seconds >= Zero_Change_Count[Current_Stage_no])
            {
                if(change_check == false){
                    ZeroTime.trans = 1.0f;
                    zero_time_show = true;
                    change_zero();
                }
            }
            if(change_check == true){return;}

            /************************시간이 꽉차서 0이채워짐 끝*******************************/



            if(Pause == true) //중지상태일때
            {
                // Only the pause panel and its buttons are drawn, and Draw_time is not called, so
                // ss_time does not step while paused.
                pause_back.PutAni(gInfo, 240, 400, 0, 0);
                for(int index=0;index<4; index++) {
                    Button.get(index).DrawSprite(mGL, gInfo, null); //버튼그림
                }
            } else {
                // pop_sound starts at the plain pop; a special tile sets 4 and a time tile 5, and
                // a later plain tile in the same frame leaves that choice in place.
                boolean popped=false;
                boolean Moving=false; //스와이핑으로 밀리는지 판단
                int pop_sound=2;

                running_back.PutAni(gInfo, 240, 400, 0, 0);
                Button.get(4).DrawSprite(mGL, gInfo, null);
                for(int index=0;index<Game.size(); index++) {
                    Game.get(index).DrawSprite(gInfo); //배열에서 가져와서 그림

                    if(Game.get(index).move!=Const.STOP) { //진짜이동만

                        // A fully opaque dead tile goes 0.6, then 0.66 after the 0.06 fade-in
                        // below, 0.26 then 0.32, then -0.08, and is removed on that third frame.
                        if(Game.get(index).move==Const.DEAD) {
                            Game.get(index).trans-=0.4;
                            if(Game.get(index).trans<0.1f) {
                                // Each live tile above the removed one in its column marks its
                                // cell -1 and falls one more cell; two tiles cleared beneath it
                                // make it fall two cells, since each removal adds 66 to oy.
                                for(int k=0;k<Game.size();k++) {
                                    if(Game.get(k).move!=Const.DEAD && Game.get(k).x==Game.get(index).x && Game.get(k).y<Game.get(index).y) {
                                        SetBoard(Game.get(k).x, Game.get(k).y,-1);
                                        Game.get(k).power=500.0f;
                                        Game.get(k).move=Const.FALL;
                                        Game.get(k).oy += 66;



                                    }
                                }
                                // attack picks the effect: 0 plain, 1 row blast, 2 column blast, 3
                                // both, 4 time bonus.
                                if(Game.get(index).attack==0) {
                                    MakeEffect(Game.get(index)); //이펙트창조

                                    if(popped==false) pop_sound = 2;
                                } else if(Game.get(index).attack==1) {
                                    MakeEffect_h(Game.get(index)); //이펙트
                                    pop_sound = 4;
                                } else if(Game.get(index).attack==2) {
                                    MakeEffect_v(Game.get(index)); //이펙트
                                    pop_sound =4;
                                } else if(Game.get(index).attack==3) {
                                    MakeEffect_vh(Game.get(index)); //이펙트
                                    pop_sound = 4;
                                }
                                else if(Game.get(index).attack==4)
                                {
                                	MakeEffect_Timeadd(Game.get(index)); //시간 추가 이펙트
                                	pop_sound = 5;
                                }
                                // popped makes the sound and a 50 ms vibration play once after the
                                // loop, however many tiles popped.
                                popped=true;
                                // Every removed tile scores one point, tiles cleared by a blast
                                // included.
                                Score++;
                                // Removal shifts later tiles down one index, so index steps back
                                // to visit the tile that moved into this slot.
                                Game.remove(index);//터진 조각 제거
                                index--;
                                continue;
                            }
                        } else {
                            // A moving tile is drawn at normal size, cancelling any grab zoom.
                            Game.get(index).SetZoom(gInfo,1.0f,1.0f);
                            if(Game.get(index).move==Const.LEFT) { //왼쪽터치
                                // At 20 pixels per frame a 66-pixel slide passes 20, 40 and 60 and
                                // snaps to ox on the fourth frame, where the tile stops and writes
                                // its value into the cell it reached.
                                Game.get(index).x-=20;
                                if(Game.get(index).x<=Game.get(index).ox) {
                                    Game.get(index).x=Game.get(index).ox;
                                    Game.get(index).move=Const.STOP;
                                    SetBoard(Game.get(index).x, Game.get(index).y, (int)Game.get(index).frame);
                                } else {
                                    Moving=true;
                                }
                            } else if(Game.get(index).move==Const.RIGHT) { //오른쪽터치
                                Game.get(index).x+=20;
                                if(Game.get(index).x>=Game.get(index).ox) {
                                    Game.get(index).x=Game.get(index).ox;
                                    Game.get(index).move=Const.STOP;
                                    SetBoard(Game.get(index).x, Game.get(index).y, (int)Game.get(index).frame);
                                } else {
                                    Moving=true;
                                }
                            } else if(Game.get(index).move == Const.UP) {//아래서 위로



                                Game.get(index).y-=20;
                                if(Game.get(index).y<=Game.get(index).oy) {
                                    Game.get(index).y=Game.get(index).oy;
                                    Game.get(index).move=Const.STOP;
                                    SetBoard(Game.get(index).x, Game.get(index).y, (int)Game.get(index).frame);
                                } else {
                                    Moving=true;
                                }
                            } else if(Game.get(index).move == Const.DOWN) { //위에서 아래로
                                Game.get(index).y+=20;
                                if(Game.get(index).y>=Game.get(index).oy) {
                                    Game.get(index).y=Game.get(index).oy;
                                    Game.get(index).move=Const.STOP;
                                    SetBoard(Game.get(index).x, Game.get(index).y, (int)Game.get(index).frame);
                                } else {
                                    Moving=true;
                                }
                            }
                            else if(Game.get(index).move == Const.FALL) {//위에서 아래로 낙하
                                // Speed starts at 5 pixels per frame (power 500 / 100) and rises
                                // by 1.4 each frame; on reaching oy the tile snaps, writes Board
                                // and gets power 500 back for its next fall.
                                Game.get(index).y+=Game.get(index).power/100.0f;
                                Game.get(index).power+=140;
                                if(Game.get(index).y>=Game.get(index).oy) {
                                    Game.get(index).y=Game.get(index).oy;
                                    SetBoard(Game.get(index).x, Game.get(index).y, (int)Game.get(index).frame);
                                    Game.get(index).move=Const.STOP;
                                    Game.get(index).power=500;
                                } else {
                                    Moving=true;
                                }
                            }

                        }
                    } else {
                        // A resting tile rewrites its cell every frame, so Board tracks each
                        // settled tile's current value.
                        SetBoard(Game.get(index).x, Game.get(index).y, (int)Game.get(index).frame);
                        // The grabbed tile (state 1) grows by 0.05 per frame to 1.2; the others
                        // shrink back to 1.0.
                        if(Game.get(index).state==1) {
                            Game.get(index).Zoom(gInfo,0.05f, 0.05f);
                            if(Game.get(index).scalex>=1.2f) {
                                Game.get(index).SetZoom(gInfo,1.2f, 1.2f);
                            }
                        } else {
                            Game.get(index).Zoom(gInfo,-0.05f, -0.05f);
                            if(Game.get(index).scalex<1.0f) {
                                Game.get(index).SetZoom(gInfo,1.0f, 1.0f);
                            }
                        }
                    }
                    // Every tile fades in by 0.06 per frame up to 1.0, so a tile created at trans
                    // 0 takes about 17 frames to appear fully.
                    Game.get(index).trans+= 0.06f;
                    if(Game.get(index).trans >= 1.0f)
                        Game.get(index).trans = 1.0f;

                }
                // Matches are checked only on frames where no tile is sliding or falling, so a
                // swap is judged after both tiles land.
                if(Moving==false) {
                    CheckBlock(); //블럭체크
                }
                if(popped==true)
                {
                	PlaySound(pop_sound);
                	PlayVibe(50);
                }
                // Animated effects step half a frame per draw and are dropped at their last frame;
                // index steps back after each removal.
                for(int index=0; index<Effect.size(); index++) {
                    Effect.get(index).DrawSprite(gInfo);
                    Effect.get(index).AddFrame(0.5f);
                    if(Effect.get(index).EndFrame()) {
                        Effect.remove(index);
                        index--;
                    }
                }
                for(int index=0; index<Effect2.size(); index++) {
                    Effect2.get(index).trans-=0.033;
                    Effect2.get(index).Zoom( gInfo,0.5f, 0.5f);
                    Effect2.get(index).DrawSprite(gInfo);

                    if(Effect2.get(index).trans <= 0.0f && Effect2.get(index).scalex>=1.5f) {
                        Effect2.remove(index);
                        index--;
                    }
                }

                if(zero_time_show)//시간이 꽉 번째 상태
                {
                    ZeroTime.DrawSprite(gInfo);//꽉찻다 상태이미지 그림
                    ZeroTime.trans-=0.01;
                    if(ZeroTime.trans <0.0f)
                    {
                        ZeroTime.trans= 0.0f;
                        zero_time_show = false;
                    }
                }

                // Draw_time can switch to mode 5 or 6, which the next frame draws.
                if(Pause==false)
                    Draw_time();
            }
        } else if(GameMode==5) {
            game_failed_back.DrawSprite(gInfo);
            if(game_failed_load == true)
            {for(int i=0;i<2; i++) {
                Button.get(i).DrawSprite(mGL, gInfo, null);
            }}

        } else if(GameMode==6) {
            game_success_back.DrawSprite(gInfo);
            if(game_success_load == true)
            {for(int i=0;i<2; i++) {
                Button.get(i).DrawSprite(mGL, gInfo, null);
            }}
        }
        // BackKey requests are applied after drawing; 2 and 3 both return to the menu.
        if(BackKey==1) {
            System.exit(0);
        } else if(BackKey==2) {
            LoadMenuData();
            BackKey=0;
        } else if(BackKey==3) {
            LoadMenuData();
            BackKey=0;
        } else if(BackKey==4) {
            Pause=!Pause;
            BackKey=0;
        }

    }

    /**
     * When at least one tile is missing and every tile is at rest, scans cells row by row and adds
     * a tile at trans 0, valued 2 to 10, at the first cell whose Board value makes Game.get throw,
     * which any -1 does. At most one tile is added per call.
     */
    public void Bug_process()
    {
        int job_start = 0;
        int board_value;

        if(Game.size()<63)
        {
            for(int i=0;i<Game.size();i++)
            {
                if(Game.get(i).move!=Const.STOP)
                    job_start++;//움직이는 숫자 ++
                if(Game.get(i).move==Const.DEAD)
                    job_start++;//터지려고 하는 숫자 ++
            }
            if(job_start<=0)
            {
                for(int y=0;y<MAPY;y++)
                    for(int x=0;x<MAPX;x++)
                    {
                        board_value = GetBoard(x*66+42, y*66+y_span+42);
                        try
                        {
                            Game.get(board_value);
                        }
                        catch(Exception e)
                        {
                            Log.e("111", "eirl");
                            GameObject temp = new GameObject();
                            temp.SetObject(game_box, 0,0.0f, x*66+42, y*66+y_span+42, 0, MyRand.nextInt(9)+2);
                            Log.e("111", "버기작앙");
                            temp.trans=0.0f;
                            Game.add(temp);
                            return;
                        }
                    }
            }
        }

    }






    /**
     * Steps and draws the countdown, draws the target, score and percentage, and decides the stage
     * result. Both counters step on changes in the time elapsed since Start_time: ss_time once per
     * whole second, ms_time once per tenth.
     */
    public void Draw_time()
    {

        // At 2350 ms elapsed, ss is 2 and ms is 3.
        int ss = (int) ((System.currentTimeMillis() - Start_time)/1000);
        int ms = (int) (((System.currentTimeMillis() - Start_time)%1000)/100);

        if(temp_ms!=ms)
        {
            temp_ms = ms;
            ms_time--;
        }

        // ms_time counts 9 down to 1; on reaching 0 it becomes 9 on the same call, so 0 appears
        // only once ss_time runs out.
        if(ms_time==0) ms_time=9;

        if(temp_ss!=ss)
        {
            temp_ss = ss;
            ss_time--;
        }
        // Once seconds reach 0 the tenths are held at 0, which together meets the failure test
        // below.
        if(ss_time==0) ms_time=0;

        // Below ten seconds the single digit is drawn at 60 instead of 45, and each new second
        // spawns one enlarged, fading copy in Effect2.
        if(ss_time<10) {
            PutValue(ss_time,60,155, Pattern[6],0,15);//시간초초
            if(ss_time_save!=ss_time) {
                ss_time_save=ss_time;
                GameObject obj = new GameObject();
                obj.SetObject(Pattern[6], 0,0.0f, 60, 155, 1, ss_time);
                obj.trans = 1.0f;
                Effect2.add(obj);
            }
        } else {
            PutValue(ss_time,45,155, Pattern[6],0,15);
        }
        PutValue(ms_time,85,155, Pattern[6],0,15);//미리초

        PutValue(Stage_clear[Current_Stage_no],170,95, Pattern[6],0,15); //목표점수
        // The start x moves 17 pixels left per extra digit, keeping the score roughly
        // right-aligned.
        PutValue(Score,Score<10?300:Score<100?283:266,95, Pattern[6],0,15); //현재점수

        // Integer percent of the target, for example Score 35 of a 50 target gives 70; it can pass
        // 100 because pops keep scoring.
        int value = Score*100/Stage_clear[Current_Stage_no];
        Button.get(4).energy=Score*100/Stage_clear[Current_Stage_no];
        PutValue(value,value>9?422:430,155, Pattern[6],0,15); //퍼센트

        // Success also needs every tile at rest, all 63 tiles present and no animated effects;
        // until then it is rechecked each frame while Score stays at or above the target.
        if(Score>=Stage_clear[Current_Stage_no]) {//레벨 성공
            int result_check=0;
            for(int index=0; index<Game.size(); index++) {
                if(Game.get(index).move!=Const.STOP) {
                    result_check++;
                }
            }

            if(Game.size()<63)
                result_check++;

            if(result_check==0 && Effect.size()==0) {
            	PlayVibe(50);
                PlaySound(7); //사운드성공버젼
                // The next stage is unlocked and saved here, so the menu button and the back key
                // keep it too.
                if(Current_Stage_no<Stage_clear.length-1)
                    StageData[Current_Stage_no+1]=1;
                SaveData();


                LoadGameSuccess();
                GameMode=6;
                // The -5 zoom gives UpdateGame room to grow the panel back by 0.12 per frame until
                // it clamps at 1.0.
                game_success_back.Zoom(gInfo,-5.0f, -5.0f);
            }
        } else {
            // Failure is tested only while Score is below the target, so reaching the target as
            // time runs out does not fail the stage.
            if(ss_time<=0 && ms_time <= 0) { //레벨 실패
                PlayVibe(550);
                PlaySound(6);//사운드실패버젼
                LoadGameFailed();
                GameMode=5;
                game_failed_back.Zoom(gInfo,-5.0f, -5.0f);
            }
        }

    }

    /**
     * Works on Clear, a copy of Board: marks runs of three or more, widens them through special
     * tiles, turns marked resting tiles DEAD, refills and upgrades tiles on a pass where nothing
     * moves, then copies Clear back into Board. Marked cells stay -1 in Board, so a run is counted
     * once and fading tiles are not matched again.
     */
    public void CheckBlock() {
        int i,x,y;
        int Clear[][] = new int[MAPX][MAPY];


        //백업
        for(y=0;y<MAPY;y++)
            for(x=0;x<MAPX;x++) {
                Clear[x][y]=Board[x][y];
            }



        //수평겹치는 숫자 찾기
        for(y=0; y<MAPY; y++) {
            int count=0;
            int first=Board[0][y];

            int val;
            // The extra step at x == MAPX feeds -1, so a run ending at the right edge is flushed.
            for(x=0; x<=MAPX; x++) {

                if(x<MAPX)
                {val=Board[x][y];}
                else
                {val=-1;}


                // Zeros never add to count and runs of -1 are rejected by first >= 0, so neither
                // can clear.
                if(val==first) {
                    if(val!=0)
                        count++; //0이아닐때만 셈.
                } else {
                    //실제로 블럭이 지울때 처리
                    if(count>=3 && first>=0) {
                        // A row starting 3,3,3,3,5 flushes at x = 4 with count 4, marks cells 0 to
                        // 3 and adds one to hcount4; runs of six or seven clear but add to no
                        // tally.
                        for(int f=x-count; f<x; f++) {
                            if(Clear[f][y]>0)
                                Clear[f][y]=-1;
                        }

                        if(count==4)
                            hcount4++;
                        if(count==5)
                            count5++;
                    }
                    // count restarts at 1 for the new value, and stays there if that value is 0.
                    first=val;
                    count=1;
                }
            }
        }




        //수직겹치는 숫자찾기
        for(x=0;x<MAPX;x++){
            int count=0;
            int first=Board[x][0];
            int val;
            // Same scan down each column, with -1 fed at y == MAPY.
            for(y=0; y<=MAPY; y++) {
                if(y<MAPY)
                    val=Board[x][y];
                else
                    val=-1;

                if(val==first){
                    if(val!=0)
                        count++; //0아닐때만 셈
                }else{
                    //실제로 블럭이 지울때 처리
                    if(count>=3 && first>=0){


                        for(int f=y-count; f<y; f++) {
                            if(Clear[x][f]>0)
                                Clear[x][f]=-1;
                        }
                        if(count==4)
                            vcount4++;
                        if(count==5)
                            count5++;

                    }
                    first=val;
                    count=1;

                }
            }
        }


        //이동하고 회전이 아닌 조각들부터 검사
        for(i=0; i<Game.size(); i++) {
            // Special tiles on marked cells widen the clear: 1 its whole row, 2 its column, 3
            // both. Tiles are visited in list order, so a special tile reached by another's blast
            // widens it only if it comes later in Game.
            if(Game.get(i).move==Const.STOP) {


                // Only resting tiles are mapped here; a moving tile's marked cell leaves it
                // unaffected.
                x=(int)Game.get(i).x/66;
                y=((int)Game.get(i).y-y_span)/66;
                if(Clear[x][y]<0) { //클리어 대상이다.

                    Clear[x][y]=-1;


                    //특수블럭 처리 1은 가로줄 2는 세로줄 3은 가로줄+세로줄
                    if(Game.get(i).attack==1) {
                        for(int ttx=0; ttx<MAPX; ttx++) {
                            Clear[ttx][y]=-1;
                        }
                    }
                    else if(Game.get(i).attack==2) {
                        for(int tty=0; tty<MAPY; tty++) {
                            Clear[x][tty]=-1;
                        }
                    }
                    else if(Game.get(i).attack==3) {
                        for(int tty=0; tty<MAPY; tty++) {
                            Clear[x][tty]=-1;
                        }

                        for(int ttx=0; ttx<MAPX; ttx++) {
                            Clear[ttx][y]=-1;
                        }
                    }
                } //if

            }
        }






        //이동상태를 확인하고 실제로 삭제 시작(특수블럭 고려)
        boolean bNoMoving=true;
        // Marked resting tiles become DEAD; any tile not at rest, or any newly DEAD tile, makes
        // this pass not quiet.
        for(i=0; i<Game.size(); i++) {
            if(Game.get(i).move==Const.STOP) {
                x=(int)Game.get(i).x/66;
                y=((int)Game.get(i).y-y_span)/66;

                if(Clear[x][y]<0) {
                    // DEAD starts the vanish fade in DoGame.
                    Game.get(i).move=Const.DEAD;
                    bNoMoving=false;
                }
            } else {
                bNoMoving=false;
            }
        }

        if(bNoMoving) //터지는값이 한자리도 없음 == 모든 값들이 제대로 배치되있다.
        {
            // On a quiet pass each cell still at -1 gets a new tile at trans 0 valued 2 to 10;
            // Clear keeps -1 there until the new tile, resting, writes its value on the next
            // frame.
            for(x=0;x<MAPX;x++){
                for(y=0;y<MAPY;y++){
                    if(Clear[x][y]<0)
                    {
                        GameObject temp = new GameObject();
                        temp.SetObject(game_box,0,0.0f, x*66+42, y*66+y_span+42,0, MyRand.nextInt(9)+2);
                        temp.trans = 0.0f;
                        Game.add(temp);
                    }
                }
            }

            //특수블럭생성
            int temp_rnd_index = 0;

            // A four-row together with a four-column, or any five-run, earns one time tile (attack
            // 4); the tallies themselves are spent by the loops below.
            if((hcount4>0 & vcount4>0) || count5>0)
            {
            	int timer_item_count = 1; 
            	while(timer_item_count>0)
                {//시간추가
                	// Random picks repeat until one lands on a plain tile with a value above 0;
                	// that tile's cell is rewritten and sound 1 plays.
                	temp_rnd_index = MyRand.nextInt(Game.size());
                	try{

	                	if(Game.get(temp_rnd_index) != null && Game.get(temp_rnd_index).attack==0 && Game.get(temp_rnd_index).frame > 0)
	                	{
	                	    Game.get(temp_rnd_index).motion = 4;
	                		Game.get(temp_rnd_index).attack=4;
	                		SetBoard(Game.get(temp_rnd_index).x,Game.get(temp_rnd_index).y,(int)Game.get(temp_rnd_index).frame);
	                		timer_item_count--;
	                		PlaySound(1);
	                	}
                	}catch(Exception e){};
                }
            }
          

            // Each four-in-a-row turns one random plain tile into a row blaster (1), each
            // four-column into a column blaster (2), and each five-run into a cross blaster (3).
            while(hcount4>0)

            {//가로줄
            	temp_rnd_index = MyRand.nextInt(Game.size());
            	try{
            	if(Game.get(temp_rnd_index) != null && Game.get(temp_rnd_index).attack==0 && Game.get(temp_rnd_index).frame > 0)
            	{
                    Game.get(temp_rnd_index).motion = 1;
            		Game.get(temp_rnd_index).attack=1;
            		SetBoard(Game.get(temp_rnd_index).x,Game.get(temp_rnd_index).y,(int)Game.get(temp_rnd_index).frame);
            		hcount4--;
            		PlaySound(1);
            	}
            	}catch(Exception e){};
            }

            while(vcount4>0)

            {//세로줄 생성
            	temp_rnd_index = MyRand.nextInt(Game.size());
            	try{
            	if(Game.get(temp_rnd_index) != null && Game.get(temp_rnd_index).attack==0 && Game.get(temp_rnd_index).frame > 0)
            	{
                    Game.get(temp_rnd_index).motion = 2;
            		SetBoard(Game.get(temp_rnd_index).x,Game.get(temp_rnd_index).y,(int)Game.get(temp_rnd_index).frame);
            		Game.get(temp_rnd_index).attack=2;
            		
            		vcount4--;
            		PlaySound(1);
            	}
            	}catch(Exception e){};
            }
            
            while(count5>0)

            {//테러모드생성
            	temp_rnd_index = MyRand.nextInt(Game.size());
            	try{
            	if(Game.get(temp_rnd_index) != null && Game.get(temp_rnd_index).attack==0 && Game.get(temp_rnd_index).frame > 0)
            	{
                    Game.get(temp_rnd_index).motion = 3;
            		SetBoard(Game.get(temp_rnd_index).x,Game.get(temp_rnd_index).y,(int)Game.get(temp_rnd_index).frame);
            		Game.get(temp_rnd_index).attack=3;
            		
            		count5--;
            		PlaySound(1);
            	}
            	}catch(Exception e){};
            }

        }


        //최종이동상태로  Board를 업습니다.
        for(y=0; y<MAPY; y++) {
            // Clear becomes the board, so each cell marked this pass reads -1 until a tile lands
            // on it or is created there.
            for(x=0; x<MAPX; x++) {
                Board[x][y]=Clear[x][y];
            }
        }
    }

    /**
     * Adds one vanish animation near the tile, offset by -20 to 19 pixels on each axis.
     */
    public void MakeEffect(GameObject target) {
        for(int i=0; i<1; i++) {
            GameObject temp = new GameObject();
            temp.SetObject(game_box_vanish, 0,0.0f, target.x+(MyRand.nextInt(40)-20), target.y+(MyRand.nextInt(40)-20), 0, 0);
            temp.effect=1;
            Effect.add(temp);
        }
    }

    /**
     * Seven double-size blast sprites, one per column centre along the tile's row, 5 pixels above
     * its centre.
     */
    public void MakeEffect_h(GameObject target) {
        for(int x=0; x<MAPX; x++) {
            GameObject temp = new GameObject();
            temp.SetObject(game_box_boom, 0,0.0f, x*66+42, target.y-5, 0, 0);
            temp.SetZoom(gInfo,2.0f, 2.0f);
            temp.attack=1;
            Effect.add(temp);  
        }
    }

    /**
     * Nine double-size blast sprites down the tile's column, one per row, 5 pixels above each
     * centre.
     */
    public void MakeEffect_v(GameObject target) {
        for(int y=0; y<MAPY; y++) {
            GameObject temp = new GameObject();

            temp.SetObject(game_box_boom, 0,0.0f, target.x, y*66+42-5+y_span, 0, 0);
            temp.SetZoom(gInfo,2.0f, 2.0f);
            temp.attack=2;
            Effect.add(temp);

        }
    }
    /**
     * Column first, then row, sixteen sprites in all; the tile's own cell gets one of each.
     */
    public void MakeEffect_vh(GameObject target) {
        for(int y=0; y<MAPY; y++) {
            GameObject temp = new GameObject();

            temp.SetObject(game_box_boom, 0,0.0f, target.x, y*66+42-5+y_span, 0, 0);
            temp.SetZoom(gInfo,2.0f, 2.0f);
            temp.attack=2;
            Effect.add(temp);

        }
        for(int x=0; x<MAPX; x++) {
            GameObject temp = new GameObject();
            temp.SetObject(game_box_boom, 0,0.0f, x*66+42, target.y-5, 0, 0);
            temp.SetZoom(gInfo,2.0f, 2.0f);
            temp.attack=1;
            Effect.add(temp);

        }
    }
    /**
     * Shows the bonus sprite beside the clock and adds 10 seconds capped at 99: 85 becomes 95, and
     * 95 becomes 99.
     */
    public void MakeEffect_Timeadd(GameObject target) {
    	GameObject temp = new GameObject();

        temp.SetObject(time_add_effect, 0,0.0f, 60, 130, 0, 0);
        temp.SetZoom(gInfo,2.0f, 2.0f);
        temp.attack=4;
        Effect.add(temp);
    	if((ss_time+10)<99)
    		ss_time+=10;
    	else
    		ss_time=99;
    }

    /**
     * Acts on buttons whose click reads 101 for the current GameMode; most actions play sound 1
     * and load another screen, which replaces Button before its indexes are read again.
     */
    private void MovePlayer() {
        if(GameMode==1) {
            if(Button.get(0).click==101) {
                Pause=false;
                PlaySound(1);
                LoadStageSelectData();
            } else if(Button.get(1).click==101) {
                Pause=false;
                PlaySound(1);
                LoadSettingData();
            } else if(Button.get(2).click==101) {
                PlaySound(1);
                System.exit(0);
            }
        } else if(GameMode==2) {
            // Only unlocked stages start, and pressing a locked one resets its button. The timers
            // are set before LoadGameData and the score and clocks after it, all before the next
            // frame.
            for(int index=0;index<24; index++) {
                if(Button.get(index).click==101) {
                    if(StageData[index]==1) {
                        PlaySound(1);
                        Current_Start_Time_Millis = System.currentTimeMillis();
                        Start_time=System.currentTimeMillis();
                        Current_Stage_no = index;
                        LoadGameData();
                        Score=0;
                        ss_time=59;
                        ms_time=10;
                    } else {
                        Button.get(index).ResetButton();
                    }
                    break;
                }
            }
        } else if(GameMode==3) {
            if(Button.get(0).click==101) {
                Button.get(0).ResetButton();
                PlaySound(1);
                // Toggles the sound flag and saves at once; the click sound just above used the
                // old flag.
                StageData[24]=(byte)((StageData[24]==0)?1:0);
                SaveData();
            } else if(Button.get(1).click==101) {
                PlaySound(1);
                Button.get(1).ResetButton();
                StageData[25]=(byte)((StageData[25]==0)?1:0);
                // Checked after the toggle, so switching vibration on vibrates for 550 ms and
                // switching it off does not.
                if(StageData[25]==1)
                    PlayVibe(550);
                SaveData();
            } else if(Button.get(2).click==101) {
                PlaySound(1);
                Pause=false;
                LoadMenuData();
            }
        } else if(GameMode==4) {
            // Pause buttons are acted on only while paused, the only time they are drawn.
            if(Pause) {
                if(Button.get(0).click==101) { //재게
                    PlaySound(1);
                    Button.get(0).ResetButton();
                    Pause=false;
                } else if(Button.get(1).click==101) {
                    Button.get(1).ResetButton();
                    PlaySound(1);
                    // Resets the clocks and score, then leaves the stage for the stage grid.
                    ss_time = 59;
                    ms_time = 10;
                    Score=0;
                    LoadStageSelectData(); //스테이지선택으로 돌아옴
                } else if(Button.get(2).click==101) { //다시하기
                    PlaySound(1);
                    Pause=false;
                    // Retry: new timers and a fresh board for the same Current_Stage_no.
                    Current_Start_Time_Millis = System.currentTimeMillis();
                    Start_time = System.currentTimeMillis();
                    LoadGameData();
                    ss_time = 59;
                    ms_time = 10;
                    GameMode = 4;
                    Score=0;
                } else if(Button.get(3).click==101) { //메뉴로
                    Current_Start_Time_Millis = System.currentTimeMillis();
                    Score=0;
                    ss_time = 59;
                    ms_time = 10;
                    PlaySound(1);
                    Pause=false;
                    LoadMenuData();
                }
            }
        } else if(GameMode==5) {
            // Result buttons respond only after the panel has finished zooming in.
            if(game_failed_load == true)
            {if(Button.get(0).click==101) {
            	PlaySound(1);
                Pause=false;
                Current_Start_Time_Millis = System.currentTimeMillis();
                Start_time = System.currentTimeMillis();
                LoadGameData();
                ss_time = 59;
                ms_time = 10;
                GameMode = 4;
                Score=0;
            } else if(Button.get(1).click==101) {
            	PlaySound(1);
                Pause=false;
                ss_time = 59;
                ms_time = 10;
                // GameMode is set to 4 and then replaced with 1 by LoadMenuData.
                GameMode = 4;
                Score=0;
                LoadMenuData();
            }}
        } else if(GameMode==6) {
            if(game_success_load == true)
            {
            if(Button.get(0).click==101) {
                Pause=false;
                // At the last stage the index stays at 23, so that stage is replayed.
                if(Current_Stage_no<Stage_clear.length-1)
                    Current_Stage_no++;

                // Unlocks and saves the new stage, then rereads the file just written before
                // building the board.
                StageData[Current_Stage_no]=1;
                PlaySound(1);
                SaveData();
                LoadData();
                LoadGameData();
                Current_Start_Time_Millis = System.currentTimeMillis();
                Start_time = System.currentTimeMillis();
                ss_time = 59;
                ms_time = 10;
                Score=0;
                GameMode=4;

            } else if(Button.get(1).click==101) {
                Pause=false;
                PlaySound(1);
                ss_time = 59;
                ms_time = 10;
                Score=0;
                GameMode=4;
                LoadMenuData();
            }}
        }
    }



    private void Exit(int i) {
    }

    /**
     * Values of a tile's move field. Only STOP tiles can be swapped, write Board each frame and
     * are cleared by CheckBlock; LEFT, RIGHT, UP and DOWN slide toward ox or oy, FALL accelerates
     * toward oy, and DEAD fades out and is removed.
     */
    static class Const {
        static final int STOP=0;
        static final int LEFT=1;
        static final int RIGHT=2;
        static final int UP=3;
        static final int DOWN=4;
        static final int FALL=5;
        static final int DEAD=6;
    };


}
