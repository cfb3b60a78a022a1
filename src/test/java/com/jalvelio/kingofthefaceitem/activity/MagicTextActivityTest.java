package com.jalvelio.kingofthefaceitem.activity;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.fragment.Hub;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class MagicTextActivityTest extends Hub {

    private static void dump(View v, String ind) {
        System.out.println(ind + v.getClass().getSimpleName() + " id=" + v.getId() + " " + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight()
            + (v instanceof TextView ? " '" + ((TextView) v).getText() + "' c=" + Integer.toHexString(((TextView) v).getCurrentTextColor()) : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    @Test
    public void explore() throws Exception {
        MagicTextActivity a = Robolectric.buildActivity(MagicTextActivity.class).setup().get();
        idle();
        dump(a.findViewById(R.id.magic_text_root), "");
        click(a, R.id.fab_magictext_mode);
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
        dump(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "D ");
        click(a, R.id.fab_edit_text);
        System.out.println("dialog " + ShadowDialog.getLatestDialog());
        dump(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "D ");
    }
}
