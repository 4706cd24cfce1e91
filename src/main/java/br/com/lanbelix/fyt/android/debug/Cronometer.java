package br.com.lanbelix.fyt.android.debug;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Lazily created single shared instance. The public static field can also be replaced directly.
 */
public class Cronometer {
    
    // singleton
    public static Cronometer instance;
    
    // timer
    private long start;
    private long end;
    
    // control
    private boolean started;
    private boolean stopped;
    
    private static SimpleDateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
    
    
    // constructor
    private Cronometer(){
        started = false;
        // A new instance counts as stopped with start and end at 0, so elapsed() before any
        // start() gives "00:00".
        stopped = true;
    }
    
    // get instance
    public static Cronometer getInstance(){
        if(instance==null){
            instance = new Cronometer();
        }
        return instance;
    }
    
    // start trigger
    public void start(){
        start   = System.currentTimeMillis();
        started = true;
        stopped = !started;
    }
    
    // stop trigger
    public void stop(){
        end     = System.currentTimeMillis();
        started = false;
        stopped = !started;
    }

    // return string formatted elapsed time
    public String elapsed(){
        // Calling elapsed() on a running timer stops it.
        if(!stopped){
            stop();
        }
        // the duration is read as an instant in UTC, so no time zone offset shifts it
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Only minutes and seconds are shown, so durations wrap past an hour: 3,725,000 ms (1h 2m
        // 5s) prints "02:05".
        return formatter.format(new Date(end - start));
    }

}
