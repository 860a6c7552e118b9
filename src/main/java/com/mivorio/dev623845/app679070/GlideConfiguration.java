package com.mivorio.dev623845.app679070;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration
  implements com.bumptech.glide.d.a
{
  public final void a(GlideBuilder builder)
  {
    // Prefers ARGB_8888 decoding, four bytes per pixel.
    builder.g = DecodeFormat.PREFER_ARGB_8888;
  }
}
