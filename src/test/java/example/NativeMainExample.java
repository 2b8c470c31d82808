/*
 * Starts NativeMainActivity from a plain host Activity for an order on the StandIn server, builds
 * the screen from the intent that start recorded, waits for the fragment's rows and prints the
 * amount and each row. It then taps the row reading Other methods and waits for the next started
 * activity, printing its class and url extra.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sfhw.yapsdk.yap.model.TranOdr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import payment.sdk.core.tran.pay.PayController;
import testutil.StandIn;
import tran.lib.core.ui.mvp.nativemain.NativeMainActivity;
import tran.lib.core.ui.mvp.nativemain.NativeMainFragment;

/**
 * The host app's part: starts the SDK's native main screen for an order against the stand-in
 * server, prints its rows, taps "Other methods" and prints what opened.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeMainExample {

    @Test
    public void run() throws Exception {
        System.out.println("stand-in server: " + StandIn.server().url());
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The time in the id gives each run a new order id.
        TranOdr order = StandIn.order("example-" + System.currentTimeMillis(), "9876543210");
        // The listener only prints the error code and message.
        NativeMainActivity.start(game, order, (PayController.ResultListener) (error, odrId) ->
                System.out.println("pay error " + error.code + ": " + error.msg));

        Intent start = shadowOf(game).getNextStartedActivity();
        NativeMainActivity screen = Robolectric.buildActivity(NativeMainActivity.class, start).setup().get();
        // The activity adds one fragment, so index 0 is the NativeMainFragment.
        NativeMainFragment fragment = (NativeMainFragment) screen.getFragmentManager().getFragments().get(0);
        RecyclerView rows = fragment.recyclerView;
        StandIn.await(() -> rows.getChildCount() > 0);
        System.out.println(fragment.amountView.getText());
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("  row: " + ((TextView) rows.getChildAt(i)).getText());
        }

        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i)).getText().toString().equals("Other methods")) {
                rows.getChildAt(i).performClick();
            }
        }
        Intent[] opened = new Intent[1];
        // The one-element array lets the lambda keep the intent it found; polling stops at the
        // first started activity.
        StandIn.await(() -> (opened[0] = shadowOf(screen).getNextStartedActivity()) != null);
        System.out.println("tapped Other methods, opened " + opened[0].getComponent().getShortClassName()
                + " with " + opened[0].getStringExtra("url"));
    }
}
