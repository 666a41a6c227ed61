package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's AlertDialog (shrunk name d_2); its dialogs are the
 * platform's android.app.AlertDialog.
 */
public class d_2 {

    /** Stand-in for AlertDialog.Builder under the shrunk member names the app calls. */
    public static class a_2 extends AlertDialog.Builder {
        public a_2(Context context) {
            super(context);
        }

        /** setCancelable. */
        public a_2 d(boolean cancelable) {
            setCancelable(cancelable);
            return this;
        }

        /** setMessage. */
        public a_2 h(int messageId) {
            setMessage(messageId);
            return this;
        }

        /** setPositiveButton. */
        public a_2 l(int textId, DialogInterface.OnClickListener listener) {
            setPositiveButton(textId, listener);
            return this;
        }

        /** setNegativeButton. */
        public a_2 j(int textId, DialogInterface.OnClickListener listener) {
            setNegativeButton(textId, listener);
            return this;
        }

        /** create. */
        public AlertDialog a() {
            return create();
        }
    }
}
