/*
 * Shows a grid of photos bundled as assets and offers a long-press menu to set one as wallpaper or
 * share it. onCreate sizes square thumbnails from the display and hands them to GridAdapter. Its
 * view holders report taps to openPhotoContent and build the context menu, where the group id
 * picks the action and the item id carries the adapter position. Setting a wallpaper needs
 * write-storage permission first, so the position waits in pendingMenuItemId until the grant
 * arrives. The photo is then copied into the public Pictures folder, registered with the media
 * store and offered to a chooser, with a direct WallpaperManager write as fallback;
 * wallpaperPending links that write to the receiver that toasts on success.
 */
package com.mivorio.dev623845.app679070;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery176694 extends MivorioActivity implements PhotoIndexListener {
    /**
     * Static so the nested view holder can read it without a reference to the activity; it gates
     * both the share menu item and the share action.
     */
    private static boolean shareEnabled = true;
    /**
     * Evaluated once when the class loads; when false, no wallpaper menu item is added and
     * setWallpaper does nothing.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
    private static MivorioActivity.AccessChecker adHelper = new MivorioActivity.AccessChecker();
    Gallery176694.GridAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code handed to the rationale dialog's listener; set to 2 before storage is
     * requested, matching the case in onRequestPermissionsResult.
     */
    int storagePermissionRequestCode;
    /**
     * Adapter position of the photo awaiting the wallpaper action, kept across the asynchronous
     * permission request.
     */
    private int pendingMenuItemId;
    /**
     * -1 means not yet loaded; onCreate fills it from LayoutSettings.
     */
    int columnCount = -1;
    private int unusedIndex = -1;
    /**
     * Set just before a direct WallpaperManager write and cleared on failure or when the receiver
     * sees the change, so only changes started here produce the success toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new Gallery176694.WallpaperChangeReceiver();
    /**
     * Square thumbnail edge in pixels, computed in onCreate; stays 0 if the recycler view is
     * absent.
     */
    private int thumbnailSize = 0;
    private int spanCount = 0;
    /**
     * Picks the layout manager in onCreate: 1 gives a spaced grid, 0 or any other value a vertical
     * list.
     */
    private int layoutMode = 1;

    private Uri exportPhotoToGallery(int index, boolean forWallpaper) {
        Uri fileUri = null;
        String photoFile = this.getPhotoPath(index);
        if(photoFile != "") {
            Uri assetUri = Uri.parse(photoFile);
            if(assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // Extension including the dot, e.g. "owl.png" gives ".png", and "owl" gives "".
                String fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                // Wallpaper exports keep the asset's extension but take a fixed base name; a
                // missing name falls back to .jpg.
                if(forWallpaper) {
                    if(fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else if(fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileExtension = ".jpg";
                }

                File exportFolder;
                // Froyo added the public Pictures directory call; older releases build the same
                // path under the external storage root.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Owl Wallpapers");
                } else {
                    exportFolder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Owl Wallpapers");
                }

                if(!exportFolder.exists()) {
                    exportFolder.mkdirs();
                }

                String exportPath = exportFolder.getAbsolutePath();
                if(exportPath != null) {
                    exportPath = uniqueFilePath(exportPath, fileName, fileExtension);
                }

                File exportFile = null;
                if(exportPath != null) {
                    fileUri = Uri.parse(exportPath);
                    if(fileUri != null) {
                        exportFile = new File(fileUri.getPath());
                    }
                }

                if(exportFile != null) {
                    try {
                        // openFd works only on assets stored uncompressed in the package; a
                        // compressed asset throws IOException, which lands in the catch below.
                        AssetFileDescriptor descriptor = this.getResources().getAssets().openFd(photoFile);
                        copyAssetToFile(descriptor, exportFile);
                        // The scan broadcast lets the media scanner add the new image to the media
                        // store, which setWallpaper then queries by path.
                        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", fileUri);
                        this.sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

                return fileUri;
            }
        }

        return null;
    }

    // Appends a growing counter to the name until no file with that name exists in the folder.
    private static String uniqueFilePath(String folder, String name, String extension) {
        String result = name + extension;
        File file = new File(folder, result);

        int index;
        // Example: with wallpaper.png and wallpaper1.png present, the loop tries wallpaper1.png,
        // then wallpaper2.png, and stops there.
        for(index = 0; file.exists(); file = new File(folder, result)) {
            ++index;
            result = name + index + extension;
        }

        // Prefixed with the file scheme so the caller can parse it as a URI.
        return "file://" + folder + File.separator + result;
    }

    /**
     * Streams the asset into destFile in 8 KB chunks, creating or overwriting the file. Any read,
     * write or close error is printed and rethrown to the caller, and both streams are closed in
     * the finally block.
     */
    private static void copyAssetToFile(AssetFileDescriptor sourceAsset, File destFile) throws IOException {
        InputStream inStream = null;
        OutputStream outStream = null;

        try {
            byte[] buffer = new byte[8192];
            inStream = new BufferedInputStream(sourceAsset.createInputStream());
            outStream = new BufferedOutputStream(new FileOutputStream(destFile));

            int numReadBytes;
            // read returns -1 at end of stream; each write copies only the bytes actually read, so
            // a short last chunk adds no stray bytes.
            while((numReadBytes = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, numReadBytes);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(inStream != null) {
                    inStream.close();
                }

                if(outStream != null) {
                    outStream.close();
                }

            } catch (IOException closeError) {
                closeError.printStackTrace();
                throw closeError;
            }
        }
    }

    /**
     * Maps an adapter position to the asset path of its full-size photo, under the same folder
     * prefix the thumbnails use. A blank array entry yields the empty string, which callers treat
     * as a photo that cannot be shown. The index must lie within the array, or the lookup throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath(int index) {
        String CANNOT_BE_SHOWN = "";
        String[] photoAssets = this.getResources().getStringArray(R.array.Gallery176694_photo_files);
        return !CANNOT_BE_SHOWN.equals(photoAssets[index])?"Gallery176694/gallery_679070_623845_176694/" + photoAssets[index]:CANNOT_BE_SHOWN;
    }

    /**
     * Sets photo id as wallpaper. On Gingerbread and later, or when WallpaperFallback reports
     * chooser support, the photo is exported and matched to a media-store row by file path,
     * inserting one if none exists. It is then offered through an ATTACH_DATA chooser, so the user
     * picks the app that applies it. On older platforms the asset stream goes straight to
     * WallpaperManager.
     */
    private void setWallpaper(int id) {
        String assetPath;
        if(wallpaperEnabled) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.isChooserSupported()) {
                if(wallpaperEnabled) {
                    assetPath = this.getPhotoPath(id);
                    if(assetPath != "") {
                        Uri exportedUri = this.exportPhotoToGallery(id, wallpaperEnabled);
                        File imageFile = new File(exportedUri.getPath());
                        String imagePath = imageFile.getAbsolutePath();
                        // The scan broadcast runs asynchronously, so this lookup can miss a fresh
                        // file; the insert below then creates the row directly.
                        Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{imagePath}, null);
                        int imageId;
                        Uri contentUri = null;
                        if(cursor != null && cursor.moveToFirst()) {
                            imageId = cursor.getInt(cursor.getColumnIndex("_id"));
                            // Example: row id 42 gives the external images content URI with /42
                            // appended.
                            contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if(imageFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put("_data", imagePath);
                            contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }

                        if(cursor != null) {
                            cursor.close();
                        }

                        if(contentUri != null) {
                            Intent attachIntent = new Intent("android.intent.action.ATTACH_DATA");
                            attachIntent.setDataAndType(contentUri, "image/*");
                            attachIntent.putExtra("mimeType", "image/*");
                            // Read and write grants, so the receiving app may open the content URI.
                            attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(attachIntent, this.getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                this.startActivity(chooser);
                            } catch (ActivityNotFoundException notFound) {
                                // When no app accepts ATTACH_DATA, WallpaperFallback may supply
                                // its own handling in place of the chooser.
                                if(WallpaperFallback.hasFallback()) {
                                    WallpaperFallback.showFallback(this);
                                } else {
                                    // No app can take the image: set it as wallpaper directly.
                                    try {
                                        if(assetPath != "") {
                                            // Set before the write so the WALLPAPER_CHANGED
                                            // broadcast that follows is recognised as this
                                            // screen's.
                                            this.wallpaperPending = true;
                                            InputStream stream = this.getResources().getAssets().open(assetPath);
                                            WallpaperManager manager = WallpaperManager.getInstance(this);
                                            manager.setStream(stream);
                                            stream.close();
                                        }
                                    } catch (IOException e) {
                                        // The write failed, so no change broadcast is expected and
                                        // the flag is cleared.
                                        this.wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    } catch (NullPointerException e) {
                                        ;
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Platforms without chooser support skip the export and media store and write the
                // asset stream directly.
                assetPath = this.getPhotoPath(id);
                if(assetPath != "") {
                    try {
                        this.wallpaperPending = true;
                        InputStream stream = this.getResources().getAssets().open(assetPath);
                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                        wallpaperManager.setStream(stream);
                        stream.close();
                    } catch (IOException e) {
                        this.wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }

        }
    }

    /**
     * Opens the detail screen for position, passed in the index_position extra. The target class
     * is looked up by name at run time; if it cannot be found, nothing happens.
     */
    @Override
    public final void openPhotoContent(int position) {
        try {
            Class<?> contentClass = Class.forName("com.mivorio.dev623845.app679070.Gallery176694_Content");
            Intent contentIntent = new Intent(this, contentClass);
            // Reopening the detail screen reuses the existing one instead of stacking copies.
            contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            contentIntent.putExtra("index_position", position);
            ActivityStarter.start(this, contentIntent);
        } catch (ClassNotFoundException e) {
            ;
        }

    }

    @Override
    protected final boolean isActionBarEnabled() {
        return false;
    }

    @Override
    public final String[] getActivityClasses() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery176694_activity_title);
    }

    @Override
    protected final boolean checkAccess() {
        return adHelper.check(this, "none");
    }

    @Override
    protected final void setContentLayout() {
        this.setContentView(R.layout.photo_index_main);
    }

    @Override
    public final void refreshAds() {
        super.refreshAds();
        AdBanner.setup(this, this.findViewById(R.id.contentAdLayout), AdSize.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches the menu built by GridViewHolder: group 1 sets the wallpaper and group 3 shares,
     * both for the photo whose position is the item id. Group 2 is consumed without action, and
     * any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The item id carries the adapter position, and NO_POSITION means the holder had no
        // position. Such items go to the superclass.
        if(id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        } else {
            switch(item.getGroupId()) {
                case 1:
                    if(wallpaperEnabled) {
                        // Request code 2 is the one onRequestPermissionsResult handles for this
                        // flow; the rationale dialog's listener reads it from this field.
                        this.storagePermissionRequestCode = 2;
                        this.pendingMenuItemId = id;
                        // Without the grant, storage must be requested before exporting.
                        if(ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                            // When Android advises a rationale, a dialog explains first and
                            // PermissionRationaleListener requests the permission if the user
                            // confirms. Either way this selection returns now, and the wallpaper
                            // is set later from onRequestPermissionsResult.
                            if(ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                                String message = this.getString(R.string.file_save_permission_request);
                                PermissionRationaleListener listener = new PermissionRationaleListener(this);
                                (new android.support.v7.app.AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                            } else {
                                ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 2);
                            }

                            return true;
                        }

                        // Permission already granted, so the export proceeds at once.
                        this.setWallpaper(this.pendingMenuItemId);
                    }

                    return true;
                case 2:
                    return true;
                case 3:
                    if(shareEnabled) {
                        Intent chooser = null;
                        if(shareEnabled) {
                            Intent shareIntent = new Intent("android.intent.action.SEND");
                            // The stream extra is a content URI naming the asset path under the
                            // app's FileAssetProvider authority.
                            shareIntent.setType("image/jpeg");
                            String assetFile = this.getPhotoPath(id);
                            if(assetFile != "") {
                                shareIntent.putExtra("android.intent.extra.STREAM", Uri.parse("content://com.mivorio.dev623845.app679070.provider.FileAssetProvider/" + assetFile));
                                chooser = Intent.createChooser(shareIntent, this.getString(R.string.share_using));
                            }
                        }

                        if(chooser != null) {
                            this.startActivity(chooser);
                            return true;
                        }
                    }

                    return true;
                default:
                    return super.onContextItemSelected(item);
            }
        }
    }

    /**
     * Registers the wallpaper receiver for the activity's lifetime; onDestroy unregisters it.
     * Thumbnails are sized so at least three fit across the shorter display side, then widened so
     * the columns fill the width exactly.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filt = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
        this.registerReceiver(this.wallpaperReceiver, filt);
        if(this.columnCount == -1) {
            this.columnCount = LayoutSettings.getColumnCount(this);
        }

        this.initializeActivity();
        this.recyclerView = this.findViewById(R.id.recycler);
        if(this.recyclerView != null) {
            WindowManager windowManager = (WindowManager)this.getSystemService("window");
            Display display = windowManager.getDefaultDisplay();
            // Example: a 1080x1920 display gives min(360, 640) = 360, and 1080 / 360 = 3 columns.
            this.thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            this.spanCount = display.getWidth() / this.thumbnailSize;
            // Rounds the column count up when the width is not an exact multiple: width 1000 and
            // size 333 give 3.003, so 4 columns.
            if(this.spanCount < (double)display.getWidth() / this.thumbnailSize) {
                ++this.spanCount;
            }

            // Spreads the width evenly over the columns, e.g. 1000 / 4 = 250 pixels.
            this.thumbnailSize = display.getWidth() / this.spanCount;
            // The recycler's own size does not depend on adapter contents, so adapter changes need
            // not remeasure it.
            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutMode) {
                case 0:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);
            this.adapter = new Gallery176694.GridAdapter(this, this.thumbnailSize, this);
            if(this.layoutMode == 1) {
                // Only the grid layout gets gaps between cells.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            this.recyclerView.setAdapter(this.adapter);
        }

        AdBanner.setup(this, this.findViewById(R.id.contentAdLayout), AdSize.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; leaving the receiver registered would leak the
        // activity.
        this.unregisterReceiver(this.wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch(requestCode) {
            case 2:
                // An empty result means the request was interrupted.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes the selection stored before the permission request.
                    this.setWallpaper(this.pendingMenuItemId);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Supplies one cell per entry of the index-files array, each a thumbSize square. Holders
     * forward taps and context menus to the PhotoIndexListener given at construction.
     */
    public static final class GridAdapter extends RecyclerView.Adapter {
        private AdManager imageLoader = null;
        /**
         * Holds a string-array resource id, read once in the constructor to fill indexFiles.
         */
        int indexFilesId = R.array.Gallery176694_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] indexFiles;
        private int thumbSize;
        private PhotoIndexListener clickListener;

        public GridAdapter(Context context, int thumnailSize, PhotoIndexListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            // The object returned by AdManager.getInstance supplies the thumbnails through
            // loadBitmap.
            this.imageLoader = AdManager.getInstance(context);
            this.resources = context.getResources();
            this.indexFiles = this.resources.getStringArray(this.indexFilesId);
            this.thumbSize = thumnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return this.indexFiles.length;
        }

        @Override
        public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder viewHolder, int index) {
            GridAdapter.GridViewHolder holder = (GridAdapter.GridViewHolder)viewHolder;
            if(holder != null && holder.thumbnail != null) {
                // Thumbnails come from the index-files array, while getPhotoPath reads the
                // photo-files array, so positions must line up between the two resources.
                String imagePath = "Gallery176694/gallery_679070_623845_176694/" + this.indexFiles[index];
                ThumbnailCallback callback = new ThumbnailCallback(holder.thumbnail, imagePath);
                // The tag records the path this view is waiting for; a drawable available at once
                // clears it below.
                holder.thumbnail.setTag(imagePath);
                BitmapDrawable drawable = this.imageLoader.loadBitmap(imagePath, callback);
                if(drawable != null) {
                    holder.thumbnail.setImageDrawable(drawable);
                    holder.thumbnail.setTag(null);
                }
            }

        }

        @Override
        public final android.support.v7.widget.RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new GridAdapter.GridViewHolder(view, this.thumbSize, this.clickListener);
        }

        /**
         * Fixes each cell to a square of the given size and routes taps and long presses to the
         * listener by adapter position.
         */
        public static final class GridViewHolder extends android.support.v7.widget.RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoIndexListener clickListener;

            public GridViewHolder(View view, int thumnailSize, PhotoIndexListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // With both features off no context menu listener is set, so no menu appears.
                if(Gallery176694.wallpaperEnabled || Gallery176694.shareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                this.thumbnail = view.findViewById(R.id.thumbnail);
                if(this.thumbnail != null) {
                    this.thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumnailSize, thumnailSize));
                }

            }

            @Override
            public final void onClick(View view) {
                if(this.clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the adapter is
                    // updating; that value is passed on unchanged.
                    int index = this.getAdapterPosition();
                    this.clickListener.openPhotoContent(index);
                }

            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo info) {
                // The position becomes each item's id, read back by onContextItemSelected; group 1
                // means wallpaper and group 3 means share.
                int index = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery176694.wallpaperEnabled) {
                    menu.add(1, index, 0, R.string.photo_context_menu_wallpaper);
                }

                if(Gallery176694.shareEnabled) {
                    menu.add(3, index, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Listens for WALLPAPER_CHANGED and shows the success toast only when this activity made the
     * change, then clears the flag so later changes stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            if(Gallery176694.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery176694.this.wallpaperPending = false;
            }

        }
    }
}
