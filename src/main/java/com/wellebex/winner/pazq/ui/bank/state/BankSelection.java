package com.wellebex.winner.pazq.ui.bank.state;

/** The row of the third-party bank card list the user picked last (set by the list, read by its screen). */
public class BankSelection {
    public static int selectedIndex;
}
