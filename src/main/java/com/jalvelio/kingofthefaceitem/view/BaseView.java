/*
 * Base for screen parts that wrap one inflated Android View; destroy does nothing unless a
 * subclass overrides it.
 */
package com.jalvelio.kingofthefaceitem.view;

import android.view.View;

public abstract class BaseView {


    public BaseView(View view) {
        this.view = view;

    }

    private View view;

    public View getView() {
        return view;
    }

    public void destroy(){}


}
