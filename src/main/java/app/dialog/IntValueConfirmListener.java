/*
 * Extends IntValueListener with a callback for confirming a chosen int value.
 */
package app.dialog;

public abstract interface IntValueConfirmListener
        extends IntValueListener
{
    void onValueConfirmed(int value);
}
