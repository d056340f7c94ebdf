/*
 * Final class with no fields or methods, so it carries no behaviour.
 */
package com.norratro.ticket;

public final class TicketPlaceholder {

}
