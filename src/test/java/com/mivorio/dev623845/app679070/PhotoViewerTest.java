/*
 * Robolectric tests of the viewer and of the frame that both screens share. Each test opens the
 * viewer with index_position, as the index would, waits until the current page shows its photo,
 * and reaches pages through the adapter's fragments entries. Captions, share, wallpaper,
 * permission and toast behaviour are checked first, then the shared theme, title, action bar, ad
 * area and Up.
 */
package com.mivorio.dev623845.app679070;

import static com.mivorio.dev623845.app679070.GalleryTestSupport.PHOTOS;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.STORAGE;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.asset;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.chosen;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.exported;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.noAppForTheImage;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.pickFromLongPress;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.read;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.settle;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.wallpaperChanged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileInputStream;

/** What the viewer does, and the screens' common frame. */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Kept so that a test can recreate the activity and then read the new instance.
     */
    private ActivityController<Gallery176694_Content> controller;
    private Gallery176694_Content viewer;

    /** Opens the viewer as the index does. */
    private void open(int position) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery176694_Content.class).putExtra("index_position", position);
        // setup runs create, start and resume, so the pager has laid out its pages before shown()
        // waits.
        this.controller = Robolectric.buildActivity(Gallery176694_Content.class, intent).setup();
        this.shown();
    }

    /** Waits for the page on screen to show its photo. */
    private void shown() throws InterruptedException {
        this.viewer = this.controller.get();
        // Checks the fragment entry first, since page() would fail on a position with no entry
        // yet.
        settle(() -> this.viewer.pagerAdapter.fragments.get(this.viewer.pager.getCurrentItem()) != null
            && ((ImageView)this.page(this.viewer.pager.getCurrentItem()).findViewById(R.id.photo)).getDrawable() != null);
    }

    private View page(int position) {
        // getView is null once a page's view is destroyed; the tests read only the current page
        // and its direct neighbours.
        return this.viewer.pagerAdapter.fragments.get(position).get().getView();
    }

    private View captions(int position) {
        return this.page(position).findViewById(R.id.captionArea);
    }

    private String[] array(int id) {
        return this.viewer.getResources().getStringArray(id);
    }

    /**
     * Decodes the full-size asset at that position, for pixel comparisons.
     */
    private Bitmap photo(int position) throws Exception {
        return BitmapFactory.decodeStream(this.viewer.getAssets().open(PHOTOS + this.array(R.array.Gallery176694_photo_files)[position]));
    }

    /**
     * Raw asset bytes, for checking exports and shared streams.
     */
    private byte[] photoBytes(int position) throws Exception {
        return asset(this.viewer, this.array(R.array.Gallery176694_photo_files)[position]);
    }

    private Intent nextStarted() {
        return shadowOf(this.viewer).getNextStartedActivity();
    }

    @Test
    public void browsingShowsEachPagesPhotoTitleAndCaptionAndAPageChangeReappliesCaptions() throws Exception {
        // Opened on page 2, which must show the photo, title and caption of entry 2 of the arrays.
        this.open(2);
        assertEquals(2, this.viewer.pager.getCurrentItem());
        ImageView shown = this.page(2).findViewById(R.id.photo);
        assertEquals(this.photo(2).getPixel(0, 0), ((BitmapDrawable)shown.getDrawable()).getBitmap().getPixel(0, 0));
        assertEquals(this.array(R.array.Gallery176694_photo_titles)[2], ((TextView)this.page(2).findViewById(R.id.title)).getText().toString());
        assertEquals(this.array(R.array.Gallery176694_photo_captions)[2], ((TextView)this.page(2).findViewById(R.id.caption)).getText().toString());

        // Pages that went astray get the viewer's state back: the one selected (the last page,
        // which has no page after it) and the pair that a scroll names.
        this.captions(3).setVisibility(View.INVISIBLE);
        this.viewer.pager.setCurrentItem(3, false);
        assertEquals(View.VISIBLE, this.captions(3).getVisibility());
        this.captions(2).setVisibility(View.INVISIBLE);
        this.captions(3).setVisibility(View.INVISIBLE);
        // Position 2 at offset 0.5 is halfway between pages 2 and 3, so both get the state
        // reapplied; 10 is the pixel offset.
        this.viewer.onPageScrolled(2, 0.5F, 10);
        assertEquals(View.VISIBLE, this.captions(2).getVisibility());
        assertEquals(View.VISIBLE, this.captions(3).getVisibility());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndTheirStateSurvivesARotation() throws Exception {
        this.open(1);
        // Captions start visible, so one toggle hides them.
        assertTrue(shadowOf(this.viewer).clickMenuItem(R.id.captions));
        assertEquals(View.INVISIBLE, this.captions(1).getVisibility());
        // Only the page on screen fades; its neighbours change without an animation.
        assertNotNull(this.captions(1).getAnimation());
        // Both neighbours already have views, and they change at once.
        assertEquals(View.INVISIBLE, this.captions(0).getVisibility());
        assertEquals(View.INVISIBLE, this.captions(2).getVisibility());
        assertNull(this.captions(2).getAnimation());

        // recreate destroys and rebuilds the activity and its fragments, as a rotation does; the
        // hidden state must come back.
        this.controller.recreate();
        this.shown();
        assertEquals(View.INVISIBLE, this.captions(1).getVisibility());
        // Page 3 had no view before the rotation, yet it is built hidden from the saved state.
        this.viewer.pager.setCurrentItem(3, false);
        assertEquals(View.INVISIBLE, this.captions(3).getVisibility());

        // Toggling again shows captions on the new page and its neighbour.
        assertTrue(shadowOf(this.viewer).clickMenuItem(R.id.captions));
        assertEquals(View.VISIBLE, this.captions(3).getVisibility());
        assertEquals(View.VISIBLE, this.captions(2).getVisibility());
    }

    @Test
    public void shareFromTheMenuOrALongPressGrantsAFileProviderUriToThePhotosBytes() throws Exception {
        this.open(2);
        // The menu's share, then row 1 of the photo's long-press menu, must each give the same
        // kind of intent.
        assertTrue(shadowOf(this.viewer).clickMenuItem(R.id.share));
        Intent fromMenu = chosen(this.nextStarted());
        pickFromLongPress(this.page(2).findViewById(R.id.photo), 1);
        Intent fromLongPress = chosen(this.nextStarted());
        for(Intent send : new Intent[]{fromMenu, fromLongPress}) {
            assertEquals(Intent.ACTION_SEND, send.getAction());
            // At least the read grant is set; other flags may be present too.
            assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // Unlike the index, the viewer shares through the FileProvider declared with the
            // authority package name plus .provider.
            assertEquals(this.viewer.getPackageName() + ".provider", stream.getAuthority());
            // Whatever path the URI uses, reading it back must give the photo's exact bytes.
            assertArrayEquals(this.photoBytes(2), read(this.viewer.getContentResolver().openInputStream(stream)));
        }
    }

    @Test
    public void wallpaperFromTheMenuOrALongPressExportsThePageOnScreen() throws Exception {
        // Granted before opening, so neither pick requests the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        this.open(2);
        assertTrue(shadowOf(this.viewer).clickMenuItem(R.id.set_as_wallpaper));
        // The menu exports the page on screen, entry 2.
        assertArrayEquals(this.photoBytes(2), read(new FileInputStream(exported("wallpaper.png"))));
        Intent attach = chosen(this.nextStarted());
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        // As in the index, the URI is the images table with a numeric row id, and the id is
        // stripped before comparing.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceFirst("/[0-9]+$", ""));

        // Moves to page 0 without a scroll animation, so its view is current at once.
        this.viewer.pager.setCurrentItem(0, false);
        pickFromLongPress(this.page(0).findViewById(R.id.photo), 0);
        // This is the test's second export, so it is named wallpaper1.png because wallpaper.png
        // exists.
        assertArrayEquals(this.photoBytes(0), read(new FileInputStream(exported("wallpaper1.png"))));
        assertEquals("android.intent.action.ATTACH_DATA", chosen(this.nextStarted()).getAction());
    }

    @Test
    public void wallpaperWithoutPermissionAsksWithCode2AndOnlyAGrantExports() throws Exception {
        this.open(3);
        // With no grant, the menu item only requests, with code 2.
        assertTrue(shadowOf(this.viewer).clickMenuItem(R.id.set_as_wallpaper));
        assertEquals(2, shadowOf(this.viewer).getLastRequestedPermission().requestCode);
        // Denied (-1) exports nothing; granted (0) runs the export of page 3.
        this.viewer.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        assertFalse(exported("wallpaper.png").exists());
        this.viewer.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        assertArrayEquals(this.photoBytes(3), read(new FileInputStream(exported("wallpaper.png"))));
    }

    @Test
    public void wallpaperRationaleRequestsOnlyFromItsPositiveButton() throws Exception {
        this.open(0);
        shadowOf(this.viewer.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // Negative comes first: the null check at the top of the second round proves that it
        // requested nothing.
        for(int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            assertNull(shadowOf(this.viewer).getLastRequestedPermission());
            assertTrue(shadowOf(this.viewer).clickMenuItem(R.id.set_as_wallpaper));
            ((android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog()).getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the positive button led to a request.
        assertEquals(2, shadowOf(this.viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoAppForTheImageThePhotoIsWrittenAndOnlyThisChangeIsToasted() throws Exception {
        noAppForTheImage();
        this.open(1);
        // Before any wallpaper action, a change broadcast brings no toast.
        wallpaperChanged();
        assertNull(ShadowToast.getLatestToast());

        assertTrue(shadowOf(this.viewer).clickMenuItem(R.id.set_as_wallpaper));
        // Read back from the device shadow, the photo of page 1 must be what was written.
        Bitmap wallpaper = ((DeviceWallpaperShadow)Shadow.extract(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))).wallpaper;
        assertEquals(this.photo(1).getPixel(0, 0), wallpaper.getPixel(0, 0));
        wallpaperChanged();
        // The success toast comes only with the broadcast that follows the screen's own write.
        assertEquals(this.viewer.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = FailingWallpaperShadow.class)
    public void aFailedWallpaperWriteShowsTheFailureAndNoSuccess() throws Exception {
        noAppForTheImage();
        this.open(1);
        assertTrue(shadowOf(this.viewer).clickMenuItem(R.id.set_as_wallpaper));
        // The failure toast comes from the failed write itself.
        assertEquals(this.viewer.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        wallpaperChanged();
        // The later broadcast adds no success toast: one toast in all.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The viewer over a photo list with an empty entry and a name with no extension. */
    public static class OddPhotoList extends Gallery176694_Content {
        /**
         * Overridden so that the viewer builds its pages from the altered photo list.
         */
        @Override
        public Resources getResources() {
            return GalleryTestSupport.withOddPhotoFiles(super.getResources());
        }
    }

    @Test
    public void shareOrWallpaperFromAnEmptyOrExtensionlessPhotoEntryNeitherCrashesNorExports() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Page 0 holds the empty entry, and page 1 holds red_owl, which has no extension.
        Gallery176694_Content odd = Robolectric.setupActivity(OddPhotoList.class);
        assertTrue(shadowOf(odd).clickMenuItem(R.id.share));
        assertTrue(shadowOf(odd).clickMenuItem(R.id.set_as_wallpaper));
        // Neither item toasts, and not even the Owl Wallpapers folder is created.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(exported("").exists());
        odd.pager.setCurrentItem(1, false);
        assertTrue(shadowOf(odd).clickMenuItem(R.id.share));
        assertTrue(shadowOf(odd).clickMenuItem(R.id.set_as_wallpaper));
        assertFalse(exported("wallpaper").exists());
        // Across all four actions nothing was started: no share chooser and no wallpaper chooser.
        assertNull(shadowOf(odd).getNextStartedActivity());
    }

    @Test
    public void theFrameGivesThemesTitlesTheViewersActionBarWithShareUpAndAnEmptyAdArea() throws Exception {
        // Both screens are built so that their frames can be compared.
        Gallery176694 index = Robolectric.setupActivity(Gallery176694.class);
        this.open(1);
        // The viewer overrides the frame's theme; the index keeps the default.
        assertEquals(R.style.DetailOverrides_PinnedNoImage, this.viewer.getThemeResId());
        assertEquals(R.style.DetailOverrides_UnpinnedNoImage, index.getThemeResId());
        String title = this.viewer.getString(R.string.Gallery176694_activity_title);
        // Both screens take their title from the same activity_title string.
        assertEquals(title, this.viewer.getTitle().toString());
        assertEquals(title, index.getTitle().toString());
        // isActionBarEnabled differs: the bar is shown on the viewer and hidden on the index.
        assertTrue(this.viewer.getSupportActionBar().isShowing());
        assertFalse(index.getSupportActionBar().isShowing());
        Menu menu = shadowOf(this.viewer).getOptionsMenu();
        MenuItem share = menu.findItem(R.id.share);
        assertTrue(share.isVisible());
        assertNotNull(share.getIcon());
        // refreshAds adds nothing, so both ad areas are empty.
        assertEquals(0, ((LinearLayout)this.viewer.findViewById(R.id.contentAdLayout)).getChildCount());
        assertEquals(0, ((LinearLayout)index.findViewById(R.id.contentAdLayout)).getChildCount());

        // Up goes to the first name in activity_000_classes with CLEAR_TOP, and the viewer
        // finishes.
        assertTrue(shadowOf(this.viewer).clickMenuItem(android.R.id.home));
        Intent up = this.nextStarted();
        assertEquals(this.array(R.array.activity_000_classes)[0], up.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        assertTrue(this.viewer.isFinishing());
    }
}
