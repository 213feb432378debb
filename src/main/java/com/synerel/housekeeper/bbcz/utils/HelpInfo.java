/*
 * Runs two network requests through HttpUtilNew and stores their results with PreferencesUtils: a
 * card-number login that saves the session id and login fields, and a WeChat code exchange that
 * saves an access token and open id. Both callbacks run on the main thread, so they can start
 * activities, post events and show toasts directly. The saved ssid is what HttpUtilNew attaches to
 * later requests. Any failure only shows a toast and stores nothing.
 */
package com.synerel.housekeeper.bbcz.utils;

import android.app.Activity;
import android.content.Context;

import com.synerel.housekeeper.bbcz.MainActivity;
import com.synerel.housekeeper.bbcz.bean.RefreshDataEvent;
import com.synerel.housekeeper.bbcz.utils.okhttp.HttpUtilNew;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestCallBack;
import com.synerel.housekeeper.bbcz.utils.okhttp.RequestParams;
import com.synerel.housekeeper.bbcz.utils.okhttp.UrlConfigManager;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpInfo {

    /**
     * 用卡号（或游客 id）和密码登录并保存新的会话。mode 3 为游客登录，成功后进入首页并关闭当前页面；
     * 其他 mode 是登录失效后重新登录，成功后发送 RefreshDataEvent(mode) 让发起的页面重新加载
     */
    public static void tosumbitData(final Context context, final int mode, String user, String pwd) {
        RequestParams params = new RequestParams();
        // Sent as form fields; HttpUtilNew appends the currently stored ssid to the same form.
        params.addBodyParameter("cardno", user);
        params.addBodyParameter("cardpwd", pwd);
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, "cardlogin"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(Exception e, String msg) {
                        ToastUtil.showShort(context, "网络异常，请稍后尝试");
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jo = new JSONObject(json);
                            // optInt gives 0 when result is absent, so such a reply counts as
                            // success and then depends on having an ssid.
                            if (jo.optInt("result") == 0) {
                                // getString throws when ssid is missing, landing in the catch
                                // before anything is saved; the other fields fall back to "".
                                PreferencesUtils.putString(context, "ssid", jo.getString("ssid"));
                                PreferencesUtils.putString(context, "uid", jo.optString("uid"));
                                PreferencesUtils.putString(context, "cardno", jo.optString("cardno"));
                                PreferencesUtils.putString(context, "cardpwd", jo.optString("cardpwd"));
                                PreferencesUtils.putBoolean(context, "Logged", true);
                                // Mode 3 opens the home screen and finishes the caller, so Back
                                // does not return to it.
                                if (mode == 3) {
                                    MainActivity.actionStart(context);
                                    // Only an Activity can be finished; with any other context the
                                    // home screen opens and the caller stays.
                                    if (context instanceof Activity) {
                                        ((Activity) context).finish();
                                    }
                                } else {
                                    // The event carries the caller's mode, e.g. mode 1 posts
                                    // RefreshDataEvent(1), so subscribers can tell which caller
                                    // asked.
                                    EventBus.getDefault().post(new RefreshDataEvent(mode));
                                }
                            } else {
                                ToastUtil.showShort(context, jo.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable replies get the same toast as a network failure.
                            ToastUtil.showShort(context, "网络异常，请稍后尝试");
                        }
                    }
                });
    }

    /**
     * 用微信授权 code 换 access_token，保存 access_token 和 openid（appopenid）
     */
    public static void getAccessToken(final Context context, String code, String appsecret) {
        RequestParams params = new RequestParams();
        params.addBodyParameter("code", code);
        params.addBodyParameter("appsecret", appsecret);
        HttpUtilNew.send(context, UrlConfigManager.getURLData(context, "access_token"), params,
                new RequestCallBack<String>() {
                    @Override
                    public void onFailure(Exception e, String msg) {
                        ToastUtil.showShort(context, "网络异常，请稍后尝试");
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject jo = new JSONObject(json);
                            // A missing access_token throws before openid is saved, so the two are
                            // stored together or not at all.
                            if (jo.optInt("result") == 0) {
                                PreferencesUtils.putString(context, "access_token", jo.getString("access_token"));
                                PreferencesUtils.putString(context, "appopenid", jo.optString("openid"));
                            } else {
                                ToastUtil.showShort(context, jo.optString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtil.showShort(context, "网络异常，请稍后尝试");
                        }
                    }
                });
    }
}
