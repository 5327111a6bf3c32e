/*
 * Tests that drive MainActivity under Robolectric, each started through Phone.launch, which
 * registers the stub media provider under "media", gives every sound a fixed length and sets the
 * network on or off. Tests press views by id, read the nine row labels, and inspect the shadow
 * MediaPlayer held in the activity's MusicPlayer field. Save tests open a row's popup menu and
 * fire one of its items, then check the copied file under external storage, its single MediaStore
 * row and the System setting. Helpers at the end are shared by all tests and keep no state between
 * runs.
 */
package com.qualenix.gp.fartsoundsprank;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.media.RingtoneManager.TYPE_NOTIFICATION;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** The jobs of the sound board, each through MainActivity as the phone starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Label views in row order; label() indexes this with rows 0 to 8.
     */
    private static final int[] LABELS = {R.id.textViewB1, R.id.textViewB2, R.id.textViewB3,
            R.id.textViewB4, R.id.textViewB5, R.id.textViewB6, R.id.textViewB7, R.id.textViewB8,
            R.id.textViewB9};
    /**
     * Expected labels of the first page, in the same row order as LABELS.
     */
    private static final String[] PAGE_0 = {"Acid Fart", "Air Biscuit", "Aromatic Fart",
            "Balloon", "Bathtub", "Bazooka", "Bean Fart", "Beat Box", "Beef"};
    /**
     * Passed both to grantPermissions and to onRequestPermissionsResult, so results match what the
     * activity asked for.
     */
    private static final String[] STORAGE = {WRITE_EXTERNAL_STORAGE};

    /**
     * Application context used to reach shadows of system services and the content resolver.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void startWithAnAdShowsTheLoadingScreenThenPageZeroOnABackground() {
        // Only create() has run, so the ad layout with adViewBanner1 is shown and the sound rows
        // do not exist yet.
        ActivityController<MainActivity> controller = Phone.launch(true).create();
        MainActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.adViewBanner1));
        assertNull(activity.findViewById(R.id.textViewB1));

        // After the remaining lifecycle steps, the main layout with its own banner (adViewBanner2)
        // replaces the ad layout.
        controller.start().postCreate(null).resume().visible();
        assertMainScreenOnPageZero(activity);
        assertNotNull(activity.findViewById(R.id.adViewBanner2));
    }

    @Test
    public void startWithoutAnAdShowsPageZero() {
        assertMainScreenOnPageZero(start(false));
    }

    @Test
    public void playButtonsPlayTheirPageSoundAndCutOffTheOnePlaying() {
        MainActivity activity = start(true);
        // Third button on page 0 maps to the third label, "Aromatic Fart".
        click(activity, R.id.imageButtonB3);
        MediaPlayer first = activity.MusicPlayer;
        assertEquals(R.raw.aromatic_fart, shadowOf(first).getSourceResId());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(first).getState());

        click(activity, R.id.imageButtonNext);
        click(activity, R.id.imageButtonB1);
        assertEquals(R.raw.beep_your_horn, shadowOf(activity.MusicPlayer).getSourceResId());
        // END means the first player was released when the next sound started, not just paused.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
    }

    @Test
    public void pagesWrapBothWaysAndFade() {
        MainActivity activity = start(true);
        // Prev from page 0 wraps to the last page, whose rows run from "Rigid Fart" to "Short
        // Intense".
        click(activity, R.id.imageButtonPrev);
        assertEquals("Rigid Fart", label(activity, 0));
        assertEquals("Short Intense", label(activity, 8));
        // A set animation on the sound layout is how the fade is detected.
        assertNotNull(activity.findViewById(R.id.FartLayout).getAnimation());

        // Next from the last page wraps back to page 0.
        click(activity, R.id.imageButtonNext);
        assertPageZero(activity);
    }

    /** A shown ad is closed at once and the next one loaded: without a network, that load fails
     * and lands on page 0, which tells when an ad was shown. */
    @Test
    public void everyFifthTurnShowsTheLoadedAdAndLoadsTheNext() {
        MainActivity activity = start(true);
        for (int id : new int[] {R.id.imageButtonNext, R.id.imageButtonNext, R.id.imageButtonNext,
                R.id.imageButtonNext, R.id.imageButtonPrev}) {
            click(activity, id);
            // Idling runs the ad stub's posted callbacks, so each load or close completes before
            // the next turn.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Net movement is four forward and one back, landing on page 3; the fifth turn showed the
        // ad loaded at start, and its reload succeeded because the network was still up.
        assertEquals("Ducks In A Row", label(activity, 0));

        // The ad loaded after turn five stays loaded; only loads started from now on fail.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        for (int i = 0; i < 4; i++) {
            click(activity, R.id.imageButtonNext);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Four more forward turns take page 3 to page 7.
        assertEquals("Master Blaster", label(activity, 0));
        // Tenth turn shows the still-loaded ad; its close starts a load that fails without a
        // network, which sends the board to page 0.
        click(activity, R.id.imageButtonNext);
        shadowOf(Looper.getMainLooper()).idle();
        assertPageZero(activity);
    }

    @Test
    public void randomPlaysEachOfAll126Sounds() {
        MainActivity activity = start(true);
        Set<Integer> played = new HashSet<>();
        // With 126 equally likely sounds, the chance that 3000 draws miss any one is about 126 ×
        // (125/126)^3000, roughly 5 in a billion.
        for (int i = 0; i < 3000; i++) {
            click(activity, R.id.imageButtonRandom);
            played.add(shadowOf(activity.MusicPlayer).getSourceResId());
        }
        assertEquals(126, played.size());
    }

    @Test
    public void savingAsRingtoneThenAlarmCopiesRegistersAndSetsTheSameRow() {
        // Granted before start, so the save runs at once with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        MainActivity activity = start(true);
        save(activity, R.id.imageButtonMenu2, R.id.setringtone);
        File file = saved("Air Biscuit");
        // Equal byte lengths show the raw resource was copied whole.
        assertEquals(activity.getResources().openRawResourceFd(R.raw.air_biscuit).getLength(),
                file.length());
        Uri row = row(file, MediaStore.Audio.Media.IS_RINGTONE);
        assertEquals(row.toString(), setting(Settings.System.RINGTONE));

        // Saving the same sound as an alarm must reuse the existing row, now also flagged as
        // alarm, rather than add a second one.
        save(activity, R.id.imageButtonMenu2, R.id.setalarm);
        assertEquals(row, row(file, MediaStore.Audio.Media.IS_ALARM));
        assertEquals(row.toString(), setting(Settings.System.ALARM_ALERT));
    }

    @Test
    public void saveAsksForStoragePermissionAndSavesOnlyWhenGranted() {
        MainActivity activity = start(true);
        save(activity, R.id.imageButtonMenu1, R.id.setringtone);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);

        // Neither a denial nor an empty result array (request code 1) may save or ask again; the
        // unchanged last request shows no new prompt.
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PERMISSION_DENIED});
        activity.onRequestPermissionsResult(1, STORAGE, new int[0]);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        assertFalse(saved("Acid Fart").exists());

        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        // A grant completes the pending ringtone save of the first row, "Acid Fart".
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PERMISSION_GRANTED});
        assertEquals(row(saved("Acid Fart"), MediaStore.Audio.Media.IS_RINGTONE).toString(),
                setting(Settings.System.RINGTONE));
    }

    @Test
    public void saveWithARationaleDueOnlyShowsIt() {
        MainActivity activity = start(true);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(
                WRITE_EXTERNAL_STORAGE, true);
        save(activity, R.id.imageButtonMenu1, R.id.setringtone);
        // When a rationale is due, only the explanation toast appears and no permission request is
        // made.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Write External Storage"));
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void saveWithoutWriteSettingsOpensItsScreenAndSavesNothing() {
        MainActivity activity = start(true);
        // With the write-settings app op errored, both save paths must stop at the settings
        // screen.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(),
                AppOpsManager.MODE_ERRORED);
        // This save waits on the storage prompt; the granted result below then reaches the
        // write-settings check.
        save(activity, R.id.imageButtonMenu1, R.id.setringtone);
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[] {PERMISSION_GRANTED});
        // Storage is granted now, so this save goes straight to the write-settings check.
        save(activity, R.id.imageButtonMenu1, R.id.setalarm);
        // Two screens were started, one per save attempt, each naming this package.
        for (int i = 0; i < 2; i++) {
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, intent.getAction());
            assertEquals("package:" + app.getPackageName(), intent.getDataString());
        }
        assertFalse(saved("Acid Fart").exists());
    }

    @Test
    public void setSongSetsTheNotificationDefault() {
        MainActivity activity = start(false);
        assertTrue(MainActivity.setSong(activity, TYPE_NOTIFICATION, R.raw.beef, "Beef"));
        assertEquals(row(saved("Beef"), MediaStore.Audio.Media.IS_NOTIFICATION).toString(),
                setting(Settings.System.NOTIFICATION_SOUND));
    }

    @Test
    public void setSongFailsOnAWriteErrorOrWithoutAMediaStoreRow() throws Exception {
        MainActivity activity = start(false);
        // The file's parent is the ringtones directory.
        File ringtones = saved("Beef").getParentFile();
        ringtones.getParentFile().mkdirs();
        // A plain file where the ringtones directory belongs makes the copy fail.
        assertTrue(ringtones.createNewFile());
        assertFalse(MainActivity.setSong(activity, TYPE_NOTIFICATION, R.raw.beef, "Beef"));

        assertTrue(ringtones.delete());
        // Replaces the media store so the copy succeeds but no row can be inserted.
        Robolectric.setupContentProvider(NoRowMediaProvider.class, "media");
        assertFalse(MainActivity.setSong(activity, TYPE_NOTIFICATION, R.raw.beef, "Beef"));
        // Neither failure may leave a notification setting behind.
        assertNull(setting(Settings.System.NOTIFICATION_SOUND));
    }

    @Test
    public void leavingTheScreenStopsAndReleasesTheSound() {
        ActivityController<MainActivity> controller = Phone.launch(true).setup();
        click(controller.get(), R.id.imageButtonB1);
        MediaPlayer player = controller.get().MusicPlayer;
        // Pausing must both release the player and clear the field, so no sound outlives the
        // screen.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(controller.get().MusicPlayer);
    }

    /** A media store that takes no row. */
    public static class NoRowMediaProvider extends MediaProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // A null insert result is the case in which setSong returns false.
            return null;
        }
    }

    /**
     * The flag decides whether the ad stub's loads succeed.
     */
    private static MainActivity start(boolean network) {
        return Phone.launch(network).setup().get();
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * The menu button opens a popup; the item is then fired on the most recent popup.
     */
    private static void save(MainActivity activity, int menuButton, int item) {
        click(activity, menuButton);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(item, 0);
    }

    private static String label(MainActivity activity, int row) {
        return ((TextView) activity.findViewById(LABELS[row])).getText().toString();
    }

    private static void assertPageZero(MainActivity activity) {
        for (int row = 0; row < 9; row++) {
            assertEquals(PAGE_0[row], label(activity, row));
        }
    }

    private static void assertMainScreenOnPageZero(MainActivity activity) {
        assertPageZero(activity);
        // The background is one of two drawables, picked by the activity, so either one is
        // accepted.
        int background = shadowOf(activity.findViewById(R.id.imageViewBackground).getBackground())
                .getCreatedFromResId();
        assertTrue(background == R.drawable.background1 || background == R.drawable.background2);
    }

    /**
     * Where a saved sound is expected: a ringtones folder under external storage, named by the
     * label with an .mp3 extension.
     */
    private static File saved(String name) {
        return new File(Environment.getExternalStorageDirectory(),
                "media/audio/ringtones/" + name + ".mp3");
    }

    private String setting(String name) {
        // Returns null when the setting was never written.
        return Settings.System.getString(app.getContentResolver(), name);
    }

    /** The file's one MediaStore row, which must carry the flag; its URI. */
    private Uri row(File file, String flag) {
        Uri table = MediaStore.Audio.Media.getContentUriForPath(file.getPath());
        try (Cursor cursor = app.getContentResolver().query(table, null, "_data=?",
                new String[] {file.getPath()}, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow(flag)));
            // Column 0 is _id in the stub table, because the query has no projection.
            return ContentUris.withAppendedId(table, cursor.getLong(0));
        }
    }
}
