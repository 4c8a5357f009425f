/*
 * Drives the coin store and the premium follower store from the main screen and checks what the
 * user sees there. Each test starts from the main screen that openMain sets up. open() brings a
 * store up and waits until its list shows two packs before any row is read. Purchases go through
 * BillingProcessor, which the tests switch to paid with answerPaidForTest(true). Results are read
 * back from toasts and the coin label, while backend.answerCalls makes price loads fail and
 * AppUtils.showWebStore decides what the web store button does.
 */
package com.cymeto.tiktolikes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_MainActivity;
import com.cymeto.tiktolikes.Mahakal_Activity.Mahakal_StoreWebActivity;
import com.cymeto.tiktolikes.Mahakal_Helper.AppUtils;
import com.cymeto.tiktolikes.Mahakal_Helper.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class StoreTest extends AppTest {

    private Mahakal_MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = mainScreen();
    }

    /** The screen that button opens, once its packs are listed. */
    private View open(int button) throws Exception {
        // The premium store has no button of its own here, so it is reached by confirming the
        // notice instead.
        if (button == R.id.main_store) main.findViewById(button).performClick();
        else main.onNoticeConfirmed();
        // Idling the main looper runs the posted fragment transaction, so current(main) returns
        // the newly shown screen.
        shadowOf(Looper.getMainLooper()).idle();
        final View screen = current(main).getView();
        final RecyclerView packs = (RecyclerView) screen.findViewById(button == R.id.main_store ? R.id.store_rview : R.id.pre_store_rview);
        // Rows only exist after a layout pass, so each poll lays the list out again until both
        // packs have arrived from the price call.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                layOut(packs);
                return packs.getChildCount() == 2;
            }
        });
        return screen;
    }

    private static View pack(View screen, int listId, int position) {
        // Gives null instead of a view holder if the list has not been laid out, which is why it
        // is only used after open().
        return ((RecyclerView) screen.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void coinPacksAreBoughtOnlyWhenPaid() throws Exception {
        View store = open(R.id.main_store);
        View first = pack(store, R.id.store_rview, 0);
        assertEquals("500", text(first, R.id.cre_qty));
        assertEquals("$0.99 USD", text(first, R.id.cre_qty_value));
        // Billing still answers unpaid at this point, so the first click must end in the failure
        // toast.
        first.findViewById(R.id.cre_qty_submit).performClick();
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        BillingProcessor.answerPaidForTest(true);
        // Uses the second pack, so the coin total checked below comes from that pack's credits.
        pack(store, R.id.store_rview, 1).findViewById(R.id.cre_qty_submit).performClick();
        waitForToast("Coins successfully added");
        assertEquals("3500 Coins", coins(main));
    }

    @Test
    public void premiumFollowersAreOrderedForTheUserWhenPaid() throws Exception {
        // Clearing the toasts lets the null check below prove that opening the premium screen
        // shows none of its own.
        ShadowToast.reset();
        View premium = open(R.id.pre_buy_pp_mode);
        String username = PrefsHelper.getString("username", "");
        assertEquals("Username : " + username, text(premium, R.id.show_tt_username));
        assertNull(ShadowToast.getTextOfLatestToast());
        View first = pack(premium, R.id.pre_store_rview, 0);
        assertEquals("100 Followers", text(first, R.id.cre_qty));
        first.findViewById(R.id.cre_qty_submit).performClick();
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        BillingProcessor.answerPaidForTest(true);
        first.findViewById(R.id.cre_qty_submit).performClick();
        waitForToast("100 followers are on their way to @" + username);
    }

    @Test
    public void failedPriceLoadsEndTheWaitAndSpareALeftScreen() throws Exception {
        // A 500 answer makes the price load fail, and the wait must end with the error toast and a
        // closed progress dialog.
        backend.answerCalls(500);
        main.findViewById(R.id.main_store).performClick();
        waitForToast("Internal Server Issue");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Status 0 closes the connection, and each store is left for the earn screen before that
        // failure comes back; the loop passes if its handling does not crash.
        backend.answerCalls(0);
        for (int button : new int[] {R.id.main_store, R.id.pre_buy_pp_mode}) {
            if (button == R.id.main_store) main.findViewById(button).performClick();
            else main.onNoticeConfirmed();
            main.getSupportFragmentManager().executePendingTransactions();
            main.findViewById(R.id.main_earn).performClick();
            main.getSupportFragmentManager().executePendingTransactions();
            // The failure arrives after the screen was left.
            waitForCalls();
        }
    }

    @Test
    public void webStoreOpensOnlyWhenTheSettingsSaySo() throws Exception {
        // Each pair holds the button that opens a screen and then the web store button on that
        // screen; the premium screen uses the same id for both.
        int[][] screens = {{R.id.main_store, R.id.buy_pp_mode}, {R.id.pre_buy_pp_mode, R.id.pre_buy_pp_mode}};
        for (int[] screen : screens) {
            AppUtils.showWebStore = 1;
            open(screen[0]).findViewById(screen[1]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            Mahakal_StoreWebActivity web = Robolectric.buildActivity(Mahakal_StoreWebActivity.class, intent).setup().get();
            // The web activity's WebView is the first child of its content view, and it must load
            // the backend's store page with the English locale.
            assertEquals(backend.url() + "store?locale=en", shadowOf((WebView) ((android.view.ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl());
            AppUtils.showWebStore = 0;
            // With the setting off, the web store button is hidden on a freshly opened screen.
            assertEquals(View.GONE, open(screen[0]).findViewById(screen[1]).getVisibility());
        }
    }
}
