package com.obdarix.suspense365;

import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start here, where Robolectric plays Android: opens the launcher against the API server
 * that -Dapi.url names and prints what it shows. start.sh runs it; the test suite leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void launch() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestBase.await(main.progressDialog);
        System.out.println("== " + main.getTitle() + " ==");
        ListAdapter songs = main.songListView.getAdapter();
        for (int i = 0; songs != null && i < songs.getCount(); i++) {
            System.out.println(songs.getItem(i));
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        }
    }
}
