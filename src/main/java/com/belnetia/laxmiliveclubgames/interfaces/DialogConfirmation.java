/*
 * Three no-argument callbacks reporting success, cancellation or a single-success outcome to the
 * implementer.
 */
package com.belnetia.laxmiliveclubgames.interfaces;

public interface DialogConfirmation {

    void onSuccess();

    void onCancel();

    void onSingleSuccess();

}
