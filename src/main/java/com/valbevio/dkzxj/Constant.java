package com.valbevio.dkzxj;

import android.os.Environment;

import com.valbevio.dkzxj.model.AdRuleModel;

import java.util.List;

public class Constant {

    /**
     * Remote config (checkConfigV2, fetched for VIP users only); until it arrives the product
     * entry and ads stay hidden.
     */
    public static boolean canShowProduct = false;
    public static boolean canShowAd = false;
    public static List<AdRuleModel> adRuleList;

    /**
     * True while one of the app's dialogs is showing; Back is then left to the dialog.
     */
    public static boolean ISDIALOGSHOWING = false;

    /**
     * Built-in target icons, indexed by TargetModel.iconIndex.
     */
    public static int[] ICON_RES = {
            R.drawable.target_icon_0, R.drawable.target_icon_1, R.drawable.target_icon_2, R.drawable.target_icon_3,
            R.drawable.target_icon_4, R.drawable.target_icon_5, R.drawable.target_icon_6, R.drawable.target_icon_7,
    };

    /**
     * Folder of the VIP music download (raw.zip is unpacked here).
     */
    public static String MUSIC_PATH = Environment.getExternalStorageDirectory().getPath() + "/dkzxj/music";

    private static final int[] MUSIC_RES = {R.raw.focus_music_0, R.raw.focus_music_1, R.raw.focus_music_2};
    private static final String[] MUSIC_NAME = {"轻音乐一", "轻音乐二", "轻音乐三"};

    public static int getMusicCount() {
        return MUSIC_RES.length;
    }

    /**
     * The raw resource of the focus music with this index; 0 for -1 ("none").
     */
    public static int getMusicRes(int index) {
        return index >= 0 && index < MUSIC_RES.length ? MUSIC_RES[index] : 0;
    }

    /**
     * The name of the focus music with this index; "无" for -1 ("none").
     */
    public static String getCurMusicName(int index) {
        return index >= 0 && index < MUSIC_NAME.length ? MUSIC_NAME[index] : "无";
    }
}
