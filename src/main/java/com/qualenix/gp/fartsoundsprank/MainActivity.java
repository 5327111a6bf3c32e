/*
 * Plays short sound clips from the app's raw resources through a paged grid of nine buttons and
 * lets the user save any clip as the device ringtone, notification or alarm sound. Startup shows a
 * loading layout while an interstitial ad loads. Closing that first ad, or failing to load it,
 * switches to the main layout and fills page 0. Playing, labelling and saving all derive a sound
 * index as iPage*9 plus the button number, and use it to index SoundArray and SoundNameArray
 * together. Saving copies the clip to external storage, registers it in MediaStore and makes it
 * the default, once the storage and system-settings write permissions are in place.
 */
package com.qualenix.gp.fartsoundsprank;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

public class MainActivity extends AppCompatActivity {

    /**
     * Drawable ids for the main screen background; ChangeMainBgImage picks one at random each time
     * the main layout is built.
     */
    private static final Integer[] BgImageArray = {
            R.drawable.background1,
            R.drawable.background2
    };

    /**
     * Raw audio ids in page order: the entry at index i belongs to button (i mod 9) on page i/9,
     * so index 21 is the fourth button of page 2.
     */
    private static final Integer[] SoundArray = {
            R.raw.acid_fart,
            R.raw.air_biscuit,
            R.raw.aromatic_fart,
            R.raw.balloon,
            R.raw.bathtub,
            R.raw.bazooka,
            R.raw.bean_fart,
            R.raw.beat_box,
            R.raw.beef,
            R.raw.beep_your_horn,
            R.raw.bir_poop,
            R.raw.blast,
            R.raw.blowing,
            R.raw.body_gas,
            R.raw.bottom_burp,
            R.raw.bottom_sings,
            R.raw.bronx_cheer,
            R.raw.brown_thunder,
            R.raw.burner,
            R.raw.cant_stop,
            R.raw.cheeky_monkey,
            R.raw.compressed,
            R.raw.computer_fart,
            R.raw.crappy,
            R.raw.drive_by_farting,
            R.raw.drum,
            R.raw.duck_step,
            R.raw.ducks_in_a_row,
            R.raw.enjoy_your_fart,
            R.raw.extreme_sports,
            R.raw.fairys_kiss,
            R.raw.famous_fart,
            R.raw.fart_love,
            R.raw.fartoholic,
            R.raw.farty_fart,
            R.raw.fizzler,
            R.raw.flush,
            R.raw.fly,
            R.raw.freedom,
            R.raw.fresh_raspberry,
            R.raw.funny_fart_trail,
            R.raw.gas,
            R.raw.gasssss,
            R.raw.gentlemans_sneak,
            R.raw.girl_fart,
            R.raw.girls_farting,
            R.raw.good_morning_sally,
            R.raw.groan_and_grunt,
            R.raw.hard_swallow,
            R.raw.hardfart,
            R.raw.hot_wind,
            R.raw.ifarted,
            R.raw.iguana_farts,
            R.raw.indoor_fart,
            R.raw.juice,
            R.raw.just_a_fart,
            R.raw.king_farthur,
            R.raw.knock_out,
            R.raw.lawn_mower,
            R.raw.lonely_ranger,
            R.raw.long_fart,
            R.raw.long_smelly,
            R.raw.lota_farts,
            R.raw.master_blaster,
            R.raw.meatball,
            R.raw.melancholy,
            R.raw.messy_fart,
            R.raw.motor_bike_fart,
            R.raw.motorcycle,
            R.raw.nerdy_perdy,
            R.raw.nes_tennis,
            R.raw.noises,
            R.raw.normal_fart,
            R.raw.oh_you,
            R.raw.oops_fart,
            R.raw.oopsy_daisy_fart,
            R.raw.orchestra,
            R.raw.organic_bass,
            R.raw.out_of_gas,
            R.raw.poo,
            R.raw.present,
            R.raw.proudly,
            R.raw.push,
            R.raw.quick_fart,
            R.raw.random_son,
            R.raw.raspberry,
            R.raw.real_messy_fart,
            R.raw.real_problems,
            R.raw.rectal_fusion,
            R.raw.reverberating,
            R.raw.rigid_fart,
            R.raw.rip,
            R.raw.robogas,
            R.raw.rocking_chair,
            R.raw.sentimental_fart,
            R.raw.session,
            R.raw.sharp_fart,
            R.raw.short_fart,
            R.raw.short_intense,
            R.raw.silent_female_fart,
            R.raw.silly_fart,
            R.raw.sleepy_fart,
            R.raw.smells_nice,
            R.raw.soft_kiss,
            R.raw.sos,
            R.raw.squeaker,
            R.raw.squeeze_knees,
            R.raw.squishy_fart,
            R.raw.steam_press,
            R.raw.stinker,
            R.raw.strain,
            R.raw.strange_smell,
            R.raw.stressful_fart,
            R.raw.teargas,
            R.raw.thunder,
            R.raw.touchdown,
            R.raw.trumper_fart,
            R.raw.trunk_bunk,
            R.raw.turtles_secret,
            R.raw.uh_oh_fart,
            R.raw.uuuuu_paula,
            R.raw.wee_little_laddie,
            R.raw.wetfart,
            R.raw.windy_fart,
            R.raw.wont_start_fart,
            R.raw.zombie_fart
    };

    /**
     * String ids of the clip titles, read at the same index as SoundArray. ChangeSoundText shows
     * them as button labels and setSong uses them as file name and MediaStore title, so an entry's
     * position here decides which clip it names.
     */
    private static final Integer[] SoundNameArray = {
            R.string.fartname1,
            R.string.fartname2,
            R.string.fartname3,
            R.string.fartname4,
            R.string.fartname5,
            R.string.fartname6,
            R.string.fartname7,
            R.string.fartname8,
            R.string.fartname9,
            R.string.fartname10,
            R.string.fartname11,
            R.string.fartname12,
            R.string.fartname13,
            R.string.fartname15,
            R.string.fartname16,
            R.string.fartname17,
            R.string.fartname18,
            R.string.fartname19,
            R.string.fartname20,
            R.string.fartname21,
            R.string.fartname22,
            R.string.fartname23,
            R.string.fartname24,
            R.string.fartname25,
            R.string.fartname26,
            R.string.fartname27,
            R.string.fartname28,
            R.string.fartname29,
            R.string.fartname30,
            R.string.fartname31,
            R.string.fartname32,
            R.string.fartname33,
            R.string.fartname34,
            R.string.fartname35,
            R.string.fartname36,
            R.string.fartname37,
            R.string.fartname38,
            R.string.fartname39,
            R.string.fartname40,
            R.string.fartname41,
            R.string.fartname42,
            R.string.fartname43,
            R.string.fartname44,
            R.string.fartname45,
            R.string.fartname46,
            R.string.fartname47,
            R.string.fartname48,
            R.string.fartname49,
            R.string.fartname50,
            R.string.fartname51,
            R.string.fartname52,
            R.string.fartname53,
            R.string.fartname54,
            R.string.fartname55,
            R.string.fartname56,
            R.string.fartname57,
            R.string.fartname58,
            R.string.fartname59,
            R.string.fartname60,
            R.string.fartname61,
            R.string.fartname62,
            R.string.fartname63,
            R.string.fartname64,
            R.string.fartname65,
            R.string.fartname66,
            R.string.fartname67,
            R.string.fartname68,
            R.string.fartname69,
            R.string.fartname70,
            R.string.fartname71,
            R.string.fartname72,
            R.string.fartname73,
            R.string.fartname74,
            R.string.fartname75,
            R.string.fartname76,
            R.string.fartname77,
            R.string.fartname78,
            R.string.fartname79,
            R.string.fartname80,
            R.string.fartname81,
            R.string.fartname82,
            R.string.fartname83,
            R.string.fartname84,
            R.string.fartname85,
            R.string.fartname86,
            R.string.fartname87,
            R.string.fartname88,
            R.string.fartname89,
            R.string.fartname90,
            R.string.fartname91,
            R.string.fartname92,
            R.string.fartname93,
            R.string.fartname94,
            R.string.fartname95,
            R.string.fartname96,
            R.string.fartname97,
            R.string.fartname98,
            R.string.fartname100,
            R.string.fartname101,
            R.string.fartname102,
            R.string.fartname103,
            R.string.fartname104,
            R.string.fartname105,
            R.string.fartname106,
            R.string.fartname107,
            R.string.fartname108,
            R.string.fartname109,
            R.string.fartname110,
            R.string.fartname111,
            R.string.fartname112,
            R.string.fartname113,
            R.string.fartname114,
            R.string.fartname115,
            R.string.fartname116,
            R.string.fartname117,
            R.string.fartname119,
            R.string.fartname120,
            R.string.fartname121,
            R.string.fartname122,
            R.string.fartname123,
            R.string.fartname124,
            R.string.fartname125,
            R.string.fartname126,
            R.string.fartname127,
            R.string.fartname128,
            R.string.fartname129
    };

    /**
     * Shown at once when the startup load completes, and afterwards on every fifth page turn; the
     * listener reloads it each time it is closed.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Becomes true only when the startup interstitial is closed; until then onAdLoaded shows the
     * ad at once and onAdClosed builds the main layout.
     */
    private boolean bFirstInterstialAd = false;
    /**
     * Counts Prev and Next presses since the last interstitial attempt; it resets to 0 on the
     * fifth press.
     */
    private int iAdCount = 0;

    /**
     * Current page, kept in 0..10 by the Prev and Next wrap-around, which with nine buttons per
     * page gives sound indices 0 to 98.
     */
    private int iPage;

    /**
     * The single player in use; PlayMusicSound releases any previous player before creating a new
     * one, so a new tap cuts off the clip still playing.
     */
    MediaPlayer MusicPlayer;

    /**
     * Kept in fields so onRequestPermissionsResult can repeat the save the user chose once storage
     * permission is granted. The type is RingtoneManager's ringtone, notification or alarm type
     * and is passed to it unchanged.
     */
    private int iSaveType;
    private int iSaveSoundIndex;

    /**
     * Each banner is looked up in whatever layout is the content view when its Add method runs.
     */
    private AdView mAdView1, mAdView2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The ad SDK is initialised before any banner or interstitial request is built.
        MobileAds.initialize(this, getResources().getString(R.string.ad_app_id));
        // Set before AddBannerAdView1, which finds its banner view in the current content view.
        setContentView(R.layout.layout_loading);

        AddBannerAdView1();

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ad_interstitial_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {

            // Only the startup load shows the ad immediately; later reloads stay loaded until the
            // fifth page turn shows them.
            @Override
            public void onAdLoaded() {
                if(bFirstInterstialAd == false) {
                    mInterstitialAd.show();
                }
            }

            // Any failed load, including a reload after a close, switches to the main layout and
            // resets the page to 0, so the loading screen is not left up when no ad arrives.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                setContentView(R.layout.activity_main);

                // iPage is set before ChangeSoundText because the labels are read from
                // SoundNameArray starting at iPage*9; AddBannerAdView2 runs after setContentView
                // so its banner is found in the new layout.
                iPage = 0;
                ChangeSoundText();
                ChangeMainBgImage();
                AddBannerAdView2();

            }

            @Override
            public void onAdClosed() {

                // The first close ends startup: the main screen is built once and the flag keeps
                // later closes from rebuilding it.
                if(bFirstInterstialAd == false) {
                    setContentView(R.layout.activity_main);

                    iPage = 0;
                    ChangeSoundText();
                    ChangeMainBgImage();
                    AddBannerAdView2();
                    bFirstInterstialAd = true;
                }

                // Every close requests a fresh ad so that the next fifth-page-turn check can find
                // one loaded.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());

            }

        });

    }

    /**
     * Stops and releases the player whenever the activity leaves the foreground, so a clip does
     * not keep playing and the player's resources are freed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StopMusicSound();
    }

    /**
     * Dispatches the Random, Prev and Next buttons on the clicked view's id.
     */
    public void onClickFunctionButton(View v)
    {
        switch (v.getId()) {
            case R.id.imageButtonRandom:

                Random random = new Random();
                // Random draws from the whole SoundArray, not just the current page.
                int iSoundIndex = random.nextInt(SoundArray.length);

                PlayMusicSound(iSoundIndex);

                break;
            case R.id.imageButtonPrev:

                // Wraps from page 0 to page 10, the last page.
                if(iPage > 0) {iPage--;}
                else {iPage = 10;}

                ChangeSoundText();


                // The fade_out animation runs on the button area after the labels have already
                // changed.
                Animation anim = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                ConstraintLayout fartlayout = findViewById(R.id.FartLayout);
                fartlayout.startAnimation(anim);

                // Every fifth page turn in either direction tries the interstitial; when it is not
                // loaded yet the counter still resets, so the next try comes five presses later.
                iAdCount++;

                if(iAdCount >= 5) {
                    iAdCount = 0;
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }

                break;
            case R.id.imageButtonNext:

                // Wraps from page 10 back to page 0.
                if (iPage < 10) {iPage++;}
                else {iPage = 0;}

                ChangeSoundText();


                Animation anim2 = AnimationUtils.loadAnimation(this, R.anim.fade_out);
                ConstraintLayout fartlayout2 = findViewById(R.id.FartLayout);
                fartlayout2.startAnimation(anim2);


                iAdCount++;

                if(iAdCount >= 5) {
                    iAdCount = 0;
                    if (mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    } else {
                        Log.d("TAG", "The interstitial wasn't loaded yet.");
                    }
                }

                break;
            default:
                break;
        }

    }

    /**
     * Maps the nine play buttons to button numbers 0 to 8, which ButtonClickProcess combines with
     * the current page.
     */
    public void onClickPlayButton(View v)
    {
        switch (v.getId()) {
            case R.id.imageButtonB1:
                ButtonClickProcess(0);
                break;
            case R.id.imageButtonB2:
                ButtonClickProcess(1);
                break;
            case R.id.imageButtonB3:
                ButtonClickProcess(2);
                break;
            case R.id.imageButtonB4:
                ButtonClickProcess(3);
                break;
            case R.id.imageButtonB5:
                ButtonClickProcess(4);
                break;
            case R.id.imageButtonB6:
                ButtonClickProcess(5);
                break;
            case R.id.imageButtonB7:
                ButtonClickProcess(6);
                break;
            case R.id.imageButtonB8:
                ButtonClickProcess(7);
                break;
            case R.id.imageButtonB9:
                ButtonClickProcess(8);
                break;
            default:
                break;
        }

    }

    /**
     * Maps the nine menu buttons to the same button numbers and anchors the popup at the pressed
     * view.
     */
    public void onClickMenuButton(View v)
    {

        switch (v.getId()) {
            case R.id.imageButtonMenu1:
                ShowMenuProcess(0, v);
                break;
            case R.id.imageButtonMenu2:
                ShowMenuProcess(1, v);
                break;
            case R.id.imageButtonMenu3:
                ShowMenuProcess(2, v);
                break;
            case R.id.imageButtonMenu4:
                ShowMenuProcess(3, v);
                break;
            case R.id.imageButtonMenu5:
                ShowMenuProcess(4, v);
                break;
            case R.id.imageButtonMenu6:
                ShowMenuProcess(5, v);
                break;
            case R.id.imageButtonMenu7:
                ShowMenuProcess(6, v);
                break;
            case R.id.imageButtonMenu8:
                ShowMenuProcess(7, v);
                break;
            case R.id.imageButtonMenu9:
                ShowMenuProcess(8, v);
                break;
            default:
                break;
        }

    }

    private void ButtonClickProcess(int iButton)
    {
        // Example: on page 2 the fourth button (iButton 3) gives 2*9 + 3 = 21.
        int iSoundIndex = iPage*9 + iButton;

        PlayMusicSound(iSoundIndex);

    }

    /**
     * iButton is final because the anonymous listener reads it later, when a menu item is picked;
     * iPage is read at that moment, not when the menu opened.
     */
    private void ShowMenuProcess(final int iButton, View v)
    {

        PopupMenu popup = new PopupMenu(this, v);

        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.savemenu, popup.getMenu());

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener(){

            @Override

            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    // Type and index go into fields before the call so that a save which first
                    // needs the storage permission can be repeated from
                    // onRequestPermissionsResult.
                    case R.id.setringtone:

                        iSaveType = RingtoneManager.TYPE_RINGTONE;
                        iSaveSoundIndex = iPage*9 + iButton;

                        SetRingoneNotificationAlarm(iSaveType, iSaveSoundIndex);

                        break;

                    case R.id.setnotification:

                        iSaveType = RingtoneManager.TYPE_NOTIFICATION;
                        iSaveSoundIndex = iPage*9 + iButton;

                        SetRingoneNotificationAlarm(iSaveType, iSaveSoundIndex);

                        break;

                    case R.id.setalarm:

                        iSaveType = RingtoneManager.TYPE_ALARM;
                        iSaveSoundIndex = iPage*9 + iButton;

                        SetRingoneNotificationAlarm(iSaveType, iSaveSoundIndex);

                        break;

                }
                // Returning true marks the click as handled for every item, including ids not
                // listed.
                return true;

            }
        });

        popup.show();

    }

    /**
     * Fills the nine labels of the current page and needs activity_main as the content view; for
     * iPage 1 it shows the names at indices 9 through 17.
     */
    private void ChangeSoundText()
    {
        TextView sb1_text = findViewById(R.id.textViewB1);
        sb1_text.setText(getResources().getString(SoundNameArray[iPage*9 + 0]));
        TextView sb2_text = findViewById(R.id.textViewB2);
        sb2_text.setText(getResources().getString(SoundNameArray[iPage*9 + 1]));
        TextView sb3_text = findViewById(R.id.textViewB3);
        sb3_text.setText(getResources().getString(SoundNameArray[iPage*9 + 2]));
        TextView sb4_text = findViewById(R.id.textViewB4);
        sb4_text.setText(getResources().getString(SoundNameArray[iPage*9 + 3]));
        TextView sb5_text = findViewById(R.id.textViewB5);
        sb5_text.setText(getResources().getString(SoundNameArray[iPage*9 + 4]));
        TextView sb6_text = findViewById(R.id.textViewB6);
        sb6_text.setText(getResources().getString(SoundNameArray[iPage*9 + 5]));
        TextView sb7_text = findViewById(R.id.textViewB7);
        sb7_text.setText(getResources().getString(SoundNameArray[iPage*9 + 6]));
        TextView sb8_text = findViewById(R.id.textViewB8);
        sb8_text.setText(getResources().getString(SoundNameArray[iPage*9 + 7]));
        TextView sb9_text = findViewById(R.id.textViewB9);
        sb9_text.setText(getResources().getString(SoundNameArray[iPage*9 + 8]));
    }

    /**
     * Picks uniformly among BgImageArray on each call, so the same background can come up again.
     */
    private void ChangeMainBgImage()
    {
        Random random = new Random();
        int rImage = random.nextInt(BgImageArray.length);

        ImageView bgImage = findViewById(R.id.imageViewBackground);
        bgImage.setBackgroundResource(BgImageArray[rImage]);
    }

    /**
     * Releasing before creating keeps only one MediaPlayer alive; MediaPlayer.create prepares the
     * clip, so start can follow directly.
     */
    private void PlayMusicSound(int iSoundIndex)
    {
        if(MusicPlayer != null)
        {
            MusicPlayer.release();
            MusicPlayer = null;
        }

        MusicPlayer = MediaPlayer.create(this, SoundArray[iSoundIndex]);
        MusicPlayer.start();
    }

    /**
     * Setting the field to null lets later calls see that no player exists and skip the stop.
     */
    private void StopMusicSound()
    {
        if(MusicPlayer != null)
        {

            MusicPlayer.stop();
            MusicPlayer.release();
            MusicPlayer = null;
        }
    }

    /**
     * Matched in onRequestPermissionsResult to recognise the answer to the storage request.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    /**
     * On Android 6.0 and higher the save needs both the runtime storage permission and the
     * system-settings write access that setActualDefaultRingtoneUri in setSong relies on; below
     * 6.0 both come from install time, so setSong runs directly.
     */
    private void SetRingoneNotificationAlarm(int iSaveType, int iSaveSoundIndex)
    {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android is 6.0 or higher

            if (checkPermission()) {
                if (Settings.System.canWrite(this)) {
                    setSong(this, iSaveType, SoundArray[iSaveSoundIndex], getResources().getString(SoundNameArray[iSaveSoundIndex]));
                } else {
                    // Without settings-write access the system screen for this package opens and
                    // nothing is saved now; picking the menu item again after granting performs
                    // the save.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                            .setData(Uri.parse("package:" + getPackageName()))
                            .addFlags(FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
                Log.e("value", "Permission already Granted, Now you can save sounds.");
            } else {
                // A grant comes back through onRequestPermissionsResult, which repeats this call
                // with the stored fields.
                requestPermission(); // Code for permission
            }
        } else {
            setSong(this, iSaveType, SoundArray[iSaveSoundIndex], getResources().getString(SoundNameArray[iSaveSoundIndex]));
            Log.e("value", "Not required for requesting runtime permission");
        }
    }

    /**
     * Copies a raw clip into a ringtones folder on external storage, registers it in MediaStore
     * with the flag for iSaveType and makes it the default sound of that type. Returns false if
     * reading, writing or the MediaStore step fails, and true once the default is set.
     */
    public static boolean setSong(Context context, int iSaveType, int rawID, String filename) {
        // reading the audio file from the raw folder as an
        // input stream
        InputStream fis = context.getResources().openRawResource(rawID);
        // The whole clip is held in one array sized from available() and filled by a single read.
        byte[] buffer;
        try {
            // making a buffer as long as
            // the input stream
            buffer = new byte[fis.available()];
            // reading the file
            fis.read(buffer);
            fis.close();
        } catch (IOException e) {
            return false;
        }

        // creating the directory where we will save the file
        String mPath = Environment.getExternalStorageDirectory().getPath() + "/media/audio/ringtones/";
        // The name is the clip's localised title plus .mp3, so saving the same clip twice
        // overwrites the same file.
        String mName = filename + ".mp3";

        // mkdirs also creates missing parent folders; if the folder cannot be made, the
        // FileOutputStream below throws FileNotFoundException and false is returned.
        if (!new File(mPath).exists()) {
            new File(mPath).mkdirs();
        }

        FileOutputStream save = null;
        try {
            save = new FileOutputStream(mPath + mName);
            // putting the input file into this new destinated file
            save.write(buffer);
            // tidying up
            save.flush();
            save.close();
        } catch (FileNotFoundException e) {
            return false;

        } catch (IOException e) {
            // Only the constructor throws FileNotFoundException, so the stream is open here.
            try {
                save.close();
            } catch (IOException ignored) {
            }
            return false;

        }


        // adding the file to the media database
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.parse("file://" + mPath + mName)));


        // The scan broadcast just sent is not waited for; the MediaStore row is written directly
        // below using the same path.
        File soundFile = new File(mPath, mName);


        // DATA ties the row to the file path and is also the key of the lookup below; one IS_ flag
        // is added when iSaveType is one of the three RingtoneManager types.
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, soundFile.getAbsolutePath());
        values.put(MediaStore.MediaColumns.TITLE, filename);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.MediaColumns.SIZE, soundFile.length());
        if (RingtoneManager.TYPE_RINGTONE == iSaveType) {
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
        } else if (RingtoneManager.TYPE_NOTIFICATION == iSaveType) {
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
        } else if (RingtoneManager.TYPE_ALARM == iSaveType) {
            values.put(MediaStore.Audio.Media.IS_ALARM, true);
        }


        // getContentUriForPath chooses the internal or external audio table according to the
        // file's location.
        Uri uri = MediaStore.Audio.Media.getContentUriForPath(soundFile.getAbsolutePath());
        Uri newUri = null;

        String selection = MediaStore.Audio.Media.DATA;
        String[] selectionArgs = {soundFile
                .getAbsolutePath()};


        // Looking up an existing row by path first lets a repeated save update that row instead of
        // adding a second one.
        Cursor cursor = context.getContentResolver().query(uri, null,
                selection + "=?", selectionArgs, null);


        if (cursor != null) {
            if (cursor.getCount() > 0) {
                // Every matching row gets the new values; newUri ends up as the last row's own URI.
                while (cursor.moveToNext()) {


                    int idIndex = cursor.getColumnIndex(MediaStore.MediaColumns._ID);

                    String _id = cursor.getString(idIndex);
                    newUri = Uri.withAppendedPath(uri, _id);
                    String[] selectionAgrs = {
                            _id
                    };
                    context.getContentResolver().update(uri, values, MediaStore.MediaColumns._ID + "=?", selectionAgrs);
                }


            } else {


                // insert returns null on failure, which leads to the false return below.
                newUri = context.getContentResolver().insert(uri, values);
            }
            cursor.close();
        }


        // A null cursor or a failed insert leaves newUri null, so the current default stays
        // unchanged and false is returned.
        if (newUri != null) {


            // iSaveType is used directly as the RingtoneManager type.
            RingtoneManager.setActualDefaultRingtoneUri(context
                    , iSaveType, newUri);
            return true;


        }
        return false;
    }


    /**
     * True only when WRITE_EXTERNAL_STORAGE is already granted.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system says a rationale is due, only a Toast is shown and no request is made, so
     * the user has to grant from the app settings; otherwise the system dialog opens.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to do store sounds. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Reacts only to PERMISSION_REQUEST_CODE, and grantResults can be empty when the request is
     * interrupted, hence the length check. On a grant it repeats the stored save, or opens the
     * settings-write screen first when that access is still missing. The version check always
     * holds here, since requestPermission is reached only from the 6.0-and-higher branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e("value", "Permission Granted, Now you can save sounds.");

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(this)) {
                            // Re-enters SetRingoneNotificationAlarm, which checks the permission
                            // again and now reaches setSong with the stored type and index.
                            SetRingoneNotificationAlarm(iSaveType, iSaveSoundIndex);
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                                    .setData(Uri.parse("package:" + getPackageName()))
                                    .addFlags(FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }

                } else {
                    Log.e("value", "Permission Denied, You cannot save sounds.");
                }
                break;
        }
    }

    /**
     * Looks up adViewBanner1 in the current content view, so it must run after setContentView;
     * onCreate calls it right after setting layout_loading.
     */
    public void AddBannerAdView1()
    {
        mAdView1 = findViewById(R.id.adViewBanner1);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView1.loadAd(adRequest);
    }

    /**
     * Must run after activity_main is set; both startup paths in the ad listener call it right
     * after setContentView.
     */
    public void AddBannerAdView2()
    {
        mAdView2 = findViewById(R.id.adViewBanner2);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView2.loadAd(adRequest);
    }

}
