/*
 * Static helpers that each build and show a modal Dialog with the MyDialog style from a layout,
 * wiring a cancel button and a confirm button to one DialogListener callback. Each call inflates a
 * fresh view, adds it as wrap-content content, sets texts and input rules, then shows the dialog.
 * Nothing is kept between calls. A null Context makes any helper return without showing anything.
 * On either button the dialog is closed first, and then the listener, if not null, learns which
 * button was pressed. For dialogs with an input field it also gets the trimmed field text, read
 * before closing.
 */
package com.hj.devices.HJSH.view;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hj.devices.R;

import java.lang.ref.WeakReference;

public class SecurityDialog {

    /**
     * Exactly one of isNo or isYes is true. content is null after cancel and after confirm in the
     * dialogs without an input field. Otherwise it is the trimmed input, which may be empty.
     */
    public interface DialogListener {
        void mListener(boolean isNo, boolean isYes, String content);
    }

    public interface InfraredDialogListener {//接口回调
    }

    /**
     * Asks for a number of up to two digits, for example "07" or "42", and hands it back as text.
     * Apart from the length, no range is checked.
     */
    public static void show_DialogEt(final Context mContext, final DialogListener listener) {
        if (mContext == null) {
            return;
        }
        // get() is called at once, so the Dialog is built on the same Context that was passed in.
        WeakReference weakReference = new WeakReference(mContext);
        final Dialog dialog = new Dialog((Context) weakReference.get(), R.style.MyDialog);
        View view = View.inflate(mContext, R.layout.security_dialog_et, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // The cast needs the layout to declare this field as ContainsEmojiEditText; any other
        // EditText type throws ClassCastException here.
        final ContainsEmojiEditText alert_dialog_et = (ContainsEmojiEditText) view.findViewById(R.id.alert_dialog_et);
        TextView alert_dialog_no = (TextView) view.findViewById(R.id.alert_dialog_no);
        TextView alert_dialog_yes = (TextView) view.findViewById(R.id.alert_dialog_yes);

         // This key listener is replaced by the next setKeyListener call, so only the listener
         // restricted to 0-9 stays active and no sign or decimal point can be typed.
         alert_dialog_et.setKeyListener(new DigitsKeyListener(false, true));
        // 最多输入两位数字
        alert_dialog_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
        // Only the ten digits are accepted from the keyboard. Together with the length filter, the
        // field holds at most two of them.
        alert_dialog_et.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
        //点否
        alert_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                // The cancel path reports null content whatever was typed.
                if (listener != null) {
                    listener.mListener(true, false, null);
                }
            }
        });
        //点是
        alert_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read before dismissing and is trimmed, so " 5" becomes "5" and an
                // empty field gives "".
                String password = alert_dialog_et.getText().toString().trim();
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(false, true, password);
                }
            }
        });

        dialog.show();
    }



    /**
     * Edit dialog with the given title above a field prefilled with name. name must not be null,
     * because the cursor position is taken from name.length(), which puts the cursor after the
     * prefilled text.
     */
    public static void show_DialogEt(final Context mContext, String title,String name,final DialogListener listener) {
        if (mContext == null) {
            return;
        }
        WeakReference weakReference = new WeakReference(mContext);
        final Dialog dialog = new Dialog((Context) weakReference.get(), R.style.MyDialog);
        View view = View.inflate(mContext, R.layout.security_dialog_et_name, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        final ContainsEmojiEditText alert_dialog_et = (ContainsEmojiEditText) view.findViewById(R.id.alert_dialog_et);
        TextView alert_dialog_no = (TextView) view.findViewById(R.id.alert_dialog_no);
        TextView alert_dialog_yes = (TextView) view.findViewById(R.id.alert_dialog_yes);
        TextView titleTv=(TextView) view.findViewById(R.id.alert_dialog_title);
        // Appending "" turns a null title into the text "null" instead of failing.
        titleTv.setText(title+"");
        // The prefill happens before the six-character filter is installed, so a longer name, for
        // example one of eight characters, is shown in full and only later typing is limited.
        // setFilters also replaces any length limit declared in the layout.
        alert_dialog_et.setText(name+"");
        alert_dialog_et.setSelection(name.length());
        // 最多输入6个字符
        alert_dialog_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

        //点否
        alert_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(true, false, null);
                }
            }
        });
        //点是
        alert_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm returns the edited name, trimmed.
                String password = alert_dialog_et.getText().toString().trim();
                dialog.dismiss();
                dialog.cancel();
                if(listener != null)
                listener.mListener(false, true, password);
            }
        });

        dialog.show();
    }


    /**
     * Yes/no confirmation with name as the title text and no input field. It behaves the same as
     * show_Dialog: both use the security_dialog layout and report null content on either button.
     */
    public static void show_DialogYK(final Context mContext,String name, final DialogListener listener) {
        if (mContext == null) {
            return;
        }
        WeakReference weakReference = new WeakReference(mContext);
        final Dialog dialog = new Dialog((Context) weakReference.get(), R.style.MyDialog);
        View view = View.inflate(mContext, R.layout.security_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        TextView alert_dialog_title = (TextView) view.findViewById(R.id.alert_dialog_title);
        TextView alert_dialog_no = (TextView) view.findViewById(R.id.alert_dialog_no);
        TextView alert_dialog_yes = (TextView) view.findViewById(R.id.alert_dialog_yes);
        alert_dialog_title.setText(name+"");

        alert_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(true, false, null);
                }
            }
        });

        alert_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(false, true,null);
                }
            }
        });

        dialog.show();
    }

    /**
     * Plain confirmation in which only the button choice reaches the listener.
     */
    public static void show_Dialog(final Context mContext,String name, final DialogListener listener) {
        if (mContext == null) {
            return;
        }
        WeakReference weakReference = new WeakReference(mContext);
        final Dialog dialog = new Dialog((Context) weakReference.get(), R.style.MyDialog);
        View view = View.inflate(mContext, R.layout.security_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        TextView alert_dialog_title = (TextView) view.findViewById(R.id.alert_dialog_title);
        TextView alert_dialog_no = (TextView) view.findViewById(R.id.alert_dialog_no);
        TextView alert_dialog_yes = (TextView) view.findViewById(R.id.alert_dialog_yes);

        alert_dialog_title.setText(name+"");

        alert_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(true, false, null);

                }
            }
        });

        alert_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(false, true,null);
                }
            }
        });

        dialog.show();
    }


    /**
     * Rename dialog on the security_setname_dialog layout, with no title argument. The field is
     * prefilled with name (which must not be null) and the cursor is placed at its end. As in the
     * titled variant, the six-character limit is installed after the prefill.
     */
    public static void show_SetNameDialogEt(final Context mContext,String name,final DialogListener listener) {
        if (mContext == null) {
            return;
        }
        WeakReference weakReference = new WeakReference(mContext);
        final Dialog dialog = new Dialog((Context) weakReference.get(), R.style.MyDialog);
        View view = View.inflate(mContext, R.layout.security_setname_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        final ContainsEmojiEditText alert_dialog_et = (ContainsEmojiEditText) view.findViewById(R.id.alert_dialog_et);
        TextView alert_dialog_no = (TextView) view.findViewById(R.id.alert_dialog_no);
        TextView alert_dialog_yes = (TextView) view.findViewById(R.id.alert_dialog_yes);
        alert_dialog_et.setText(name+"");
        alert_dialog_et.setSelection(name.length());
        // 最多输入6个字符
        alert_dialog_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });

        //点否
        alert_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(true, false, null);
                }
            }
        });
        //点是
        alert_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = alert_dialog_et.getText().toString().trim();
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(false, true, password);
                }
            }
        });

        dialog.show();
    }

    /**
     * Password prompt on the same rename layout, with an empty field, a fixed hint and a
     * ten-character limit. On confirm the typed text is returned, trimmed.
     */
    public static void setSXTPswDialogEt(final Context mContext,String title,final DialogListener listener) {
        if (mContext == null) {
            return;
        }
        WeakReference weakReference = new WeakReference(mContext);
        final Dialog dialog = new Dialog((Context) weakReference.get(), R.style.MyDialog);
        View view = View.inflate(mContext, R.layout.security_setname_dialog, null);
        dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        final ContainsEmojiEditText alert_dialog_et = (ContainsEmojiEditText) view.findViewById(R.id.alert_dialog_et);
        TextView alert_dialog_no = (TextView) view.findViewById(R.id.alert_dialog_no);
        TextView alert_dialog_yes = (TextView) view.findViewById(R.id.alert_dialog_yes);
        TextView alert_dialog_title = (TextView) view.findViewById(R.id.alert_dialog_title);
        alert_dialog_title.setText(title);
        alert_dialog_title.setText("提示");
        alert_dialog_et.setHint("请输入浏览密码");
        // 最多输入10个字符
        alert_dialog_et.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

        //点否
        alert_dialog_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(true, false, null);
                }
            }
        });
        //点是
        alert_dialog_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming drops leading and trailing spaces, so " ab " is reported as "ab".
                String password = alert_dialog_et.getText().toString().trim();
                dialog.dismiss();
                dialog.cancel();
                if (listener != null) {
                    listener.mListener(false, true, password);
                }
            }
        });

        dialog.show();
    }
}
