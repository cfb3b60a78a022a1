/*
 * Fixed list of ten text effects with ids 0 to 9, shared through the static instance. selectEffect
 * marks exactly the matching id as chosen and clears the rest, and getSelectedEffect returns the
 * first chosen entry.
 */
package com.jalvelio.kingofthefaceitem.util;

import app.model.MagicTextType;

import java.util.ArrayList;

public class TextEffectList {
    private ArrayList<MagicTextType> effects = new ArrayList<>();

    public TextEffectList() {
        effects.add(new MagicTextType(0, "文字跳动"));
        effects.add(new MagicTextType(1, "文字抖动"));
        effects.add(new MagicTextType(2, "文字闪光"));
        effects.add(new MagicTextType(3, "彩色文字"));
        effects.add(new MagicTextType(4, "螺旋放大"));
        effects.add(new MagicTextType(5, "拉霸滑动"));
        effects.add(new MagicTextType(6, "旋转上升"));
        effects.add(new MagicTextType(7, "幽灵文字"));
        effects.add(new MagicTextType(8, "文字盖印"));
        effects.add(new MagicTextType(9, "放大消失"));
    }

    public MagicTextType getSelectedEffect() {
        for (MagicTextType type:effects) {
            if(type.isChosen()){
                return type;
            }
        }
        // No chosen effect gives null.
        return null;
    }

    public void selectEffect(int id){
        for (MagicTextType type:effects) {
            // An id outside 0-9 clears every entry, so getSelectedEffect then returns null;
            // selectEffect(3) leaves only "彩色文字" chosen.
            type.setChosen(type.getId() == id);
        }
    }

    public ArrayList<MagicTextType> getEffects() {
        return effects;
    }

    /**
     * Created when the class loads; callers share its chosen state.
     */
    public static TextEffectList instance = new TextEffectList();
}
