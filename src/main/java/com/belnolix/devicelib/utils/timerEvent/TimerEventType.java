/*
 * Serves as the value key that identifies a timer in both schedulers by eventLen, eventType1,
 * eventType2 and eventObject. equals and hashCode use all four, so keys built separately with the
 * same values find the same map entry.
 */
package com.belnolix.devicelib.utils.timerEvent;

public class TimerEventType {
    private int eventLen;
    private int eventType1;
    private int eventType2;
    /**
     * Never null: each constructor starts it at an empty string and every assignment skips null,
     * which lets equals and hashCode call it directly.
     */
    private Object eventObject;

    /**
     *
     * @param eventLen 包长度
     * @param eventType1 事件类型
     */
    public TimerEventType(int eventLen,int eventType1) {
        // eventType2 stays 0, so this key equals one built as TimerEventType(len, type1, 0, null).
        eventObject="";
        this.eventLen=eventLen;
        this.eventType1=eventType1;
    }

    public TimerEventType(int eventLen,int eventType1,int eventType2,Object eventObject) {
        this.eventObject="";
        this.eventLen=eventLen;
        this.eventType1=eventType1;
        this.eventType2=eventType2;
        if(eventObject!=null)
        {
            this.eventObject=eventObject;
        }
    }

    public TimerEventType(int eventLen,int eventType1,Object eventObject) {
        this.eventObject="";
        this.eventLen=eventLen;
        this.eventType1=eventType1;
        if(eventObject!=null)
        {
            this.eventObject=eventObject;
        }
    }

    public int getEventLen() {
        return eventLen;
    }

    public void setEventLen(int eventLen) {
        this.eventLen = eventLen;
    }

    public int getEventType1() {
        return eventType1;
    }

    public void setEventType1(int eventType1) {
        this.eventType1 = eventType1;
    }

    public int getEventType2() {
        return eventType2;
    }

    public void setEventType2(int eventType2) {
        this.eventType2 = eventType2;
    }

    public Object getEventObject() {
        return eventObject;
    }

    public void setEventObject(Object eventObject) {
        // A null argument leaves the current object unchanged rather than clearing it. All fields
        // feed hashCode, so a key must not be changed while it sits in a map.
        if(eventObject!=null)
        {
            this.eventObject=eventObject;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means an instance of a subclass never equals a plain TimerEventType.
        if (o == null || getClass() != o.getClass()) return false;

        TimerEventType that = (TimerEventType) o;

        if (eventLen != that.eventLen) return false;
        if (eventType1 != that.eventType1) return false;
        if (eventType2 != that.eventType2) return false;
        return eventObject.equals(that.eventObject);
    }

    @Override
    public int hashCode() {
        int result = eventLen;
        result = 31 * result + eventType1;
        result = 31 * result + eventType2;
        // Mixing in eventObject.hashCode keeps the hash consistent with equals, which compares
        // eventObject with equals.
        result = 31 * result + eventObject.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "TimerEventType{" +
                "eventLen=" + eventLen +
                ", eventType1=" + eventType1 +
                ", eventType2=" + eventType2 +
                ", eventObject=" + eventObject +
                '}';
    }
}
