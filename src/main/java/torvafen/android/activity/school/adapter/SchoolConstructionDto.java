/*
 * Serializable class that declares no fields or methods.
 */
package torvafen.android.activity.school.adapter;

import java.io.Serializable;

public class SchoolConstructionDto implements Serializable {

}
