/*
 * Lets the index grid report a tap by the tapped cell's position.
 */
package com.mivorio.dev623845.app679070;

/** Told by the photo index grid which cell was tapped. */
public interface PhotoIndexListener {
    void openPhotoContent(int position);
}
