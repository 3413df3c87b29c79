/*
 * Checks how the video pager loads pages. Four videos go in as a parcelable list extra, and after
 * each move the set of page fragments held by the fragment manager is compared with the expected
 * window of ids. `pagesLoaded` reads the `item` argument each page was created with. Because a
 * `TreeSet` sorts the ids, the string comparison does not depend on fragment order.
 */
package com.ralvotor.whitelabel.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.disha.thedishaapp.R;
import com.ralvotor.whitelabel.entity.FabricationModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.TreeSet;

/** Fabrication videos: one pager page a video; moving on loads the page after the one shown. */
@RunWith(RobolectricTestRunner.class)
public class FabricationPagingTest {

    /** The videos whose pages the pager holds, by video id. */
    private static TreeSet<String> pagesLoaded(FabricationVideoPlayNewActivity activity) {
        TreeSet<String> ids = new TreeSet<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // `requireArguments` throws for a fragment without arguments, so every fragment the
            // manager holds must be a page built with an `item`.
            FabricationModel item = page.requireArguments().getParcelable("item");
            ids.add(item.getVideoId());
        }
        return ids;
    }

    @Test
    public void movingToTheNextVideoLoadsThePageAfterIt() {
        ArrayList<FabricationModel> videos = new ArrayList<>();
        // the page shown plays its video: a local clip
        String clip = FabricationPagingTest.class.getResource("/com/ralvotor/whitelabel/playlist-clip.mp4").toString();
        for (int i = 1; i <= 4; i++) {
            videos.add(new FabricationModel("fv-" + i, "http://127.0.0.1/cover" + i + ".jpg", "Video " + i,
                    clip, "2026-12-01", "http://127.0.0.1/v/" + i));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FabricationVideoPlayNewActivity.class)
                .putParcelableArrayListExtra("videos", videos);
        // `setup` takes the activity through create, start and resume; the idle below then runs
        // the pager's first page transaction.
        FabricationVideoPlayNewActivity activity = Robolectric.buildActivity(FabricationVideoPlayNewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(R.id.fabrication_view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        // At start only the shown page and the one after it exist, so the window is `fv-1` and
        // `fv-2`.
        assertEquals("[fv-1, fv-2]", pagesLoaded(activity).toString());

        // Passing `false` for smooth scroll makes the move complete at once; the idle then lets
        // the pager add and remove pages.
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        // At index 1, the pages on either side are kept, so `fv-3` is added and `fv-1` stays.
        assertEquals("[fv-1, fv-2, fv-3]", pagesLoaded(activity).toString());
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // At index 2, `fv-1` is two pages away and is dropped while `fv-4` is added, so three
        // pages stay loaded.
        assertEquals("[fv-2, fv-3, fv-4]", pagesLoaded(activity).toString());
    }
}
