/*
 * Holds the activity, cancel type and action an alert was built with, and runs one of four
 * outcomes chosen by the type. dismissDialog turns the type's ordinal into a case number through
 * CancelTypeSwitchMap, so the enum order and that table must stay in step. handleCancel ignores
 * all the stored state.
 */
package app.factories;

import android.content.DialogInterface;

import app.auth.flow2.CancelTypeSwitchMap;
import app.listeners.Listener;

import com.belrelio.core.core.common.AKBaseActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Button actions of an alert: the positive one follows the cancel type, the negative one only
 * dismisses.
 */
public final class CancelDialogListener implements Listener {
    public final AKBaseActivity activity;

    public final AKBaseActivity.CancelType cancelType;

    public final Function0<Unit> action;

    public CancelDialogListener(AKBaseActivity activity, AKBaseActivity.CancelType cancelType, Function0<Unit> action) {
        this.activity = activity;
        this.cancelType = cancelType;
        this.action = action;
    }

    public final void dismissDialog(DialogInterface dialog) {
        // A type whose table slot is zero matches no case, so nothing runs and the dialog stays
        // open.
        switch (CancelTypeSwitchMap.$SwitchMap$com$belrelio$core$core$common$AKBaseActivity$CancelType[this.cancelType.ordinal()]) {
            case 1:
                dialog.dismiss();
                return;
            case 2:
                this.activity.cancel();
                return;
            case 3:
                this.action.invoke();
                return;
            case 4:
                this.activity.userCancel();
                return;
        }
    }

    public final void handleCancel(DialogInterface dialog) {
        dialog.dismiss();
    }
}
