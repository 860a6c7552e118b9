/*
 * Robolectric tests of the launcher screen. Each test starts with the index set up and every
 * visible thumbnail shown, then drives taps, long-press menus and permission answers. It checks
 * what the screen starts, writes, inserts or toasts. Started intents are recorded rather than run,
 * so each is read back with getNextStartedActivity; the wallpaper manager is
 * DeviceWallpaperShadow, or FailingWallpaperShadow where a test says so.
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
import static com.mivorio.dev623845.app679070.GalleryTestSupport.rowWithId;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.settle;
import static com.mivorio.dev623845.app679070.GalleryTestSupport.wallpaperChanged;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;

/** What the photo index does, from the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class PhotoIndexTest {
    private Gallery176694 index;
    private RecyclerView grid;
    private String[] files;

    @Before
    public void openTheApp() throws InterruptedException {
        this.index = Robolectric.setupActivity(Gallery176694.class);
        this.grid = this.index.findViewById(R.id.recycler);
        // The full photo list in grid order: cell i shows files[i].
        this.files = this.index.getResources().getStringArray(R.array.Gallery176694_photo_files);
        // Waits until every laid-out cell has a drawable, so each test starts from a grid with all
        // its images in place.
        settle(() -> {
            for(int i = 0; i < this.grid.getChildCount(); i++) {
                if(((ImageView)this.grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
    }

    private View cell(int position) {
        // Null for a position that is not laid out; the first test shows that every cell is.
        return this.grid.getLayoutManager().findViewByPosition(position);
    }

    private ShadowActivity screen() {
        return shadowOf(this.index);
    }

    @Test
    public void opensOnAGridOfEachPhotosOwnThumbnailDecodedAsArgb8888WithGaps() throws Exception {
        String[] thumbnails = this.index.getResources().getStringArray(R.array.Gallery176694_photo_index_files);
        // Every thumbnail has a child view, so the whole list is laid out at once; the index also
        // hides its action bar.
        assertEquals(thumbnails.length, this.grid.getChildCount());
        assertFalse(this.index.getSupportActionBar().isShowing());
        // The test expects a 4 dp gap, the sum of the two half-gaps: at density 1.0 that is 4 px,
        // split 2 and 2.
        int gap = Math.round(4 * this.index.getResources().getDisplayMetrics().density);
        for(int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = this.cell(i).findViewById(R.id.thumbnail);
            // thumbnails[i] is cell i's index file, which can differ from its full-size photo
            // file.
            Bitmap shown = ((BitmapDrawable)thumbnail.getDrawable()).getBitmap();
            // An opaque photo: Glide alone would give RGB_565, GlideConfiguration asks for ARGB_8888.
            assertEquals(Bitmap.Config.ARGB_8888, shown.getConfig());
            Bitmap photo = BitmapFactory.decodeStream(this.index.getAssets().open(PHOTOS + thumbnails[i]));
            // Compared at the top-left pixel, which must match the thumbnail's own asset.
            assertEquals(photo.getPixel(0, 0), shown.getPixel(0, 0));
            RecyclerView.LayoutManager layout = this.grid.getLayoutManager();
            // Left plus right, and top plus bottom, each equal one full gap on every cell, edge
            // cells included.
            assertEquals(gap, layout.getLeftDecorationWidth(this.cell(i)) + layout.getRightDecorationWidth(this.cell(i)));
            assertEquals(gap, layout.getTopDecorationHeight(this.cell(i)) + layout.getBottomDecorationHeight(this.cell(i)));
        }
    }

    @Test
    public void aTapOpensTheViewerOnThatPhoto() {
        // The click is recorded as a started intent rather than opening the viewer.
        this.cell(2).performClick();
        Intent opened = this.screen().getNextStartedActivity();
        assertEquals(Gallery176694_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("index_position", -1));
        // Building the viewer from that same intent shows that the position survives the
        // hand-over.
        Gallery176694_Content viewer = Robolectric.buildActivity(Gallery176694_Content.class, opened).setup().get();
        assertEquals(2, viewer.pager.getCurrentItem());
    }

    @Test
    public void wallpaperExportsUnderPicturesAndOffersTheMediaStoreRowFoundOrMade() throws Exception {
        // Granted up front, so the pick goes straight to the export without a request.
        shadowOf(this.index.getApplication()).grantPermissions(STORAGE);
        ShadowContentResolver media = shadowOf(this.index.getContentResolver());
        // Row 0 of the long-press menu is set-as-wallpaper.
        pickFromLongPress(this.cell(1), 0);
        // Byte-for-byte equal: the export copies the asset rather than re-encoding it, into
        // Pictures/Owl Wallpapers/wallpaper.png.
        assertArrayEquals(asset(this.index, this.files[1]), read(new java.io.FileInputStream(exported("wallpaper.png"))));
        // With no existing MediaStore row, the screen inserts one whose _data is the exported
        // file's path.
        assertEquals(exported("wallpaper.png").getAbsolutePath(), media.getInsertStatements().get(0).getContentValues().getAsString("_data"));
        Intent attach = chosen(this.screen().getNextStartedActivity());
        assertEquals("android.intent.action.ATTACH_DATA", attach.getAction());
        // The offered URI is the images table plus a row id, e.g. .../images/media/7; the regex
        // drops the id, whose value depends on the insert.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString(), attach.getData().toString().replaceFirst("/[0-9]+$", ""));
        // Exactly these two grants, with no other flag set.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION, attach.getFlags());

        // Once the scanner holds a row for the next file, that row is offered and none is made.
        media.setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rowWithId(42));
        // wallpaper.png exists now, so the second export is named wallpaper1.png.
        pickFromLongPress(this.cell(2), 0);
        assertArrayEquals(asset(this.index, this.files[2]), read(new java.io.FileInputStream(exported("wallpaper1.png"))));
        // The row that the query found, 42, is offered, and the insert count stays at 1 from the
        // first pick.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "42"), chosen(this.screen().getNextStartedActivity()).getData());
        assertEquals(1, media.getInsertStatements().size());
    }

    @Test
    public void wallpaperWithoutPermissionAsksFirstAndOnlyAGrantExports() throws Exception {
        // With no grant, the pick only requests the permission, with request code 2.
        pickFromLongPress(this.cell(3), 0);
        assertEquals(2, this.screen().getLastRequestedPermission().requestCode);
        // The answer is delivered by hand: -1 is PERMISSION_DENIED and must export nothing, 0 is
        // PERMISSION_GRANTED and must run the pending export.
        this.index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{-1});
        assertFalse(exported("wallpaper.png").exists());
        this.index.onRequestPermissionsResult(2, new String[]{STORAGE}, new int[]{0});
        assertArrayEquals(asset(this.index, this.files[3]), read(new java.io.FileInputStream(exported("wallpaper.png"))));
    }

    @Test
    public void wallpaperRationaleRequestsOnlyFromItsPositiveButton() {
        // With a rationale due, the pick shows an explanation dialog instead of requesting.
        shadowOf(this.index.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        pickFromLongPress(this.cell(0), 0);
        android.support.v7.app.AlertDialog rationale = (android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog();
        // Negative dismisses without any request.
        rationale.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(this.screen().getLastRequestedPermission());

        // The dialog shows again for the second pick, so each pick decides afresh.
        pickFromLongPress(this.cell(0), 0);
        rationale = (android.support.v7.app.AlertDialog)ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, this.screen().getLastRequestedPermission().requestCode);
        assertEquals(STORAGE, this.screen().getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void withNoAppForTheImageTheAssetIsWrittenAndOnlyThisChangeIsToasted() throws Exception {
        noAppForTheImage();
        // A change that the screen did not make must stay silent.
        wallpaperChanged();
        assertNull(ShadowToast.getLatestToast());

        pickFromLongPress(this.cell(2), 0);
        // The shadow holds what the screen wrote; its top-left pixel must be the photo's.
        Bitmap wallpaper = ((DeviceWallpaperShadow)Shadow.extract(WallpaperManager.getInstance(RuntimeEnvironment.getApplication()))).wallpaper;
        Bitmap photo = BitmapFactory.decodeStream(this.index.getAssets().open(PHOTOS + this.files[2]));
        assertEquals(photo.getPixel(0, 0), wallpaper.getPixel(0, 0));
        // Only the broadcast after the screen's own write brings the success toast.
        wallpaperChanged();
        assertEquals(this.index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = FailingWallpaperShadow.class)
    public void aFailedWallpaperWriteShowsTheFailureAndNoSuccess() {
        noAppForTheImage();
        pickFromLongPress(this.cell(1), 0);
        // The failure is toasted at once, from the write itself.
        assertEquals(this.index.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        wallpaperChanged();
        // The later broadcast adds nothing: one toast in all, and no success.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    /** The index over a photo list with an empty entry and a name with no extension. */
    public static class OddPhotoList extends Gallery176694 {
        /**
         * Overridden so that the activity reads its photo list through the altered resources.
         */
        @Override
        public Resources getResources() {
            return GalleryTestSupport.withOddPhotoFiles(super.getResources());
        }
    }

    @Test
    public void wallpaperFromAnEmptyOrExtensionlessPhotoEntryNeitherCrashesNorExports() {
        Gallery176694 odd = Robolectric.setupActivity(OddPhotoList.class);
        shadowOf(odd.getApplication()).grantPermissions(STORAGE);
        RecyclerView.LayoutManager cells = ((RecyclerView)odd.findViewById(R.id.recycler)).getLayoutManager();
        // Cell 0 holds the empty entry: there is no toast, and not even the Owl Wallpapers folder
        // is made.
        pickFromLongPress(cells.findViewByPosition(0), 0);
        assertNull(ShadowToast.getLatestToast());
        assertFalse(exported("").exists());
        pickFromLongPress(cells.findViewByPosition(1), 0);
        // Cell 1, red_owl, has no extension, and no extensionless file is written.
        assertFalse(exported("wallpaper").exists());
        // Neither pick started a chooser or any other screen.
        assertNull(shadowOf(odd).getNextStartedActivity());
    }

    @Test
    public void shareOffersTheAssetProviderUriWhichGivesTheAssetsBytes() throws Exception {
        // Row 1 of the menu is share.
        pickFromLongPress(this.cell(3), 1);
        Intent send = chosen(this.screen().getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike the viewer, the index shares through FileAssetProvider, and the URI path is the
        // asset path itself.
        assertEquals("content://com.mivorio.dev623845.app679070.provider.FileAssetProvider/" + PHOTOS + this.files[3], stream.toString());
        ContentResolver resolver = this.index.getContentResolver();
        // Reading through the resolver reaches FileAssetProvider.openAssetFile and yields the
        // asset's exact bytes.
        assertArrayEquals(asset(this.index, this.files[3]), read(resolver.openInputStream(stream)));
    }
}
