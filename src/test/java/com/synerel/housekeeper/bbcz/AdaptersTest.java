/*
 * Binds small fixed data sets through six list adapters inside a launched SearchListActivity and
 * checks the texts, colours, backgrounds, sizes and click callbacks each adapter gives its rows.
 * Each adapter goes into a fresh RecyclerView, ListView, GridView or RollPagerView that replaces
 * the screen's content. settle() then runs the looper so rows are laid out before they are read.
 * All helpers share the one screen field, which launch must set before any of them is called.
 */
package com.synerel.housekeeper.bbcz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jude.rollviewpager.RollPagerView;
import com.synerel.housekeeper.bbcz.activity.SearchListActivity;
import com.synerel.housekeeper.bbcz.adapter.GasInfoTypeRvAdapter;
import com.synerel.housekeeper.bbcz.adapter.GoodThingAdapter;
import com.synerel.housekeeper.bbcz.adapter.GoodsDetailAdapter;
import com.synerel.housekeeper.bbcz.adapter.GoodsListAdapter;
import com.synerel.housekeeper.bbcz.adapter.GoogThingRvAdapter;
import com.synerel.housekeeper.bbcz.adapter.GridviewAdapter;
import com.synerel.housekeeper.bbcz.bean.GasGunEntity;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity1;
import com.synerel.housekeeper.bbcz.bean.GoodThingEntity2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/** The list adapters no screen uses, each binding rows into a list in an app screen. */
public class AdaptersTest extends AppTestBase {
    /**
     * Host activity for every adapter. The helpers read it for context and resources, so it must
     * be set before they run.
     */
    private Activity screen;

    /**
     * Replaces the screen content with a vertical RecyclerView holding the adapter, then settles.
     * This ensures view holders exist for the on-screen positions when row() looks them up.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView rv = new RecyclerView(screen);
        rv.setLayoutManager(new LinearLayoutManager(screen));
        rv.setAdapter(adapter);
        screen.setContentView(rv);
        settle();
        return rv;
    }

    private View first(android.widget.AbsListView list, android.widget.ListAdapter adapter) {
        list.setAdapter(adapter);
        screen.setContentView(list);
        settle();   // Glide starts with the screen; the logo is both the placeholder and the error image
        return list.getChildAt(0);
    }

    /**
     * findViewHolderForAdapterPosition gives no holder for a position that is not laid out, so
     * only positions visible after show() can be read here.
     */
    private View row(RecyclerView rv, int position, int id) {
        return rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private int color(int id) {
        return screen.getResources().getColor(id);
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }

    /**
     * Robolectric records the resource id each background drawable was inflated from. This lets an
     * assertion tell which of two drawables an adapter picked.
     */
    private static int res(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachAdapterBindsItsRowsWithTheLookItsCodeSets() {
        screen = launch(SearchListActivity.class);
        Gson gson = new Gson();
        // Screen width in pixels. Several adapters size their rows from it, so the expected sizes
        // are computed the same way.
        int width = screen.getResources().getDisplayMetrics().widthPixels;

        // Gson reads the unquoted keys and single quotes leniently and fills only the named
        // fields. Only the first oil is checked, so row 0 takes the selected look and row 1 the
        // unselected one.
        List<GasGunEntity.ListBean.OilListBean> oils = gson.fromJson("[{oilName:'92#',check:true},{oilName:'95#'}]",
                new TypeToken<List<GasGunEntity.ListBean.OilListBean>>() { }.getType());
        RecyclerView rv = show(new GasInfoTypeRvAdapter(screen, R.layout.gas_info_type_item, oils));
        TextView on = (TextView) row(rv, 0, R.id.item_txt), off = (TextView) row(rv, 1, R.id.item_txt);
        assertEquals("92#|95#", on.getText() + "|" + off.getText());
        assertEquals(color(R.color.blue_5), on.getCurrentTextColor());
        assertEquals(R.drawable.btn_coner_soilorang, res(on));
        assertEquals(color(R.color.gray_24), off.getCurrentTextColor());
        assertEquals(R.mipmap.item_select, res(off));

        // chcek is set only on the first card, so row 0 gets the selected colours and background
        // and row 1 the normal ones.
        List<GoodThingEntity2.ListBean> cards = gson.fromJson("[{goodsname:'月卡',price:'30',des:'每日一次',des2:'30天',chcek:true},"
                + "{goodsname:'年卡',price:'300',des:'不限次',des2:'365天'}]",
                new TypeToken<List<GoodThingEntity2.ListBean>>() { }.getType());
        rv = show(new GoodThingAdapter(screen, cards));
        // Each row yields its non-empty TextViews in layout order: sign, price, unit, name and the
        // two descriptions, then the next row.
        assertEquals(Arrays.asList("¥", "30", "元", "月卡", "每日一次", "30天", "¥", "300", "元", "年卡", "不限次", "365天"),
                visibleTexts(rv));
        assertEquals(color(R.color.yellow_21), ((TextView) row(rv, 0, R.id.money_txt)).getCurrentTextColor());
        assertEquals(color(R.color.yellow_22), ((TextView) row(rv, 0, R.id.content_txt1)).getCurrentTextColor());
        assertEquals(R.mipmap.charge_bg_select, res(row(rv, 0, R.id.item_ll)));
        assertEquals(color(R.color.black_22), ((TextView) row(rv, 1, R.id.time_txt)).getCurrentTextColor());
        assertEquals(R.mipmap.charge_bg_normal, res(row(rv, 1, R.id.item_ll)));
        // Padding is cast from a fraction of the width, e.g. at 480 pixels wide 480 × 0.0906 =
        // 43.488, truncated to 43.
        assertEquals((int) (width * 0.0906), row(rv, 1, R.id.item_ll).getPaddingLeft());

        final List<Integer> tapped = new ArrayList<>();
        // Two empty entities are enough, since only the image size and the click position are
        // checked.
        GoogThingRvAdapter things = new GoogThingRvAdapter(screen, Arrays.asList(new GoodThingEntity1(), new GoodThingEntity1()));
        things.setOnItemClickListener(new GoogThingRvAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                tapped.add(position);
            }
        });
        rv = show(things);
        ViewGroup.LayoutParams lp = row(rv, 1, R.id.recycle_iv).getLayoutParams();
        // Both sides come from the width with truncation: at 480 pixels, 0.125 gives 60 and 0.152
        // gives 72.96, cut to 72, so "60x72" is expected.
        assertEquals((int) (width * 0.125) + "x" + (int) (width * 0.152), lp.width + "x" + lp.height);
        // Clicking the second row's item view must hand exactly position 1 to the listener.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList(1), tapped);

        HashMap<String, String> goods = new HashMap<>();
        goods.put("name", "洗车券");
        goods.put("des", "本站通用");
        goods.put("price", "25.00");
        // With pic empty, the image view is expected to end on the logo resource asserted below.
        goods.put("pic", "");
        GoodsListAdapter goodsList = new GoodsListAdapter();
        goodsList.setData(new ArrayList<>(Arrays.asList(goods)), screen);
        View item = first(new ListView(screen), goodsList);
        // The price is prefixed with the fullwidth yen sign U+FFE5, with no separator.
        assertEquals("洗车券|本站通用|\uffe525.00", text(item, R.id.tv_title) + "|" + text(item, R.id.tv_des) + "|" + text(item, R.id.tv_price));
        assertEquals(R.mipmap.img_goodsdetails_log,
                shadowOf(((ImageView) item.findViewById(R.id.image_pic)).getDrawable()).getCreatedFromResId());

        // One empty string in the list yields one grid cell.
        View cell = first(new GridView(screen), new GridviewAdapter(screen, new ArrayList<>(Arrays.asList(""))));
        lp = cell.findViewById(R.id.gridview_imageView).getLayoutParams();
        // The cell image is a third of the width wide and 60 pixels shorter than that, using
        // integer division. At 480 pixels wide this gives 160x100.
        assertEquals(width / 3 + "x" + (width / 3 - 60), lp.width + "x" + lp.height);
        assertEquals(R.mipmap.img_shoppcart_log,
                shadowOf(((ImageView) cell.findViewById(R.id.gridview_imageView)).getDrawable()).getCreatedFromResId());

        RollPagerView banner = new RollPagerView(screen);
        GoodsDetailAdapter pictures = new GoodsDetailAdapter(banner);
        HashMap<String, String> urls = new HashMap<>();
        // Two map entries give two pictures, which getRealCount must report.
        urls.put("0", "a.png");
        urls.put("1", "b.png");
        pictures.setData(urls, screen);
        banner.setAdapter(pictures);
        screen.setContentView(banner);
        settle();
        assertEquals(2, pictures.getRealCount());
        // The pager's first child is taken as a picture page, which the adapter must stretch with
        // FIT_XY.
        ImageView picture = (ImageView) banner.getViewPager().getChildAt(0);
        assertEquals(ImageView.ScaleType.FIT_XY, picture.getScaleType());
    }
}
