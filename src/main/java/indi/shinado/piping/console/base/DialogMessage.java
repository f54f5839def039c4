package indi.shinado.piping.console.base;

import android.view.View;

/**
 * A dialog a launcher shows in its console or as an overlay: title, content, an image or an image
 * layout, a hint line and up to two buttons.
 */
public class DialogMessage {
    public String title;
    public String content;
    public int image;
    public ImageSnip snip;
    public int hint_icon;
    public String hint_message;
    public String btnPositive;
    public String btnNegative;
    public View.OnClickListener positiveBtnClickListener;
    public View.OnClickListener negativeBtnClickListener;
    public OnCloseListener closeListener;

    public static DialogMessage getInstance(String title, String content) {
        DialogMessage message = new DialogMessage();
        message.title = title;
        message.content = content;
        return message;
    }

    public DialogMessage setHint(int icon, String message) {
        hint_icon = icon;
        hint_message = message;
        return this;
    }

    public DialogMessage setImage(int image) {
        this.image = image;
        return this;
    }

    public DialogMessage setImage(ImageSnip snip) {
        this.snip = snip;
        return this;
    }

    public DialogMessage setPositiveButton(String text, View.OnClickListener listener) {
        btnPositive = text;
        positiveBtnClickListener = listener;
        return this;
    }

    public DialogMessage setNegativeButton(String text, View.OnClickListener listener) {
        btnNegative = text;
        negativeBtnClickListener = listener;
        return this;
    }

    public DialogMessage setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
        return this;
    }

    /**
     * An image made from a layout; setup binds the inflated view.
     */
    public abstract static class ImageSnip {
        public abstract int getLayout();

        public void setup(View view) {
        }
    }

    public interface OnCloseListener {
        void onDismiss();
    }
}
