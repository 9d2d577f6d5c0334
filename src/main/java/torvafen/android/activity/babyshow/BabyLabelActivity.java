/*
 * Activity that takes all its behavior from CommuntyCicreDetailActivity and adds nothing.
 */
package torvafen.android.activity.babyshow;

public class BabyLabelActivity extends CommuntyCicreDetailActivity {

}
