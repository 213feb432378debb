package com.synerel.housekeeper.bbcz.utils.okhttp;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.synerel.housekeeper.bbcz.MyApplication;
import com.synerel.housekeeper.bbcz.R;
import com.synerel.housekeeper.bbcz.bean.URLData;

import org.xmlpull.v1.XmlPullParser;

/**
 * 读取 res/xml/url.xml：&lt;urls&gt;&lt;Node Key="login" Url="/api/login"/&gt;...&lt;/urls&gt;
 */
public class UrlConfigManager {

    /**
     * @return the node with this Key, or null when the file has none
     */
    public static URLData getURLData(Context context, String key) {
        // A fragment that is not attached yet hands in a null context; the resources are the
        // application's either way.
        if (context == null) {
            context = MyApplication.getInstance();
        }
        XmlResourceParser parser = context.getResources().getXml(R.xml.url);
        try {
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG && "Node".equals(parser.getName())
                        && key.equals(parser.getAttributeValue(null, "Key"))) {
                    URLData data = new URLData();
                    data.setUrl(parser.getAttributeValue(null, "Url"));
                    return data;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }
        return null;
    }
}
