/*
 * Fixed catalogue of asset fonts built once into the shared instance: a default-constructed entry
 * followed by six fonts, each with its asset path, preview drawable and display name. The selected
 * font is looked up in the data center under "keyAssetFonts", not in this list.
 */
package com.jalvelio.kingofthefaceitem.util;

import app.model.AssetFontModel;
import com.jalvelio.kingofthefaceitem.R;

import java.util.ArrayList;

public class FontList {
    private ArrayList<AssetFontModel> fonts = new ArrayList<>();

    public FontList() {
        // The entry at index 0 is built with the no-argument AssetFontModel constructor.
        fonts.add(new AssetFontModel());
        fonts.add(new AssetFontModel("font/zk_black.ttf", R.drawable.zk_black, "站酷黑体"));
        fonts.add(new AssetFontModel("font/zk_wenyi.ttf", R.drawable.zk_wenyi, "站酷文艺体"));
        fonts.add(new AssetFontModel("font/zk_happy.ttf", R.drawable.zk_happy, "站酷快乐体"));
        fonts.add(new AssetFontModel("font/cr_sy.ttf", R.drawable.cr_sy, "苍耳舒圆体"));
        fonts.add(new AssetFontModel("font/cr_yy.ttf", R.drawable.cr_yy, "苍耳渔阳体"));
        fonts.add(new AssetFontModel("font/cr_ym.ttf", R.drawable.cr_ym, "苍耳与墨体"));
    }

    public AssetFontModel getSelectedFont() {
        // Reads the list stored under "keyAssetFonts" in the shared data center; elements that are
        // not AssetFontModel are skipped, the first with isChosen true is returned, and a missing
        // list or no chosen font gives null.
        ArrayList models = (ArrayList) AppHelper.helper.getValue("keyAssetFonts");
        if(models!=null){
            for (Object obj: models) {
                if(obj instanceof AssetFontModel){
                    AssetFontModel mo = (AssetFontModel) obj;
                    if(mo.isChosen()){
                        return mo;
                    }
                }
            }
        }
        return null;
    }

    public ArrayList<AssetFontModel> getFonts() {
        return fonts;
    }

    /**
     * Created when the class loads, after the instance field initialisers, so the list is already
     * filled.
     */
    public static FontList instance = new FontList();
}
