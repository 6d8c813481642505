package com.syvero.content.provider;

import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.syvero.content.R;
import com.syvero.content.widget.emoji.bean.Emojicon;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The emoji host (faceShopProvider): the app's default emoji set, by their text form.
 */
@RouterModule(host = "faceShopProvider", scheme = "toon")
public class FaceShopProvider {

    private static final Map<String, Integer> DEFAULT_EMOJI = new LinkedHashMap<>();

    static {
        DEFAULT_EMOJI.put("[微笑]", R.drawable.content_face_smile);
        DEFAULT_EMOJI.put("[大笑]", R.drawable.content_face_laugh);
        DEFAULT_EMOJI.put("[流泪]", R.drawable.content_face_cry);
        DEFAULT_EMOJI.put("[发怒]", R.drawable.content_face_angry);
        DEFAULT_EMOJI.put("[赞]", R.drawable.content_face_like);
        DEFAULT_EMOJI.put("[爱心]", R.drawable.content_face_heart);
    }

    /**
     * The drawable of an emoji's text form; 0 when the text is no emoji.
     */
    @RouterPath("/getEmojiRes")
    public Integer getEmojiRes(String key) {
        Integer resId = key == null ? null : DEFAULT_EMOJI.get(key);
        return resId != null ? resId : 0;
    }

    /**
     * The default emoji, in panel order.
     */
    @RouterPath("/getDefaultEmoji")
    public List<Emojicon> getDefaultEmoji() {
        List<Emojicon> list = new ArrayList<>();
        for (Map.Entry<String, Integer> entry : DEFAULT_EMOJI.entrySet()) {
            list.add(new Emojicon(entry.getKey(), entry.getValue()));
        }
        return Collections.unmodifiableList(list);
    }
}
