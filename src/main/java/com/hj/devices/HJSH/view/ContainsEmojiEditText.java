package com.hj.devices.HJSH.view;

import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 输入框不允许输入emoji表情
 */

public class ContainsEmojiEditText extends EditText {
    private String inputAfterText;
    private Context mContext;
    /**
     * Set just before the watcher's own setText call, so the nested callbacks that call triggers
     * skip the check. It is cleared again in that nested onTextChanged.
     */
    private boolean resetText;


    public ContainsEmojiEditText(Context context) {
        super(context);
        this.mContext = context;
        this.initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.initEditText();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!resetText) {
                    // Snapshot of the text before the edit. This is what gets restored when an
                    // emoji is rejected.
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    // Only inserts of two or more chars are checked. A single typed char is never
                    // inspected.
                    if (count >= 2) {//表情符号的字符长度最小为2
                        // The text must also grow by at least 2, so replacing text with text of
                        // the same length passes through.
                        if((s.toString().length()-inputAfterText.length())>=2){
                            // The inserted run starts where the change starts, which is the selection's
                            // start when pasting over a selection. Example: "ab" with the cursor at 2
                            // plus a surrogate-pair character gives subSequence(2, 4).
                            CharSequence input = s.subSequence(start, start + count);
                            if (containsEmoji(input.toString())) {
                                resetText = true;
                                //是表情符号就将文本还原为输入表情符号之前的内容
                                setText(inputAfterText);
                                CharSequence text = getText();
                                if (text instanceof Spannable) {
                                    Spannable spanText = (Spannable) text;
                                    // After restoring, the cursor moves to the end of the text and
                                    // not back to where it was.
                                    Selection.setSelection(spanText, text.length());
                                }
                            }
                        }

                    }
                } else {
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    //检测是否有emoji表情
    public static boolean containsEmoji(String source) {
        // Returns true as soon as one char falls outside the allowed ranges. Empty input returns
        // false, and a null source throws.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }
    /**
     * 判断是否是非Emoji的普通字符
     *
     * @param codePoint 比较的单个字符
     */
    private static boolean isEmojiCharacter(char codePoint) {
        // Surrogate code units (0xD800–0xDFFF) fall outside every range, so any character stored
        // as a surrogate pair counts as an emoji. So do 0xFFFE, 0xFFFF and controls below 0x20
        // other than NUL, tab, LF and CR.
        return (codePoint == 0x0) ||
                (codePoint == 0x9) ||
                (codePoint == 0xA) ||
                (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }
}
