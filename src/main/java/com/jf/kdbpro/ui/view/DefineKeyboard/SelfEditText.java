/*
 * Keeps a list of characters beside the text this AppCompatEditText shows, each stored
 * TripleDES-encrypted with Config.getKey(). insertPass and removePass edit that list by index,
 * clearPasses empties it, and getPasses decrypts the entries and joins them back into plain text.
 */
package com.jf.kdbpro.ui.view.DefineKeyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.jf.kdbpro.util.Config;
import com.jf.kdbpro.util.TripleDesUtils;

import java.util.ArrayList;
import java.util.List;

public class SelfEditText extends androidx.appcompat.widget.AppCompatEditText {

    private List<String> passes = new ArrayList<String>();

    public SelfEditText(Context context) {
        super(context);
    }

    public SelfEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelfEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 将字符加密后加入数组
     * @param position  插入的位置
     * @param text      需要插入的字符串
     */
    public void insertPass(int position, String text) {
        // Encryption failure or a position outside 0..size throws and is only logged, so the
        // character is silently not stored.
        try {
            String s = TripleDesUtils.encrypt(text, Config.getKey());
            passes.add(position, s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void removePass(int position) {
        try {
            passes.remove(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
    /**
     * 清空所有已输入的字符
     */
    public void clearPasses(){
         passes.removeAll(passes);
    }

    public String getPasses(){
        String strs = "";
        for (String s : passes) {
            // Entries are joined in list order. One that fails to decrypt is skipped, and an empty
            // list yields an empty string.
            try {
               strs += TripleDesUtils.decrypt(s, Config.getKey());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return strs;
    }
}
