/*
 * Robolectric tests open the Sedan category's detail screen and its full-detail screen, first with
 * the server down and then against the backend. The know-more link on the detail screen starts the
 * full-detail screen, whose features, questions and image slider are then checked. The slider's
 * dots must follow the current page, and its first image must load once the slider is laid out.
 * Destroying the screen must lower the count that the timers helper returns.
 */
package com.weltevex.www.TMTCustomer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltevex.www.TMTCustomer.Activity.VehicleDetail;
import com.weltevex.www.TMTCustomer.Activity.VehicleFullDetail;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A vehicle category's details and full details. */
@RunWith(RobolectricTestRunner.class)
public class VehicleTest {

    @Before
    public void setUp() {
        // Every test here runs signed in as the seeded user.
        AppRun.device();
        AppRun.signIn(AppRun.SEED_USER, AppRun.SEED_PASSWORD, AppRun.SEED_MOBILE);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int dot(LinearLayout dots, int i) {
        // Returns the drawable resource that the dot's image was created from. Active and
        // non-active dots are told apart by that resource id.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    /** The slider's page timers running in this JVM. */
    private static long timers() {
        // java.util.Timer names its threads Timer- followed by a number by default. Other timers
        // in the JVM are counted as well, which is why the test only asserts a drop.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-") && t.isAlive()).count();
    }

    @Test
    public void knowMoreShowsFeaturesQuestionsAndASliderWhoseDotsFollowThePage() throws Exception {
        // as Dashboard's Vehicle_adapter opens it for the Sedan row
        Intent sedan = new Intent(RuntimeEnvironment.getApplication(), VehicleDetail.class)
                .putExtra("vehicle_id", "2").putExtra("vehicle_lat", "26.905").putExtra("vehicle_lng", "75.798");
        // Both screens are opened first with the server down. Each must toast the no-connection
        // text and close its progress dialog.
        AppRun.serverDown(true);
        try {
            for (Class<? extends Activity> screen : List.of(VehicleDetail.class, VehicleFullDetail.class)) {
                // A copy of the Sedan intent, retargeted to each screen in turn, keeps the same
                // extras.
                AppRun.open(screen, new Intent(sedan).setClass(RuntimeEnvironment.getApplication(), screen));
                // String.valueOf turns a missing toast into the text "null" instead of throwing,
                // so the wait simply keeps polling.
                AppRun.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("No Internet Connection Found"));
                assertFalse(AppRun.latestDialog().isShowing());
                // The toast is reset so that the next screen's own toast is the one checked.
                ShadowToast.reset();
            }
        } finally {
            AppRun.serverDown(false);
        }
        VehicleDetail detail = AppRun.open(VehicleDetail.class, sedan);
        AppRun.waitFor(() -> text(detail, R.id.vehicle_name).equals("Sedan"));
        assertEquals("4 Seats", text(detail, R.id.vehicle_seat));

        detail.findViewById(R.id.tv_know_more).performClick();
        // The screen is built through an ActivityController rather than AppRun.open, so the test
        // can later pause, stop and destroy it.
        ActivityController<VehicleFullDetail> shown = Robolectric.buildActivity(VehicleFullDetail.class, shadowOf(detail).getNextStartedActivity()).setup();
        Activity full = shown.get();
        AppRun.waitFor(() -> text(full, R.id.feature_5).length() > 0);
        assertEquals("Sedan", text(full, R.id.vehicle_name));
        assertEquals("Air conditioned", text(full, R.id.feature_1));
        assertEquals("Verified drivers", text(full, R.id.feature_5));
        RecyclerView faq = full.findViewById(R.id.recycler_view);
        // Sedan has three questions. The slider below has three pages, with one dot per page.
        assertEquals(3, faq.getAdapter().getItemCount());
        assertEquals("Can I take a Sedan to the airport?", ((TextView) AppRun.row(faq, 0).findViewById(R.id.question)).getText().toString());

        ViewPager slider = full.findViewById(R.id.viewPager);
        LinearLayout dots = full.findViewById(R.id.SliderDots);
        assertEquals(3, slider.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertEquals(R.drawable.active, dot(dots, 0));
        // Moving to page 2 must make dot 0 non-active and dot 2 active.
        slider.setCurrentItem(2);
        assertEquals(R.drawable.non_active, dot(dots, 0));
        assertEquals(R.drawable.active, dot(dots, 2));

        // A ViewPager creates its page views only when it is measured and laid out, here at 1080
        // by 600 pixels, so the first page's image can then load.
        slider.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 600);
        ImageView page = slider.getChildAt(0).findViewById(R.id.imageView);
        // The wait ends once the page shows a bitmap 64 pixels wide.
        AppRun.waitFor(() -> page.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth() == 64);

        // The timer count is taken before teardown. Destroying the screen must end at least one
        // timer thread.
        long timers = timers();
        shown.pause().stop().destroy();
        AppRun.waitFor(() -> timers() < timers);
    }
}
