/*
 * Runs a media player screen over the device's MediaStore. Background tasks load songs, videos and
 * albums into lists behind four tabs, and a search box filters the list that is showing. One
 * MediaPlayer plays songs from the list named by audiocheck ("main", "fav" or "album").
 * songposition and songposit index that list and are shared by the click handlers,
 * callForNextSong, callForPreviousSong and two self-reposting Handler runnables that refresh the
 * time label and seek bar. Videos play in a VideoView panel with swipe gestures for brightness and
 * volume. Loading waits for the storage permission, and pausing or leaving hands the active list
 * and position to MusicService.
 */
package evvator.apps.hertzspikes;

import Adapters.CustomAlbumSongsAdapter;
import Adapters.CustomAlbumSongsListAdapter;
import Adapters.CustomAlbumsAdapter;
import Adapters.CustomFavAdapter;
import Adapters.CustomSongsAdapter;
import Adapters.CustomVideosAdapter;

import Global.Global;

import ModelClass.AlbumModel;
import ModelClass.Songs;
import ModelClass.Videos;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.sdsmdg.tastytoast.TastyToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

/**
 * The activity answers three callback interfaces. doSomething maps action strings onto the song
 * controls, while favouritesEmpty and onSongDeleted keep the favourites list and its add button in
 * step. Almost all state lives in the fields below and is read and written by anonymous listeners
 * created in onCreate. A field's meaning therefore comes from every listener that touches it, not
 * from one method.
 */
public class MainActivity extends AppCompatActivity implements ServiceCallbacks,FavouritesEmptyCallBack,FavoriteSongDeleted {
  RecyclerView lv_musiclist;
  FrameLayout fr_main;
  FrameLayout.LayoutParams fp;
  LinearLayout ll_music,ll_vids,ll_favs,ll_albums;
  /**
   * Created in onCreate with the application context. The favourites tab reads getSongIds from it,
   * and the add button calls checkSongIds and insertUserData on it.
   */
  public static MyDBClass dbClass;
  /**
   * Favourite song IDs as strings, compared against ""+getSongID() to decide whether the
   * add-to-favourites button shows. The list is cleared and reloaded from dbClass each time the
   * favourites tab opens; adding a favourite leaves it as it is.
   */
  public static ArrayList<String> favsongsids =new ArrayList<>();
  FrameLayout fr_search,fr_vidvolume,fr_songcontrols,fr_albums,fr_video,fr_speaker,fr_video_controls_top,fr_video_controls_bottom,fr_brightness;
  ImageView iv_music,iv_vids,iv_favs,iv_albums,iv_search,iv_vidfastforward,iv_vidrevind,iv_more,iv_songpic,iv_unlock,iv_back,iv_album_back,iv_audiotracks,iv_vidplayorpause,iv_nextvideo,iv_prevideo,iv_lock,iv_fullscreen,iv_orientation;
  GridView gv_videos,gv_individualalbums;
  VideoView vv_player;
  SeekBar sb_video,sb_volumevideo_inlayout,sb_brightness,sb_volumevideo,sb_brightness_inlayout;
  ProgressBar progressBar;
  View v_music,v_vids,v_favs,v_albums;
  /**
   * The favourites list that plays when audiocheck is "fav"; songposition and songposit index it.
   * getFavoriteSongs fills it in library order and numbers each song's position 0 to n-1, and
   * onSongDeleted renumbers it after a removal.
   */
  public static ArrayList<Songs> favsongsarraylist = new ArrayList<>();
  /**
   * The list behind the favourites adapter. getFavoriteSongs fills it with the same Songs objects
   * as favsongsarraylist, so a filtered row's getSongPosition still points into favsongsarraylist.
   */
  ArrayList<Songs> favsongsarraylistDummy=new ArrayList<>();
  AudioManager audioManager;
  LinearLayoutManager mLayoutManager;
  /**
   * Each handler drives the runnable of the same role: songhandler runs UpdateSongTime,
   * songprogresshandler runs UpdateProgress, videoprogresshandler runs
   * UpdateVideoProgressrunnable, videotimehandler runs VideoTimerunnable and
   * invisiblevideolayoutshandler runs InvisibleVideolayoutsrunnable. The song and video runnables
   * repost themselves while their condition holds.
   */
  Handler songhandler,videoprogresshandler,invisiblevideolayoutshandler,videotimehandler,invisiblelayouts,songprogresshandler;
  Runnable UpdateProgress,VideoTimerunnable,InvisibleVideolayoutsrunnable,UpdateVideoProgressrunnable,Invisiblelayouts,UpdateSongTime;
  LinearLayout ll_vidbrightness,ll_vidvolume,ll_midscreen;
  TextView tv_videotitle,tv_songtitle,tv_songartist,tv_starttime,tv_totalduration,tv_vidstarttime,tv_vidduration,tv_albumtitle,tv_noofsongs,tv_board;
  Bitmap videobitmap,albumbitmap;
  File musiccover;
  Point p1,p2;
  ListView lv_albums,lv_favs,lv_individualalbums;
  Display display;
  /**
   * Pixels of swipe per step, set when a video opens: the screen height divided by vol_max for
   * volume and by 255 for brightness, in integer division. With a 1920 px screen and vol_max 15
   * that is 128 px per volume step and 7 px per brightness level.
   */
  int swipeVolumedivider,swipebrightnessdivider;
  Long albumid;
  Intent playIntent = null;
  ImageView iv_shareit;
  EditText et_search;
  ImageView iv_speaker,iv_sendtofav,iv_relpic,iv_fastforward,iv_playfromstarting,iv_revind,iv_playorpause;
  SeekBar vol_songseekbar,songseekbar;
  /**
   * Highest index of the music stream, read in onCreate. The song and video volume bars use it as
   * their maximum and 75 percent of it as the default level.
   */
  int vol_max=0;
  String search_check="Music";
  int speakervisibilitychecker=0;
  /**
   * Set to 1 once any song has started from a list. Leaving the video panel restores the song bar
   * and resumes the song only when it is 1.
   */
  int songcontrolvisibilityindicator=0;
  CustomSongsAdapter adapter;
  CustomVideosAdapter adapter2;
  MusicService serviceMusic;
  CustomAlbumsAdapter adapter1;
  CustomFavAdapter adapter3;
  /**
   * The full library in MediaStore order, the list that plays when audiocheck is "main". Each
   * song's stored position equals its index, which lets rows from the filtered list map back here.
   */
  private ArrayList<Songs> arrayListSongs = new ArrayList<>();
  /**
   * The list behind the songs adapter. Click handlers read a row from here when the search box has
   * text and take its stored position as an index into arrayListSongs.
   */
  private ArrayList<Songs> arrayListSongsDummy = new ArrayList<>();
  /**
   * A third copy of each library song, used as the source for getFavoriteSongs. Its Songs objects
   * are shared with the favourites lists, so renumbering those renumbers these too.
   */
  private ArrayList<Songs> arrayListSongsDummy1 = new ArrayList<>();
  private ArrayList<Videos> arrayListVideos = new ArrayList<>();
  private ArrayList<AlbumModel> arrayListAlbums=new ArrayList<>();
  /**
   * The album list that is playing. It is replaced by a fresh copy of albumSongslistDummy whenever
   * an album song is started, so browsing another album does not change what next and previous
   * step through.
   */
  private ArrayList<Songs> albumSongslist = new ArrayList<>();
  /**
   * The open album's songs, behind its list and grid. Playing from the album copies them into
   * albumSongslist, the list that plays, so opening another album leaves that one as it was.
   */
  private ArrayList<Songs> albumSongslistDummy = new ArrayList<>();
  private static final int PERMISSION_REQUEST_CODE=1 ;
  /**
   * The one player for every song list. Each new song goes through reset (or stop then reset),
   * setDataSource, a blocking prepare and start, and the completion listener set in onCreate
   * advances to the next song.
   */
  final MediaPlayer mediaPlayer= new MediaPlayer();
  boolean mediareset;
  Bitmap songsBitmap;
  /**
   * nofclkstolstvw counts song starts; while it is 0 nothing has played, so the player is not
   * stopped first and the volume bar still needs its maximum. playrpausecheck is 0 while playing
   * and 1 after a pause. songcompletecheck is set to 1 by the completion listener and back to 0 by
   * the runnables and song starts; while it is 1 a play tap restarts from 0. songposition is the
   * current song's index in the active list.
   */
  int nofclkstolstvw=0,songcurrentposition=0,playrpausecheck=0,songcompletecheck=0,songpresentpositionfromhandler=0,songposition=0,songdraggedposition=0;
  /**
   * vol_level_detector holds the last level chosen on either volume bar, reapplied when a song or
   * video starts. entering stays 0 until the first next or previous step. songposit is the index
   * callForNextSong and callForPreviousSong move; each click that starts a song sets it equal to
   * songposition.
   */
  int vol_level_detector=0,speakerchecker=0,lastposition=0,entering=0,songposit=0;
  CustomAlbumSongsAdapter customAlbumSongsAdapter;
  CustomAlbumSongsListAdapter customAlbumSongsListAdapter;
  /**
   * Flags read by UpdateSongTime and UpdateProgress. fromnextsongmain and fromprevioussongmain are
   * set by a next or previous step and cleared by the runnables' next pass. When any of the other
   * three is true, both runnables return without reposting.
   */
  boolean frombackpressed,fromprevioussong,fromnextsong,fromprevioussongmain,fromnextsongmain;
  /**
   * noofvidclks counts videos opened, so a later tap stops the earlier video first.
   * fromvideoplayer is 1 while a video has taken over from a song. videoplayorpauseindicator is 0
   * while playing and 1 after a pause. stopclicked and videocompleted make the next play tap
   * restart from 0, and fullscreen records which orientation the orientation button asked for
   * last.
   */
  int noofvidclks=0,fromvideoplayer=0,videoplayorpauseindicator=0,stopclicked=0,fullscreen=0,currentvideoposition=0;
  /**
   * Index in arrayListVideos of the video on screen; callForNextVideo and callForPreviousVideo
   * step from it.
   */
  int videoarrposition=0,videocompleted=0;
  String presentsongpath="";
  String presentsongid="";
  Bitmap songbitmap;
  String audiocheck="main";
  private ContentResolver cResolver;
  private int brightness;
  /**
   * 1 while the video controls are locked. Taps on the video and invissibileLayouts then leave the
   * controls hidden, and only iv_unlock shows.
   */
  private int lockcheck=0;
  /**
   * The video seek bar position saved on pause, sought back to on resume.
   */
  private int onpauseposition=0;
  private int startTime=0;
  /**
   * Set to 1 by UpdateVideoProgressrunnable just after it moves the seek bar. The seek bar
   * listener uses it to tell that update from a user change and skip seeking, and resets it to 0.
   */
  private int fromhandler=0;
  /**
   * Runs 0 to 3 as the size button steps the video through 100, 80, 50 and 30 percent of the
   * display.
   */
  int vidfullscreenindicator=0;
  int fromrewindorforward=0;
  /**
   * Set to 1 when a touch on a swipe strip toggles the controls, and back to 0 500 ms later. The
   * many touch events of one gesture therefore toggle them once.
   */
  int playercontrolcheck=0;
  /**
   * SongsForMainPage sets it to 1 when songs load. While it is 1, the song runnables read the
   * position but neither update views nor repost. The main, favourites and album list click
   * handlers set it back to 0.
   */
  int listscrollcheckerforhandler=0;
  /**
   * One retriever reused to read the embedded cover art of every song, released in onDestroy.
   */
  MediaMetadataRetriever mmr1 = new MediaMetadataRetriever();
  /**
   * Bound by startMusicService. On connect it replaces the service instance made in onCreate with
   * the one from the binder. A disconnect calls startMusicService again, which does nothing once
   * playIntent is set.
   */
  private ServiceConnection musicConnection = new ServiceConnection(){

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      MusicService.PlayerBinder binder = (MusicService.PlayerBinder)service;
      //get service
      serviceMusic = binder.getService();
    }
    @Override
    public void onServiceDisconnected(ComponentName name) {
      startMusicService();
    }
  };
  Typeface tf,tfall;
  /**
   * Wires the whole screen in one pass. The handlers are assigned later in this method than the
   * listeners that post them, which works because no click runs until onCreate returns. The
   * adapters are attached before the loading tasks run, because the tasks append into the
   * adapters' lists and then call notifyDataSetChanged. The tab listeners call filter on adapter,
   * adapter1 and adapter2, so those must exist before a tab is tapped.
   */
  @SuppressLint("ClickableViewAccessibility")
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getSupportActionBar().hide();
    setContentView(R.layout.activity_main);
    display = getWindowManager().getDefaultDisplay();
    tf=Typeface.createFromAsset(getAssets(),"fonts/SEGUISLI.TTF");
    tfall=Typeface.createFromAsset(getAssets(),"fonts/SEGOEUI.TTF");
    dbClass=new MyDBClass(getApplicationContext());

    audiocheck="main";
    progressBar=(ProgressBar)findViewById(R.id.progressBar);
    // Shown here; each loading task hides it when its list is filled.
    progressBar.setVisibility(View.VISIBLE);

    ll_music=(LinearLayout)findViewById(R.id.ll_music);
    ll_vids=(LinearLayout)findViewById(R.id.ll_vids);
    ll_favs=(LinearLayout)findViewById(R.id.ll_favs);
    ll_albums=(LinearLayout)findViewById(R.id.ll_albums);

    fr_search=(FrameLayout)findViewById(R.id.fr_search);
    fr_main=(FrameLayout)findViewById(R.id.fr_main);

    iv_music=(ImageView)findViewById(R.id.iv_music);
    iv_vids=(ImageView)findViewById(R.id.iv_vids);
    iv_favs=(ImageView)findViewById(R.id.iv_favs);
    iv_albums=(ImageView)findViewById(R.id.iv_albums);
    iv_search=(ImageView)findViewById(R.id.iv_search);

    v_music=findViewById(R.id.v_music);
    v_vids=findViewById(R.id.v_vids);
    v_favs=findViewById(R.id.v_favs);
    v_albums=findViewById(R.id.v_albums);

    et_search=(EditText)findViewById(R.id.et_search);

    lv_musiclist=(RecyclerView) findViewById(R.id.lv_musiclist);

    mLayoutManager = new LinearLayoutManager(this);

    lv_musiclist.setLayoutManager(mLayoutManager);

    lv_favs=(ListView) findViewById(R.id.lv_favs);
    // Scroll friction is doubled here, and onStart, which runs after onCreate, sets the factor
    // back to 1 for these and the album detail views.
    lv_favs.setFriction(ViewConfiguration.getScrollFriction() * 2);

    lv_albums=(ListView)findViewById(R.id.lv_albums);
    lv_albums.setFriction(ViewConfiguration.getScrollFriction() * 2);

    gv_videos=(GridView)findViewById(R.id.gv_videos);
    gv_videos.setFriction(ViewConfiguration.getScrollFriction() * 2);

    iv_relpic=(ImageView)findViewById(R.id.iv_relpic);
    iv_sendtofav=(ImageView)findViewById(R.id.iv_sendtofav);
    iv_playorpause = (ImageView) findViewById(R.id.iv_playorpause);
    iv_fastforward=(ImageView)findViewById(R.id.iv_fastforward);
    iv_revind=(ImageView)findViewById(R.id.iv_revind);
    iv_shareit=(ImageView)findViewById(R.id.iv_shareit);

    iv_speaker=(ImageView)findViewById(R.id.iv_speaker);
    fr_speaker=(FrameLayout)findViewById(R.id.fr_speaker);

    fr_songcontrols=(FrameLayout)findViewById(R.id.fr_songcontrols);
    // Layout for fr_main with a 135 dp bottom margin, the room left for the song control bar. It
    // is applied whenever a song starts from a list.
    fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    fp.setMargins(0,0,0,dptopxconv(135));

    // Bound as a VerticalSeekBar and used through the SeekBar interface.
    vol_songseekbar=(VerticalSeekBar)findViewById(R.id.vol_songseekbar);
    songseekbar=(SeekBar)findViewById(R.id.songseekbar);

    tv_songtitle=(TextView)findViewById(R.id.tv_songtitle);
    tv_songtitle.setSelected(true);
    tv_songtitle.setTypeface(tf);
    tv_songartist=(TextView)findViewById(R.id.tv_songartist);
    tv_songartist.setTypeface(tfall);
    tv_starttime=(TextView)findViewById(R.id.tv_starttime);
    tv_starttime.setTypeface(tfall);
    tv_totalduration=(TextView)findViewById(R.id.tv_totalduration);
    tv_totalduration.setTypeface(tfall);

    // serviceMusic starts as a plain instance with this activity registered through setCallbacks.
    // onServiceConnected later replaces it with the one returned by the binder.
    serviceMusic = new MusicService();
    serviceMusic.setCallbacks(this);

    fr_albums=(FrameLayout)findViewById(R.id.fr_albums);
    iv_songpic = (ImageView) findViewById(R.id.iv_songpic);
    iv_playfromstarting = (ImageView) findViewById(R.id.iv_playfromstarting);
    iv_album_back = (ImageView) findViewById(R.id.iv_album_back);
    tv_albumtitle = (TextView) findViewById(R.id.tv_albumtitle);
    tv_noofsongs = (TextView) findViewById(R.id.tv_noofsongs);
    lv_individualalbums = (ListView) findViewById(R.id.lv_individualalbums);
    gv_individualalbums = (GridView) findViewById(R.id.gv_individualalbums);

    fr_video = (FrameLayout) findViewById(R.id.fr_video);
    fr_video_controls_top = (FrameLayout) findViewById(R.id.fr_video_controls_top);
    fr_video_controls_bottom = (FrameLayout) findViewById(R.id.fr_video_controls_bottom);
    fr_brightness = (FrameLayout) findViewById(R.id.fr_brightness);
    fr_vidvolume = (FrameLayout) findViewById(R.id.fr_vidvolume);
    fr_albums = (FrameLayout) findViewById(R.id.fr_albums);

    vv_player = (VideoView) findViewById(R.id.vv_player);
    sb_video = (SeekBar) findViewById(R.id.sb_video);
    // Doubles the video seek bar's drawn height without changing its width.
    sb_video.setScaleY(2f);

    sb_brightness_inlayout=(SeekBar)findViewById(R.id.sb_brightness_inlayout);
    sb_volumevideo_inlayout=(SeekBar)findViewById(R.id.sb_volumevideo_inlayout);

    sb_volumevideo = (SeekBar) findViewById(R.id.sb_volumevideo);
    sb_brightness = (SeekBar) findViewById(R.id.sb_brightness);
    iv_back=(ImageView)findViewById(R.id.iv_back);
    iv_more=(ImageView)findViewById(R.id.iv_more);
    iv_audiotracks=(ImageView)findViewById(R.id.iv_audiotracks);
    iv_vidplayorpause=(ImageView)findViewById(R.id.iv_vidplayorpause);
    iv_nextvideo=(ImageView)findViewById(R.id.iv_nextvideo);
    iv_prevideo=(ImageView)findViewById(R.id.iv_prevideo);
    iv_lock=(ImageView)findViewById(R.id.iv_lock);
    iv_fullscreen=(ImageView)findViewById(R.id.iv_fullscreen);
    iv_unlock=(ImageView)findViewById(R.id.iv_unlock);
    iv_orientation=(ImageView)findViewById(R.id.iv_orientation);
    iv_vidfastforward=(ImageView)findViewById(R.id.iv_vidfastforward);
    iv_vidrevind=(ImageView)findViewById(R.id.iv_vidrevind);

    tv_videotitle=(TextView)findViewById(R.id.tv_videotitle);
    tv_videotitle.setTypeface(tfall);
    tv_vidstarttime=(TextView)findViewById(R.id.tv_vidstarttime);
    tv_vidstarttime.setTypeface(tfall);
    tv_vidduration=(TextView)findViewById(R.id.tv_vidduration);
    tv_vidduration.setTypeface(tfall);
    tv_board=(TextView)findViewById(R.id.tv_board);

    Typeface tfpl=Typeface.createFromAsset(getAssets(),"fonts/SEGOEUIL.TTF");
    tv_board.setTypeface(tfpl);

    ll_midscreen = (LinearLayout)findViewById(R.id.ll_midscreen);
    ll_vidbrightness=(LinearLayout)findViewById(R.id.ll_vidbrightness);
    ll_vidvolume=(LinearLayout)findViewById(R.id.ll_vidvolume);

    // Disabled so its click listener does not fire at first. InvisibleVideolayoutsrunnable enables
    // it once the controls hide, and its click listener disables it again after showing them.
    fr_video.setEnabled(false);

    songbitmap= BitmapFactory.decodeResource(getResources(), R.drawable.default_pic);
    // dptopxconv(135) on a density 2.0 screen gives 270, so songbitmap is 270 by 270 px.
    // videobitmap and albumbitmap are scaled from that already scaled copy, not from the resource.
    songbitmap=Bitmap.createScaledBitmap(songbitmap,dptopxconv(135),dptopxconv(135),false);
    videobitmap=Bitmap.createScaledBitmap(songbitmap,dptopxconv(200),dptopxconv(200),false);
    albumbitmap=Bitmap.createScaledBitmap(songbitmap,display.getWidth(),dptopxconv(200),false);
    audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    vol_max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

    // Marks its tab, clears the search, shows the songs list and leaves album detail. Clearing the
    // text fires afterTextChanged while the previous tab's list is still showing, so that list is
    // filtered with "" as well. adapter.filter("") then resets this tab's list.
    ll_music.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        iv_music.setImageResource(R.drawable.tab_music);
        v_music.setVisibility(View.VISIBLE);
        iv_vids.setImageResource(R.drawable.white_tab_vid);
        v_vids.setVisibility(View.INVISIBLE);
        iv_favs.setImageResource(R.drawable.white_tab_fav);
        v_favs.setVisibility(View.INVISIBLE);
        iv_albums.setImageResource(R.drawable.white_tab_albums);
        v_albums.setVisibility(View.INVISIBLE);

        et_search.setHint("Search Music");
        et_search.setText("");
        adapter.filter("");
        search_check="Music";

        lv_musiclist.setVisibility(View.VISIBLE);
        gv_videos.setVisibility(View.GONE);
        lv_favs.setVisibility(View.GONE);
        lv_albums.setVisibility(View.GONE);

        fr_albums.setVisibility(View.GONE);
        fr_main.setVisibility(View.VISIBLE);
      }
    });
    ll_vids.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        iv_music.setImageResource(R.drawable.white_tab_music);
        v_music.setVisibility(View.INVISIBLE);
        iv_vids.setImageResource(R.drawable.tab_video);
        v_vids.setVisibility(View.VISIBLE);
        iv_favs.setImageResource(R.drawable.white_tab_fav);
        v_favs.setVisibility(View.INVISIBLE);
        iv_albums.setImageResource(R.drawable.white_tab_albums);
        v_albums.setVisibility(View.INVISIBLE);

        et_search.setHint("Search Videos");
        search_check="Videos";
        et_search.setText("");
        adapter2.filter("");

        lv_musiclist.setVisibility(View.GONE);
        gv_videos.setVisibility(View.VISIBLE);
        lv_favs.setVisibility(View.GONE);
        lv_albums.setVisibility(View.GONE);

        fr_albums.setVisibility(View.GONE);
        fr_main.setVisibility(View.VISIBLE);
      }
    });
    // Reloads the IDs from dbClass each time. With no IDs it builds an adapter over the emptied
    // list with only the empty callback. Otherwise getFavoriteSongs rebuilds both favourites lists
    // and an adapter with both callbacks. Either way adapter3 is new before filter("") is called
    // on it.
    ll_favs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        favsongsids.clear();
        favsongsids.addAll(dbClass.getSongIds());
        if(favsongsids.isEmpty())
        {
          favsongsarraylist.clear();
          favsongsarraylistDummy.clear();

          adapter3 = new CustomFavAdapter(MainActivity.this,favsongsarraylistDummy);
          lv_favs.setAdapter(adapter3);
          adapter3.setFavouritesEmptyCallBack(MainActivity.this);
          adapter3.notifyDataSetChanged();
        }else{
          getFavoriteSongs();
        }
        iv_music.setImageResource(R.drawable.white_tab_music);
        v_music.setVisibility(View.INVISIBLE);
        iv_vids.setImageResource(R.drawable.white_tab_vid);
        v_vids.setVisibility(View.INVISIBLE);
        iv_favs.setImageResource(R.drawable.tab_favourite);
        v_favs.setVisibility(View.VISIBLE);
        iv_albums.setImageResource(R.drawable.white_tab_albums);
        v_albums.setVisibility(View.INVISIBLE);

        et_search.setHint("Search Your Favourites");
        et_search.setText("");

        search_check="Favourites";
        adapter3.filter("");

        lv_musiclist.setVisibility(View.GONE);
        gv_videos.setVisibility(View.GONE);
        lv_favs.setVisibility(View.VISIBLE);
        lv_albums.setVisibility(View.GONE);

        lv_favs.setAdapter(adapter3);

        fr_albums.setVisibility(View.GONE);
        fr_main.setVisibility(View.VISIBLE);

        adapter3.notifyDataSetChanged();
      }
    });
    // Switches to the album list without changing fr_albums or fr_main visibility.
    ll_albums.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        iv_music.setImageResource(R.drawable.white_tab_music);
        v_music.setVisibility(View.INVISIBLE);
        iv_vids.setImageResource(R.drawable.white_tab_vid);
        v_vids.setVisibility(View.INVISIBLE);
        iv_favs.setImageResource(R.drawable.white_tab_fav);
        v_favs.setVisibility(View.INVISIBLE);
        iv_albums.setImageResource(R.drawable.tab_albums);
        v_albums.setVisibility(View.VISIBLE);

        et_search.setHint("Search Albums");
        et_search.setText("");
        search_check="Albums";
        adapter1.filter("");

        lv_musiclist.setVisibility(View.GONE);
        gv_videos.setVisibility(View.GONE);
        lv_favs.setVisibility(View.GONE);
        lv_albums.setVisibility(View.VISIBLE);
      }
    });
    // Routes the lowercased text, using the default locale, to the adapter of whichever list
    // isShown at that moment; search_check is not consulted.
    et_search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
      @Override
      public void afterTextChanged(Editable etlocation) {
        String text = et_search.getText().toString().toLowerCase(Locale.getDefault());
        if (lv_musiclist.isShown()) {
          adapter.filter(text);
        } else if (lv_favs.isShown()) {
          adapter3.filter(text);
        } else if (lv_albums.isShown()) {
          adapter1.filter(text);
        } else if(gv_videos.isShown()) {
          adapter2.filter(text);
        }
      }
    });
    // Toggles fr_speaker; speakervisibilitychecker is 0 when it was hidden before the tap.
    iv_speaker.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (speakervisibilitychecker == 0) {
          fr_speaker.setVisibility(View.VISIBLE);
          speakervisibilitychecker=1;
        } else {
          fr_speaker.setVisibility(View.GONE);
          speakervisibilitychecker=0;
        }
      }
    });
    // With text in the search box, the tapped row comes from arrayListSongsDummy and its stored
    // position is the index into arrayListSongs. Without text the two lists line up, so position
    // is the index. For example, a search that leaves two rows, where row 1 stores position 37,
    // plays arrayListSongs.get(37). If reading the row throws, songposition keeps its previous
    // value.
    lv_musiclist.addOnItemTouchListener(new CustomSongsAdapter.RecyclerItemClickListener(getApplicationContext(), new CustomSongsAdapter.RecyclerItemClickListener.OnItemClickListener() {
      @Override
      public void onItemClick(View view, final int position) {

        if(!et_search.getText().toString().trim().equals("")){

          try{
            songposition = arrayListSongsDummy.get(position).getSongPosition();
          }catch(Exception e){
            e.printStackTrace();
          }

        }else{
          songposition=arrayListSongs.get(position).getSongPosition();
        }
        presentsongpath=arrayListSongs.get(songposition).getSongPath();
        presentsongid=""+arrayListSongs.get(songposition).getSongID();

        fp.setMargins(0, 0, 0, dptopxconv(135));
        fr_main.setLayoutParams(fp);

        fr_songcontrols.setVisibility(View.VISIBLE);
        try{
          // Only after a first start is the player stopped and reset. On the first click it is
          // still in its new idle state, ready for setDataSource.
          if(nofclkstolstvw>0){
            mediaPlayer.stop();
            mediaPlayer.reset();
            nofclkstolstvw++;
          }
          // A song started from a list ends any hand-off from the video player, so UpdateProgress
          // takes its ordinary branch.
          if(fromvideoplayer==1)
          {
            fromvideoplayer=0;
          }
          if (mediaPlayer != null) {
            // Reapplies the last chosen volume, or 75 percent of vol_max when none was chosen:
            // with vol_max 15 that is (int) 11.25, so 11.
            if(vol_level_detector>0){
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol_level_detector, 0);
              vol_songseekbar.setProgress((vol_level_detector));
            }else{
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int)(vol_max * 0.75),0);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            // On the first start only, the volume bar gets vol_max as its maximum and the 75
            // percent default.
            if(nofclkstolstvw==0){
              vol_songseekbar.setMax(vol_max);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            // Hides the add-to-favourites button when the song's ID is in favsongsids. Each
            // non-matching ID on the way shows it again until a match hides it and ends the loop.
            // With IDs "5" and "9" and song 9, the first pass shows it and the second hides it. An
            // empty list runs no pass, so the check below shows it.
            String songid=""+arrayListSongs.get(songposition).getSongID();
            for(int j=0;j<favsongsids.size();j++){
              if(songid.equals(favsongsids.get(j)))
              {
                iv_sendtofav.setVisibility(View.GONE);
                break;
              }else{
                iv_sendtofav.setVisibility(View.VISIBLE);
              }
            }
            if(favsongsids.isEmpty()){
              iv_sendtofav.setVisibility(View.VISIBLE);
            }
            // prepare blocks until the file is ready. A failure throws IOException, caught below,
            // which stops and resets the player and counts the attempt.
            mediaPlayer.setDataSource(arrayListSongs.get(songposition).getSongPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            songposit=songposition;
            tv_songtitle.setText(arrayListSongs.get(songposition).getSongTitle());
            tv_songartist.setText(arrayListSongs.get(songposition).getArtistName());

            // Durations are millisecond strings from MediaStore, and the same value sets the label
            // and the seek bar maximum: "215000" gives "03:35" and a maximum of 215000. A null
            // duration leaves both as they were.
            if(arrayListSongs.get(songposition).getSongDuration()!=null){
              tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(arrayListSongs.get(songposition).getSongDuration())));
              songseekbar.setMax(Integer.parseInt(arrayListSongs.get(songposition).getSongDuration()));
            }
            iv_playorpause.setImageResource(R.drawable.pause_ok);

            // Takes the embedded cover art through mmr1 and falls back to the app icon when the
            // file has no picture or no path.
            if (arrayListSongs.get(songposition).getSongPath() != null) {
              mmr1.setDataSource(arrayListSongs.get(songposition).getSongPath());
              byte[] data = mmr1.getEmbeddedPicture();
              if (data != null) {
                songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                iv_relpic.setImageBitmap(songsBitmap);
              }else{
                iv_relpic.setImageResource(R.mipmap.appiconsmall);
              }

            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
            // Both runnables are posted with no delay and listscrollcheckerforhandler is cleared,
            // so they begin updating the time and seek bar from this song.
            nofclkstolstvw++;
            listscrollcheckerforhandler=0;
            songhandler.postDelayed(UpdateSongTime, 0);
            songprogresshandler.postDelayed(UpdateProgress, 0);

            songcontrolvisibilityindicator=1;
            // audiocheck picks the list that next, previous and the service hand-off use; it is
            // copied into Global.which_list_song.
            audiocheck="main";
            Global.which_list_song=audiocheck;
          }
        }catch(IOException e){
          e.printStackTrace();
          mediaPlayer.stop();
          mediaPlayer.reset();
          nofclkstolstvw++;
        }
      }
    }));
    // Same steps as a main list click, indexed into favsongsarraylist; with a search active, the
    // row comes from favsongsarraylistDummy. The add button is hidden outright because every song
    // here is a favourite. Any exception, not only IOException, stops and resets the player.
    lv_favs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try{

          if(!et_search.getText().toString().trim().equals("")){
            try{
              songposition = favsongsarraylistDummy.get(position).getSongPosition();
            }catch(Exception e){
              e.printStackTrace();
            }
          }else{
            songposition=favsongsarraylist.get(position).getSongPosition();
          }
          presentsongpath=favsongsarraylist.get(songposition).getSongPath();
          presentsongid=""+favsongsarraylist.get(songposition).getSongID();


          fp.setMargins(0, 0, 0, dptopxconv(135));
          fr_main.setLayoutParams(fp);

          fr_songcontrols.setVisibility(View.VISIBLE);
          if(nofclkstolstvw>0){
            mediaPlayer.stop();
            mediaPlayer.reset();
            nofclkstolstvw++;
          }
          if(fromvideoplayer==1)
          {
            fromvideoplayer=0;
          }
          if (mediaPlayer != null) {
            if(vol_level_detector>0){
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol_level_detector, 0);
              vol_songseekbar.setProgress((vol_level_detector));
            }else{
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int)(vol_max * 0.75),0);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            if(nofclkstolstvw==0){
              vol_songseekbar.setMax(vol_max);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            mediaPlayer.setDataSource(favsongsarraylist.get(songposition).getSongPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            songposit=songposition;
            iv_sendtofav.setVisibility(View.GONE);
            tv_songtitle.setText(favsongsarraylist.get(songposition).getSongTitle());
            tv_songartist.setText(favsongsarraylist.get(songposition).getArtistName());

            if(favsongsarraylist.get(songposition).getSongDuration()!=null){
              tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(favsongsarraylist.get(songposition).getSongDuration())));
              songseekbar.setMax(Integer.parseInt(favsongsarraylist.get(songposition).getSongDuration()));
            }
            iv_playorpause.setImageResource(R.drawable.pause_ok);

            if (favsongsarraylist.get(songposition).getSongPath() != null) {
              mmr1.setDataSource(favsongsarraylist.get(songposition).getSongPath());
              byte[] data = mmr1.getEmbeddedPicture();
              if (data != null) {
                songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                iv_relpic.setImageBitmap(songsBitmap);
              }else{
                iv_relpic.setImageResource(R.mipmap.appiconsmall);
              }
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
            nofclkstolstvw++;
            listscrollcheckerforhandler=0;
            songhandler.postDelayed(UpdateSongTime, 0);
            songprogresshandler.postDelayed(UpdateProgress, 0);

            // Marks the tapped row as selected in the favourites adapter; callForNextSong later
            // moves the mark through getViewByPosition.
            adapter3.setSelected(view);
            songcontrolvisibilityindicator=1;
            audiocheck="fav";
            Global.which_list_song=audiocheck;
            // Global records the ID of the favourite now playing.
            Global.songId=favsongsarraylist.get(songposition).getSongID();
          }
        }catch(Exception e){
          e.printStackTrace();
          mediaPlayer.stop();
          mediaPlayer.reset();
          nofclkstolstvw++;
        }
      }
    });
    // Opens album detail. albumSongslistDummy is refilled in the background, and the grid is used
    // when the song bar is showing, the list otherwise.
    lv_albums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        fr_albums.setVisibility(View.VISIBLE);
        fr_main.setVisibility(View.GONE);

        iv_songpic.setImageBitmap(arrayListAlbums.get(position).getmAlbumPic());

        if(arrayListAlbums.get(position).getAlbumArt()!=null)
        {
          Bitmap bm= BitmapFactory.decodeFile(arrayListAlbums.get(position).getAlbumArt());
          iv_songpic.setImageBitmap(bm);
        }else{
          iv_songpic.setImageResource(R.mipmap.appiconsmall);
        }
        tv_albumtitle.setText(arrayListAlbums.get(position).getAlbumName());
        tv_noofsongs.setText(arrayListAlbums.get(position).getAlbumTracks()+" song(s)");
        albumid=arrayListAlbums.get(position).getAlbumID();
        customAlbumSongsListAdapter = new CustomAlbumSongsListAdapter(MainActivity.this, albumSongslistDummy);
        customAlbumSongsAdapter = new CustomAlbumSongsAdapter(MainActivity.this, albumSongslistDummy);
        gv_individualalbums.setAdapter(customAlbumSongsAdapter);
        lv_individualalbums.setAdapter(customAlbumSongsListAdapter);
        new SongsBasedOnAlbumId().execute();
        if(fr_songcontrols.isShown()){
          lv_individualalbums.setVisibility(View.GONE);
          gv_individualalbums.setVisibility(View.VISIBLE);
        }else{
          lv_individualalbums.setVisibility(View.VISIBLE);
          gv_individualalbums.setVisibility(View.GONE);
        }
      }
    });
    // Copies the open album into albumSongslist before playing, switches from the list to the grid
    // and gives the grid an adapter over that copy. The copy keeps the same order, so position
    // indexes it directly.
    lv_individualalbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        albumSongslist = new ArrayList<>(albumSongslistDummy);
        lv_individualalbums.setVisibility(View.GONE);
        gv_individualalbums.setVisibility(View.VISIBLE);
        gv_individualalbums.setAdapter(new CustomAlbumSongsAdapter(MainActivity.this, albumSongslist));
        presentsongpath=albumSongslist.get(position).getSongPath();
        presentsongid=""+albumSongslist.get(position).getSongID();

        fp.setMargins(0, 0, 0, dptopxconv(135));
        fr_main.setLayoutParams(fp);

        fr_songcontrols.setVisibility(View.VISIBLE);
        try{
          if(nofclkstolstvw>0){
            mediaPlayer.stop();
            mediaPlayer.reset();
            nofclkstolstvw++;
          }
          if(fromvideoplayer==1)
          {
            fromvideoplayer=0;
          }
          if (mediaPlayer != null) {
            if(vol_level_detector>0){
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol_level_detector, 0);
              vol_songseekbar.setProgress((vol_level_detector));
            }else{
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int)(vol_max * 0.75),0);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            if(nofclkstolstvw==0){
              vol_songseekbar.setMax(vol_max);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            String songid=""+albumSongslist.get(position).getSongID();
            for(int j=0;j<favsongsids.size();j++){
              if(songid.equals(favsongsids.get(j)))
              {
                iv_sendtofav.setVisibility(View.GONE);
                break;
              }else{
                iv_sendtofav.setVisibility(View.VISIBLE);
              }
            }
            mediaPlayer.setDataSource(albumSongslist.get(position).getSongPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            // Album lists are not filtered, so the row position becomes songposition without any
            // mapping.
            songposition = position;
            songposit=songposition;
            tv_songtitle.setText(albumSongslist.get(position).getSongTitle());
            tv_songartist.setText(albumSongslist.get(position).getArtistName());
            if(albumSongslist.get(position).getSongDuration()!=null){
              tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(albumSongslist.get(position).getSongDuration())));
              songseekbar.setMax(Integer.parseInt(albumSongslist.get(position).getSongDuration()));
            }
            iv_playorpause.setImageResource(R.drawable.pause_ok);

            if (albumSongslist.get(position).getSongPath() != null) {
              mmr1.setDataSource(albumSongslist.get(position).getSongPath());
              byte[] data = mmr1.getEmbeddedPicture();
              if (data != null) {
                songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                iv_relpic.setImageBitmap(songsBitmap);
              }else{
                iv_relpic.setImageResource(R.mipmap.appiconsmall);
              }
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
            nofclkstolstvw++;
            listscrollcheckerforhandler=0;
            songhandler.postDelayed(UpdateSongTime, 0);
            songprogresshandler.postDelayed(UpdateProgress, 0);

            songcontrolvisibilityindicator=1;

            audiocheck="album";
            Global.which_list_song=audiocheck;
          }
        }catch(IOException e){
          e.printStackTrace();
          mediaPlayer.stop();
          mediaPlayer.reset();
          nofclkstolstvw++;
        }
      }
    });
    // Copies the open album into albumSongslist like the list handler, but keeps the grid's
    // current adapter and leaves listscrollcheckerforhandler as it is.
    gv_individualalbums.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        albumSongslist = new ArrayList<>(albumSongslistDummy);
        presentsongpath=albumSongslist.get(position).getSongPath();
        presentsongid=""+albumSongslist.get(position).getSongID();

        fp.setMargins(0, 0, 0, dptopxconv(135));
        fr_main.setLayoutParams(fp);

        fr_songcontrols.setVisibility(View.VISIBLE);
        try{
          if(nofclkstolstvw>0){
            mediaPlayer.stop();
            mediaPlayer.reset();
            nofclkstolstvw++;
          }
          if(fromvideoplayer==1)
          {
            fromvideoplayer=0;
          }
          if (mediaPlayer != null) {
            if(vol_level_detector>0){
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol_level_detector, 0);
              vol_songseekbar.setProgress((vol_level_detector));
            }else{
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int)(vol_max * 0.75),0);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            if(nofclkstolstvw==0){
              vol_songseekbar.setMax(vol_max);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            String songid=""+albumSongslist.get(position).getSongID();
            for(int j=0;j<favsongsids.size();j++){
              if(songid.equals(favsongsids.get(j)))
              {
                iv_sendtofav.setVisibility(View.GONE);
                break;
              }else{
                iv_sendtofav.setVisibility(View.VISIBLE);
              }
            }
            mediaPlayer.setDataSource(albumSongslist.get(position).getSongPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            songposition = position;
            songposit=songposition;
            tv_songtitle.setText(albumSongslist.get(position).getSongTitle());
            tv_songartist.setText(albumSongslist.get(position).getArtistName());
            if(albumSongslist.get(position).getSongDuration()!=null){
              tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(albumSongslist.get(position).getSongDuration())));
            }
            iv_playorpause.setImageResource(R.drawable.pause_ok);

            if (albumSongslist.get(position).getSongPath() != null) {
              mmr1.setDataSource(albumSongslist.get(position).getSongPath());
              byte[] data = mmr1.getEmbeddedPicture();
              if (data != null) {
                songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                iv_relpic.setImageBitmap(songsBitmap);
              }else{
                iv_relpic.setImageResource(R.mipmap.appiconsmall);
              }
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }

            if(albumSongslist.get(position).getSongDuration()!=null){
              songseekbar.setMax(Integer.parseInt(albumSongslist.get(position).getSongDuration()));
            }
            nofclkstolstvw++;

            songhandler.postDelayed(UpdateSongTime, 0);
            songprogresshandler.postDelayed(UpdateProgress, 0);

            songcontrolvisibilityindicator=1;

            audiocheck="album";
            Global.which_list_song=audiocheck;
          }
        }catch(IOException e){
          e.printStackTrace();
          mediaPlayer.stop();
          mediaPlayer.reset();
          nofclkstolstvw++;
        }
      }
    });
    iv_album_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        fr_main.setVisibility(View.VISIBLE);
        fr_albums.setVisibility(View.GONE);
      }
    });
    // Plays the open album from its first song, with the same copy-then-play steps as an album row
    // tap. Every lookup here uses get(0), so albumSongslistDummy needs at least one song.
    iv_playfromstarting.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        albumSongslist = new ArrayList<>(albumSongslistDummy);
        lv_individualalbums.setVisibility(View.GONE);
        gv_individualalbums.setVisibility(View.VISIBLE);
        gv_individualalbums.setAdapter(new CustomAlbumSongsAdapter(MainActivity.this, albumSongslist));

        presentsongpath=albumSongslist.get(0).getSongPath();
        presentsongid=""+albumSongslist.get(0).getSongID();

        // fp still carries the 135 dp bottom margin from onCreate, so this leaves room for the
        // song bar.
        fr_main.setLayoutParams(fp);

        fr_songcontrols.setVisibility(View.VISIBLE);
        try{
          if(nofclkstolstvw>0){
            mediaPlayer.stop();
            mediaPlayer.reset();
            nofclkstolstvw++;
          }
          if(fromvideoplayer==1)
          {
            fromvideoplayer=0;
          }
          if (mediaPlayer != null) {
            if(vol_level_detector>0){
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,vol_level_detector, 0);
              vol_songseekbar.setProgress((vol_level_detector));
            }else{
              audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,(int)(vol_max * 0.75),0);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            if(nofclkstolstvw==0){
              vol_songseekbar.setMax(vol_max);
              vol_songseekbar.setProgress((int)(vol_max * 0.75));
            }
            String songid=""+albumSongslist.get(0).getSongID();
            for(int j=0;j<favsongsids.size();j++){
              if(songid.equals(favsongsids.get(j)))
              {
                iv_sendtofav.setVisibility(View.GONE);
                break;
              }else{
                iv_sendtofav.setVisibility(View.VISIBLE);
              }
            }
            mediaPlayer.setDataSource(albumSongslist.get(0).getSongPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            songposition = 0;
            songposit=songposition;
            tv_songtitle.setText(albumSongslist.get(0).getSongTitle());
            tv_songartist.setText(albumSongslist.get(0).getArtistName());
            if(albumSongslist.get(0).getSongDuration()!=null){
              tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(albumSongslist.get(0).getSongDuration())));
            }

            if (albumSongslist.get(0).getSongPath() != null) {

              mmr1.setDataSource(albumSongslist.get(0).getSongPath());
              byte[] data = mmr1.getEmbeddedPicture();
              if (data != null) {
                songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                iv_relpic.setImageBitmap(songsBitmap);
              }else{
                iv_relpic.setImageResource(R.mipmap.appiconsmall);
              }
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
            iv_playorpause.setImageResource(R.drawable.pause_ok);

            if(albumSongslist.get(0).getSongDuration()!=null){
              songseekbar.setMax(Integer.parseInt(albumSongslist.get(0).getSongDuration()));
            }
            nofclkstolstvw++;

            songhandler.postDelayed(UpdateSongTime, 0);
            songprogresshandler.postDelayed(UpdateProgress, 0);

            songcontrolvisibilityindicator=1;

            audiocheck="album";
            Global.which_list_song=audiocheck;
          }
        }catch(IOException e){
          e.printStackTrace();
          mediaPlayer.stop();
          mediaPlayer.reset();
          nofclkstolstvw++;
        }
      }
    });
    songhandler =new Handler();

    // Keeps the start time label in step with the player. When no stop flag is set, it reads
    // getCurrentPosition. While listscrollcheckerforhandler is 0 and the position differs from the
    // stored duration, it writes the label and reposts itself with no delay, so it runs on every
    // pass of the main loop. The "fav" list supplies the duration for that check; any other
    // audiocheck value reads arrayListSongs.
    UpdateSongTime = new Runnable() {
      @TargetApi(Build.VERSION_CODES.GINGERBREAD)
      @Override
      public void run() {
        if (mediaPlayer != null) {
          if (frombackpressed) {
            songcompletecheck = 0;
          } else if (fromnextsong) {
            songcompletecheck = 0;
          } else if (fromprevioussong) {
            songcompletecheck = 0;
          } else {
            if (fromvideoplayer == 1) {
              songcompletecheck = 0;
            } else {
              if (mediareset) {
                songcompletecheck = 0;
              } else {
                // After a previous step this branch makes one pass and clears
                // fromprevioussongmain, so the reposted run takes the plain branch.
                // fromnextsongmain is handled the same way just below.
                if (fromprevioussongmain) {
                  if (songposit < 0) {
                    fromprevioussongmain=true;
                  } else {
                    if(mediaPlayer!=null) {
                      songpresentpositionfromhandler = mediaPlayer.getCurrentPosition();
                      if(listscrollcheckerforhandler==0){
                        if(audiocheck.equals("fav")){
                          if(favsongsarraylist.get(songposit).getSongDuration()!=null) {
                            if (songpresentpositionfromhandler != Integer.parseInt(favsongsarraylist.get(songposit).getSongDuration())) {
                              tv_starttime.setText(convertMillisecondsToMmSs(songpresentpositionfromhandler));
                              songhandler.postDelayed(UpdateSongTime, 0);
                            }
                          }
                        }else{
                          if(arrayListSongs.get(songposit).getSongDuration()!=null) {
                            if (songpresentpositionfromhandler != Integer.parseInt(arrayListSongs.get(songposit).getSongDuration())) {
                              tv_starttime.setText(convertMillisecondsToMmSs(songpresentpositionfromhandler));
                              songhandler.postDelayed(UpdateSongTime, 0);
                            }
                          }
                        }
                      }

                      fromprevioussongmain = false;
                    }
                  }
                  songcompletecheck = 0;
                } else {
                  if (fromnextsongmain) {
                    if (songposit >= arrayListSongs.size()) {
                      fromnextsongmain=true;
                    } else {
                      if(mediaPlayer!=null) {
                        songpresentpositionfromhandler = mediaPlayer.getCurrentPosition();
                        if(listscrollcheckerforhandler==0){
                          if(audiocheck.equals("fav")){
                            if(favsongsarraylist.get(songposit).getSongDuration()!=null) {
                              if (songpresentpositionfromhandler != Integer.parseInt(favsongsarraylist.get(songposit).getSongDuration())) {
                                tv_starttime.setText(convertMillisecondsToMmSs(songpresentpositionfromhandler));
                                songhandler.postDelayed(UpdateSongTime, 0);
                              }
                            }
                          }else{
                            if(arrayListSongs.get(songposit).getSongDuration()!=null) {
                              if (songpresentpositionfromhandler != Integer.parseInt(arrayListSongs.get(songposit).getSongDuration())) {
                                tv_starttime.setText(convertMillisecondsToMmSs(songpresentpositionfromhandler));
                                songhandler.postDelayed(UpdateSongTime, 0);
                              }
                            }
                          }
                        }
                        fromnextsongmain = false;
                      }
                    }
                    songcompletecheck = 0;
                  } else {
                    if(mediaPlayer!=null) {
                      songpresentpositionfromhandler = mediaPlayer.getCurrentPosition();
                      if(listscrollcheckerforhandler==0){
                        if(audiocheck.equals("fav")){
                          if(favsongsarraylist.get(songposit).getSongDuration()!=null) {
                            if (songpresentpositionfromhandler != Integer.parseInt(favsongsarraylist.get(songposition).getSongDuration())) {
                              tv_starttime.setText(convertMillisecondsToMmSs(songpresentpositionfromhandler));
                              songhandler.postDelayed(UpdateSongTime, 0);
                            }
                          }
                        }else{
                          if(arrayListSongs.get(songposit).getSongDuration()!=null) {
                            if (songpresentpositionfromhandler != Integer.parseInt(arrayListSongs.get(songposition).getSongDuration())) {
                              tv_starttime.setText(convertMillisecondsToMmSs(songpresentpositionfromhandler));
                              songhandler.postDelayed(UpdateSongTime, 0);
                            }
                          }
                        }
                      }
                      songcompletecheck = 0;
                    }
                  }
                }
              }
            }
          }
        }
      }
    };
    songprogresshandler =new Handler();

    // Moves the song seek bar to the player position every 100 ms, about ten times a second. It
    // follows the same stop flags and listscrollcheckerforhandler rule as UpdateSongTime. After a
    // next or previous step it clears both step flags, so whichever runnable runs first decides
    // which branch the other takes.
    UpdateProgress = new Runnable() {
      @TargetApi(Build.VERSION_CODES.GINGERBREAD)
      @Override
      public void run() {
        if (frombackpressed) {
          songcompletecheck = 0;
        } else {
          if (fromnextsong) {
            songcompletecheck = 0;
          } else {
            if (fromprevioussong) {
              songcompletecheck = 0;
            } else {
              if (fromvideoplayer == 1) {
                if (mediaPlayer != null) {
                  songpresentpositionfromhandler = mediaPlayer.getCurrentPosition();
                  if(listscrollcheckerforhandler==0) {
                    if(audiocheck.equals("fav")) {
                      if (favsongsarraylist.get(songposit).getSongDuration() != null) {
                        if (songpresentpositionfromhandler != Integer.parseInt(favsongsarraylist.get(songposition).getSongDuration())) {
                          songseekbar.setProgress(songpresentpositionfromhandler);
                          songprogresshandler.postDelayed(UpdateProgress, 100);
                        }
                      }
                    }else{
                      if(arrayListSongs.get(songposit).getSongDuration()!=null) {
                        if (songpresentpositionfromhandler != Integer.parseInt(arrayListSongs.get(songposition).getSongDuration())) {
                          songseekbar.setProgress(songpresentpositionfromhandler);
                          songprogresshandler.postDelayed(UpdateProgress, 100);
                        }
                      }
                    }
                  }
                }
                songcompletecheck = 0;
                // Clearing fromvideoplayer limits this branch to a single pass after a video; the
                // next post takes the ordinary branch.
                fromvideoplayer = 0;
              } else {
                if (mediareset) {
                  songcompletecheck = 0;
                } else {
                  if (fromprevioussongmain||fromnextsongmain) {
                    if (mediaPlayer != null) {
                      songpresentpositionfromhandler = mediaPlayer.getCurrentPosition();
                      if(listscrollcheckerforhandler==0) {
                        if(audiocheck.equals("fav")) {
                          if (favsongsarraylist.get(songposit).getSongDuration() != null){
                            if (songpresentpositionfromhandler != Integer.parseInt(favsongsarraylist.get(songposit).getSongDuration())) {
                            songseekbar.setProgress(songpresentpositionfromhandler);
                            songprogresshandler.postDelayed(UpdateProgress, 100);
                          }
                          }
                        }else{
                          if(arrayListSongs.get(songposit).getSongDuration()!=null) {
                            if (songpresentpositionfromhandler != Integer.parseInt(arrayListSongs.get(songposit).getSongDuration())) {
                              songseekbar.setProgress(songpresentpositionfromhandler);
                              songprogresshandler.postDelayed(UpdateProgress, 100);
                            }
                          }
                        }
                      }
                    }
                    fromprevioussongmain = false;
                    fromnextsongmain = false;
                    songcompletecheck = 0;
                  } else {
                    if (mediaPlayer != null) {
                      songpresentpositionfromhandler = mediaPlayer.getCurrentPosition();
                      if(listscrollcheckerforhandler==0) {
                        if(audiocheck.equals("fav")) {
                          if (favsongsarraylist.get(songposit).getSongDuration() != null){
                            if (songpresentpositionfromhandler != Integer.parseInt(favsongsarraylist.get(songposition).getSongDuration())) {
                            songseekbar.setProgress(songpresentpositionfromhandler);
                            songprogresshandler.postDelayed(UpdateProgress, 100);
                          }
                          }
                        }else{
                          if(arrayListSongs.get(songposit).getSongDuration()!=null) {
                            if (songpresentpositionfromhandler != Integer.parseInt(arrayListSongs.get(songposition).getSongDuration())) {
                              songseekbar.setProgress(songpresentpositionfromhandler);
                              songprogresshandler.postDelayed(UpdateProgress, 100);
                            }
                          }
                        }
                      }
                    }
                    songcompletecheck = 0;
                  }
                }
              }
            }
          }
        }
      }
    };
    // The adapters hold the same list objects the loading tasks append to, so the tasks only need
    // notifyDataSetChanged. lv_albums later gets a replacement adapter from AlbumsForMainPage.
    adapter = new CustomSongsAdapter(arrayListSongsDummy, this);
    adapter2=new CustomVideosAdapter(this,arrayListVideos);
    gv_videos.setAdapter(adapter2);
    lv_musiclist.setAdapter(adapter);
    adapter1=new CustomAlbumsAdapter(this,arrayListAlbums);
    lv_albums.setAdapter(adapter1);

    // Loading starts only with the storage permission. Otherwise the result arrives in
    // onRequestPermissionsResult, which starts the same three tasks.
    if(checkPermission())
    {
      new SongsForMainPage().execute();
      new VideosForMainPage().execute();
      new AlbumsForMainPage().execute();
    }else{
      requestPermission();
    }
    // Puts the music stream at its maximum at startup. The first song start then sets it to
    // vol_level_detector or to 75 percent of vol_max.
    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

    // While songcompletecheck is 1, a tap restarts the song from 0. Otherwise playrpausecheck
    // toggles: pausing saves the position, and resuming seeks back to it before starting. For the
    // favourites list, the playing row's pause state is mirrored through getViewByPosition, which
    // may build a detached view when the row is off screen.
    iv_playorpause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (songcompletecheck == 1) {
          mediaPlayer.seekTo(0);
          mediaPlayer.start();
          iv_playorpause.setImageResource(R.drawable.pause_ok);
          songcompletecheck = 0;
        } else {

          if (playrpausecheck == 0) {
            songcurrentposition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
            iv_playorpause.setImageResource(R.drawable.play);

            playrpausecheck = 1;

            if(!audiocheck.equals("main")){
              if(audiocheck.equals("fav")){
                adapter3.setSelectedPause(getViewByPosition(songposition,lv_favs),false);
              }
            }

          } else {

            mediaPlayer.seekTo(songcurrentposition);
            iv_playorpause.setImageResource(R.drawable.pause_ok);
            mediaPlayer.start();
            playrpausecheck = 0;

            if(!audiocheck.equals("main")){
              if(audiocheck.equals("fav")){
                adapter3.setSelectedPause(getViewByPosition(songposition,lv_favs),true);
              }
            }
          }
        }
      }
    });
    // When a video set fromvideoplayer, completion only clears it. Otherwise the next song in the
    // active list starts, and songcompletecheck becomes 1 until the runnables or a later step set
    // it back to 0.
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {

        if(fromvideoplayer==1){
          fromvideoplayer=0;
        }else{
          callForNextSong();
          songcompletecheck = 1;
        }
      }
    });
    // Every band sets the stream to progress; the bands only choose lastposition. vol_max/10 is
    // integer division, so with vol_max 15 the step is 1: 9 to 15 give 1, 7 and 8 give 2, 3 to 5
    // give 3, 0 gives 5, and 1, 2 and 6 give 4. The level is also kept in vol_level_detector.
    vol_songseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        vol_level_detector = progress;
        if (progress > (vol_max / 10) * 8 ) {

          lastposition = 1;
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
         } else if (progress < (vol_max / 10) * 9 && progress > (vol_max / 10) * 6) {
          lastposition = 2;
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
         } else if (progress < (vol_max / 10) * 6 && progress > (vol_max / 10) * 2) {
          lastposition = 3;
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
         } else if (progress == 0) {
          lastposition = 5;
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
         } else {
          lastposition = 4;
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }
    });
    // Dragging only records the position. The player seeks once on release and then starts, even
    // if it was paused before.
    songseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        songdraggedposition = progress;
        seekBar.setProgress(songdraggedposition);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        songdraggedposition = seekBar.getProgress();
        seekBar.setProgress(songdraggedposition);
        mediaPlayer.seekTo(songdraggedposition);

        iv_playorpause.setImageResource(R.drawable.pause_ok);
        mediaPlayer.start();
      }
    });
    // Jumps 15000 ms ahead, clamped to the duration: at 200000 of 210000 the target 215000 is past
    // the end, so it seeks to 210000. Either way playback starts.
    iv_fastforward.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int presentposition = mediaPlayer.getCurrentPosition();
        presentposition = presentposition + 15000;
        if (presentposition > mediaPlayer.getDuration()) {
          mediaPlayer.seekTo(mediaPlayer.getDuration());
          mediaPlayer.start();
        } else {
          mediaPlayer.seekTo(presentposition);
          mediaPlayer.start();
        }
      }
    });
    // A long press steps to the next song; returning true consumes the press so the short click
    // does not also fire.
    iv_fastforward.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        callForNextSong();
        return true;
      }
    });
    // Rewinds 15000 ms, clamped at 0: at 9000 the target is -6000, so it seeks to 0 and plays.
    iv_revind.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        int presentposition = mediaPlayer.getCurrentPosition();
        presentposition = presentposition - 15000;
        if (presentposition < 0) {
          mediaPlayer.seekTo(0);
          mediaPlayer.start();
        } else {
          mediaPlayer.seekTo(presentposition);
          mediaPlayer.start();
        }
      }
    });
    iv_revind.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        callForPreviousSong();
        return true;
      }
    });
    // Runs only once a song start has set presentsongpath, and shares that path as EXTRA_STREAM.
    // The chooser opens only when some app can take ACTION_SEND with an audio type; otherwise a
    // toast explains.
    iv_shareit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(!presentsongpath.equals("")){
          Uri uri = Uri.parse(presentsongpath);
          Intent share = new Intent(Intent.ACTION_SEND);
          share.setType("audio/*");
          share.putExtra(Intent.EXTRA_STREAM, uri);
          if(share.resolveActivity(getPackageManager()) != null) {
            startActivity(Intent.createChooser(share, "Share Audio File"));

          }else{
            TastyToast.makeText(MainActivity.this, "Sorry! No apps installed to perform this action", TastyToast.LENGTH_LONG, TastyToast.INFO);
          }
        }
      }
    });
    // Adds the playing song to the favourites store and disables the button while it works.
    // favsongsids is reloaded only when the favourites tab opens, so the empty test and the
    // 50-song limit use the count from that last reload. The duplicate check asks dbClass
    // directly.
    iv_sendtofav.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        iv_sendtofav.setEnabled(false);
        if(favsongsids.size()==0){
          if(!presentsongid.equals("")){
            // The boolean from insertUserData picks the success or failure toast; only success
            // hides the button.
            boolean check=dbClass.insertUserData(presentsongid);
            if(check){
              TastyToast.makeText(MainActivity.this,"Song added to favourites",TastyToast.LENGTH_SHORT,TastyToast.SUCCESS);
              iv_sendtofav.setVisibility(View.GONE);
            }else{
              TastyToast.makeText(MainActivity.this,"Failed to add as favourite",TastyToast.LENGTH_SHORT,TastyToast.ERROR);
            }

            iv_sendtofav.setEnabled(true);
          }
        }else if(favsongsids.size()>=50){
          TastyToast.makeText(MainActivity.this,"Sorry! you can't add more than 50 songs to favourites",TastyToast.LENGTH_SHORT,TastyToast.ERROR);
        }else{

          boolean checksongid=dbClass.checkSongIds(presentsongid);
          if(checksongid){
            TastyToast.makeText(MainActivity.this,"This song is already added to favourites",TastyToast.LENGTH_SHORT,TastyToast.ERROR);
            iv_sendtofav.setEnabled(true);
          }else{
            if(!presentsongid.equals("")){
              boolean check=dbClass.insertUserData(presentsongid);
              if(check){
                TastyToast.makeText(MainActivity.this,"Song added to favourites",TastyToast.LENGTH_SHORT,TastyToast.SUCCESS);
                iv_sendtofav.setVisibility(View.GONE);
              }else{
                TastyToast.makeText(MainActivity.this,"Failed to add as favourite",TastyToast.LENGTH_SHORT,TastyToast.ERROR);
              }

              iv_sendtofav.setEnabled(true);
            }
          }
        }
      }
    });
    videoprogresshandler = new Handler();

    // Moves the video seek bar every 10 ms and sets fromhandler, so the seek bar listener does not
    // seek the video to its own position. It stops reposting when the position equals the
    // duration.
    UpdateVideoProgressrunnable = new Runnable() {
      @TargetApi(Build.VERSION_CODES.GINGERBREAD)
      @Override
      public void run() {
        startTime = vv_player.getCurrentPosition();
        sb_video.setProgress(startTime);
        fromhandler = 1;
        if (vv_player.getDuration() != startTime) {
          videoprogresshandler.postDelayed(this, 10);
        }
      }
    };
    invisiblevideolayoutshandler = new Handler();

    // Runs 5 s after a video is prepared. If the video is playing, it hides the controls. It also
    // enables fr_video, so the next tap on it shows the controls again.
    InvisibleVideolayoutsrunnable = new Runnable() {
      @Override
      public void run() {

        fr_video.setEnabled(true);
        if(vv_player.isPlaying()){
          if(fr_video_controls_bottom.isShown()){
            fr_video_controls_bottom.setVisibility(View.GONE);
            fr_video_controls_top.setVisibility(View.GONE);
            iv_orientation.setVisibility(View.GONE);
          }
        }
      }
    };
    videotimehandler=new Handler();

    // While the video plays, writes the seek bar position as elapsed time next to the full
    // duration and reposts with no delay. Once the video is paused or finished it stops, and the
    // play button posts it again.
    VideoTimerunnable=new Runnable() {
      @Override
      public void run() {
        if(vv_player.isPlaying()) {
          String position = convertMillisecondsToMmSs(sb_video.getProgress());
          tv_vidstarttime.setText(position);
          tv_vidduration.setText(convertMillisecondsToMmSs((vv_player.getDuration())));
          videotimehandler.postDelayed(VideoTimerunnable,0);
        }
      }
    };
    // Opening a video pauses the song and stops any earlier video. It then restores the volume,
    // sizes the swipe steps and reads the system brightness into the brightness bar, using 0 if
    // the setting has no value. Finally it shows only the video panel.
    gv_videos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View viewItem, int position, long id) {
        if (noofvidclks > 0) {
          vv_player.stopPlayback();
        }
        videoarrposition = position;
        // Tells the completion listener and UpdateProgress that a video has interrupted the song;
        // each of them clears it.
        fromvideoplayer = 1;
        mediaPlayer.pause();

        if (vol_level_detector > 0) {
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol_level_detector, 0);
          vol_songseekbar.setProgress((vol_level_detector));
        } else {
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (vol_max * 0.75), 0);
          vol_songseekbar.setProgress((int) (vol_max * 0.75));
        }
        sb_volumevideo.setMax(vol_max);
        sb_volumevideo.setProgress((int) (vol_max * 0.75));
        swipeVolumedivider = display.getHeight() / vol_max;
        swipebrightnessdivider = display.getHeight() / 255;

        cResolver = getContentResolver();

        try {
          brightness = Settings.System.getInt(cResolver,
              Settings.System.SCREEN_BRIGHTNESS,0);
        } catch (Exception e) {
          Log.e("Error", "Cannot access system brightness");
          e.printStackTrace();
        }
        sb_brightness.setProgress(brightness);
        sb_brightness.setMax(255);
        fr_main.setVisibility(View.GONE);
        fr_speaker.setVisibility(View.GONE);
        fr_songcontrols.setVisibility(View.GONE);
        fr_albums.setVisibility(View.GONE);
        fr_video.setVisibility(View.VISIBLE);

        vv_player.setVideoPath(arrayListVideos.get(position).getVideoPath());
        vv_player.setDrawingCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
          vv_player.setClipToOutline(true);
        vv_player.start();

        iv_vidplayorpause.setImageResource(R.drawable.pause_ok);
        // onPrepared then sets the seek bar maximum and posts VideoTimerunnable, which rewrites
        // this label with the prepared video's duration.
        tv_vidduration.setText(convertMillisecondsToMmSs(vv_player.getDuration()));
        tv_videotitle.setText(arrayListVideos.get(position).getVideoTitle());
        noofvidclks++;
      }
    });

    // Once the video is ready, the seek bar gets the real maximum. The progress runnable starts
    // after 1 s, control hiding after 5 s and the time label at once.
    vv_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
      @Override
      public void onPrepared(MediaPlayer mp) {
        iv_vidplayorpause.setImageResource(R.drawable.pause_ok);
        sb_video.setMax(vv_player.getDuration());
        videoprogresshandler.postDelayed(UpdateVideoProgressrunnable, 1000);
        invisiblevideolayoutshandler.postDelayed(InvisibleVideolayoutsrunnable, 5000);
        videotimehandler.postDelayed(VideoTimerunnable,0);
      }
    });

    // On completion the controls return and the next video starts. With no next video the play
    // icon shows, and videocompleted makes the next play tap restart the last video from 0.
    vv_player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
      @Override
      public void onCompletion(MediaPlayer mp) {
        fr_video_controls_top.setVisibility(View.VISIBLE);
        fr_video_controls_bottom.setVisibility(View.VISIBLE);

        callForNextVideo();
        videocompleted=1;
      }
    });

    // After a stop or a completion, a tap restarts from 0. Otherwise videoplayorpauseindicator
    // toggles: pausing stores the seek bar position, and resuming seeks back there. Both paths
    // post the runnables again, since VideoTimerunnable stops reposting while the video is paused.
    iv_vidplayorpause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if(stopclicked==1||videocompleted==1)
        {
          vv_player.seekTo(0);
          vv_player.start();
          sb_video.setProgress(0);
          iv_vidplayorpause.setImageResource(R.drawable.pause_ok);
          tv_vidduration.setText(convertMillisecondsToMmSs(vv_player.getDuration()));
          stopclicked=0;
          videocompleted=0;
          videoprogresshandler.postDelayed(UpdateVideoProgressrunnable, 1000);
          videotimehandler.postDelayed(VideoTimerunnable,0);

        }
        else{
          if (videoplayorpauseindicator == 0) {
            onpauseposition = sb_video.getProgress();
            vv_player.pause();
            iv_vidplayorpause.setImageResource(R.drawable.play);
            videoprogresshandler.postDelayed(UpdateVideoProgressrunnable, 1000);
            videotimehandler.postDelayed(VideoTimerunnable,0);

            videoplayorpauseindicator = 1;
          } else {
            vv_player.seekTo(onpauseposition);
            vv_player.start();
            sb_video.setProgress(onpauseposition);
            iv_vidplayorpause.setImageResource(R.drawable.pause_ok);
            videoprogresshandler.postDelayed(UpdateVideoProgressrunnable, 1000);
            videotimehandler.postDelayed(VideoTimerunnable,0);
            videoplayorpauseindicator = 0;
          }
        }
      }
    });

    iv_nextvideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callForNextVideo();
      }
    });

    iv_vidfastforward.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        int videoposition = sb_video.getProgress();
        // Skips ahead by half a percent of the length: a 600000 ms video moves 600000 * 5 / 1000 =
        // 3000 ms. A target past the end seeks to the duration.
        videoposition = videoposition + (vv_player.getDuration() * 5) / 1000;
        if (videoposition > vv_player.getDuration()) {
          currentvideoposition = videoposition;
          vv_player.seekTo(vv_player.getDuration());
          vv_player.start();
        } else {
          currentvideoposition = videoposition;
          vv_player.seekTo(videoposition);
          vv_player.start();
        }
        fromrewindorforward = 1;
      }
    });

    iv_prevideo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        callForPreviousVideo();
      }
    });

    iv_vidrevind.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Rewinds by the same half percent of the length, clamped at 0.
        int videoposition = sb_video.getProgress();
        videoposition = videoposition - (vv_player.getDuration() * 5) / 1000;

        if (videoposition < 0) {
          currentvideoposition = videoposition;
          vv_player.seekTo(0);
          vv_player.start();
        } else {
          currentvideoposition = videoposition;
          vv_player.seekTo(videoposition);
          vv_player.start();
        }
        fromrewindorforward = 1;
      }
    });

    // Toggles between landscape with the window's fullscreen flag and portrait.
    iv_orientation.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (fullscreen == 0) {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
          fullscreen = 1;
        } else {
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          fullscreen = 0;
        }
      }
    });

    // Leaves the video panel. If a song had started, its bar returns, the volume is restored and
    // the paused song resumes, with both song runnables posted again. A landscape screen is turned
    // back to portrait.
    iv_back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {


        vv_player.stopPlayback();
        fr_video.setVisibility(View.GONE);
        fr_main.setVisibility(View.VISIBLE);

        if(songcontrolvisibilityindicator==1){
          fr_songcontrols.setVisibility(View.VISIBLE);
          fr_speaker.setVisibility(View.GONE);

          if (vol_level_detector > 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol_level_detector, 0);
            vol_songseekbar.setProgress((vol_level_detector));
          } else {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (vol_max * 0.75), 0);
            vol_songseekbar.setProgress((int) (vol_max * 0.75));
          }

          // Seeking to the current position and starting resumes the song where the video paused
          // it; playrpausecheck returns to 0 to match the pause icon.
          mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
          mediaPlayer.start();
          iv_playorpause.setImageResource(R.drawable.pause_ok);
          playrpausecheck = 0;

          songhandler.postDelayed(UpdateSongTime, 0);
          songprogresshandler.postDelayed(UpdateProgress, 0);

        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          fullscreen = 0;
        }

      }
    });
    // Locking hides every control and shows only iv_unlock; lockcheck then keeps taps from
    // bringing the controls back.
    iv_lock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        lockcheck = 1;
        fr_video_controls_bottom.setVisibility(View.GONE);
        fr_video_controls_top.setVisibility(View.GONE);
        iv_orientation.setVisibility(View.GONE);
        ll_midscreen.setVisibility(View.GONE);
        iv_unlock.setVisibility(View.VISIBLE);
      }
    });

    iv_unlock.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        lockcheck = 0;
        fr_video_controls_bottom.setVisibility(View.VISIBLE);
        fr_video_controls_top.setVisibility(View.VISIBLE);
        iv_orientation.setVisibility(View.VISIBLE);
        ll_midscreen.setVisibility(View.VISIBLE);
        iv_unlock.setVisibility(View.GONE);
      }
    });

    // Cycles the video size through 100, 80, 50 and 30 percent of the display and back, centring
    // it. Integer division comes first: on a 1080 by 1920 screen, 80 percent is 108 * 8 = 864 by
    // 192 * 8 = 1536. The percentage shows on tv_board for 2 s.
    iv_fullscreen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        tv_board.setVisibility(View.VISIBLE);

        if (vidfullscreenindicator == 0) {
          FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams((display.getWidth() / 10) * 8, (display.getHeight() / 10) * 8);
          fp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
          vv_player.setLayoutParams(fp);
          tv_board.setText("80 %");
          vidfullscreenindicator = 1;
        } else if (vidfullscreenindicator == 1) {
          FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams((display.getWidth() / 10) * 5, (display.getHeight() / 10) * 5);
          fp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

          vv_player.setLayoutParams(fp);
          tv_board.setText("50 %");
          vidfullscreenindicator = 2;
        } else if (vidfullscreenindicator == 2) {
          FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams((display.getWidth() / 10) * 3, (display.getHeight() / 10) * 3);
          fp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;

          vv_player.setLayoutParams(fp);
          tv_board.setText("30 %");
          iv_fullscreen.setImageResource(R.drawable.expand);

          vidfullscreenindicator = 3;
        } else {
          FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
          fp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
          vv_player.setLayoutParams(fp);
          tv_board.setText("100 %");
          iv_fullscreen.setImageResource(R.drawable.contraction);
          vidfullscreenindicator = 0;
        }
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            tv_board.setVisibility(View.GONE);
          }
        }, 2000);
      }
    });
    // touchindicator is 1 between the start and the end of a drag. Changes posted by
    // UpdateVideoProgressrunnable are skipped through fromhandler, and any other change seeks the
    // video while it plays, showing the time on tv_board during a drag. Release seeks to the final
    // value and resumes.
    sb_video.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      int touchindicator = 0;

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {


        if (fromhandler == 1) {
          fromhandler = 0;
        } else {
          if (vv_player.isPlaying()) {
            if (touchindicator == 1) {
              tv_board.setText("" + convertMillisecondsToMmSs(progress));
              vv_player.seekTo(progress);
              vv_player.start();
            } else {
              vv_player.seekTo(progress);
              vv_player.start();
            }
          }
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        tv_board.setVisibility(View.VISIBLE);
        touchindicator = 1;
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        vv_player.seekTo(seekBar.getProgress());
        vv_player.start();
        iv_vidplayorpause.setImageResource(R.drawable.pause_ok);
        touchindicator = 0;
        tv_board.setVisibility(View.GONE);

      }
    });
    // All four bands do the same thing: they mirror the value to sb_brightness_inlayout and set
    // this window's brightness to progress / 255, so 128 gives about 0.502. This changes the
    // window attributes, not the system setting.
    sb_brightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if(progress<240&&progress>200){
          sb_brightness.setProgress(progress);
          sb_brightness_inlayout.setProgress(progress);
        }else if(progress<200&&progress>150){
          sb_brightness.setProgress(progress);
          sb_brightness_inlayout.setProgress(progress);
        }else if(progress<150&&progress>75){
          sb_brightness.setProgress(progress);
          sb_brightness_inlayout.setProgress(progress);
        }else{

          sb_brightness.setProgress(progress);
          sb_brightness_inlayout.setProgress(progress);
        }
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        brightness = progress;
        lp.screenBrightness = brightness / 255f;
        getWindow().setAttributes(lp);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
           fr_brightness.setVisibility(View.VISIBLE);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
          fr_brightness.setVisibility(View.GONE);
      }
    });
    // Uses the same bands as the song volume bar. It also shows the level on tv_board and mirrors
    // it to sb_volumevideo_inlayout, and vol_level_detector keeps the level for the next song or
    // video.
    sb_volumevideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        vol_level_detector = progress;
        tv_board.setText("" + progress);
        if (progress > (vol_max / 10) * 8) {

          lastposition = 1;
          sb_volumevideo.setProgress(progress);
          sb_volumevideo_inlayout.setProgress(progress);
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        } else if (progress < (vol_max / 10) * 9 && progress > (vol_max / 10) * 6) {
          lastposition = 2;
          sb_volumevideo.setProgress(progress);
          sb_volumevideo_inlayout.setProgress(progress);
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        } else if (progress < (vol_max / 10) * 6 && progress > (vol_max / 10) * 2) {
          lastposition = 3;
          sb_volumevideo.setProgress(progress);
          sb_volumevideo_inlayout.setProgress(progress);
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        } else if (progress == 0) {
          lastposition = 5;
          sb_volumevideo.setProgress(progress);
          sb_volumevideo_inlayout.setProgress(progress);
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        } else {
          lastposition = 4;
          sb_volumevideo.setProgress(progress);
          sb_volumevideo_inlayout.setProgress(progress);
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {

        fr_vidvolume.setVisibility(View.VISIBLE);
      }

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
        fr_vidvolume.setVisibility(View.GONE);
      }
    });
    // When unlocked, a tap shows the controls and disables fr_video until
    // InvisibleVideolayoutsrunnable enables it again.
    fr_video.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (lockcheck==0)
        {
          fr_video_controls_bottom.setVisibility(View.VISIBLE);
          fr_video_controls_top.setVisibility(View.VISIBLE);
          iv_orientation.setVisibility(View.VISIBLE);
          fr_video.setEnabled(false);
        }
      }
    });
    // Swipes here change brightness through sb_brightness, whose listener applies it. The distance
    // divided by swipebrightnessdivider is the number of levels: with a divider of 7, a distance
    // of 300 moves 42 levels. A downward result below 0 is clamped to 0, and tv_board and
    // fr_brightness show for 2 s.
    ll_vidbrightness.setOnTouchListener(new OnSwipeTouchListener(this) {


      @Override
      public void onSwipeBottom() {
        super.onSwipeBottom();

        int prog = (int) (SWIPE_BOTTOM_DISTANSE / swipebrightnessdivider);
        prog = sb_brightness.getProgress() - prog;

        if (prog < 0) {
          sb_brightness.setProgress(0);
          tv_board.setText("0");
        } else {
          sb_brightness.setProgress(prog);
          tv_board.setText("" + prog);
        }
        tv_board.setVisibility(View.VISIBLE);
        fr_brightness.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {

            fr_brightness.setVisibility(View.GONE);
            tv_board.setVisibility(View.GONE);
          }
        }, 2000);
      }

      @Override
      public void onSwipeTop() {
        super.onSwipeTop();
        // SWIPE_TOP_DISTANSE is negated before dividing: at -300 with a divider of 7, xx is 300
        // and the level rises by 42. The sum is capped at 255.
        int xx = (int) (SWIPE_TOP_DISTANSE * -1);
        int prog = xx / swipebrightnessdivider;
        prog += sb_brightness.getProgress();

        if (prog > 255) {
          sb_brightness.setProgress(255);
          tv_board.setText("255");
        } else {
          sb_brightness.setProgress((prog));
          tv_board.setText("" + prog);
        }
        fr_brightness.setVisibility(View.VISIBLE);
        tv_board.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {

            fr_brightness.setVisibility(View.GONE);
            tv_board.setVisibility(View.GONE);
          }
        }, 2000);
      }

      // The first touch of a gesture toggles the controls; playercontrolcheck blocks further
      // toggles until invissibileLayouts clears it 500 ms later.
      @Override
      public boolean onTouch(View v, MotionEvent event) {

        if (playercontrolcheck == 0) {
          playercontrolcheck = 1;
          invissibileLayouts();
        }

        return super.onTouch(v, event);

      }
    });
    // Same scheme as the brightness strip, using swipeVolumedivider and capping at vol_max. With
    // vol_max 15 on a 1920 px screen a step is 128 px, so a distance of 300 moves 2 steps.
    ll_vidvolume.setOnTouchListener(new OnSwipeTouchListener(this) {

      @Override
      public void onSwipeTop() {
        super.onSwipeTop();

        int xx = (int) (SWIPE_TOP_DISTANSE * -1);
        int prog = xx / swipeVolumedivider;
        prog += sb_volumevideo.getProgress();

        if (prog > vol_max) {
          sb_volumevideo.setProgress(vol_max);
          tv_board.setText("" + vol_max);
        } else {
          sb_volumevideo.setProgress((prog));
          tv_board.setText("" + prog);
        }
        tv_board.setVisibility(View.VISIBLE);
        fr_vidvolume.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            fr_vidvolume.setVisibility(View.GONE);
            tv_board.setVisibility(View.GONE);
          }
        }, 2000);
      }

      @Override
      public void onSwipeBottom() {
        super.onSwipeBottom();

        int prog = (int) (SWIPE_BOTTOM_DISTANSE / swipeVolumedivider);
        prog = sb_volumevideo.getProgress() - prog;
        if (prog < 0) {
          sb_volumevideo.setProgress(0);
          tv_board.setText("0");
        } else {
          sb_volumevideo.setProgress((prog));
          tv_board.setText("" + prog);
        }
        tv_board.setVisibility(View.VISIBLE);
        fr_vidvolume.setVisibility(View.VISIBLE);

        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            fr_vidvolume.setVisibility(View.GONE);
            tv_board.setVisibility(View.GONE);
          }
        }, 2000);
      }

      @Override
      public boolean onTouch(View v, MotionEvent event) {

        if (playercontrolcheck == 0) {
          playercontrolcheck = 1;
          invissibileLayouts();
        }

        return super.onTouch(v, event);

      }
    });
    vv_player.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        invissibileLayouts();
      }
    });

  }
  /**
   * Toggles the video controls unless they are locked, and clears playercontrolcheck 500 ms later
   * so the next gesture can toggle again.
   */
  public void invissibileLayouts() {
    if (lockcheck==0) {
      if (fr_video_controls_bottom.isShown()) {
        fr_video_controls_bottom.setVisibility(View.GONE);
        fr_video_controls_top.setVisibility(View.GONE);
        iv_orientation.setVisibility(View.GONE);
      }else{
        fr_video_controls_bottom.setVisibility(View.VISIBLE);
        fr_video_controls_top.setVisibility(View.VISIBLE);
        iv_orientation.setVisibility(View.VISIBLE);
      }
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          playercontrolcheck = 0;
        }
      }, 500);
    }
  }

  /**
   * Converts dp to pixels with the display density and truncates: 135 dp at density 2.625 is
   * 354.375, returned as 354.
   */
  public int dptopxconv(int dp)
  {
    Resources r = getResources();
    float px = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    return (int)px;
  }

  private void requestPermission() {
    ActivityCompat.requestPermissions(this, new String[]{READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
  }
  public boolean checkPermission() {
    int result = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);

    if (result == PackageManager.PERMISSION_GRANTED)
    {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Only this activity's request code is handled. A grant starts the three loading tasks; a denial
   * or an empty result shows the retry dialog.
   */
  @Override
  public void onRequestPermissionsResult(int requestCode,  String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case PERMISSION_REQUEST_CODE:
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          new SongsForMainPage().execute();
          new VideosForMainPage().execute();
          new AlbumsForMainPage().execute();
        } else {
          String message="you denied permission? we can't open media files. Retry?";
          showAlertDialogMessage(message,false);
        }
        break;
    }
  }
  /**
   * The dialog can't be dismissed by back or by tapping outside, so its one button is the way
   * forward.
   */
  public void showAlertDialogMessage(String message, final boolean FStatus)
  {
    AlertDialog alertDialog=new AlertDialog.Builder(MainActivity.this).create();
    alertDialog.setTitle(getResources().getString(R.string.app_name));
    alertDialog.setIcon(R.mipmap.ic_launcher);

    alertDialog.setMessage(message);
    alertDialog.setCancelable(false);

    // Retry loads songs, videos and albums when the permission is now held, and otherwise asks
    // again. A further denial brings this dialog back.
    alertDialog.setButton2("Retry?", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
          if(checkPermission())
          {
            new SongsForMainPage().execute();
            new VideosForMainPage().execute();
            new AlbumsForMainPage().execute();
          }else{
            requestPermission();
          }
      }
    });

    alertDialog.show();

  }
  /**
   * 215000 ms is 215 s and prints "03:35". Minutes are never folded into hours, so 3725000 ms
   * prints "62:05".
   */
  public static String convertMillisecondsToMmSs(long milliseconds) {

    // Whole seconds are truncated, so 59999 ms prints "00:59".
    long s = milliseconds / 1000;
    long m = s / 60;
    s = s % 60;
    return String.format("%02d:%02d", m, s);
  }
  /**
   * Steps songposit forward in the list named by audiocheck. The first step ever starts from
   * songposition; later ones add to songposit, which every list click sets equal to songposition.
   * Past the last song, songposit is clamped to the last index and nothing new plays: with 10
   * songs, 9 becomes 10 and is set back to 9.
   */
  public void callForNextSong(){
    if(entering==0){
      songposit = songposition + 1;
      entering=1;
    }else{
      songposit = songposit + 1;
    }
    if(audiocheck.equals("main")){
      if(songposit>=arrayListSongs.size()){
        songposit=arrayListSongs.size()-1;
      }else if(songposit<arrayListSongs.size()){
        presentsongpath=arrayListSongs.get(songposit).getSongPath();
        presentsongid=""+arrayListSongs.get(songposit).getSongID();
        try {
          mediaPlayer.reset();
          mediaPlayer.setDataSource(arrayListSongs.get(songposit).getSongPath());
          mediaPlayer.prepare();
        } catch (IOException e) {
          e.printStackTrace();
        }
        mediaPlayer.start();

        String songid=""+arrayListSongs.get(songposit).getSongID();
        for(int j=0;j<favsongsids.size();j++){
          if(songid.equals(favsongsids.get(j)))
          {
            iv_sendtofav.setVisibility(View.GONE);
            break;
          }else{
            iv_sendtofav.setVisibility(View.VISIBLE);
          }
        }
        if(favsongsids.isEmpty()){
          iv_sendtofav.setVisibility(View.VISIBLE);
        }

        tv_songtitle.setText(arrayListSongs.get(songposit).getSongTitle());
        tv_songartist.setText(arrayListSongs.get(songposit).getArtistName());
        if(arrayListSongs.get(songposit).getSongDuration()!=null){
          tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(arrayListSongs.get(songposit).getSongDuration())));
          songseekbar.setMax(Integer.parseInt(arrayListSongs.get(songposit).getSongDuration()));
        }
        iv_playorpause.setImageResource(R.drawable.pause_ok);

        if (arrayListSongs.get(songposit).getSongPath() != null) {

          try {
            mmr1.setDataSource(arrayListSongs.get(songposit).getSongPath());
            byte[] data = mmr1.getEmbeddedPicture();
            if (data != null) {
              songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
              iv_relpic.setImageBitmap(songsBitmap);
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
          } catch (Exception e) {
            e.printStackTrace();
            iv_relpic.setImageResource(R.mipmap.appiconsmall);
          }

        }else{
          iv_relpic.setImageResource(R.mipmap.appiconsmall);
        }
        nofclkstolstvw++;
        // Gives UpdateSongTime and UpdateProgress one pass in their step branch before they fall
        // back to the plain branch.
        fromnextsongmain=true;
        songcompletecheck=0;

        songhandler.postDelayed(UpdateSongTime, 0);
        songprogresshandler.postDelayed(UpdateProgress, 0);
        // songposition follows songposit, so play/pause, the service hand-off and the favourites
        // row lookup use the new index.
        songposition=songposit;
      }else{
        fromnextsong = true;
        mediaPlayer.stop();
        mediaPlayer.release();
        iv_playorpause.setImageResource(R.drawable.play);
      }
    } else if(audiocheck.equals("fav")){
      if(songposit>=favsongsarraylist.size()){
        songposit=favsongsarraylist.size()-1;
      }else if(songposit<favsongsarraylist.size()){

        presentsongpath=favsongsarraylist.get(songposit).getSongPath();
        presentsongid=""+favsongsarraylist.get(songposit).getSongID();

        try {
          mediaPlayer.reset();
          mediaPlayer.setDataSource(favsongsarraylist.get(songposit).getSongPath());
          mediaPlayer.prepare();
        } catch (IOException e) {
          e.printStackTrace();
        }
        mediaPlayer.start();
        tv_songtitle.setText(favsongsarraylist.get(songposit).getSongTitle());
        tv_songartist.setText(favsongsarraylist.get(songposit).getArtistName());
        if(favsongsarraylist.get(songposit).getSongDuration()!=null){
          tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(favsongsarraylist.get(songposit).getSongDuration())));
          songseekbar.setMax(Integer.parseInt(favsongsarraylist.get(songposit).getSongDuration()));
        }
        iv_playorpause.setImageResource(R.drawable.pause_ok);

        if (favsongsarraylist.get(songposit).getSongPath() != null) {

          try {
            mmr1.setDataSource(favsongsarraylist.get(songposit).getSongPath());
            byte[] data = mmr1.getEmbeddedPicture();
            if (data != null) {
              songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
              iv_relpic.setImageBitmap(songsBitmap);
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
          } catch (Exception e) {
            e.printStackTrace();
            iv_relpic.setImageResource(R.mipmap.appiconsmall);
          }
        }else{
          iv_relpic.setImageResource(R.mipmap.appiconsmall);
        }
        nofclkstolstvw++;
        fromnextsongmain=true;
        songcompletecheck=0;

        songhandler.postDelayed(UpdateSongTime, 0);
        songprogresshandler.postDelayed(UpdateProgress, 0);

        songposition=songposit;
        // The favourites adapter moves its selected mark to the new row, and Global gets the new
        // song's ID.
        adapter3.setSelected(getViewByPosition(songposition,lv_favs));
        Global.songId=favsongsarraylist.get(songposit).getSongID();
      }else{
        fromnextsong = true;
        mediaPlayer.stop();
        mediaPlayer.release();
        iv_playorpause.setImageResource(R.drawable.play);
      }
    } else if(audiocheck.equals("album")){

      if(songposit>=albumSongslist.size()){
        songposit=albumSongslist.size()-1;
      }else if(songposit<albumSongslist.size()){


        presentsongpath=albumSongslist.get(songposit).getSongPath();
        presentsongid=""+albumSongslist.get(songposit).getSongID();

        try {
          mediaPlayer.reset();
          mediaPlayer.setDataSource(albumSongslist.get(songposit).getSongPath());
          mediaPlayer.prepare();
        } catch (IOException e) {
          e.printStackTrace();
        }
        mediaPlayer.start();

        String songid=""+albumSongslist.get(songposit).getSongID();
        for(int j=0;j<favsongsids.size();j++){
          if(songid.equals(favsongsids.get(j)))
          {
            iv_sendtofav.setVisibility(View.GONE);
            break;
          }else{
            iv_sendtofav.setVisibility(View.VISIBLE);
          }
        }
        if(favsongsids.isEmpty()){
          iv_sendtofav.setVisibility(View.VISIBLE);
        }

        tv_songtitle.setText(albumSongslist.get(songposit).getSongTitle());
        tv_songartist.setText(albumSongslist.get(songposit).getArtistName());
        if(albumSongslist.get(songposit).getSongDuration()!=null){
          tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(albumSongslist.get(songposit).getSongDuration())));
          songseekbar.setMax(Integer.parseInt(albumSongslist.get(songposit).getSongDuration()));
        }
        iv_playorpause.setImageResource(R.drawable.pause_ok);

        if (albumSongslist.get(songposit).getSongPath() != null) {
          try {
            mmr1.setDataSource(albumSongslist.get(songposit).getSongPath());
            byte[] data = mmr1.getEmbeddedPicture();
            if (data != null) {
              songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
              iv_relpic.setImageBitmap(songsBitmap);
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
          } catch (Exception e) {
            e.printStackTrace();
            iv_relpic.setImageResource(R.mipmap.appiconsmall);
          }
        }else{
          iv_relpic.setImageResource(R.mipmap.appiconsmall);
        }
        nofclkstolstvw++;
        fromnextsongmain=true;
        songcompletecheck=0;

        songhandler.postDelayed(UpdateSongTime, 0);
        songprogresshandler.postDelayed(UpdateProgress, 0);

        songposition=songposit;
      }else{
        fromnextsong = true;
        mediaPlayer.stop();
        mediaPlayer.release();
        iv_playorpause.setImageResource(R.drawable.play);
      }
    } }
  /**
   * Mirror of callForNextSong that steps back. Below 0, songposit is clamped to 0 and nothing
   * plays, so from song 0 it stays at 0. It sets fromprevioussongmain instead of fromnextsongmain.
   * The favourites branch updates Global.songId but not the adapter's selected row.
   */
  public void callForPreviousSong(){
    if(entering==0){
      songposit = songposition - 1;
      entering=1;
    }else{
      songposit = songposit - 1;
    }
    if(audiocheck.equals("main")){

      if(songposit<0){
        songposit = 0;
      }else if(songposit>=0){

        try {
          mediaPlayer.reset();
          mediaPlayer.setDataSource(arrayListSongs.get(songposit).getSongPath());
          mediaPlayer.prepare();
        } catch (IOException e) {
          e.printStackTrace();
        }

        presentsongpath=arrayListSongs.get(songposit).getSongPath();
        presentsongid=""+arrayListSongs.get(songposit).getSongID();

        mediaPlayer.start();

        String songid=""+arrayListSongs.get(songposit).getSongID();
        for(int j=0;j<favsongsids.size();j++){
          if(songid.equals(favsongsids.get(j)))
          {
            iv_sendtofav.setVisibility(View.GONE);
            break;
          }else{
            iv_sendtofav.setVisibility(View.VISIBLE);
          }
        }
        if(favsongsids.isEmpty()){
          iv_sendtofav.setVisibility(View.VISIBLE);
        }

        tv_songtitle.setText(arrayListSongs.get(songposit).getSongTitle());
        tv_songartist.setText(arrayListSongs.get(songposit).getArtistName());
        if(arrayListSongs.get(songposit).getSongDuration()!=null){
          tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(arrayListSongs.get(songposit).getSongDuration())));
          songseekbar.setMax(Integer.parseInt(arrayListSongs.get(songposit).getSongDuration()));
        }
        iv_playorpause.setImageResource(R.drawable.pause_ok);

        if (arrayListSongs.get(songposit).getSongPath() != null) {

          try {
            mmr1.setDataSource(arrayListSongs.get(songposit).getSongPath());
            byte[] data = mmr1.getEmbeddedPicture();
            if (data != null) {
              songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
              iv_relpic.setImageBitmap(songsBitmap);
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
          } catch (Exception e) {
            e.printStackTrace();
            iv_relpic.setImageResource(R.mipmap.appiconsmall);
          }
        }else{
          iv_relpic.setImageResource(R.mipmap.appiconsmall);
        }
        nofclkstolstvw++;
        fromprevioussongmain=true;
        songcompletecheck=0;

        songhandler.postDelayed(UpdateSongTime, 0);
        songprogresshandler.postDelayed(UpdateProgress, 0);

        songposition=songposit;
      }else{
        fromprevioussong = true;
        mediaPlayer.stop();
        mediaPlayer.release();
      }
    } else if(audiocheck.equals("fav")){
      if(songposit<0){
        songposit=0;
      }else if(songposit>=0){


        try {
          mediaPlayer.reset();
          mediaPlayer.setDataSource(favsongsarraylist.get(songposit).getSongPath());
          mediaPlayer.prepare();
        } catch (IOException e) {
          e.printStackTrace();
        }

        presentsongpath=favsongsarraylist.get(songposit).getSongPath();
        presentsongid=""+favsongsarraylist.get(songposit).getSongID();

        mediaPlayer.start();
        tv_songtitle.setText(favsongsarraylist.get(songposit).getSongTitle());
        tv_songartist.setText(favsongsarraylist.get(songposit).getArtistName());
        if(favsongsarraylist.get(songposit).getSongDuration()!=null){
          tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(favsongsarraylist.get(songposit).getSongDuration())));
          songseekbar.setMax(Integer.parseInt(favsongsarraylist.get(songposit).getSongDuration()));
        }
        iv_playorpause.setImageResource(R.drawable.pause_ok);

        if (favsongsarraylist.get(songposit).getSongPath() != null) {

          try {
            mmr1.setDataSource(favsongsarraylist.get(songposit).getSongPath());
            byte[] data = mmr1.getEmbeddedPicture();
            if (data != null) {
              songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
              iv_relpic.setImageBitmap(songsBitmap);
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
          } catch (Exception e) {
            e.printStackTrace();
            iv_relpic.setImageResource(R.mipmap.appiconsmall);
          }
        }else{
          iv_relpic.setImageResource(R.mipmap.appiconsmall);
        }
        nofclkstolstvw++;
        fromprevioussongmain=true;
        songcompletecheck=0;

        songhandler.postDelayed(UpdateSongTime, 0);
        songprogresshandler.postDelayed(UpdateProgress, 0);

        songposition=songposit;
        Global.songId=favsongsarraylist.get(songposit).getSongID();
      }else{
        fromprevioussong = true;
        mediaPlayer.stop();
        mediaPlayer.release();
      }
    } else if(audiocheck.equals("album")){

      if(songposit<0){
        songposit=0;
      }else if(songposit>=0){

        try {
          mediaPlayer.reset();
          mediaPlayer.setDataSource(albumSongslist.get(songposit).getSongPath());
          mediaPlayer.prepare();
        } catch (IOException e) {
          e.printStackTrace();
        }


        presentsongpath=albumSongslist.get(songposit).getSongPath();
        presentsongid=""+albumSongslist.get(songposit).getSongID();

        mediaPlayer.start();

        String songid=""+albumSongslist.get(songposit).getSongID();
        for(int j=0;j<favsongsids.size();j++){
          if(songid.equals(favsongsids.get(j)))
          {
            iv_sendtofav.setVisibility(View.GONE);
            break;
          }else{
            iv_sendtofav.setVisibility(View.VISIBLE);
          }
        }
        if(favsongsids.isEmpty()){
          iv_sendtofav.setVisibility(View.VISIBLE);
        }

        tv_songtitle.setText(albumSongslist.get(songposit).getSongTitle());
        tv_songartist.setText(albumSongslist.get(songposit).getArtistName());
        if(albumSongslist.get(songposit).getSongDuration()!=null){
          tv_totalduration.setText(convertMillisecondsToMmSs(Long.valueOf(albumSongslist.get(songposit).getSongDuration())));
          songseekbar.setMax(Integer.parseInt(albumSongslist.get(songposit).getSongDuration()));
        }
        iv_playorpause.setImageResource(R.drawable.pause_ok);

        if (albumSongslist.get(songposit).getSongPath() != null) {


          try {
            mmr1.setDataSource(albumSongslist.get(songposit).getSongPath());
            byte[] data = mmr1.getEmbeddedPicture();
            // Convert it into Bitmap
            if (data != null) {
              songsBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
              iv_relpic.setImageBitmap(songsBitmap);
            }else{
              iv_relpic.setImageResource(R.mipmap.appiconsmall);
            }
          } catch (Exception e) {
            e.printStackTrace();
            iv_relpic.setImageResource(R.mipmap.appiconsmall);
          }
        }else{
          iv_relpic.setImageResource(R.mipmap.appiconsmall);
        }
        nofclkstolstvw++;
        fromprevioussongmain=true;
        songcompletecheck=0;

        songhandler.postDelayed(UpdateSongTime, 0);
        songprogresshandler.postDelayed(UpdateProgress, 0);

        songposition=songposit;
      }else{
        fromprevioussong = true;
        mediaPlayer.stop();
        mediaPlayer.release();
      }
    }
  }

  /**
   * Starts the next video in arrayListVideos, or at the end only shows the play icon. onPrepared,
   * which VideoView calls for the new path, sets the seek bar maximum again and posts the
   * runnables.
   */
  public void callForNextVideo()
    {
      int incrementedpos = videoarrposition + 1;
      if (incrementedpos >= arrayListVideos.size()) {
        iv_vidplayorpause.setImageResource(R.drawable.play);


      } else {
        vv_player.setVideoPath(arrayListVideos.get(incrementedpos).getVideoPath());
        vv_player.setDrawingCacheEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
          vv_player.setClipToOutline(true);
        vv_player.start();
        tv_vidduration.setText(convertMillisecondsToMmSs(vv_player.getDuration()));
        tv_videotitle.setText(arrayListVideos.get(incrementedpos).getVideoTitle());
        videoarrposition= incrementedpos;

        iv_vidplayorpause.setImageResource(R.drawable.pause_ok);
        sb_video.setMax(vv_player.getDuration());
        videoprogresshandler.postDelayed(UpdateVideoProgressrunnable, 0);
        videotimehandler.postDelayed(VideoTimerunnable,0);

        noofvidclks++;
      }
    }


    /**
     * Starts the previous video, or at index 0 only shows the play icon.
     */
    public void callForPreviousVideo()
    {
      int decrementedpos = videoarrposition - 1;
      if (decrementedpos < 0) {
        iv_vidplayorpause.setImageResource(R.drawable.play);
      } else {
        vv_player.setVideoPath(arrayListVideos.get(decrementedpos).getVideoPath());
        vv_player.setDrawingCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
          vv_player.setClipToOutline(true);
        vv_player.start();

        tv_vidduration.setText(convertMillisecondsToMmSs(vv_player.getDuration()));
        tv_videotitle.setText(arrayListVideos.get(decrementedpos).getVideoTitle());
        videoarrposition = decrementedpos;

        iv_vidplayorpause.setImageResource(R.drawable.pause_ok);
        sb_video.setMax(vv_player.getDuration());
        videoprogresshandler.postDelayed(UpdateVideoProgressrunnable, 0);
        videotimehandler.postDelayed(VideoTimerunnable,0);
        noofvidclks++;
      }
    }



  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Back first closes the video panel, resuming the song as the back icon does, then the album
   * detail. From the main screen it hands the active list to serviceMusic and passes the selected
   * song and pause state when the song bar shows. It then opens the home screen instead of calling
   * super, so the activity is not finished.
   */
  @Override
  public void onBackPressed() {

    if(fr_video.isShown()){
      vv_player.stopPlayback();
      fr_video.setVisibility(View.GONE);
      fr_main.setVisibility(View.VISIBLE);

      if(songcontrolvisibilityindicator==1){
        fr_songcontrols.setVisibility(View.VISIBLE);
        fr_speaker.setVisibility(View.GONE);

        mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
        mediaPlayer.start();
        iv_playorpause.setImageResource(R.drawable.pause_ok);

        if (vol_level_detector > 0) {
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol_level_detector, 0);
          vol_songseekbar.setProgress((vol_level_detector));
        } else {
          audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) (vol_max * 0.75), 0);
          vol_songseekbar.setProgress((int) (vol_max * 0.75));
        }
        playrpausecheck=0;

        songhandler.postDelayed(UpdateSongTime, 0);
        songprogresshandler.postDelayed(UpdateProgress, 0);

      }

      if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        fullscreen = 0;
      }
    } else if(fr_albums.isShown()){
      fr_main.setVisibility(View.VISIBLE);
      fr_albums.setVisibility(View.GONE);
    }else if(fr_video.isShown()){
      fr_main.setVisibility(View.VISIBLE);
      fr_video.setVisibility(View.GONE);
      vv_player.stopPlayback();
    } else{

      if(audiocheck.equals("main")){
        serviceMusic.setSongList(arrayListSongs);
      }else if(audiocheck.equals("fav")){
        serviceMusic.setSongList(favsongsarraylist);
      }else if(audiocheck.equals("album")){
        serviceMusic.setSongList(albumSongslist);
      }
      if(fr_songcontrols.isShown()){
        serviceMusic.setSelectedSong(getApplicationContext(), songposition, MusicService.NOTIFICATION_ID, playrpausecheck);
        serviceMusic.updateNotification(songposit);
      }

      Intent intent = new Intent(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      startActivity(intent);
    }

  }
  public boolean isSdcardpresent()
  {
    return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
  }
  /**
   * Starts MusicService and binds it, guarded by playIntent so it binds once. onStart also sets
   * playIntent when it starts the service, after which this method does nothing.
   */
  public void startMusicService(){
    if(playIntent==null){
      playIntent = new Intent(this, MusicService.class);
      bindService(playIntent, musicConnection, Context.BIND_AUTO_CREATE);
      startService(playIntent);
    }
  }
  /**
   * Sets scroll friction back to the default factor for all five lists. The first time, it starts
   * MusicService without binding. Errors are logged so super.onStart is still reached.
   */
  @Override
  protected void onStart() {
    try {
      lv_favs.setFriction(ViewConfiguration.getScrollFriction() * 1);
      lv_albums.setFriction(ViewConfiguration.getScrollFriction() * 1);
      gv_videos.setFriction(ViewConfiguration.getScrollFriction() * 1);
      lv_individualalbums.setFriction(ViewConfiguration.getScrollFriction() * 1);
      gv_individualalbums.setFriction(ViewConfiguration.getScrollFriction() * 1);
      if(playIntent==null){
        playIntent = new Intent(this, MusicService.class);
        startService(playIntent);
      }
    }catch(Exception e){
      e.printStackTrace();
    }
    super.onStart();
  }
  /**
   * Stops the service, the song and its time, and removes the notification when the activity is
   * destroyed.
   */
  @Override
  protected void onDestroy() {
    stopService(playIntent);
    serviceMusic=null;
    songhandler.removeCallbacks(UpdateSongTime);
    songprogresshandler.removeCallbacks(UpdateProgress);
    mediaPlayer.release();
    try {
      mmr1.release();
    } catch (IOException e) {
      e.printStackTrace();
    }

    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    nMgr.cancel(MusicService.NOTIFICATION_ID);

    super.onDestroy();
  }
  /**
   * On every pause the service gets the active list; the selected song and pause state go along
   * only while the song bar shows. This also runs after the main-screen back press, which makes
   * the same hand-off.
   */
  @Override
  protected void onPause() {
    if(audiocheck.equals("main")){
      serviceMusic.setSongList(arrayListSongs);
    }else if(audiocheck.equals("fav")){
      serviceMusic.setSongList(favsongsarraylist);
    }else if(audiocheck.equals("album")){
      serviceMusic.setSongList(albumSongslist);
    }

    if(fr_songcontrols.isShown()){
      serviceMusic.setSelectedSong(getApplicationContext(), songposition, MusicService.NOTIFICATION_ID, playrpausecheck);
    }

    super.onPause();
  }
  /**
   * Cancels the service's notification whenever the activity comes back to the front.
   */
  @Override
  protected void onResume() {
    NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    nMgr.cancel(MusicService.NOTIFICATION_ID);

    super.onResume();
  }
  @Override
  public void onStop() {
    super.onStop();
  }

  // Returns the visible row for a position, or builds a detached one from the adapter when it is off screen.
  public View getViewByPosition(int pos, ListView listView) {
    final int firstListItemPosition = listView.getFirstVisiblePosition();
    // With the first visible row at 10 and 6 children, rows 10 to 15 are on screen: pos 12 returns
    // child 2, and pos 20 gets a detached view.
    final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

    if (pos < firstListItemPosition || pos > lastListItemPosition ) {
      return listView.getAdapter().getView(pos, null, listView);
    } else {
      final int childIndex = pos - firstListItemPosition;
      return listView.getChildAt(childIndex);
    }
  }

  /**
   * Maps action strings onto the same controls. "pause" clicks the play/pause button; "next" and
   * "prev" step the active list and then update the notification with songposit. Any other action
   * does nothing.
   */
  @Override
  public void doSomething(String action) {
    switch (action){
      case "pause":
        iv_playorpause.performClick();
        break;
      case "next":
        callForNextSong();

        switch(audiocheck){
          case "main":
            if(songposit<arrayListSongs.size()){

              serviceMusic.updateNotification(songposit);
            }
            break;
          case "fav":
            if(songposit<favsongsarraylist.size()){
              serviceMusic.updateNotification(songposit);
            }
            break;
          case "album":

            if(songposit<albumSongslist.size()){

              serviceMusic.updateNotification(songposit);
            }
            break;
        }
        break;
      case "prev":
        callForPreviousSong();
        if(songposit>=0){
          serviceMusic.updateNotification(songposit);
        }
        break;
    }
  }

  /**
   * Shows the add-to-favourites button again once the favourites adapter reports it has no songs
   * left.
   */
  @Override
  public void favouritesEmpty() {
    iv_sendtofav.setVisibility(View.VISIBLE);
  }

  /**
   * After a favourite is removed, favsongsarraylist is renumbered 0 to n-1. favsongsarraylistDummy
   * holds the same instances, so its filtered rows still map to the right index. The
   * send-to-favourites button returns if the removed song is the one playing.
   */
  @Override
  public void onSongDeleted(String songId) {
    try{
      for(int i=0;i<favsongsarraylist.size();i++){
        favsongsarraylist.get(i).setSongPosition(i);
      }
      if(presentsongid.equals(songId)){
        iv_sendtofav.setVisibility(View.VISIBLE);
      }
      adapter3.notifyDataSetChanged();
    }catch(Exception e){
      e.printStackTrace();
      adapter3.notifyDataSetChanged();
    }
  }


  /**
   * Reads every audio row from MediaStore on a background thread and appends a separate Songs
   * object to each of the three song lists, so renumbering one list leaves the others as they are.
   * It sets listscrollcheckerforhandler to 1, which halts the song runnables' updates until the
   * next list click.
   */
  @SuppressLint("StaticFieldLeak")
  private class SongsForMainPage extends AsyncTask{

    @Override
    protected Object doInBackground(Object[] params) {
      ContentResolver musicResolver = getContentResolver();
      Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      Cursor songCursor = musicResolver.query(songUri, null, null, null, null);
      if(songCursor != null && songCursor.moveToFirst()){
        listscrollcheckerforhandler=1;
        int songId = songCursor.getColumnIndex
            (MediaStore.Audio.Media._ID);
        int songTitle = songCursor.getColumnIndex
            (MediaStore.Audio.Media.TITLE);
        int songArtist = songCursor.getColumnIndex
            (MediaStore.Audio.Media.ARTIST);
        int songDuration = songCursor.getColumnIndex
            (MediaStore.Audio.Media.DURATION);
        int songPath = songCursor.getColumnIndex
            (MediaStore.Audio.Media.DATA);


        do {
          // Shows the progress bar and disables the list once per row, each as its own UI-thread
          // message.
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressBar.setVisibility(View.VISIBLE);
              lv_musiclist.setEnabled(false);
            }
          });
          long thisId = songCursor.getLong(songId);
          String thisTitle = songCursor.getString(songTitle);
          String thisArtist = songCursor.getString(songArtist);
          String duration = songCursor.getString(songDuration);
          String thisPath = songCursor.getString(songPath);
          arrayListSongs.add(new Songs(thisId, thisTitle, songsBitmap, thisArtist, duration, thisPath,0));
          arrayListSongsDummy.add(new Songs(thisId, thisTitle, songsBitmap, thisArtist, duration, thisPath,0));
          arrayListSongsDummy1.add(new Songs(thisId, thisTitle, songsBitmap, thisArtist, duration, thisPath,0));

        }
        while (songCursor.moveToNext());
      }
      if(songCursor != null){
        songCursor.close();
      }
      runOnUiThread(new Runnable() {
        @Override
        public void run() {

          // Numbers each song by its index after loading, the mapping the filtered click path
          // depends on. arrayListSongsDummy1 keeps position 0 until getFavoriteSongs renumbers the
          // favourites among its objects.
          for(int i=0;i<arrayListSongs.size();i++){

            arrayListSongs.get(i).setSongPosition(i);
            arrayListSongsDummy.get(i).setSongPosition(i);
          }
          adapter.notifyDataSetChanged();
          progressBar.setVisibility(View.GONE);
          lv_musiclist.setEnabled(true);
        }
      });
      return null;
    }
  }
  /**
   * Loads every video row into arrayListVideos with a null thumbnail, then notifies the grid and
   * hides the progress bar on the UI thread.
   */
  @SuppressLint("StaticFieldLeak")
  private class VideosForMainPage extends AsyncTask{

    @Override
    protected Object doInBackground(Object[] params) {
      ContentResolver videoresolver = getContentResolver();
      Uri videouri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
      Cursor videoCursor = videoresolver.query(videouri, null, null, null, null);
      assert videoCursor != null;
      int videoId = videoCursor.getColumnIndex
          (MediaStore.Video.Media._ID);
      int videoTitle = videoCursor.getColumnIndex
          (MediaStore.Video.Media.TITLE);
      int videoArtist = videoCursor.getColumnIndex
          (MediaStore.Video.Media.ARTIST);
      int videoDuration = videoCursor.getColumnIndex
          (MediaStore.Video.Media.DURATION);
      int videoPath = videoCursor.getColumnIndex
          (MediaStore.Video.Media.DATA);
      Bitmap thumb = null;
      if (videoCursor.moveToFirst()) {

        do {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              progressBar.setVisibility(View.VISIBLE);
              gv_videos.setEnabled(false);
            }
          });
            long thisId = videoCursor.getLong(videoId);
            String thisTitle = videoCursor.getString(videoTitle);
            String thisArtist = videoCursor.getString(videoArtist);
            String duration = videoCursor.getString(videoDuration);
            String thisPath = videoCursor.getString(videoPath);

          arrayListVideos.add(new Videos(thisId, thisTitle, thumb,thisArtist, duration, thisPath));
        } while (videoCursor.moveToNext());

        runOnUiThread(new Runnable() {
          @Override
          public void run() {

            adapter2.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            gv_videos.setEnabled(true);
          }
        });
      }
      videoCursor.close();
      return null;
    }
  }

  /**
   * Reads five album columns from MediaStore into AlbumModel objects with a null picture; an album
   * tap later shows the ALBUM_ART file or the app icon. A new adapter is built for each row, and
   * the last one is set on lv_albums at the end, replacing the one from onCreate.
   */
  @SuppressLint("StaticFieldLeak")
  private class AlbumsForMainPage extends AsyncTask{

    @Override
    protected Object doInBackground(Object[] params) {

      String Selection = null;
      final Uri ALBUM_URI = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
      final String[] album = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM,  MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART, MediaStore.Audio.Albums.NUMBER_OF_SONGS};
      Cursor cursor = getContentResolver().query(ALBUM_URI, album, Selection, null, null);
      AlbumModel albumData;
      BitmapFactory.Options options = new BitmapFactory.Options();
      options.inDither = false;
      options.inPreferredConfig = Bitmap.Config.ARGB_8888;
      Bitmap bm = null;
      assert cursor != null;
      if (cursor.moveToFirst()) {
        do {
          runOnUiThread(new Runnable() {
            @Override
            public void run() {
              lv_albums.setEnabled(false);
              progressBar.setVisibility(View.VISIBLE);
            }
          });
          albumData = new AlbumModel();

          albumData.setAlbumID(cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Albums._ID)));
          albumData.setAlbumName(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM)));
          albumData.setALbumArtist(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ARTIST)));
          albumData.setAlbumArt(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.ALBUM_ART)));
          albumData.setTracks(cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Albums.NUMBER_OF_SONGS)));

          albumData.setmAlbumPic(bm);
          arrayListAlbums.add(albumData);
          adapter1 = new CustomAlbumsAdapter(MainActivity.this, arrayListAlbums);
        } while (cursor.moveToNext());
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            lv_albums.setAdapter(adapter1);
            adapter1.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            lv_albums.setEnabled(true);
          }
        });
      }
      cursor.close();
      return null;
    }
  }
  /**
   * Scans every audio row and keeps those whose ALBUM_ID equals albumid, which the album click
   * sets before running this task.
   */
  @SuppressLint("StaticFieldLeak")
  private class SongsBasedOnAlbumId extends AsyncTask {

    @Override
    protected Object doInBackground(Object[] params) {
      // Collected apart, then put in the list behind both detail adapters on the UI thread, which
      // notifies them.
      final ArrayList<Songs> albumSongs = new ArrayList<>();
      ContentResolver musicResolver = getContentResolver();
      //get song info

      Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      Log.wtf("SKJDBKJ", songUri.toString());
      Cursor musicCursor = musicResolver.query(songUri, null, null, null, null);


      if (musicCursor != null && musicCursor.moveToFirst()) {
        Log.wtf("DSJK", "entered cursor");
        //get columns
        int titleColumn = musicCursor.getColumnIndex
            (MediaStore.Audio.Media.TITLE);
        int idColumn = musicCursor.getColumnIndex
            (MediaStore.Audio.Media._ID);
        int artistColumn = musicCursor.getColumnIndex
            (MediaStore.Audio.Media.ARTIST);
        int albumId = musicCursor.getColumnIndex
            (MediaStore.Audio.Media.ALBUM_ID);
        int duration = musicCursor.getColumnIndex
            (MediaStore.Audio.Media.DURATION);
        int Path = musicCursor.getColumnIndex
            (MediaStore.Audio.Media.DATA);

        //add songs to list
        do {
          long thisId = musicCursor.getLong(idColumn);
          long thisalbumId = musicCursor.getLong(albumId);
          // albumid is a Long and is unboxed here for the comparison with the row's long album ID.
          if (albumid == thisalbumId) {
            String thisTitle = musicCursor.getString(titleColumn);
            String thisArtist = musicCursor.getString(artistColumn);
            String durations = musicCursor.getString(duration);
            String songPath = musicCursor.getString(Path);
            albumSongs.add(new Songs(thisId, thisTitle, songsBitmap, thisArtist, durations,songPath, 0));
          }

        } while (musicCursor.moveToNext());
        musicCursor.close();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            albumSongslistDummy.clear();
            albumSongslistDummy.addAll(albumSongs);
            customAlbumSongsListAdapter.notifyDataSetChanged();
            customAlbumSongsAdapter.notifyDataSetChanged();
          }
        });
      }

      return null;
    }
  }
  /**
   * Rebuilds both favourites lists from arrayListSongsDummy1, adding the same Songs object to
   * each, so the order follows the library, not favsongsids. With IDs "9" then "5" and library
   * order 5 before 9, the list is 5, 9 with positions 0 and 1. A new adapter is then attached with
   * both callbacks.
   */
  public void getFavoriteSongs(){
    try{
      favsongsarraylist.clear();
      favsongsarraylistDummy.clear();

      for (Songs N : arrayListSongsDummy1){
        for(int i=0;i<favsongsids.size();i++){
          if(favsongsids.get(i).equals(""+N.getSongID())){
            favsongsarraylist.add(N);
            favsongsarraylistDummy.add(N);
            break;
          }
        }
      }

      for(int i=0;i<favsongsarraylist.size();i++){
        favsongsarraylist.get(i).setSongPosition(i);
        favsongsarraylistDummy.get(i).setSongPosition(i);
      }


      adapter3 = new CustomFavAdapter(this,favsongsarraylistDummy);
      lv_favs.setAdapter(adapter3);
      adapter3.setFavouritesEmptyCallBack(this);
      adapter3.setFavSongsDeletedCallBack(this);
      adapter3.notifyDataSetChanged();

    }catch(Exception e){
      e.printStackTrace();

      adapter3 = new CustomFavAdapter(this,favsongsarraylistDummy);
      lv_favs.setAdapter(adapter3);
      adapter3.setFavouritesEmptyCallBack(this);
      adapter3.setFavSongsDeletedCallBack(this);
      adapter3.notifyDataSetChanged();

    }
  }

  /**
   * Builds the favourites lists straight from MediaStore, with a separate Songs object in each
   * list, keeping rows whose ID is in favsongsids. The lists are cleared and the adapter notified
   * before the scan, so the list shows empty and disabled while it runs.
   */
  @SuppressLint("StaticFieldLeak")
  private class SongsForFavPage extends AsyncTask{

    @Override
    protected Object doInBackground(Object[] params) {
      ContentResolver musicResolver = getContentResolver();
      Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
      Cursor songCursor = musicResolver.query(songUri, null, null, null, null);
      if(songCursor != null && songCursor.moveToFirst()){
        listscrollcheckerforhandler=1;
        int songId = songCursor.getColumnIndex
            (MediaStore.Audio.Media._ID);
        int songTitle = songCursor.getColumnIndex
            (MediaStore.Audio.Media.TITLE);
        int songArtist = songCursor.getColumnIndex
            (MediaStore.Audio.Media.ARTIST);
        int songDuration = songCursor.getColumnIndex
            (MediaStore.Audio.Media.DURATION);
        int songPath = songCursor.getColumnIndex
            (MediaStore.Audio.Media.DATA);
        favsongsarraylist.clear();
        favsongsarraylistDummy.clear();

        runOnUiThread(new Runnable() {
          @Override
          public void run() {

            lv_favs.setEnabled(false);
            adapter3.notifyDataSetChanged();
          }
        });

        do {
          long thisId = songCursor.getLong(songId);
          String thisId1=""+thisId;
          for(int i=0;i<favsongsids.size();i++){
            if(thisId1.equals(favsongsids.get(i))){
              String thisTitle = songCursor.getString(songTitle);
              String thisArtist = songCursor.getString(songArtist);
              String duration = songCursor.getString(songDuration);
              String thisPath = songCursor.getString(songPath);
              favsongsarraylist.add(new Songs(thisId, thisTitle, songsBitmap, thisArtist, duration, thisPath,0));
              favsongsarraylistDummy.add(new Songs(thisId, thisTitle, songsBitmap, thisArtist, duration, thisPath,0));
              break;
            }
          }
        }
        while (songCursor.moveToNext());
        songCursor.close();
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            try{
              for(int i=0;i<favsongsarraylist.size();i++){
                favsongsarraylist.get(i).setSongPosition(i);
                favsongsarraylistDummy.get(i).setSongPosition(i);
              }
            }catch(Exception e){
              e.printStackTrace();
            }

            adapter3.notifyDataSetChanged();
            lv_favs.setEnabled(true);
          }
        });
      }
      return null;
    }
  }
}
