/*
 * Operation that asks the user to confirm deleting a PicTag. The confirmation dialog is titled
 * from a string resource and its message is formatted with the tag's name. A confirmed result
 * deletes the tag through the database's tag DAO. Confirm, cancel and dismissal all call finish.
 */
package com.jalvelio.kingofthefaceitem.dialog.presenter;

import android.content.Context;

import com.jalvelio.kingofthefaceitem.R;
import com.jalvelio.kingofthefaceitem.database.DbHelper;
import com.jalvelio.kingofthefaceitem.database.entity.PicTag;
import com.jalvelio.kingofthefaceitem.dialog.SimpleTextRightCancelDialog;
import com.jalvelio.kingofthefaceitem.util.history.Operation;

public class DeleteTagPresenter extends Operation {
    private Context context;
    private SimpleTextRightCancelDialog dialog;
    private PicTag tag;
    public DeleteTagPresenter( PicTag tag,Context context) {
        this.tag = tag;
        this.context = context;
    }

    @Override
    public void deactivate() {
        if(dialog!=null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void activate() {

        // The dialog is built once and reused across activations. deactivate clears it, so the
        // next activation builds a fresh one.
        if(dialog==null) {
            dialog = new SimpleTextRightCancelDialog(context, context.getString(com.jalvelio.kingofthefaceitem.R.string.catch_res_del_title), context.getString(R.string.del_tag_info, tag.name), new SimpleTextRightCancelDialog.ResultCallback() {
                @Override
                public void onResult(boolean isOk) {
                    // Only a positive result touches the database; a negative result just ends the
                    // operation.
                    if(isOk){
                        DbHelper.getInstance(context).getFileTagDao().delete(tag);
                    }
                    finish();
                }

                @Override
                public void onDismiss() {
                    finish();
                }
            });
        }
        dialog.show();
    }
}
