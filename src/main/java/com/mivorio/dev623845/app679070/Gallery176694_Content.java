/*
 * Shows one gallery's photos from the app assets in a swipeable pager, and lets the user share the
 * current photo or set it as wallpaper. The photo list is a string array resource. getPhotoPath
 * and the pager adapter both prefix each entry with the gallery's asset folder and index it by
 * pager position. A wallpaper request first passes checkStoragePermission; on newer devices the
 * asset is then copied into the public Pictures folder and registered with the media store before
 * a chooser opens. A registered receiver confirms success while wallpaperPending is set, and
 * caption visibility is kept across pages and saved in the instance state.
 */
package com.mivorio.dev623845.app679070;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery176694_Content
  extends MivorioActivity
  implements ViewPager.OnPageChangeListener
{
  /**
   * Shared by every instance of this activity; checkAccess passes it this activity and "none".
   */
  private static MivorioActivity.AccessChecker accessChecker = new MivorioActivity.AccessChecker();
  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  int pendingIndex = -1;
  private boolean restorePosition = true;
  /**
   * When DeviceCapabilities reports no wallpaper support, this hides both wallpaper menu entries
   * and makes setAsWallpaper do nothing.
   */
  private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
  /**
   * Set just before the wallpaper is written and cleared on failure or by the receiver, so only
   * wallpaper changes started here show the success toast.
   */
  private boolean wallpaperPending = false;
  /**
   * Starts from captionsEnabled; onCreate replaces it with the saved value when there is one.
   */
  private boolean captionsVisible = captionsEnabled;
  /**
   * Stays null until onCreate, and each fragment built by getItem receives it.
   */
  private AdManager imageLoader = null;
  /**
   * Set to 2 by checkStoragePermission and read by the rationale dialog's listener, matching the
   * case in onRequestPermissionsResult.
   */
  private int storagePermissionRequestCode;
  
  private Uri copyAssetToPictures(int index, boolean forWallpaper)
  {
    Uri result = null;
    File imageFile = null;
    String photoPath = getPhotoPath(index);
    if (photoPath != "")
    {
      Uri assetUri = Uri.parse(photoPath);
      if (assetUri != null)
      {
        String fileExtension = null;
        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its dot: "owl.png" gives ".png", and "owl" gives "".
        fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
        // The wallpaper case keeps the asset's extension but renames the file; an empty asset name
        // falls back to wallpaper.jpg.
        if (forWallpaper)
        {
          if ((fileName != null) && (!"".equals(fileName)))
          {
            fileExtension = fileName.lastIndexOf(".") < 0 ? "" : fileName.substring(fileName.lastIndexOf("."));
            fileName = "wallpaper";
          }
          else
          {
            fileName = "wallpaper";
            fileExtension = ".jpg";
          }
        }
        else if ((fileName == null) || ("".equals(fileName)))
        {
          fileName = "image";
          fileExtension = ".jpg";
        }
        File imageFolder = null;
        // Both branches end in the same folder name; only the way the Pictures root is found
        // differs by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
          imageFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Owl Wallpapers");
        } else {
          imageFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Owl Wallpapers");
        }
        // mkdirs also creates missing parents. Its result is not checked, so a folder that can't
        // be made shows up as an IOException from the copy below.
        if (!imageFolder.exists()) {
          imageFolder.mkdirs();
        }
        String imageFolderPath = imageFolder.getAbsolutePath();
        String imageFilePath = null;
        if (imageFolderPath != null) {
          imageFilePath = uniqueFilePath(imageFolderPath, fileName, fileExtension);
        }
        if (imageFilePath != null)
        {
          // The uri is assigned before the copy, so it is returned even when the copy throws; the
          // failure is shown.
          result = Uri.parse(imageFilePath);
          if (result != null) {
            imageFile = new File(result.getPath());
          }
        }
        if (imageFile != null) {
          try
          {
            AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(photoPath);
            copyAssetToFile(assetDescriptor, imageFile);
            // The scan request lets the media store learn about the file, which the _data query in
            // setAsWallpaper depends on.
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", result));
          }
          catch (IOException e)
          {
            e.printStackTrace();
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
    }
    return result;
  }
  
  // Appends 1, 2, ... to the base name until no file of that name exists.
  private static String uniqueFilePath(String directory, String baseName, String extension)
  {
    String fileName = baseName + extension;
    File file = new File(directory, fileName);
    for (int index = 1; file.exists(); index++)
    {
      fileName = baseName + index + extension;
      file = new File(directory, fileName);
    }
    return "file://" + directory + File.separator + fileName;
  }
  
  /**
   * An index outside the adapter range is ignored, which lets onPageScrolled pass position + 1 on
   * the last page. instantiateItem returns the existing fragment or builds one through getItem,
   * and records it in the adapter's fragments map either way.
   */
  private void setFragmentCaptions(int index, boolean enabled, boolean animate)
  {
    if ((index >= 0) && (index < pagerAdapter.getCount()))
    {
      PhotoViewerFragment pvFragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, index);
      if (pvFragment != null) {
        pvFragment.setCaptionsVisible(enabled, animate);
      }
    }
  }
  
  /**
   * Streams the asset to the destination in 8 KB chunks. Any IOException, from copying or closing,
   * is printed and rethrown, so copyAssetToPictures shows its failure toast.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFd, File destination)
    throws IOException
  {
    BufferedInputStream in = null;
    BufferedOutputStream out = null;
    try
    {
      byte[] buf = new byte[8192];
      in = new BufferedInputStream(assetFd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(destination));
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
      throw e;
    }
    finally
    {
      try
      {
        if (in != null) {
          in.close();
        }
        if (out != null) {
          out.close();
        }
      }
      catch (IOException closeException)
      {
        closeException.printStackTrace();
        throw closeException;
      }
    }
  }
  
  /**
   * The asset is copied into the app's private files dir and exposed through the FileProvider
   * authority packageName + ".provider", so the receiving app gets a content uri it can read.
   * Returns null when sharing is off, the index has no photo, or any step throws.
   */
  private Intent createShareIntent(int index)
  {
    if (shareEnabled)
    {
      Intent shareIntent = new Intent("android.intent.action.SEND");
      shareIntent.setType("image/*");
      String imageFilePath = getPhotoPath(index);
      if (imageFilePath != "")
      {
        String extension = imageFilePath.lastIndexOf(".") < 0 ? "" : imageFilePath.substring(imageFilePath.lastIndexOf("."));
        // Example: "a/b/owl.png" becomes "123456789.png" in the app's private files dir, a new
        // name for each share; "a/b/owl" becomes "123456789".
        String fileName = System.currentTimeMillis() + extension;
        File file = new File(getFilesDir(), fileName);
        try
        {
          InputStream inputStream = getAssets().open(imageFilePath);
          byte[] buf = new byte[1024];
          FileOutputStream outputStream = new FileOutputStream(file);
          int read;
          // Copies in 1 KB reads until read returns -1 at end of stream.
          while ((read = inputStream.read(buf, 0, 1024)) > 0) {
            outputStream.write(buf, 0, read);
          }
          outputStream.close();
          inputStream.close();
          Uri photoUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", file);
          // Lets the chosen app read the shared uri.
          shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
          shareIntent.putExtra("android.intent.extra.STREAM", photoUri);
          return shareIntent;
        }
        catch (Exception e)
        {
          // Every exception, including one from getUriForFile, becomes null, so the menu handlers
          // start nothing.
          return null;
        }
      }
    }
    return null;
  }
  
  /**
   * Wraps the share intent in a chooser titled share_using; a null share intent gives null.
   */
  private Intent createShareChooser(int index)
  {
    if (shareEnabled)
    {
      Intent shareIntent = createShareIntent(index);
      if (shareIntent != null)
      {
        Intent chooser = Intent.createChooser(shareIntent, getString(R.string.share_using));
        return chooser;
      }
    }
    return null;
  }
  
  /**
   * Example: entry "owl.jpg" gives "Gallery176694/gallery_679070_623845_176694/owl.jpg". An index
   * out of range or an empty entry gives "", which every caller checks before use.
   */
  private String getPhotoPath(int index)
  {
    Resources resources = getResources();
    String[] imagePaths = resources.getStringArray(R.array.Gallery176694_photo_files);
    if ((index >= 0) && (index < imagePaths.length) && (!"".equals(imagePaths[index]))) {
      return "Gallery176694/gallery_679070_623845_176694/" + imagePaths[index];
    }
    return "";
  }
  
  /**
   * Takes one of two routes. Below Gingerbread, when WallpaperFallback reports no chooser support,
   * the asset is streamed straight into WallpaperManager. Otherwise the asset is copied to
   * Pictures, its media store row is found or inserted, and an ATTACH_DATA chooser is started. If
   * no activity handles the chooser, the WallpaperFallback screen is shown when there is one, and
   * otherwise the direct stream is used.
   */
  private void setAsWallpaper(int index)
  {
    if (wallpaperEnabled) {
      if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperFallback.isChooserSupported()))
      {
        String path = getPhotoPath(index);
        if (path != "") {
          try
          {
            // The flag is set before setStream so the WALLPAPER_CHANGED broadcast that the write
            // triggers finds it true.
            wallpaperPending = true;
            InputStream bitmapStream = getResources().getAssets().open(path);
            WallpaperManager wm = WallpaperManager.getInstance(this);
            wm.setStream(bitmapStream);
            bitmapStream.close();
          }
          catch (IOException e)
          {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
          }
        }
      }
      else if (wallpaperEnabled)
      {
        String path = getPhotoPath(index);
        if (path != "")
        {
          // wallpaperEnabled is true in this branch, so the copy is always named as a wallpaper.
          Uri photoUri = copyAssetToPictures(index, wallpaperEnabled);
          File photoFile = new File(photoUri.getPath());
          String photoFilePath = photoFile.getAbsolutePath();
          Uri photoContentUri = null;
          // Looks up an existing media store row for the copied file's path. For example, _id 42
          // gives EXTERNAL_CONTENT_URI/42.
          Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { "_id" }, "_data=? ", new String[] { photoFilePath }, null);
          if ((cursor != null) && (cursor.moveToFirst()))
          {
            int imageId = cursor.getInt(cursor.getColumnIndex("_id"));
            photoContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
          }
          else if (photoFile.exists())
          {
            ContentValues values = new ContentValues();
            values.put("_data", photoFilePath);
            photoContentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
          }
          if (cursor != null) {
            cursor.close();
          }
          if (photoContentUri != null)
          {
            Intent wallpaperIntent = new Intent("android.intent.action.ATTACH_DATA");
            wallpaperIntent.setDataAndType(photoContentUri, "image/*");
            wallpaperIntent.putExtra("mimeType", "image/*");
            // Grants read and write access to the content uri to the receiving app.
            wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Intent chooser = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));
            // The chooser is started in a new task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try
            {
              startActivity(chooser);
            }
            catch (ActivityNotFoundException noActivityFound)
            {
              if (WallpaperFallback.hasFallback())
              {
                WallpaperFallback.showFallback(this);
              }
              else
              {
                try
                {
                  if (path != "")
                  {
                    try
                    {
                      wallpaperPending = true;
                      InputStream bitmapStream = getResources().getAssets().open(path);
                      WallpaperManager wm = WallpaperManager.getInstance(this);
                      wm.setStream(bitmapStream);
                      bitmapStream.close();
                    }
                    catch (IOException e)
                    {
                      wallpaperPending = false;
                      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                  }
                }
                catch (NullPointerException e) {}
              }
            }
          }
        }
      }
    }
  }
  
  /**
   * Restores caption state, defaulting to true when a saved bundle lacks the key. It registers the
   * wallpaper receiver, which onDestroy unregisters, and sets up the pager and adapter. When the
   * intent carries "index_position", the pager opens on that page; the default -1 leaves it on the
   * first page.
   */
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    initializeActivity();
    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
    imageLoader = AdManager.getInstance(this);
    IntentFilter intentFilter = new IntentFilter("android.intent.action.WALLPAPER_CHANGED");
    registerReceiver(wallpaperChangedReceiver, intentFilter);
    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = findViewById(R.id.pager);
    // Converts 16 dp to pixels, so on a 2.0 density screen this is 32.
    pager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0F, getResources().getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);
    if (restorePosition)
    {
      Bundle extras = getIntent().getExtras();
      int position = -1;
      if (extras != null) {
        position = extras.getInt("index_position", -1);
      }
      if (position != -1) {
        // false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(position, false);
      }
    }
    AdBanner.setup(this, findViewById(R.id.contentAdLayout), AdSize.Placement.CONTENT);
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    unregisterReceiver(wallpaperChangedReceiver);
  }
  
  /**
   * Reads the caption flag again before the base class restores views and fragments.
   */
  protected void onRestoreInstanceState(Bundle savedInstanceState)
  {
    if (savedInstanceState != null) {
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
    if (outState != null) {
      outState.putBoolean("CaptionState", captionsVisible);
    }
  }
  
  /**
   * Menu groups carry the action: group 1 is wallpaper and group 3 is share, and every item has id
   * 0. onContextItemSelected switches on the group id.
   */
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
  {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, 0, 0, R.string.photo_context_menu_share);
    }
  }
  
  /**
   * Every action applies to the pager's current page. Group 2 is consumed without doing anything.
   */
  public boolean onContextItemSelected(MenuItem item)
  {
    int itemId = pager.getCurrentItem();
    if (itemId != -1) {
      switch (item.getGroupId())
      {
      case 1: 
        if (wallpaperEnabled) {
          checkStoragePermission();
        }
        break;
      case 2: 
        break;
      case 3: 
        if (shareEnabled)
        {
          Intent shareIntent = createShareChooser(itemId);
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        break;
      default: 
        return super.onContextItemSelected(item);
      }
    } else {
      return super.onContextItemSelected(item);
    }
    return true;
  }
  
  /**
   * Removes the captions and wallpaper items when those features are off. The share item is added
   * here with id R.id.share so onOptionsItemSelected can match it, and it is given an icon.
   */
  public boolean onCreateOptionsMenu(Menu menu)
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if ((menu != null) && 
      (!captionsEnabled)) {
      menu.removeItem(R.id.captions);
    }
    if ((menu != null) && 
      (!wallpaperEnabled)) {
      menu.removeItem(R.id.set_as_wallpaper);
    }
    if (shareEnabled)
    {
      MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if (shareItem != null)
      {
        // Keeps share in the action bar.
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (shareItem != null)
        {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }
  
  /**
   * Toggling captions animates the change only on the current page. Other live pages switch at
   * once through the adapter's weak references, skipping any that were cleared. Pages built later
   * pick up the new state from getItem or onPageSelected.
   */
  public boolean onOptionsItemSelected(MenuItem item)
  {
    switch (item.getItemId())
    {
    case R.id.share: 
      Intent shareIntent = createShareChooser(pager.getCurrentItem());
      if (shareIntent != null) {
        startActivity(shareIntent);
      }
      return true;
    case R.id.captions: 
      captionsVisible = !captionsVisible;
      int currentPosition = pager.getCurrentItem();
      setFragmentCaptions(currentPosition, captionsVisible, true);
      for (int i = 0; i < pagerAdapter.getCount(); i++)
      {
        Fragment fragment = null;
        WeakReference<Fragment> reference = pagerAdapter.fragments.get(i);
        if (reference != null) {
          fragment = reference.get();
        }
        PhotoViewerFragment pvFragment = (PhotoViewerFragment)fragment;
        if ((i != currentPosition) && (pvFragment != null)) {
          pvFragment.setCaptionsVisible(captionsVisible, false);
        }
      }
      return true;
    case R.id.set_as_wallpaper: 
      checkStoragePermission();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
  
  /**
   * With the storage permission already granted, it goes straight to setAsWallpaper on the current
   * page. Otherwise it requests the permission with code 2, first showing a rationale dialog when
   * the system asks for one. The outcome arrives in onRequestPermissionsResult.
   */
  private void checkStoragePermission()
  {
    storagePermissionRequestCode = 2;
    // Writing into the public Pictures folder needs WRITE_EXTERNAL_STORAGE.
    if (ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)
    {
      if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.WRITE_EXTERNAL_STORAGE"))
      {
        String rationaleText = getString(R.string.file_save_permission_request);
        DialogInterface.OnClickListener dialogClick = new DialogInterface.OnClickListener()
        {
          public final void onClick(DialogInterface dialog, int which)
          {
            switch (which)
            {
            // The same listener handles both buttons, so the negative one does nothing.
            case DialogInterface.BUTTON_POSITIVE: 
              ActivityCompat.requestPermissions(Gallery176694_Content.this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, storagePermissionRequestCode);
              break;
            }
          }
        };
        new android.support.v7.app.AlertDialog.Builder(this).setMessage(rationaleText).setPositiveButton(android.R.string.ok, dialogClick).setNegativeButton(android.R.string.cancel, dialogClick).create().show();
      }
      else
      {
        ActivityCompat.requestPermissions(this, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, 2);
      }
    }
    else {
      setAsWallpaper(pager.getCurrentItem());
    }
  }
  
  /**
   * Only code 2 is handled here. A denial, or an empty result from a cancelled request, does
   * nothing.
   */
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    switch (requestCode)
    {
    case 2: 
      if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
        setAsWallpaper(pager.getCurrentItem());
      }
      break;
    default: 
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }
  
  /**
   * As an inner class it reads and clears the activity's wallpaperPending, so each pending set
   * produces at most one toast.
   */
  private final class WallpaperChangedReceiver
    extends BroadcastReceiver
  {
    private WallpaperChangedReceiver() {}
    
    public final void onReceive(Context context, Intent intent)
    {
      if (wallpaperPending)
      {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
  
  @Override
  protected final boolean isActionBarEnabled()
  {
    return true;
  }
  
  /**
   * Applies the current caption state to the newly selected page without animation.
   */
  public final void onPageSelected(int position)
  {
    pager.e = null;
    setFragmentCaptions(position, captionsVisible, false);
  }
  
  public final void onPageScrollStateChanged(int state) {}
  
  /**
   * Mid-swipe, both the page at position and the next one are on screen, so both get the current
   * caption state. position + 1 past the end is ignored by setFragmentCaptions.
   */
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
    setFragmentCaptions(position, captionsVisible, false);
    setFragmentCaptions(position + 1, captionsVisible, false);
  }
  
  @Override
  public final String[] getActivityClasses()
  {
    return getResources().getStringArray(R.array.activity_000_classes);
  }
  
  @Override
  protected final String getActivityType()
  {
    return "Photo";
  }
  
  @Override
  protected final String getActivityTitle()
  {
    return getString(R.string.Gallery176694_activity_title);
  }
  
  @Override
  protected final boolean checkAccess()
  {
    return accessChecker.check(this, "none");
  }
  
  @Override
  protected final void setContentLayout()
  {
    setContentView(R.layout.photo_main);
  }
  
  /**
   * Maps the two unpinned detail styles to their pinned counterparts and returns any other style
   * unchanged.
   */
  @Override
  protected final int getThemeStyle()
  {
    int styleId = super.getThemeStyle();
    if (styleId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      styleId = R.style.DetailOverrides_PinnedWithBackgroundImage;
    } else if (styleId == R.style.DetailOverrides_UnpinnedNoImage) {
      styleId = R.style.DetailOverrides_PinnedNoImage;
    }
    return styleId;
  }
  
  /**
   * After the base refresh, the content banner is set up again with the same call onCreate uses.
   */
  @Override
  public final void refreshAds()
  {
    super.refreshAds();
    AdBanner.setup(this, findViewById(R.id.contentAdLayout), AdSize.Placement.CONTENT);
  }
  
  /**
   * The fragments map holds weak references by position, so the activity can reach live fragments
   * without keeping destroyed ones in memory.
   */
  public final class PhotoPagerAdapter
    extends FragmentStatePagerAdapter
  {
    Map<Integer, WeakReference<Fragment>> fragments = new HashMap<>();
    
    public PhotoPagerAdapter(FragmentManager fragmentManager)
    {
      super(fragmentManager);
    }
    
    /**
     * The count comes from the file array only. getItem indexes the title and caption arrays by
     * the same position, so each needs at least as many entries.
     */
    public final int getCount()
    {
      Resources resources = getResources();
      String[] imageFiles = resources.getStringArray(R.array.Gallery176694_photo_files);
      return imageFiles.length;
    }
    
    public final Fragment getItem(int position)
    {
      Resources resources = getResources();
      if (resources != null)
      {
        String[] imageFiles = resources.getStringArray(R.array.Gallery176694_photo_files);
        String[] imageTitles = resources.getStringArray(R.array.Gallery176694_photo_titles);
        String[] imageCaptions = resources.getStringArray(R.array.Gallery176694_photo_captions);
        if ((imageFiles != null) && (imageTitles != null) && (imageCaptions != null))
        {
          String imageFile = "Gallery176694/gallery_679070_623845_176694/" + imageFiles[position];
          String imageTitle = imageTitles[position];
          String imageCaption = imageCaptions[position];
          // Passing the current captionsVisible makes a newly built page match the latest toggle.
          return PhotoViewerFragment.newInstance(imageFile, imageTitle, imageCaption, captionsVisible, imageLoader);
        }
        return null;
      }
      return null;
    }
    
    /**
     * Clears the stored reference but leaves its key in the map, so later lookups find an empty
     * reference.
     */
    public final void destroyItem(ViewGroup container, int position, Object object)
    {
      super.destroyItem(container, position, object);
      WeakReference<Fragment> frag = fragments.get(position);
      if (frag != null) {
        frag.clear();
      }
    }
    
    /**
     * Replaces any older reference for the position with the fragment returned now. The cast
     * relies on getItem building only PhotoViewerFragment pages.
     */
    public final Object instantiateItem(ViewGroup container, int position)
    {
      Object instantiated = super.instantiateItem(container, position);
      if (instantiated != null)
      {
        PhotoViewerFragment fragment = (PhotoViewerFragment)instantiated;
        WeakReference<Fragment> frag = fragments.get(position);
        if (frag != null) {
          frag.clear();
        }
        fragments.put(position, new WeakReference<>(fragment));
      }
      return instantiated;
    }
  }
}
