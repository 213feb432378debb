/*
 * Robolectric tests that drive real activities against a local test server (StandInServer). They
 * cover nickname and avatar changes on the settings screen, the storage permission flow, adding,
 * editing, deleting and validating delivery addresses, the web location picker's bridge, and the
 * paged order review list. Each test logs in through MeTest helpers and launches activities
 * through AppTestBase. It then checks both the screen and what the server stored, using api calls.
 * Tests call settle() after actions whose answer arrives asynchronously.
 */
package com.synerel.housekeeper.bbcz;

import static com.synerel.housekeeper.bbcz.MeTest.api;
import static com.synerel.housekeeper.bbcz.MeTest.dialogButton;
import static com.synerel.housekeeper.bbcz.MeTest.login;
import static com.synerel.housekeeper.bbcz.MeTest.next;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.synerel.housekeeper.bbcz.activity.HtmlActivity_RightShow;
import com.synerel.housekeeper.bbcz.activity.MapActivity;
import com.synerel.housekeeper.bbcz.activity.NewReceiptaddressActivity;
import com.synerel.housekeeper.bbcz.activity.ReceiptaddressActivity;
import com.synerel.housekeeper.bbcz.activity.SettingActivity;
import com.synerel.housekeeper.bbcz.activity.ShippingListActivity;
import com.zhihu.matisse.ui.MatisseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.Random;
import java.util.concurrent.Executors;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Settings, addresses, the location picker and the order review. */
public class AccountTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Requested alone, so permission calls and assertions compare against this one-element array.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Logs in, then opens settings with the avatar URL and nickname extras; the first test checks
     * that this nickname is shown.
     */
    private SettingActivity setting() {
        login("80010001", "123456");
        Intent intent = new Intent(app, SettingActivity.class);
        intent.putExtra("head", MyApplication.BASE_URL + "/img/avatar1.png");
        intent.putExtra("nickname", "张小明");
        return launch(intent);
    }

    /** A size x size picture of noise in the device's Pictures folder. */
    private static File picture(String name, int size) throws IOException {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // Seeding Random with size gives the same noise for the same size; random pixels compress
        // poorly, so 400 pixels yields a PNG over 100 KB, which the second test asserts.
        int[] pixels = new Random(size).ints(size * size).toArray();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps the avatar, picks the only picture in the picker and waits for the upload's answer. */
    private void pickAvatar(SettingActivity setting) {
        // The toast count taken before the upload lets the loop below detect the new toast.
        int toasts = ShadowToast.shownToastCount();
        setting.findViewById(R.id.head_ll).performClick();
        Intent pick = shadowOf(setting).getNextStartedActivityForResult().intent;
        MatisseActivity picker = launch(pick);
        // The picker is walked by child position: its list is the first child of the first
        // container, and the control tapped after choosing is the second child of the second
        // container.
        ViewGroup screen = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) ((ViewGroup) screen.getChildAt(0)).getChildAt(0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((ViewGroup) screen.getChildAt(1)).getChildAt(1).performClick();
        // The picker's result is handed back to the settings screen by hand.
        shadowOf(setting).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The upload answers asynchronously; up to 500 settle rounds run until a new toast shows,
        // and the assertion fails if that toast is not the success message.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() == toasts; i++) {
            settle();
        }
        assertEquals("修改成功", lastToast());
    }

    /**
     * Reads the avatar URL from the server's user info and downloads the stored file.
     */
    private byte[] storedHead() throws Exception {
        String head = new JSONObject(api("getuserinfo", "")).getJSONObject("userinfo").getString("head");
        try (InputStream in = new URL(head).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Nickname edit first, then the avatar: storage is granted up front so the picker opens at
     * once, and a 60-pixel picture must arrive on the server byte for byte.
     */
    @Test
    public void settingsChangeTheNicknameAndTheAvatarAndOpenTheAddresses() throws Exception {
        SettingActivity setting = setting();
        TextView name = setting.findViewById(R.id.name_tv);
        assertEquals("张小明", name.getText().toString());
        setting.findViewById(R.id.name_lay).performClick();
        ((EditText) setting.findViewById(R.id.name_edit)).setText("小张");
        setting.findViewById(R.id.save_tv).performClick();
        settle();
        assertEquals("小张", name.getText().toString());
        assertEquals(View.GONE, setting.findViewById(R.id.save_tv).getVisibility());
        assertTrue(api("getuserinfo", "").contains("\"nickname\":\"小张\""));

        File photo = picture("small.png", 60);
        shadowOf(app).grantPermissions(STORAGE);
        pickAvatar(setting);
        assertArrayEquals(Files.readAllBytes(photo.toPath()), storedHead());

        setting.findViewById(R.id.address_btn).performClick();
        assertEquals("ReceiptaddressActivity", next(setting));
    }

    /**
     * An empty nickname is refused and the server keeps the old one. Without storage granted,
     * tapping the avatar requests it; a refusal that may still show a rationale starts nothing,
     * while one without opens the app settings dialog. After granting, a 400-pixel picture is
     * stored with first byte 0xFF and fewer bytes than the source.
     */
    @Test
    public void avatarAsksForStorageSendsToSettingsWhenRefusedAndCompressesLargePhotos() throws Exception {
        SettingActivity setting = setting();
        setting.findViewById(R.id.name_lay).performClick();
        setting.findViewById(R.id.save_tv).performClick();
        settle();
        assertEquals("昵称不能为空!", lastToast());
        assertTrue(api("getuserinfo", "").contains("\"nickname\":\"张小明\""));

        setting.findViewById(R.id.head_ll).performClick();
        int code = shadowOf(setting).getLastRequestedPermission().requestCode;
        assertArrayEquals(STORAGE, shadowOf(setting).getLastRequestedPermission().requestedPermissions);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS null", next(setting));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], true);
        setting.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertNull(next(setting));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[0], false);
        setting.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("AppSettingsDialogHolderActivity", next(setting));

        File photo = picture("large.png", 400);
        assertTrue(photo.length() > 100 * 1024);
        shadowOf(app).grantPermissions(STORAGE);
        setting.onRequestPermissionsResult(code, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant callback itself starts no activity; the picker opens from the next avatar tap
        // inside pickAvatar.
        assertNull(shadowOf(setting).getNextStartedActivity());
        pickAvatar(setting);
        byte[] stored = storedHead();
        assertEquals((byte) 0xFF, stored[0]);
        assertTrue(stored.length < photo.length());
    }

    private ReceiptaddressActivity addresses() {
        login("80010001", "123456");
        return launch(ReceiptaddressActivity.class);
    }

    /**
     * Joins every visible text in the list with |, so each address reads as name, phone, an
     * optional 默认 and the full address.
     */
    private static String rows(ReceiptaddressActivity list) {
        return String.join("|", visibleTexts(list.findViewById(R.id.address_lv)));
    }

    /**
     * A negative row taps the add button, otherwise that row is clicked; either way the started
     * editor is launched and returned.
     */
    private static NewReceiptaddressActivity open(ReceiptaddressActivity list, int row) {
        ListView lv = list.findViewById(R.id.address_lv);
        if (row < 0) {
            list.findViewById(R.id.add_address_btn).performClick();
        } else {
            lv.performItemClick(lv.getChildAt(row), row, row);
        }
        return launch(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Presses a button of the newest AlertDialog, here the region picker, and lets its result
     * apply.
     */
    private static void pickRegion(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Saving a new address with the switch on makes it the default, so 默认 moves from the first
     * address to it. Editing row 2 keeps the default, and deleting row 0 goes through the confirm
     * dialog.
     */
    @Test
    public void addressesAreAddedEditedAndDeleted() {
        ReceiptaddressActivity list = addresses();
        assertEquals("张小明|13800000001|默认|广东省深圳市南山区科技园南路88号|张小明|13800000001|广东省广州市天河区天河路385号",
                rows(list));

        NewReceiptaddressActivity add = open(list, -1);
        type(add, R.id.goodsreceipt_name, "王五");
        type(add, R.id.goodsreceipt_phone, "13900001111");
        type(add, R.id.goodsreceipt_detailedaddress, "体育西路1号");
        add.findViewById(R.id.re_province).performClick();
        pickRegion(DialogInterface.BUTTON_POSITIVE);
        assertEquals("广东省广州市天河区", ((TextView) add.findViewById(R.id.goodsreceipt_province)).getText().toString());
        ((Switch) add.findViewById(R.id.address_switch)).setChecked(true);
        add.findViewById(R.id.head_btn_right).performClick();
        settle();
        assertEquals("保存成功", lastToast());
        assertTrue(add.isFinishing());
        assertEquals("张小明|13800000001|广东省深圳市南山区科技园南路88号|张小明|13800000001|广东省广州市天河区天河路385号"
                + "|王五|13900001111|默认|广东省广州市天河区体育西路1号", rows(list));

        NewReceiptaddressActivity edit = open(list, 2);
        assertEquals("王五", ((EditText) edit.findViewById(R.id.goodsreceipt_name)).getText().toString());
        assertTrue(((Switch) edit.findViewById(R.id.address_switch)).isChecked());
        type(edit, R.id.goodsreceipt_detailedaddress, "体育西路2号");
        edit.findViewById(R.id.head_btn_right).performClick();
        settle();
        assertTrue(rows(list).endsWith("|王五|13900001111|默认|广东省广州市天河区体育西路2号"));

        NewReceiptaddressActivity delete = open(list, 0);
        delete.findViewById(R.id.li_delectadress).performClick();
        dialogButton(R.id.btn_pos);
        assertEquals("删除成功", lastToast());
        assertTrue(delete.isFinishing());
        assertEquals("张小明|13800000001|广东省广州市天河区天河路385号|王五|13900001111|默认|广东省广州市天河区体育西路2号",
                rows(list));
    }

    /**
     * Pressing save with fields still empty reports them in a fixed order, one per press: name,
     * phone, region, detailed address. Each pass fills the field just reported, and a new address
     * offers no delete row.
     */
    @Test
    public void newAddressNeedsEveryFieldAndThePickerCanBeCancelled() {
        ReceiptaddressActivity list = addresses();
        NewReceiptaddressActivity add = open(list, -1);
        assertEquals(View.GONE, add.findViewById(R.id.li_delectadress).getVisibility());
        String[] toasts = new String[4];
        // 0 marks the region, which is filled through the picker rather than typed.
        int[] fields = {R.id.goodsreceipt_name, R.id.goodsreceipt_phone, 0, R.id.goodsreceipt_detailedaddress};
        for (int i = 0; i < 4; i++) {
            add.findViewById(R.id.head_btn_right).performClick();
            settle();
            toasts[i] = lastToast();
            if (fields[i] != 0) {
                type(add, fields[i], " x ");
            } else {
                add.findViewById(R.id.re_province).performClick();
                // Cancelling the picker only toasts; it is opened again and confirmed so the loop
                // can move on.
                pickRegion(DialogInterface.BUTTON_NEGATIVE);
                assertEquals("已取消", lastToast());
                add.findViewById(R.id.re_province).performClick();
                pickRegion(DialogInterface.BUTTON_POSITIVE);
            }
        }
        assertArrayEquals(new String[]{"姓名不能为空", "电话不能为空", "省，市，区不能为空", "详细地址不能为空"}, toasts);
        // The last field is filled after the fourth press, so save never succeeds and the editor
        // stays open.
        assertFalse(add.isFinishing());
    }

    /**
     * The page URL gets v=1.0 appended, with ? or & depending on whether it already has a query.
     * The save button refuses until the page reports a location through the bridge, then returns
     * it under the loaction extra.
     */
    @Test
    public void mapPageReturnsTheLocationThePageChose() throws Exception {
        Intent intent = new Intent(app, MapActivity.class);
        intent.putExtra("webUrl", MyApplication.BASE_URL + "/api/page/help");
        intent.putExtra("title", "选择地址");
        MapActivity map = launch(intent);
        WebView web = map.findViewById(R.id.web_temp1);
        assertEquals(MyApplication.BASE_URL + "/api/page/help?v=1.0", shadowOf(web).getLastLoadedUrl());
        MapActivity.JSInterfacet bridge = (MapActivity.JSInterfacet) shadowOf(web).getJavascriptInterface("bridge");
        Executors.newSingleThreadExecutor().submit(bridge::stopLoading).get();   // the page calls from its own thread
        settle();
        // The page's stopLoading call hides the loading overlay.
        assertEquals(View.GONE, map.findViewById(R.id.loading_ll).getVisibility());
        map.findViewById(R.id.head_btn_right).performClick();
        assertEquals("您还未选择地址", lastToast());
        assertFalse(map.isFinishing());

        bridge.setMapLocation("22.54,113.95");
        map.findViewById(R.id.head_btn_right).performClick();
        assertTrue(map.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(map).getResultCode());
        assertEquals("22.54,113.95", shadowOf(map).getResultIntent().getStringExtra("loaction"));

        intent.putExtra("webUrl", MyApplication.BASE_URL + "/api/page/help?a=1");
        map = launch(intent);
        assertEquals(MyApplication.BASE_URL + "/api/page/help?a=1&v=1.0",
                shadowOf((WebView) map.findViewById(R.id.web_temp1)).getLastLoadedUrl());
    }

    private static View row(ShippingListActivity shipping, int position) {
        RecyclerView rv = shipping.findViewById(R.id.shipping_rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(ShippingListActivity shipping) {
        return ((RecyclerView) shipping.findViewById(R.id.shipping_rv)).getAdapter().getItemCount();
    }

    /**
     * Page 1 shows 20 orders plus a footer; page 2 first fails and is retried from the footer,
     * giving 25 orders. Cancelling the approval dialog changes nothing, while confirming removes
     * the order and reloads page 1. The detail button opens a web page about the order now first.
     * Last, a pull refresh that starts while page 2 is loading must still end with the 24
     * remaining orders.
     */
    @Test
    public void orderReviewPagesApprovesAfterConfirmAndOpensTheDetail() throws Exception {
        login("80010001", "123456");
        ShippingListActivity shipping = launch(ShippingListActivity.class);
        assertEquals("[订单号：DD2024061500001, 壳牌喜力机油4L, ￥199.00, 收货人：陈伟, 2024-06-15 09:12, 查看详情, 审核通过]",
                visibleTexts(row(shipping, 0)).toString());
        assertEquals(21, count(shipping));   // page 1 and the load-more footer
        RecyclerView rv = shipping.findViewById(R.id.shipping_rv);
        String base = MyApplication.BASE_URL;
        MyApplication.BASE_URL = base + "/api/page/help?p=";   // a web page answers page 2: the footer offers a retry
        rv.scrollToPosition(20);
        settle();
        // Restored before the retry so the second request reaches the real order endpoint.
        MyApplication.BASE_URL = base;
        assertEquals("加载失败，点击重试", ((TextView) row(shipping, 20)).getText().toString());
        row(shipping, 20).performClick();
        settle();
        assertEquals(26, count(shipping));   // 25 orders and the "no more" footer
        rv.scrollToPosition(0);
        settle();

        row(shipping, 0).findViewById(R.id.ok_btn).performClick();
        // The negative button closes the dialog without approving; the second tap confirms.
        dialogButton(R.id.btn_neg);
        row(shipping, 0).findViewById(R.id.ok_btn).performClick();
        dialogButton(R.id.btn_pos);
        assertEquals("审核成功", lastToast());
        // 24 orders remain, and the list shows the first 20 again plus the footer.
        assertEquals(21, count(shipping));
        assertEquals("[订单号：DD2024061500002", visibleTexts(row(shipping, 0)).toString().split(",")[0]);

        row(shipping, 0).findViewById(R.id.detail_btn).performClick();
        Intent detail = shadowOf(shipping).getNextStartedActivity();
        assertEquals(HtmlActivity_RightShow.class.getName(), detail.getComponent().getClassName());
        // The detail URL is fetched directly to check that the page names the order now in first
        // place.
        try (InputStream in = new URL(detail.getStringExtra("webUrl")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("DD2024061500002"));
        }
        rv.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();                  // the footer asks for page 2 ...
        MeTest.pull(shipping.findViewById(R.id.refresh_layout));   // ... and a pull for page 1 before it answers
        rv.scrollToPosition(20);
        settle();
        assertEquals(25, count(shipping));   // 24 orders and the "no more" footer
    }

    /**
     * Restarts the test server with every order line removed from its seed, so the review list
     * receives no orders and shows its empty text.
     */
    @Test
    public void orderReviewShowsTheEmptyViewWhenNothingWaits() throws IOException {
        Path seed = Files.createTempFile("seed", ".txt");
        Files.write(seed, Files.readAllLines(Path.of("stubs/server/seed.txt")).stream()
                .filter(line -> !line.startsWith("order|")).collect(Collectors.toList()));
        server.stop();
        // Port 0 lets the server take any free port, and BASE_URL is pointed at it.
        server = StandInServer.start(0, seed.toString());
        MyApplication.BASE_URL = "http://127.0.0.1:" + server.port();
        login("80010001", "123456");
        ShippingListActivity shipping = launch(ShippingListActivity.class);
        assertEquals(List.of("暂无记录"), visibleTexts(shipping.findViewById(R.id.shipping_rv)));
    }
}
