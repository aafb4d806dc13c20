/*
 * Value holder for one call-log entry: caller name, call type, date, number and duration, set once
 * in the constructor. Only index can be changed afterwards.
 */
package com.cydanix.phonebook.idaler.object;

import java.util.Date;

/**
 * One call-log row; index counts the calls merged into it.
 */
public class RowCallHistory {
    private String name;
    /**
     * Call type as given by the caller; AppStart feeds CallLog.Calls constants such as MISSED_TYPE
     * into the fake log.
     */
    private int type;
    private int index;
    private Date date;
    private String num;
    private String duration;

    public RowCallHistory(String name, int type, int index, Date date, String num, String duration) {
        this.name = name;
        this.type = type;
        this.index = index;
        this.date = date;
        this.num = num;
        this.duration = duration;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    /**
     * The only setter, so a merged row's count can be raised after the row has been built.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    public Date getDate() {
        return date;
    }

    public String getNum() {
        return num;
    }
}
