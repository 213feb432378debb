/*
 * Dialog showing a picture loaded by URL, with a close icon and two action buttons. It attaches no
 * click handlers: callers fetch the views through the getters and set their own, including the one
 * that closes the dialog.
 */
package com.synerel.housekeeper.bbcz.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.synerel.housekeeper.bbcz.R;

/**
 * 二维码图片对话框：关闭、保存图片、发送给朋友
 */
public class DialogPicture extends Dialog {
    private Context context;
    private ImageView image_code;
    private ImageView image_close;
    private Button button_keeppic;
    private Button button_sendfriend;

    public DialogPicture(Context context, int theme) {
        super(context, theme);
        this.context = context;
        setContentView(R.layout.dialog_picture);
        image_code = (ImageView) findViewById(R.id.image_code);
        image_close = (ImageView) findViewById(R.id.image_close);
        button_keeppic = (Button) findViewById(R.id.button_keeppic);
        button_sendfriend = (Button) findViewById(R.id.button_sendfriend);
    }

    public void setImageRe(String url) {
        // Glide loads the URL asynchronously into image_code, tied to the lifecycle of the context
        // given to the constructor.
        Glide.with(context).load(url).into(image_code);
    }

    public ImageView getImage_close() {
        return image_close;
    }

    public Button getButton_keeppic() {
        return button_keeppic;
    }

    public Button getButton_sendfriend() {
        return button_sendfriend;
    }
}
