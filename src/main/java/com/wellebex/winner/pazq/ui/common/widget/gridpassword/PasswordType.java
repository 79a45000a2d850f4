/*
 * Lists the input kinds a grid password field can take.
 */
package com.wellebex.winner.pazq.ui.common.widget.gridpassword;

public enum PasswordType {
    NUMBER, TEXT, TEXTVISIBLE,TEXTWEB;
}
