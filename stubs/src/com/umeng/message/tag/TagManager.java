// Stand-in for Umeng push 6.0.1's com.umeng.message.tag.TagManager: the device's tags, kept on the device
// (SharedPreferences) instead of on the push server. Answers on the main thread.
package com.umeng.message.tag;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.common.inter.ITagManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class TagManager {

    private static final String PREFS = "umeng_push_standin";
    private static final String KEY_TAGS = "tags";

    /** Answers a tag call. */
    public interface TCallBack {
        void onMessage(boolean b, ITagManager.Result result);
    }

    private final Context context;

    public TagManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Adds the tags to this device and answers the callback on the main thread. */
    public void addTags(final TCallBack callBack, String... tags) {
        // The call fails only when no tag is given. Nothing goes to a push server, so no other
        // failure can occur, unlike Umeng push.
        final boolean ok = tags != null && tags.length > 0;
        if (ok) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            Set<String> all = new HashSet<>(sp.getStringSet(KEY_TAGS, new HashSet<String>()));
            all.addAll(Arrays.asList(tags));
            sp.edit().putStringSet(KEY_TAGS, all).apply();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onMessage(ok, new ITagManager.Result(ok ? ITagManager.SUCCESS : ITagManager.FAIL,
                            ok ? "" : "no tag given"));
                }
            }
        });
    }

    /** The tags added to this device so far (for tests). */
    public Set<String> addedTags() {
        return new HashSet<>(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getStringSet(KEY_TAGS, new HashSet<String>()));
    }
}
