/*
 * Plain serializable data holder with a type, name, value and start and end times.
 */
package torvafen.android.libary.view;

import java.io.Serializable;

public class SelectModel implements Serializable{
    public int type;
    public String name;
    public String value;
    public long startTime;
    public long endTime;
}
