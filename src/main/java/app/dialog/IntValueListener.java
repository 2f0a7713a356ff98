/*
 * Callback pair for an int value: a change notice and a boolean acceptance check.
 */
package app.dialog;

public abstract interface IntValueListener
{
    void onValueChanged(int value);

    boolean isValueAccepted(int value);
}
