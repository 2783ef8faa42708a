/*
 * Keeps parallel lists of timestamps and labels, and each interval belongs to the label at its
 * end. The two getters split the total between intervals labeled "start" and all others.
 */
package com.uzmap.pkg.uzkit.report.task;

import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Records elapsed-realtime marks and sums the intervals between them.
 */
class Stopwatch {
    protected String tag;

    // Timestamp.
    ArrayList<Long> timestamps;

    // Associated with the timestamps 1-1.
    ArrayList<Object> marks;

    public Stopwatch(String tag) {
        setTag(tag);
    }

    /**
     * Reset a tag and clear this instance.
     */
    public void setTag(String tag) {
        this.tag = tag;
        reset();
    }

    public void reset() {
        if (timestamps == null) {
            timestamps = new ArrayList<Long>();
            marks = new ArrayList<Object>();
        } else {
            timestamps.clear();
            marks.clear();
        }

        // A null-labeled first entry is the baseline, so both getters can rely on index 0 and
        // begin summing at index 1.
        mark(null); // Set start time.
    }

    public void mark(Object mark) {
        // elapsedRealtime is monotonic, so intervals stay non-negative even if the wall clock
        // changes.
        long ts = SystemClock.elapsedRealtime();
        timestamps.add(ts);
        marks.add(mark);
    }

    
    public long getNonStartTime(){
        long start = timestamps.get(0);
        
        long sum = 0;
        // Example: labels null at 0, "start" at 100 and "load" at 250 give 150 here and 100 from
        // getStartTime. The two always add up to the last timestamp minus the first.
        for (int i = 1, size = timestamps.size(); i < size; i++) {
            long ts = timestamps.get(i);
            Object mark = marks.get(i);
            long duration = ts - timestamps.get(i - 1);
            if(!"start".equals(mark)){
                sum += duration;
            }
        }
        return sum;
    }
    
    public long getStartTime(){
        long start = timestamps.get(0);
        
        long sum = 0;
        for (int i = 1, size = timestamps.size(); i < size; i++) {
            long ts = timestamps.get(i);
            Object mark = marks.get(i);
            long duration = ts - timestamps.get(i - 1);
            if("start".equals(mark)){
                sum += duration;
            }
        }
        return sum;
    }
}
