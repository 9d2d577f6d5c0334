/*
 * Serializable holder pairing a public title with a description.
 */
package torvafen.android.activity.healthscore;

import java.io.Serializable;

public class HealthyScoreDesc implements Serializable{
    public String title;
    public String description;
}
