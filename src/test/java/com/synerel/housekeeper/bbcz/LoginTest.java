/*
 * Exercises PhoneNumberLoginActivity against the local server. It covers requesting an SMS code
 * and its countdown, code login and its field checks, binding a card, card login by QR scan
 * through CaptureActivity fed with fake camera frames, and visitor login. It also covers the
 * agreement and help links and the start-up permission screen. Success is judged by the Logged
 * flag, the stored session values and the next started screen. next() skips permission intents
 * because the login screen may start those first.
 */
package com.synerel.housekeeper.bbcz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.synerel.housekeeper.bbcz.activity.ChatActivity;
import com.synerel.housekeeper.bbcz.activity.CustomWebActivity;
import com.synerel.housekeeper.bbcz.utils.PreferencesUtils;
import com.synerel.housekeeper.bbcz.utils.permission.PermissionActivity;
import com.synerel.housekeeper.bbcz.utils.permission.PermissionList;
import com.synerel.housekeeper.bbcz.zxing.activity.CaptureActivity;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/** The login screen (SMS code, phone login with its QR scan, visitor login, links, permissions). */
public class LoginTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    private String pref(String key) {
        return PreferencesUtils.getString(app, key, "");
    }

    /** The next screen the activity started, permission requests and the start-up PermissionActivity left out. */
    private static Intent next(Activity a) {
        // Started intents are consumed in order, so each call moves past what it returns and a
        // later call cannot see it again.
        Intent i = shadowOf(a).getNextStartedActivity();
        while (i != null && (i.getComponent() == null   // a permission request
                || i.getComponent().getClassName().equals(PermissionActivity.class.getName()))) {
            i = shadowOf(a).getNextStartedActivity();
        }
        return i;
    }

    private static String nextName(Activity a) {
        Intent i = next(a);
        // Returns null when nothing else was started, so a test can assert that no hand-off
        // happened.
        return i == null ? null : i.getComponent().getClassName();
    }

    /** On a fresh login screen: asks the server for a code for the phone, types it and submits. */
    private PhoneNumberLoginActivity loginWithCode(String phone) {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class);
        type(login, R.id.edittext_phonenumber, phone);
        login.findViewById(R.id.textview_code).performClick();
        settle();
        // The code is taken from what the server made for this phone, so the test does not depend
        // on how codes are produced.
        type(login, R.id.edittext_code, server.lastSmsCode(phone));
        login.findViewById(R.id.button_sumbit).performClick();
        settle();
        return login;
    }

    @Test
    public void smsCodeIsMadeByTheServerAndTheButtonCountsDown() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class);
        TextView button = login.findViewById(R.id.textview_code);
        type(login, R.id.edittext_phonenumber, "13800000001");
        button.performClick();
        settle();

        assertNotNull(server.lastSmsCode("13800000001"));
        assertEquals("验证码已发送", lastToast());
        // The countdown starts at 60s with the button disabled. Idling the main looper by virtual
        // time ticks it down without real waiting.
        assertEquals("60s", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        // After 59 of the 60 seconds, one second remains and the button still refuses taps.
        assertEquals("1s", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // At the full minute, the button shows its resend text and is enabled again.
        assertEquals("重新发送", button.getText().toString());
        assertTrue(button.isEnabled());
    }

    @Test
    public void smsCodeNeedsAPhoneTheServerAccepts() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class);
        TextView button = login.findViewById(R.id.textview_code);
        button.performClick();
        settle();
        assertEquals("请输入手机号", lastToast());

        type(login, R.id.edittext_phonenumber, "12345");
        button.performClick();
        settle();
        assertEquals("手机号格式不正确", lastToast());
        // The server refused this number, so no code is stored for it. The button keeps its first
        // text and stays enabled, which shows no countdown began.
        assertNull(server.lastSmsCode("12345"));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", button.getText().toString());
    }

    @Test
    public void phoneLoginStoresTheSessionAndOpensTheMainScreen() {
        PhoneNumberLoginActivity login = loginWithCode("13800000001");

        assertEquals(MainActivity.class.getName(), nextName(login));
        assertTrue(login.isFinishing());
        assertTrue(PreferencesUtils.getBoolean(app, "Logged", false));
        // The session id the server hands out is 32 characters long.
        assertEquals(32, pref("ssid").length());
        assertEquals("10001", pref("uid"));
        assertEquals("80010001", pref("cardno"));
        assertEquals("123456", pref("cardpwd"));
    }

    @Test
    public void phoneLoginChecksItsFieldsAndShowsTheServersRefusal() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class);
        // No settle is needed for these two checks, because the empty-field toasts appear
        // synchronously on the click.
        login.findViewById(R.id.button_sumbit).performClick();
        assertEquals("请输入手机号", lastToast());
        type(login, R.id.edittext_phonenumber, "13800000001");
        login.findViewById(R.id.button_sumbit).performClick();
        assertEquals("请输入手机验证码", lastToast());

        login.findViewById(R.id.textview_code).performClick();
        settle();
        String code = server.lastSmsCode("13800000001");
        // Types any code other than the real one: 000000, or 000001 if the server happened to make
        // 000000.
        type(login, R.id.edittext_code, code.equals("000000") ? "000001" : "000000");
        login.findViewById(R.id.button_sumbit).performClick();
        settle();
        assertEquals("验证码错误", lastToast());
        assertFalse(PreferencesUtils.getBoolean(app, "Logged", false));
        // A refused code starts no next screen and leaves the login screen open.
        assertNull(next(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void aMemberWithoutACardBindsOneBeforeTheMainScreen() {
        // This seeded phone has no card, so login starts the card screen instead of the main one.
        PhoneNumberLoginActivity login = loginWithCode("13800000003");
        CardLoginActivity card = launch(next(login));
        // Only the card screen was started. The main screen waits until a card is bound.
        assertNull(next(login));
        assertFalse(PreferencesUtils.getBoolean(app, "Logged", false));

        type(card, R.id.cardno_edt, "80010100");
        type(card, R.id.cardpwd_edt, "100100");
        // The header's right button submits the typed card number and password.
        card.findViewById(R.id.head_btn_right).performClick();
        settle();
        assertEquals(MainActivity.class.getName(), nextName(card));
        assertEquals("80010100", pref("cardno"));
        assertTrue(PreferencesUtils.getBoolean(app, "Logged", false));
    }

    @Test
    public void aCardThatNeedsAScanLogsInAgainWithTheCodeReadByTheCamera() throws Exception {
        // This phone's card needs a scan, so login stops at a dialog and does not log in yet.
        PhoneNumberLoginActivity login = loginWithCode("13800000002");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains("请扫描会员卡二维码"));
        assertFalse(PreferencesUtils.getBoolean(app, "Logged", false));

        dialog.findViewById(R.id.btn_pos).performClick();
        String[] camera = {Manifest.permission.CAMERA};
        // The dialog's positive button first asks for the camera permission.
        assertArrayEquals(camera, shadowOf(login).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(camera);
        // The grant is made in the shadow app before the callback, and the result arrives with
        // request code 4, which the screen must match to start the scanner.
        login.onRequestPermissionsResult(4, camera, new int[]{0});
        Intent scan = next(login);
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Built by hand rather than through launch, so the test can drive its surface and feed
        // camera frames itself.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_sv)).getFakeSurfaceHolder();
        // Robolectric creates no real surface, so each registered callback is told the surface
        // exists, which lets the screen open its camera.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The private camera field is read by reflection to reach Robolectric's camera shadow and
        // its preview size.
        Camera cam = ReflectionHelpers.getField(capture, "camera");
        Camera.Size size = cam.getParameters().getPreviewSize();
        // One byte per pixel for the brightness plane plus half as many again for colour. A
        // 640×480 preview, for example, needs 640 × 480 × 3 / 2 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Every byte set to 128 gives a flat grey image with nothing to decode.
        Arrays.fill(frame, (byte) 128);
        shadowOf(cam).invokePreviewCallback(frame.clone());   // no code in it: the screen goes on
        // Waits for the decoding flag to clear, so the first frame is fully handled before the
        // screen is checked and the next frame is sent.
        await(() -> !(Boolean) ReflectionHelpers.getField(capture, "decoding"));
        assertFalse(capture.isFinishing());

        // The card code is drawn as a QR code as large as the preview.
        BitMatrix qr = new QRCodeWriter().encode("BBCZ-80010002", BarcodeFormat.QR_CODE, size.width, size.height);
        for (int i = 0; i < size.width * size.height; i++) {
            // Only the brightness plane is overwritten, row by row. Index i is column i % width
            // and row i / width; dark modules get 16 and light ones 235, and the colour bytes keep
            // 128.
            frame[i] = (byte) (qr.get(i % size.width, i / size.width) ? 16 : 235);
        }
        shadowOf(cam).invokePreviewCallback(frame);
        // A readable code makes the scanner finish with RESULT_OK.
        await(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        // Hands the scanner's result intent back to the login screen as Android would. The card
        // number from the code is then stored, without its prefix.
        shadowOf(login).receiveResult(scan, Activity.RESULT_OK, shadowOf(capture).getResultIntent());
        settle();
        assertEquals(MainActivity.class.getName(), nextName(login));
        assertEquals("80010002", pref("cardno"));
        assertTrue(PreferencesUtils.getBoolean(app, "Logged", false));
    }

    /** Runs the main looper until done holds (the decoding runs on its own thread). */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds of 10 ms each, about ten seconds, before the final assert fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void visitorLoginMakesItsIdOnceAndOpensTheMainScreenAsAGuest() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class);
        login.findViewById(R.id.visitor_layout).performClick();
        settle();
        String id = pref("visitor_id");
        // The visitor id is u followed by 11 digits. It doubles as the card number, with the fixed
        // password 8888.
        assertTrue(id, id.matches("u\\d{11}"));
        assertEquals(id, pref("cardno"));
        assertEquals("8888", pref("cardpwd"));
        assertTrue(PreferencesUtils.getBoolean(app, "Logged", false));
        assertEquals(MainActivity.class.getName(), nextName(login));
        assertTrue(login.isFinishing());

        // A second visitor login must reuse the stored id and get the same uid, rather than making
        // a new visitor.
        String uid = pref("uid");
        login = launch(PhoneNumberLoginActivity.class);
        login.findViewById(R.id.visitor_layout).performClick();
        settle();
        assertEquals(id, pref("visitor_id"));
        assertEquals(uid, pref("uid"));
        assertEquals(MainActivity.class.getName(), nextName(login));
    }

    @Test
    public void agreementOpensThePrivacyPageAndProblemsTheHelpScreen() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class);
        login.findViewById(R.id.agreement_txt).performClick();
        CustomWebActivity web = launch(next(login));
        // The agreement link opens the web screen on the server's privacy rule path.
        assertEquals(MyApplication.BASE_URL + "/api/prirule",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertTrue(visibleTexts(web.getWindow().getDecorView()).contains("用户及隐私协议"));

        // The problems link opens the chat screen, whose visible texts include its title.
        login.findViewById(R.id.text_problems).performClick();
        ChatActivity chat = launch(next(login));
        assertTrue(visibleTexts(chat.getWindow().getDecorView()).contains("遇到问题"));
    }

    @Test
    public void missingPermissionsAreAskedForAtStartUpUntilAllAreGranted() {
        PhoneNumberLoginActivity login = launch(PhoneNumberLoginActivity.class);
        // Launching the login screen starts PermissionActivity for a result, and that intent is
        // launched to drive the screen directly.
        PermissionActivity screen = launch(shadowOf(login).getNextStartedActivityForResult().intent);
        String[] all = PermissionList.getAllPermissonList();
        assertArrayEquals(all, shadowOf(screen).getLastRequestedPermission().requestedPermissions);

        int[] denied = new int[all.length];
        // -1 is PackageManager.PERMISSION_DENIED for every permission. The screen then shows its
        // buttons and stays open.
        Arrays.fill(denied, -1);
        screen.onRequestPermissionsResult(0, all, denied);
        assertTrue(screen.findViewById(R.id.permission_btn_ll).isShown());
        assertFalse(screen.isFinishing());
        shadowOf(app).grantPermissions(all);
        // A zero-filled array means PERMISSION_GRANTED for all. Since the shadow app now grants
        // them too, the screen returns RESULT_OK and finishes.
        screen.onRequestPermissionsResult(0, all, new int[all.length]);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());

        // Clears earlier started intents so the check sees only what a new login screen starts.
        // With everything granted, that is nothing.
        shadowOf(app).clearNextStartedActivities();
        assertNull(shadowOf(launch(PhoneNumberLoginActivity.class)).getNextStartedActivity());
    }
}
