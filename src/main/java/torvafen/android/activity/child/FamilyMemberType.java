/*
 * Family member roles, each carrying a fixed numeric code: 1, 2 and 3.
 */
package torvafen.android.activity.child;

public enum FamilyMemberType {
	CREATOR(1), ADMIN(2), MEMBER(3);

	public int code;
	FamilyMemberType(int code) {
		this.code = code;
	}
}
