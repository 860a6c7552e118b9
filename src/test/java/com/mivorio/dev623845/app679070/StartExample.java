/*
 * Starts the Gallery176694 screen under Robolectric, then prints its title and the item count its
 * grid's adapter reports; nothing is asserted.
 */
package com.mivorio.dev623845.app679070;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start: Robolectric, the host here, builds the launcher screen as Android does, and
 * this prints what its first screen shows. Surefire's patterns leave it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        // setupActivity takes the activity through create, start and resume, so its layout is
        // inflated before the recycler lookup below.
        Gallery176694 index = Robolectric.setupActivity(Gallery176694.class);
        RecyclerView grid = index.findViewById(R.id.recycler);
        System.out.println("Screen: " + index.getTitle());
        System.out.println("Thumbnails in the grid: " + grid.getAdapter().getItemCount());
    }
}
