/*
 * Drives the shopping cart screen after logging in through ShopTest: it taps the plus and minus
 * buttons on list rows and reads back the visible rows, counts and totals. Each tap settles, so
 * the server's reply has redrawn the list before the next check. The tests rely on the seeded cart
 * rows and on the stored session the login leaves behind.
 */
package com.synerel.housekeeper.bbcz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.synerel.housekeeper.bbcz.activity.ConfirmationOrderActivity;
import com.synerel.housekeeper.bbcz.activity.ShoppingCartActivity;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The cart, changed through the stand-in server, which sums it from its rows. */
public class CartTest extends AppTestBase {

    private static List<String> texts(ShoppingCartActivity cart) {
        return visibleTexts(cart.getWindow().getDecorView());
    }

    /**
     * row is a ListView child index. It matches the data position only while the list is scrolled
     * to the top.
     */
    private static void tap(ShoppingCartActivity cart, int row, int button) {
        ListView list = cart.findViewById(R.id.listview_shoppcart);
        list.getChildAt(row).findViewById(button).performClick();
        settle();
    }

    @Test
    public void cartShowsRowsAndTotalsChangesThemAndChecksOut() {
        ShopTest.login();
        ShoppingCartActivity cart = launch(ShoppingCartActivity.class);
        // The totals follow from the rows: 2 × 2.00 + 1 × cola + 3 × 25.90 = 97.60 for 6 items,
        // which puts the cola row at 15.90.
        assertTrue(texts(cart).toString(), texts(cart).containsAll(Arrays.asList("农夫山泉饮用天然水550ml", "￥2.00",
                "2", "可口可乐330ml*6", "高露洁牙膏三支装", "￥25.90", "3", "共6件商品", "￥97.60")));

        // One more of the 2.00 item in row 0 gives 7 items and 97.60 + 2.00 = 99.60.
        tap(cart, 0, R.id.cart_plus_btn);
        assertTrue(texts(cart).toString(), texts(cart).containsAll(Arrays.asList("共7件商品", "￥99.60")));
        assertEquals("3", ((android.widget.TextView) ((ListView) cart.findViewById(R.id.listview_shoppcart))
                .getChildAt(0).findViewById(R.id.cart_goods_num)).getText().toString());

        // Checking out must start the order confirmation with type 2 in its extras.
        cart.findViewById(R.id.cart_shopp_moular).performClick();
        assertEquals(2, ShopTest.next(cart, ConfirmationOrderActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void minusTakesARowAtZeroOutAndAnEmptiedCartShowsTheEmptyView() {
        ShopTest.login();
        ShoppingCartActivity cart = launch(ShoppingCartActivity.class);
        tap(cart, 1, R.id.cart_minus_btn);                  // the cola row had 1
        // Going from 1 to 0 removes the row rather than showing zero, leaving 2 rows. The total
        // drops by the cola's 15.90 to 81.70 for 5 items.
        assertEquals(2, ((ListView) cart.findViewById(R.id.listview_shoppcart)).getCount());
        assertTrue(texts(cart).containsAll(Arrays.asList("共5件商品", "￥81.70")));
        assertTrue(!texts(cart).contains("可口可乐330ml*6"));

        // Five taps on the top row remove the last 5 items. The first 2 empty the first row, and
        // the other 3 empty the row that then moves into position 0.
        for (int i = 0; i < 5; i++) {
            tap(cart, 0, R.id.cart_minus_btn);
        }
        // With no rows left, the empty view shows and the cart body is gone.
        assertEquals(View.VISIBLE, cart.findViewById(R.id.li_nodata).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.li1).getVisibility());
    }

    @Test
    public void aGoneSessionIsRenewedWithTheStoredCard() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // A stored card number and password, together with a session the server does not know.
        PreferencesUtils.putString(app, "cardno", "80010001");
        PreferencesUtils.putString(app, "cardpwd", "123456");
        PreferencesUtils.putString(app, "ssid", "gone");
        launch(ShoppingCartActivity.class);
        // Opening the cart must have replaced the unknown session with a new one from the server.
        assertNotEquals("gone", PreferencesUtils.getString(app, "ssid"));
        // A second launch with the renewed session shows the cart body.
        assertTrue(launch(ShoppingCartActivity.class).findViewById(R.id.li1).isShown());
    }
}
