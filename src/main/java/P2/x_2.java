package P2;

/** The unit value: the one result of a callback that gives nothing back. */
public final class x_2 {
	public static final x_2 INSTANCE = new x_2();

	private x_2() {
	}
}
