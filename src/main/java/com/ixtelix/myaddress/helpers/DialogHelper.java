/*
 * Static helpers that build and show AlertDialogs for an activity. Each returns without showing
 * anything when the activity is null or finishing, and swallows the BadTokenException from show(),
 * so a dialog requested while the window is going away is dropped silently. The two showAlert
 * overloads take resource ids or strings; showError and showEditTextDialog follow the same
 * pattern.
 */
package com.ixtelix.myaddress.helpers;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.ixtelix.myaddress.R;

public class DialogHelper {

    /**
     * 0 marks an absent part for every id: a zero title, message or button id leaves that part
     * out, e.g. negativeRes 0 gives a dialog with one button.
     */
    public static void showAlert(Activity activity, int titleRes, int messageRes, int positiveRes, int negativeRes,
                                  DialogInterface.OnClickListener positiveListener,
                                  DialogInterface.OnClickListener negativeListener) {
        if(activity==null ) return;
        if(activity.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if(titleRes!=0) builder.setTitle(titleRes);
        if(messageRes!=0) builder.setMessage(messageRes);
        if(positiveRes!=0) builder.setPositiveButton(positiveRes, positiveListener);
        if(negativeRes!=0) builder.setNegativeButton(negativeRes, negativeListener);
        try{
            builder.show();
        }catch(WindowManager.BadTokenException ignore){}
    }

    /**
     * null plays the role that 0 plays in the id overload, leaving that part out.
     */
    public static void showAlert(Activity activity, String title, String message, String positiveRes, String negativeRes,
                                 DialogInterface.OnClickListener positiveListener,
                                 DialogInterface.OnClickListener negativeListener) {
        if(activity==null ) return;
        if(activity.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if(title!=null) builder.setTitle(title);
        if(message!=null) builder.setMessage(message);
        if(positiveRes!=null) builder.setPositiveButton(positiveRes, positiveListener);
        if(negativeRes!=null) builder.setNegativeButton(negativeRes, negativeListener);
        try{
            builder.show();
        }catch(WindowManager.BadTokenException ignore){}
    }

    public static void showError(Activity activity, int titleRes, int messageRes
            ,DialogInterface.OnClickListener positiveListener) {
        // Single OK button and no negative button; a null positiveListener just closes the dialog
        // on the click.
        showAlert(activity, titleRes, messageRes, R.string.ok, 0, positiveListener, null);
    }

    /**
     * Unlike showAlert, titleRes and messageRes are set without checking for 0.
     */
    public static void showEditTextDialog(Activity activity, int titleRes, int messageRes, String hint, int inputType, int positiveRes, int negativeRes, OnConfirmDialogEditText confirmListener) {
        if(activity==null ) return;
        if(activity.isFinishing()) return;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(titleRes);
        builder.setMessage(messageRes);

        // Set up the input
        final EditText editText = new EditText(activity);
        editText.setInputType(inputType);
        editText.setHint(hint);
        builder.setView(editText);

        // Reads the text at click time and passes it on unchanged, possibly empty; confirmListener
        // must be non-null or the click throws.
        builder.setPositiveButton(positiveRes, (dialog, which) -> {
            String input = editText.getText().toString();
            confirmListener.onConfirm(input);
        });
        builder.setNegativeButton(negativeRes, (dialog, which) -> dialog.dismiss());

        try {
            builder.show();
        } catch (WindowManager.BadTokenException ignore) {}
    }



    /**
     * Receives the text typed into the showEditTextDialog field when the positive button is
     * pressed.
     */
    public interface OnConfirmDialogEditText{
        void onConfirm(String value);
    }

}
