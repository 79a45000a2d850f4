/*
 * Declares no fields of its own; only the inherited reply fields apply.
 */
package com.wellebex.winner.pazq.pingan.beans.response;

public class CheckThirdBankResponseBean extends PAResponseBaseBean{
}
