package com.garbelix.tsh.bean;

/**
 * the TSH page to open
 */
public enum TSHType {
    TICKETS,
    LIST,
    TICKET_DETAIL,
    REPAYMENT
}
