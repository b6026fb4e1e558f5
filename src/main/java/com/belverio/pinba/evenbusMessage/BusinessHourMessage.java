/*
 * Mutable holder for business hours: start and end times kept as strings, plus a list of integers
 * for the week. Every field stays null until its setter runs.
 */
package com.belverio.pinba.evenbusMessage;

import java.util.List;

public class BusinessHourMessage {
    private String start_time;
    private String end_time;
    private List<Integer> week;

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public List<Integer> getWeek() {
        return week;
    }

    /**
     * Keeps the caller's list itself, so later changes to that list show through getWeek.
     */
    public void setWeek(List<Integer> week) {
        this.week = week;
    }
}
