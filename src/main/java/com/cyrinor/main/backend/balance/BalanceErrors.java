/*
 * Failure codes for balance callbacks: failed or empty request, or non-zero response status.
 */
package com.cyrinor.main.backend.balance;

public class BalanceErrors {
    public static final int OBI_BALANCE_FAILED = 120;
    public static final int OBI_BALANCE_ERROR = 121;
}
