package com.mivorio.dev623845.app679070;

import android.support.v4.content.FileProvider;

/**
 * The support library's FileProvider under the app's own name, declared in the manifest with the
 * authority package name + ".provider"; getUriForFile is FileProvider's own.
 */
public class FileProviderWrapper extends FileProvider {
}
