/*
 * Configures Glide through its module interface to prefer decoding images as full ARGB_8888 color,
 * and registers no extra components.
 */
package com.mivorio.dev623845.app679070;

import android.content.Context;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
  implements com.bumptech.glide.module.GlideModule
{
  public final void applyOptions(Context context, GlideBuilder builder)
  {
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  public final void registerComponents(Context context, Glide glide) {}
}
