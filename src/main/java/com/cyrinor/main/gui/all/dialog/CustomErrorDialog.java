/*
 * Declares an error dialog type with no members beyond DialogBase.
 */
package com.cyrinor.main.gui.all.dialog;

public class CustomErrorDialog extends DialogBase {
}
