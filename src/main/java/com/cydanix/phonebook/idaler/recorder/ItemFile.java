/*
 * Holds one recording, made from its file name, path and duration in milliseconds as measured by
 * AppFile. The constructor splits the name on "_" and then "-" to fill the number and the year,
 * month, day, hour, minute and second strings. The name is expected to have the shape
 * RecorderMethor writes. The date, receiver-call flag and duration can be changed later through
 * setters, and the class is Serializable so instances can be passed whole.
 */
package com.cydanix.phonebook.idaler.recorder;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class ItemFile implements Serializable {
    private String number, date;
    private String file, day, hour, second, minute, month, year;
    private String pathfile;
    private long duracation;
    /**
     * Set to the current time when the object is created; getDtTime returns this calendar, and
     * nothing shown changes it afterwards.
     */
    private Calendar myCal = Calendar.getInstance();
    private Date dtTime;
    private boolean recieverCall;


    public ItemFile(String file, String pathfile, long duracation) throws ParseException {
        super();
        this.file = file;
        this.pathfile = pathfile;
        this.duracation = duracation;
        // Worked example: "123_1-2-3_4-5-6.mp3" gives number "123", year "1", month "2", day "3",
        // hour "4", minute "5" and second "6.mp3", because the extension stays on the last part.
        // Values are not zero-padded, and a name with fewer parts throws
        // ArrayIndexOutOfBoundsException.
        String temp[] = file.split("_");
        number = temp[0];
        year = temp[1].split("-")[0];
        month = temp[1].split("-")[1];
        day = temp[1].split("-")[2];
        hour = temp[2].split("-")[0];
        minute = temp[2].split("-")[1];
        second = temp[2].split("-")[2];

    }

    public String getYear() {
        return year;
    }

    public String getMonth() {
        return month;
    }

    public String getDay() {
        return day;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getSecond() {
        return second;
    }

    public boolean getRecieverCall() {
        return recieverCall;
    }

    public void setRecieverCall(boolean recieverCall) {
        this.recieverCall = recieverCall;
    }

    public Calendar getDtTime() {
        return myCal;
    }

    public void setDtTime(Date dtTime) {
        this.dtTime = dtTime;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public long getDuracation() {
        return duracation;
    }

    /**
     * The int argument is widened into the long field, so durations set this way are limited to
     * the int range.
     */
    public void setDuracation(int duracation) {
        this.duracation = duracation;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getPathfile() {
        return pathfile;
    }

    public void setPathfile(String pathfile) {
        this.pathfile = pathfile;
    }

}
